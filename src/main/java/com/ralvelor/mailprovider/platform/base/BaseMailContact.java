/*
 * Contact for sending. Name and address are fixed in the constructor, and with no setters the
 * MailContact getters always return those two values.
 */
package com.ralvelor.mailprovider.platform.base;

import com.ralvelor.mailprovider.MailContact;

/**
 * 发送用的联系人
 */
public class BaseMailContact implements MailContact {
    private String name;
    private String address;

    public BaseMailContact(String name, String address) {
        this.name = name;
        this.address = address;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAddress() {
        return address;
    }
}
