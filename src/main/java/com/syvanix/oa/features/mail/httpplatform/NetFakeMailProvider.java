/*
 * Mail provider whose authorization is NetFakeAuthorization, so every login succeeds without a
 * server call; logout is a no-op.
 */
package com.syvanix.oa.features.mail.httpplatform;

import com.ralvelor.mailprovider.IAuthorization;
import com.ralvelor.mailprovider.MailProvider;

public class NetFakeMailProvider extends MailProvider {
    @Override
    public IAuthorization getAuthorization() {
        return new NetFakeAuthorization();
    }

    @Override
    public void logout(String account) {

    }
}
