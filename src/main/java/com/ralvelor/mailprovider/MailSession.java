/*
 * Contract for a logged-in mail account: its account name and protocol, reconnecting, looking up
 * one folder or listing all of them, closing, and sending a message.
 */
package com.ralvelor.mailprovider;

import com.ralvelor.mailprovider.exception.MailFolderException;
import com.ralvelor.mailprovider.exception.MailSessionException;

import java.util.List;

/**
 * 1.获取存储文件夹
 * 2.重连
 */
public interface MailSession {

    String getAccount();

    MailSessionProtocol getProtocol();

    void reconnect() throws MailSessionException;

    MailFolder getFolder(String path) throws MailSessionException;

    List<MailFolder> getFolders() throws MailSessionException, MailFolderException;

    void close() throws MailSessionException;

    boolean sendMail(MailMessage mailMessage) throws MailSessionException;

}
