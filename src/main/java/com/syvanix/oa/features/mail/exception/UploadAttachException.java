/*
 * Unchecked upload failure whose message is also kept in the public msg field, which stays null
 * when the no-argument constructor is used.
 */
package com.syvanix.oa.features.mail.exception;

public class UploadAttachException extends RuntimeException {
    public String msg;
    public UploadAttachException(){

    }
    public UploadAttachException(String msg){
        super(msg);
        this.msg = msg;
    }
}
