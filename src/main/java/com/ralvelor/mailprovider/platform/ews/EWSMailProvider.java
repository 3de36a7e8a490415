/*
 * Plugs EWS into MailProvider, returning a new EWSMailAuthorization from each getAuthorization
 * call.
 */
package com.ralvelor.mailprovider.platform.ews;

import com.ralvelor.mailprovider.IAuthorization;
import com.ralvelor.mailprovider.MailProvider;

public class EWSMailProvider extends MailProvider {

    @Override
    public IAuthorization getAuthorization() {
        return new EWSMailAuthorization();
    }

    @Override
    public void logout(String account) {

    }

}
