/*
 * Checks credentials against the receiving server and, if the check succeeds, wraps a JavaMail
 * session in a JMMailSession. For the receiver and the sender, login derives a protocol string
 * from the name and encryption type. It writes that string back into each MailProtocol and keys
 * one shared Properties set by it. It then opens a store with the receiver's protocol and closes
 * it again at once, only to test the login. A connection or provider failure is printed and turns
 * into a null result instead of an exception.
 */
package com.ralvelor.mailprovider.platform.javamail;

import com.ralvelor.mailprovider.IAuthorization;
import com.ralvelor.mailprovider.MailProtocol;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.MailSessionProtocol;
import com.ralvelor.mailprovider.exception.MailSessionException;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;

public class JMAuthorization implements IAuthorization {

    @Override
    public MailSession login(String username, String password, MailSessionProtocol mailProtocol) throws MailSessionException {
        MailProtocol receiverProtocol = mailProtocol.getReceiver();
        String receiverProtocolStr = receiverProtocol.getName();
        // Only SSL changes the protocol string: a receiver named "imap" with SSL becomes "imaps",
        // so every property below is keyed "mail.imaps.*". NONE, TLS and any other type keep the
        // plain name, which the variable already holds.
        switch (receiverProtocol.getEncryptionType()) {
            case NONE:
                receiverProtocolStr = receiverProtocol.getName();
                break;
            case SSL:
                receiverProtocolStr = receiverProtocol.getName() + "s";
                break;
            case TLS:
                receiverProtocolStr = receiverProtocol.getName();
                break;
            default:
                break;
        }


        // The derived string is stored on the protocol object so the getStore call below asks for
        // the same protocol that the properties are keyed by.
        receiverProtocol.setProtocol(receiverProtocolStr);


        // A separate set that falls back to the JVM-wide system properties, so every key set here
        // stays local to this login.
        Properties properties = new Properties(System.getProperties());
        properties.setProperty("mail." + receiverProtocolStr + ".host", receiverProtocol.getHost());
        properties.setProperty("mail." + receiverProtocolStr + ".port", receiverProtocol.getPort());
        // Both timeouts are in milliseconds: 20000 ms is 20 seconds to connect and 20 seconds to
        // wait on a read.
        properties.setProperty("mail." + receiverProtocolStr + ".connectiontimeout", "20000");
        properties.setProperty("mail." + receiverProtocolStr + ".timeout", "20000");
        properties.put("mail." + receiverProtocolStr + ".auth", "true");
        properties.put("mail." + receiverProtocolStr + ".starttls.enable", "true");
        properties.put("mail." + receiverProtocolStr + ".ssl.checkserveridentity", "true");
        // 10485760 bytes is 10 × 1024 × 1024, a 10 MiB fetch chunk.
        properties.setProperty("mail." + receiverProtocolStr + ".fetchsize", "10485760");
        // A connection pool size is set only for the receiver; the sender block below sets none.
        properties.setProperty("mail." + receiverProtocolStr + ".connectionpoolsize", "5");

        MailProtocol senderProtocol = mailProtocol.getSender();
        String senderProtocolStr = senderProtocol.getName();
        // The sender gets the same mapping, so "smtp" with SSL becomes "smtps". If both sides map
        // to the same string, the sender's host and port below overwrite the receiver's.
        switch (senderProtocol.getEncryptionType()) {
            case NONE:
                senderProtocolStr = senderProtocol.getName();
                break;
            case SSL:
                senderProtocolStr = senderProtocol.getName() + "s";
                break;
            case TLS:
                senderProtocolStr = senderProtocol.getName();
                break;
            default:
                break;
        }


        senderProtocol.setProtocol(senderProtocolStr);

        properties.setProperty("mail." + senderProtocolStr + ".host", senderProtocol.getHost());
        properties.setProperty("mail." + senderProtocolStr + ".port", senderProtocol.getPort());
        properties.setProperty("mail." + senderProtocolStr + ".connectiontimeout", "20000");
        properties.setProperty("mail." + senderProtocolStr + ".timeout", "20000");
        properties.put("mail." + senderProtocolStr + ".auth", "true");
        properties.put("mail." + senderProtocolStr + ".starttls.enable", "true");
        properties.put("mail." + senderProtocolStr + ".ssl.checkserveridentity", "true");
        properties.setProperty("mail." + senderProtocolStr + ".fetchsize", "10485760");


        // A new session for each login, so every account keeps its own settings.
        javax.mail.Session jmSession = javax.mail.Session.getInstance(properties);
        jmSession.setDebug(false);


        try {
            // The store connects only to prove the username and password work and is closed again
            // right away. The returned JMMailSession receives the credentials directly.
            Store store = jmSession.getStore(mailProtocol.getReceiver().getProtocol());
            store.connect(username, password);
            store.close();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
            return null;
        } catch (MessagingException e) {
            e.printStackTrace();
            return null;
        }
        return new JMMailSession(jmSession, mailProtocol, username, password);


    }

    /**
     * Nothing is kept per user here, so logout does no work.
     */
    @Override
    public void logout(String username) {

    }
}
