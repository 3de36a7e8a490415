/*
 * Keeps the read state and deletion of mail in step between the server INBOX and the local
 * MailMessage table reached through DaoHelper. updateRead reuses MailReceiveUtils.inboxFolder or
 * opens a new INBOX, finds the message by uid, and sets SEEN on the server and in its stored row.
 * deleteMessages removes the stored rows and then expunges the shared inbox if it is open.
 * checkAndUpadateRead copies a server message's flags onto its stored row. Stored isSeen is true
 * for unread mail.
 */
package ralvelor.com.unicdesign.mail;

import android.text.TextUtils;

import java.util.List;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Store;

import ralvelor.com.unicdesign.app.AppExecutor;
import ralvelor.com.unicdesign.greendao.MailMessageDao;
import ralvelor.com.unicdesign.mail.dao.MailAccount;
import ralvelor.com.unicdesign.mail.dao.MailMessage;
import ralvelor.com.unicdesign.mail.dao.MailProtocol;
import ralvelor.com.unicdesign.utils.DaoHelper;

public class MailUpdateUtils {

    /**
     * Scans the whole INBOX for the message whose uid equals mailMessage.uid. A MessagingException
     * is printed and leaves both the server and the database unchanged.
     */
    public static void updateRead(MailAccount mailAccount, MailProtocol mailProtocol, MailMessage
            mailMessage) {
        try {
            // getStore and getFolder return new instances on every call, so the shared inbox and its
            // connection are reused while it is open; a new connection is made only otherwise.
            Folder inbox = MailReceiveUtils.inboxFolder;
            if (inbox == null || !inbox.isOpen()) {
                Store store = MailUtils.getSessionPOP3orIMAP(mailProtocol).getStore(mailProtocol.getProtocol());
                if (!store.isConnected()) store.connect(mailAccount.getAccount(), mailAccount.getPassword());
                inbox = store.getFolder("INBOX");
            }
            // Storing the folder back lets later calls and deleteMessages reuse this open
            // connection.
            MailReceiveUtils.inboxFolder = inbox;
            // Setting flags needs READ_WRITE. If the folder is still closed after these attempts,
            // the method returns without changes.
            if (!inbox.isOpen()) inbox.open(Folder.READ_WRITE);
            if (!inbox.isOpen()) inbox.open(Folder.READ_WRITE);
            if (!inbox.isOpen()) return;
            Message[] messages = inbox.getMessages();

            if (messages == null || messages.length == 0)
                return;
            // Prefetches the Message-ID header for all messages in one request, before the
            // per-message uid lookups below.
            FetchProfile fp = new FetchProfile();
            fp.add("Message-ID");
            inbox.fetch(messages, fp);

            // Walks from the last index down and stops at the first match; messages with an empty
            // uid are skipped. Example: with 50 messages and a match at index 47, only indexes 49,
            // 48 and 47 are checked.
            for (int i = messages.length - 1; i >= 0; i--) {
                String uid = MailUtils.getuid(messages[i], inbox);
                if (!TextUtils.isEmpty(uid) && uid.equals(mailMessage.uid)) {
                    messages[i].setFlag(Flags.Flag.SEEN, true);

                    // The row is read fresh from the database rather than taken from the argument.
                    // If no row exists, only the server flag changes. isSeen false means read.
                    MailMessage messageByUid = getMessageByUid(mailMessage.uid);
                    if (messageByUid == null) break;
                    messageByUid.setIsSeen(false);
                    DaoHelper.getSession().getMailMessageDao().save(messageByUid);
                    break;
                }
            }


        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes local rows by each message's uid, then expunges the shared inbox only if it is open.
     * The first exception stops the loop and is printed.
     */
    public static void deleteMessages(Message[] messages) {
        try {

            for (int i = messages.length - 1; i >= 0; i--) {
                String uid = MailUtils.getuid(messages[i], messages[i].getFolder());
                DaoHelper.getSession().getMailMessageDao().queryBuilder().where(MailMessageDao
                        .Properties.Uid.eq(uid)).buildDelete().executeDeleteWithoutDetachingEntities();
            }
            if (MailReceiveUtils.inboxFolder != null && MailReceiveUtils.inboxFolder.isOpen
                    ()) {
                MailReceiveUtils.inboxFolder.expunge();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the local rows with this uid; the server is not touched.
     */
    public static void deleteMessagesByUid(String uid) {
        DaoHelper.getSession().getMailMessageDao().queryBuilder().where(MailMessageDao
                .Properties.Uid.eq(uid)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Returns the first stored row with this uid, or null if none exists.
     */
    public static MailMessage getMessageByUid(String uid) {
        List<MailMessage> messages = DaoHelper.getSession().getMailMessageDao().queryBuilder()
                .where(MailMessageDao.Properties.Uid.eq(uid)).list();
        if (messages != null && !messages.isEmpty()) {
            return messages.get(0);
        }
        return null;
    }

    /**
     * Ignores a null row. A message counts as unread unless SEEN is among its system flags, and it
     * stays unread if the flags cannot be read. Example: flags {SEEN} give isSeen false. The row
     * is saved on the single-task executor even when nothing changed.
     */
    public static void checkAndUpadateRead(final MailMessage messageByUid, Message message) {
        if (messageByUid == null) {
            return;
        }
        boolean unread = true;
        try {
            javax.mail.Flags flags = message.getFlags();
            Flags.Flag[] systemFlags = flags.getSystemFlags();
            for (int i = 0; i < systemFlags.length; i++) {
                javax.mail.Flags.Flag flag = systemFlags[i];
                if (flag == Flags.Flag.SEEN) {
                    unread = false;
                    break;
                }
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        if (unread != messageByUid.isSeen) {
            messageByUid.isSeen = unread;
        }

        AppExecutor.runSingleTask(new Runnable() {
            @Override
            public void run() {
                DaoHelper.getSession().getMailMessageDao().save(messageByUid);
            }
        });

    }
}
