/*
 * Plugs the JavaMail implementation into MailProvider: each getAuthorization call returns a new
 * JMAuthorization, and logout does nothing.
 */
package com.ralvelor.mailprovider.platform.javamail;

import com.ralvelor.mailprovider.IAuthorization;
import com.ralvelor.mailprovider.MailProvider;

/**
 * JMapi 邮件服务类
 */
public class JMMailProvider extends MailProvider {

    @Override
    public void logout(String account) {

    }

    @Override
    public IAuthorization getAuthorization() {
        return new JMAuthorization();
    }
}
