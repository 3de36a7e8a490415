/*
 * Carries one reissue-card request as six String fields with plain accessors and no validation, so
 * each is null until set. Serializable lets a filled instance pass whole through an Intent or a
 * Bundle.
 */
package ralvelor.com.unicdesign.todo.entity;

import java.io.Serializable;

/**
 * A reissue-card to-do, read from the task's form values by ToDoUtils.
 */
public class ToDoReClockEntity implements Serializable {
    /**
     * Stored as text exactly as read; no time format is checked.
     */
    private String reClockTime;
    private String userId;
    private String reason;
    private String type;
    private String processId;
    private String requestId;

    public String getReClockTime() {
        return reClockTime;
    }

    public void setReClockTime(String reClockTime) {
        this.reClockTime = reClockTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
