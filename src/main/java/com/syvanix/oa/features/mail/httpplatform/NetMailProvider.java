/*
 * Mail provider backed by the HTTP API: getAuthorization returns a new NetAuthorization on each
 * call, and logout does nothing.
 */
package com.syvanix.oa.features.mail.httpplatform;

import com.ralvelor.mailprovider.IAuthorization;
import com.ralvelor.mailprovider.MailProvider;

public class NetMailProvider extends MailProvider {
    @Override
    public IAuthorization getAuthorization() {
        return new NetAuthorization();
    }

    @Override
    public void logout(String account) {

    }
}
