/*
 * Login opens a MailSession for one protocol pair or throws MailSessionException; logout takes an
 * account name.
 */
package com.ralvelor.mailprovider;

import com.ralvelor.mailprovider.exception.MailSessionException;

public interface IAuthorization {

    MailSession login(String user, String password, MailSessionProtocol mailSessionProtocol) throws MailSessionException;

    void logout(String account);

}
