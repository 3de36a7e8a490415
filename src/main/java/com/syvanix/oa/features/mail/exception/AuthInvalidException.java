/*
 * Exception for a login the server rejects; NetMailFolder throws it when a response carries code
 * 238.
 */
package com.syvanix.oa.features.mail.exception;

import com.ralvelor.mailprovider.exception.MailFolderException;

public class AuthInvalidException extends MailFolderException {
    public AuthInvalidException(Throwable throwable) {
        super(throwable);
    }
}
