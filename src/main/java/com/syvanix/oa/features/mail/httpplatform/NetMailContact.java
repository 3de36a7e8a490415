/*
 * Immutable name-and-address pair for MailContact, built by NetMailMessage when it splits a server
 * address string.
 */
package com.syvanix.oa.features.mail.httpplatform;

import com.ralvelor.mailprovider.MailContact;

public class NetMailContact implements MailContact {
    private String name;
    private String mail;
    public NetMailContact(String name,String mail){
        this.name = name;
        this.mail = mail;
    }
    @Override
    public String getAddress() {
        return mail;
    }

    @Override
    public String getName() {
        return name;
    }
}
