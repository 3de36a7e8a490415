/*
 * Wraps the cause of a failed folder operation; handlers for MailSessionException also catch it.
 */
package com.ralvelor.mailprovider.exception;

public class MailFolderException extends MailSessionException {

    public MailFolderException(Throwable e) {
        super(e);
    }
}
