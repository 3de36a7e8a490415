/*
 * Contract for one mailbox folder: its name and open state, an existence check, full or paged
 * message listing at a chosen detail level, lookup by UID, appending, expunging and child folders.
 */
package com.ralvelor.mailprovider;

import com.ralvelor.mailprovider.exception.MailFolderException;

import java.util.List;

public interface MailFolder {

    String FOLDER_INBOX = "INBOX";
    String FOLDER_SEND = "已发送";

    enum State {
        CLOSE,
        OPEN,
        UNKNOWN,
    }

    String getName();

    State getState();

    boolean isExist() throws MailFolderException;

    /**
     * Detail levels for the type and toType arguments; 2 comes from shifting 1 left once, and 3
     * equals the other two OR-ed together.
     */
    int TYPE_UID = 1;
    int TYPE_ENVELOPE = TYPE_UID << 1;
    int TYPE_CONTENT = 3;

    List<MailMessage> getMessages() throws MailFolderException;

    List<MailMessage> getMessages(int start, int count, int type) throws MailFolderException;

    List<MailMessage> getMessages(List<MailMessage> messages, int toType) throws MailFolderException;

    int getMessagesCount() throws MailFolderException;

    MailMessage getMessageByUID(String uid) throws MailFolderException;

    void appendMessages(List<MailMessage> messages) throws MailFolderException;

    void expunge() throws MailFolderException;

    List<MailFolder> getChildFolder() throws MailFolderException;
}
