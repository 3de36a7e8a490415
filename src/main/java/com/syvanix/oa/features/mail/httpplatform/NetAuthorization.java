/*
 * Logs a mail account in by registering it with the app's HTTP API and, on success, returns a
 * NetMailSession built from the given protocol, account and password. Each request blocks the
 * calling thread until its first response arrives through blockingFirst. Any failure ends in null
 * rather than an exception, so callers must check the result. Logout does nothing.
 */
package com.syvanix.oa.features.mail.httpplatform;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse2;
import com.ralvelor.mailprovider.IAuthorization;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.MailSessionProtocol;
import com.syvanix.oa.api.ApiService;

import java.util.HashMap;
import java.util.Map;

public class NetAuthorization implements IAuthorization {
    @Override
    public MailSession login(String account, String password, MailSessionProtocol mailSessionProtocol) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("mailAccount", account);
            params.put("password", password);
            BaseResponse2 response = DevRing.httpManager().getService(ApiService.class).addMailAccount(params).blockingFirst();
            switch (response.getCode()) {
                case 200:
                    return new NetMailSession(mailSessionProtocol, account, password);
                // Code 256 leads to a second call that modifies the account with the same
                // parameters; only a 200 from that call gives a session, and any other code from
                // either call gives null.
                case 256:
                    BaseResponse2 modifyResponse = DevRing.httpManager().getService(ApiService.class).modifyMailAccount(params).blockingFirst();
                    if (modifyResponse.getCode() == 200) {
                        return new NetMailSession(mailSessionProtocol, account, password);
                    } else {
                        return null;
                    }
                default:
                    return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void logout(String account) {

    }
}
