/*
 * Exposes an EWS EmailAddress as a MailContact, reading the name and address straight from it on
 * each call.
 */
package com.ralvelor.mailprovider.platform.ews;

import com.ralvelor.mailprovider.MailContact;

import microsoft.exchange.webservices.data.property.complex.EmailAddress;

/**
 * EWS 联系人信息
 */
public class EWSMailContact implements MailContact {
    EmailAddress ewsContact;

    public EWSMailContact(EmailAddress ewsContact) {
        this.ewsContact = ewsContact;
    }

    @Override
    public String getAddress() {
        return ewsContact.getAddress();
    }

    @Override
    public String getName() {
        return ewsContact.getName();
    }
}
