/*
 * Authorization that skips the server: login returns a NetMailSession for any account and password
 * without checking them, and logout does nothing.
 */
package com.syvanix.oa.features.mail.httpplatform;

import com.ralvelor.mailprovider.IAuthorization;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.MailSessionProtocol;

public class NetFakeAuthorization implements IAuthorization {
    @Override
    public MailSession login(String account, String password, MailSessionProtocol mailSessionProtocol) {
        return new NetMailSession(mailSessionProtocol, account, password);
    }

    @Override
    public void logout(String account) {

    }
}
