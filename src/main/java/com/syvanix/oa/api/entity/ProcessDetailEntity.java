/*
 * Serializable holder for one process item: its task, draft, process and type ids, the initiator's
 * name and username, a title, content, time text and a finished flag. Accessors only read and
 * write fields.
 */
package com.syvanix.oa.api.entity;

import java.io.Serializable;

public class ProcessDetailEntity implements Serializable {

    /**
     * A fixed serialVersionUID lets earlier serialized copies still load after compatible field
     * changes; changing it makes them fail to deserialize.
     */
    private static final long serialVersionUID = 2719683887364143515L;
    /**
     * The field is isFinish but the accessors are isFinish() and setFinish(), so bean-style tools
     * see a property named finish, while mapping by field name uses isFinish.
     */
    private boolean isFinish;
    private String initiatorName;
    private String taskID;
    private String initiatorUserName;
    private String processTypeID;
    private String draftID;
    private String processName;
    private String processID;
    private String title;
    private String content;
    /**
     * Time is plain text; no date parsing happens here.
     */
    private String time;

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public String getDraftID() {
        return draftID;
    }

    public void setDraftID(String draftID) {
        this.draftID = draftID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getProcessTypeID() {
        return processTypeID;
    }

    public void setProcessTypeID(String processTypeID) {
        this.processTypeID = processTypeID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getProcessID() {
        return processID;
    }

    public void setProcessID(String processID) {
        this.processID = processID;
    }

    public String getInitiatorName() {
        return initiatorName;
    }

    public void setInitiatorName(String initiatorName) {
        this.initiatorName = initiatorName;
    }

    public String getInitiatorUserName() {
        return initiatorUserName;
    }

    public void setInitiatorUserName(String initiatorUserName) {
        this.initiatorUserName = initiatorUserName;
    }
}
