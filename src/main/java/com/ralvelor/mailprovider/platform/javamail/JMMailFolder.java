/*
 * Adapts a JavaMail folder to MailFolder, batching server reads through FetchProfile and wrapping
 * each Message in a JMMailMessage. Message methods call checkOpen first, which opens the folder
 * read-write on first use. The rest reuse the same folder without reopening it. Message lists come
 * back newest first, because each loop walks the message array from the highest index down.
 * MessagingException and IllegalStateException are rethrown as MailFolderException. The casts to
 * IMAPFolder and UIDFolder mean getMessages() and getMessageByUID need a store whose folders
 * support UIDs.
 */
package com.ralvelor.mailprovider.platform.javamail;

import android.util.Log;

import com.sun.mail.imap.IMAPFolder;
import com.ralvelor.mailprovider.MailFolder;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.exception.MailFolderException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.UIDFolder;

public class JMMailFolder implements MailFolder {
    public Folder jmFolder;

    public JMMailFolder(Folder jmFolder) {
        this.jmFolder = jmFolder;
    }

    /**
     * A null or non-numeric uid yields 0, for example "abc" gives 0, and getMessageByUID then
     * looks up UID 0.
     */
    public static long getLong(String uid) {
        long uidLong = 0;
        try {
            uidLong = Long.parseLong(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uidLong;
    }

    @Override
    public String getName() {
        return jmFolder.getName();
    }

    @Override
    public State getState() {
        return jmFolder.isOpen() ? State.OPEN : State.CLOSE;
    }

    @Override
    public boolean isExist() throws MailFolderException {
        try {
            return jmFolder.exists();
        } catch (MessagingException e) {
            e.printStackTrace();
            throw new MailFolderException(e);
        }
    }

    /**
     * Loads every message in the folder and prefetches all their UIDs in one request. Each
     * wrapper's constructor then reads its UID from that cache instead of asking the server once
     * per message.
     */
    @Override
    public List<MailMessage> getMessages() throws MailFolderException {
        Message[] messages;
        try {

            checkOpen();
            // The numbered start/end pairs log timestamps around the list call and the wrapping
            // loop.
            Log.d("jmmailfolder", "start 1" + System.currentTimeMillis());
            messages = jmFolder.getMessages();
            Log.d("jmmailfolder", "end   1" + System.currentTimeMillis());
            if (null != messages) {
                FetchProfile fetchProfile = new FetchProfile();
                fetchProfile.add(UIDFolder.FetchProfileItem.UID);
                jmFolder.fetch(messages, fetchProfile);
                Log.d("jmmailfolder", "start 2" + System.currentTimeMillis());
                List<MailMessage> messageList = new ArrayList<>();
                for (int i = messages.length - 1; i >= 0; i--) {
                    ((IMAPFolder) jmFolder).getUID(messages[i]);
                    messageList.add(new JMMailMessage(messages[i], jmFolder));
                }
                Log.d("jmmailfolder", "end   2" + System.currentTimeMillis());
                Log.d("jmmailfolder", "start 3" + System.currentTimeMillis());
                return messageList;
            }
        } catch (MessagingException | IllegalStateException e) {
            e.printStackTrace();
            throw new MailFolderException(e);
        }

        return Collections.emptyList();
    }


    @Override
    public List<MailMessage> getMessages(int from, int count, int typeFlag) throws MailFolderException {
        try {
            checkOpen();
            // The from argument counts back from the newest message. With 100 messages, from 0 and
            // count 20 give nEnd 100 and nStart 81, and messages 100 down to 81 are returned. With
            // from 95, nStart would be -14 and is clamped to 1, so messages 5 down to 1 come back.
            // With from 100 or more, the result is empty.
            int nEnd = jmFolder.getMessageCount() - from;
            int nStart = nEnd - count + 1;
            if (nEnd < 1) {
                return Collections.emptyList();
            }
            if (nStart < 1) {
                nStart = 1;
            }
            Message[] messages = jmFolder.getMessages(nStart, nEnd);
            if (null != messages) {
                FetchProfile fetchProfile = new FetchProfile();
                // TYPE_UID fetches only flags and UID. TYPE_CONTENT adds the whole message and
                // the envelope. Any other value adds the envelope.
                switch (typeFlag) {
                    case TYPE_UID:
                        break;
                    case TYPE_CONTENT:
                        fetchProfile.add(IMAPFolder.FetchProfileItem.MESSAGE);
                        // falls through
                    default:
                        fetchProfile.add(FetchProfile.Item.ENVELOPE);
                        break;
                }
                // FLAGS and UID are fetched for every typeFlag, so even TYPE_UID wrappers can
                // answer isRead and getUID without another round trip.
                fetchProfile.add(FetchProfile.Item.FLAGS);
                fetchProfile.add(UIDFolder.FetchProfileItem.UID);
                jmFolder.fetch(messages, fetchProfile);
                List<MailMessage> messageList = new ArrayList<>();
                for (int i = messages.length - 1; i >= 0; i--) {
                    messageList.add(new JMMailMessage(messages[i], jmFolder));
                }
                return messageList;
            }
        } catch (MessagingException | IllegalStateException e) {
            e.printStackTrace();
            throw new MailFolderException(e);
        }
        return Collections.emptyList();
    }

    /**
     * Fills data into wrappers the caller already holds and returns that same list. Every element
     * must be a JMMailMessage, since its underlying Message is taken by cast. The folder is opened
     * even when the list is empty, because checkOpen runs first.
     */
    @Override
    public List<MailMessage> getMessages(List<MailMessage> mailMessages, int typeFlag) throws MailFolderException {
        try {
            checkOpen();
             if (mailMessages == null || mailMessages.isEmpty()) {
                return Collections.emptyList();
            }
            Message[] messages = new Message[mailMessages.size()];
            for (int i = 0; i < mailMessages.size(); i++) {
                messages[i] = ((JMMailMessage) mailMessages.get(i)).jmMessage;
            }

            FetchProfile fetchProfile = new FetchProfile();
            switch (typeFlag) {
                case TYPE_UID:
                    break;
                case TYPE_CONTENT:
                    fetchProfile.add(IMAPFolder.FetchProfileItem.MESSAGE);
                    // falls through
                default:
                    fetchProfile.add(FetchProfile.Item.ENVELOPE);
                    break;
            }
            fetchProfile.add(FetchProfile.Item.FLAGS);
            fetchProfile.add(UIDFolder.FetchProfileItem.UID);
            jmFolder.fetch(messages, fetchProfile);
            return mailMessages;
        } catch (MessagingException | IllegalStateException e) {
            e.printStackTrace();
            throw new MailFolderException(e);
        }
    }

    @Override
    public int getMessagesCount() throws MailFolderException {
        try {
            checkOpen();
            // Expunging first permanently removes messages flagged as deleted, so the count covers
            // only the rest.
            jmFolder.expunge();
            return jmFolder.getMessageCount();
        } catch (MessagingException | IllegalStateException e) {
            e.printStackTrace();
            throw new MailFolderException(e);
        }
    }

    @Override
    public MailMessage getMessageByUID(String uid) throws MailFolderException {
        try {
            checkOpen();
            // UIDFolder gives null when no message has that UID, and the method passes that on as
            // null.
            Message message = ((UIDFolder) jmFolder).getMessageByUID(getLong(uid));
            if (message == null) {
                return null;
            }
            FetchProfile fetchProfile = new FetchProfile();
            fetchProfile.add(FetchProfile.Item.ENVELOPE);
            fetchProfile.add(FetchProfile.Item.FLAGS);
            fetchProfile.add(FetchProfile.Item.CONTENT_INFO);
            fetchProfile.add(UIDFolder.FetchProfileItem.UID);
            jmFolder.fetch(new Message[]{message}, fetchProfile);
            // The one-argument wrapper has no UID cached; it resolves one from the message's own
            // folder on each getUID call.
            return new JMMailMessage(message);
        } catch (MessagingException | IllegalStateException e) {
            e.printStackTrace();
            throw new MailFolderException(e);
        }
    }

    /**
     * Synchronized so two threads that both find the folder closed can't both open it. Read-write
     * mode lets flag changes and expunge reach the server.
     */
    private synchronized void checkOpen() throws MessagingException {
        if (!jmFolder.isOpen()) {
            jmFolder.open(Folder.READ_WRITE);
        }
    }

    @Override
    public List<MailFolder> getChildFolder() throws MailFolderException {
        try {
            // Only a folder that can hold messages is opened before its subfolders are listed; a
            // folder that holds only subfolders is left closed.
            if ((jmFolder.getType() & Folder.HOLDS_MESSAGES) != 0) {
                checkOpen();
            }
            Folder[] folders = jmFolder.list();
            if (null != folders) {
                List<MailFolder> mailFolders = new ArrayList<>();
                for (Folder folder : folders) {
                    mailFolders.add(new JMMailFolder(folder));
                }
                return mailFolders;
            }
        } catch (MessagingException | IllegalStateException e) {
            e.printStackTrace();
            throw new MailFolderException(e);
        }
        return null;
    }

    @Override
    public void expunge() throws MailFolderException {
        try {
            jmFolder.expunge();
        } catch (MessagingException | IllegalStateException e) {
            e.printStackTrace();
            throw new MailFolderException(e);
        }
    }

    @Override
    public void appendMessages(List<MailMessage> messages) throws MailFolderException {
        List<Message> jmMessages = new ArrayList<>();
        // Items that aren't JMMailMessage are skipped without notice. If none match, an empty
        // array is appended.
        for (MailMessage mailMessage : messages) {
            if (mailMessage instanceof JMMailMessage) {
                jmMessages.add(((JMMailMessage) mailMessage).jmMessage);
            }
        }
        try {
            jmFolder.appendMessages(jmMessages.toArray(new Message[]{}));
        } catch (MessagingException | IllegalStateException e) {
            e.printStackTrace();
            throw new MailFolderException(e);
        }
    }
}
