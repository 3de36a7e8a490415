/*
 * Request body for revoking a process, holding only the reason.
 */
package com.syvanix.oa.features.work.bean;

/**
 * 撤签原因。
 */
public class RevocationProcessRequest {
    private String reason;

    public void setReason(String reason) {
        this.reason = reason;
    }
}
