/*
 * Logs in to Exchange Web Services. It builds an ExchangeService with the given credentials,
 * points it at the EWS endpoint on the protocol's receiver host, and binds the Inbox to prove that
 * the login works. The ready service is wrapped in an EWSMailSession. Any failure returns null
 * instead of throwing, so callers must check the result.
 */
package com.ralvelor.mailprovider.platform.ews;

import com.ralvelor.mailprovider.IAuthorization;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.MailSessionProtocol;

import java.net.URI;
import java.net.URISyntaxException;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName;
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException;
import microsoft.exchange.webservices.data.core.request.HttpWebRequest;
import microsoft.exchange.webservices.data.core.service.folder.Folder;
import microsoft.exchange.webservices.data.credential.WebCredentials;

public class EWSMailAuthorization implements IAuthorization {
    @Override
    public MailSession login(String username, String password, MailSessionProtocol protocol) {
        // Requests use the Exchange 2010 SP2 schema.
        // The folder pages and the new-mail poll use the session's service at once: its requests go through the
        // pooled client, since the single-connection one fails a second request ("Connection is still allocated").
        ExchangeService service = new ExchangeService(ExchangeVersion.Exchange2010_SP2) {
            @Override
            public HttpWebRequest prepareHttpWebRequest() throws ServiceLocalException, URISyntaxException {
                return prepareHttpPoolingWebRequest();
            }
        };

        service.setCredentials(new WebCredentials(username, password));

        try {
            // The URL is https, then the receiver host, then the fixed /EWS/Exchange.asmx path; a
            // host that makes an invalid URI gives null.
            service.setUrl(new URI("https://"+protocol.getReceiver().getHost()+"/EWS/Exchange.asmx"));
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }

        try {
            // This is the first real request, so wrong credentials or an unreachable server fail
            // here; the bound folder itself is discarded.
            Folder.bind(service, WellKnownFolderName.Inbox);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return new EWSMailSession(service, protocol, username);
    }

    @Override
    public void logout(String account) {

    }
}
