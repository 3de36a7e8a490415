/*
 * Checked exception that wraps the cause of a failed mail session operation.
 */
package com.ralvelor.mailprovider.exception;

public class MailSessionException extends Exception{

    public MailSessionException(Throwable e) {
        super(e);
    }
}
