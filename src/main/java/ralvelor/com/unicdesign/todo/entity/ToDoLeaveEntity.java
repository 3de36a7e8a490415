/*
 * Holds one leave request's values as plain get/set pairs with no checks, so any field is null
 * until set. Being Serializable, a filled instance can travel whole in an Intent extra or a
 * Bundle.
 */
package ralvelor.com.unicdesign.todo.entity;

import java.io.Serializable;

/**
 * A leave to-do, read from the task's form values by ToDoUtils.
 */
public class ToDoLeaveEntity implements Serializable {
    private String startTime;
    private String endTime;
    /**
     * Kept as text like the two times, so nothing here parses or range-checks it; a caller that
     * needs a number must convert it.
     */
    private String days;
    private String type;
    /**
     * The only numeric field: unlike the String fields it reads 0, not null, when never set, so 0
     * cannot tell an unset type from a type whose id is 0.
     */
    private int typeId;
    private String reason;
    private String userId;
    private String refuseReason;
    /**
     * key, processId and requestId are stored as given; nothing here links them or checks that
     * they agree.
     */
    private String key;
    private String processId;
    private String requestId;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
