/*
 * Mutable pair of mail protocols, one for receiving and one for sending; MailManager picks a
 * provider by the receiver protocol's name.
 */
package com.ralvelor.mailprovider;

public class MailSessionProtocol {

    private MailProtocol receiver;
    private MailProtocol sender;

    public MailProtocol getReceiver() {
        return receiver;
    }

    public void setReceiver(MailProtocol receiver) {
        this.receiver = receiver;
    }

    public MailProtocol getSender() {
        return sender;
    }

    public void setSender(MailProtocol sender) {
        this.sender = sender;
    }

}
