/*
 * Request body that hands a process task over to another user; fill it through the setters.
 */
package com.syvanix.oa.features.work.bean;

/**
 * 转办：流程定义、流程实例、任务、接收人工号与原因。
 */
public class TransferProcessRequest {
    private String processDefId;
    private String processId;
    private String taskId;
    /**
     * The receiving user's id.
     */
    private String userId;
    private String reason;

    public void setProcessDefId(String processDefId) {
        this.processDefId = processDefId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
