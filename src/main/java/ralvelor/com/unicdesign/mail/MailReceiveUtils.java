/*
 * Fetches message headers from a POP3 or IMAP store and reconciles them with the locally saved
 * MailMessage list for one box. getMailTop merges the newest server messages with the cached ones,
 * newest first, and deletes cached entries that are no longer on the server. getMailBottom
 * continues below the oldest cached entry to fetch one more page. Both methods save new messages
 * and pass each one to addBuildMailContentTask, which builds a content hint off the UI thread,
 * stores it and schedules a delayed list redraw. getMailTop starts a single polling loop on the
 * static inboxFolder that posts NewMailEvent when the message count grows.
 */
package ralvelor.com.unicdesign.mail;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Store;

import org.greenrobot.eventbus.EventBus;

import ralvelor.com.unicdesign.app.AppExecutor;
import com.syvanix.oa.api.event.NewMailEvent;
import ralvelor.com.unicdesign.mail.adapter.MailAdapter;
import ralvelor.com.unicdesign.mail.dao.MailAccount;
import ralvelor.com.unicdesign.mail.dao.MailMessage;
import ralvelor.com.unicdesign.mail.dao.MailProtocol;
import ralvelor.com.unicdesign.utils.DaoHelper;

public class MailReceiveUtils {
    /**
     * Written by every fetch for the matching box and set to null on logout; the polling loop runs
     * only while inboxFolder is non-null.
     */
    public static Folder inboxFolder;
    public static Folder sendFolder;
    public static int numLast = -1; //上次检测到的收件箱邮件数，-1 表示尚未检测
    public static volatile boolean mailListenerStarted; //为true时，代表监听线程正在运行中

    /**
     * Returns the newest messages for the box, newest first. These are new server messages plus
     * cached entries confirmed on the server, and cached entries found missing are deleted. On a
     * MessagingException it returns whatever was collected up to that point.
     */
    public static ArrayList<MailMessage> getMailTop(MailAccount account, MailProtocol protocol, int type, MailAdapter adapter) {
        ArrayList<MailMessage> result = new ArrayList<>();
        try {
            // Connects only when the store is not already connected, so repeated calls reuse the
            // session's store connection.
            Store store = MailUtils.getSessionPOP3orIMAP(protocol).getStore(protocol.getProtocol());
            if (!store.isConnected()) {
                store.connect(account.getAccount(), account.getPassword());
            }
            Folder folder;
            // Any type other than sent falls back to the inbox and records it in inboxFolder.
            switch (type) {
                case MailMessage.MAIL_TYPE_INBOX:
                    folder = store.getFolder("INBOX");
                    inboxFolder = folder;
                    break;
                case MailMessage.MAIL_TYPE_SEND:
                    folder = store.getFolder("已发送");
                    sendFolder = folder;
                    break;
                default:
                    folder = store.getFolder("INBOX");
                    inboxFolder = folder;
            }
            if (!folder.isOpen()) {
                folder.open(Folder.READ_WRITE);
            }
            if (!folder.isOpen()) {
                folder.open(Folder.READ_WRITE);
            }
            if (!folder.isOpen()) {
                return result;
            }
            // Called after the folder is open, so inboxFolder is set for inbox fetches; if the
            // loop is already running, the call returns at once.
            addMessageChangeListener();
            Message[] messages = folder.getMessages();
            if (messages == null || messages.length == 0) {
                return result;
            }
            // Prefetches the envelope, the Message-ID header and the flags for all messages in one
            // fetch, so the per-message uid and sent-date reads below need no separate server
            // request each.
            FetchProfile profile = new FetchProfile();
            profile.add(FetchProfile.Item.ENVELOPE);
            profile.add("Message-ID");
            profile.add(FetchProfile.Item.FLAGS);
            folder.fetch(messages, profile);
            // The cached list is walked from index 0 with pos. Index 0 is what getLastestMessage
            // treats as newest, matching the server loop, which runs from the highest message
            // index downward.
            List<MailMessage> buffers = MailUtils.getAllMailMessage(type);
            MailMessage buffer = null;
            int pos = 0;
            if (buffers != null && !buffers.isEmpty()) {
                buffer = buffers.get(pos);
            }
            if (buffer == null) {
                // With nothing cached, only the newest FIRST_PAGE_SIZE messages are taken: for 50
                // server messages and a page size of 20, i runs from 49 down to 30.
                for (int i = messages.length - 1; i >= (messages.length > MailUtils.FIRST_PAGE_SIZE ? messages.length - MailUtils.FIRST_PAGE_SIZE : 0); i--) {
                    String uid = MailUtils.getuid(messages[i], folder);
                    if (TextUtils.isEmpty(uid)) {
                        continue;
                    }
                    MailMessage m = new MailMessage(messages[i], uid);
                    m.setType(type);
                    result.add(m);
                    MailUtils.saveMailMessage(m);
                    addBuildMailContentTask(adapter, m);
                }
                return result;
            }
            boolean isBufferMatched = false;
            for (int i = messages.length - 1; i >= 0; i--) {
                String uid = MailUtils.getuid(messages[i], folder);
                if (TextUtils.isEmpty(uid)) {
                    continue;
                }
                // A uid match confirms the cached entry, syncs its read state with the server
                // copy, and moves to the next cached entry; when the cache runs out, the method
                // returns, leaving older server mail for getMailBottom.
                if (uid.equals(buffer.uid)) {
                    isBufferMatched = true;
                    pos++;
                    result.add(buffer);
                    MailUpdateUtils.checkAndUpadateRead(buffer, messages[i]);
                    if (pos >= buffers.size()) {
                        return result;
                    }
                    buffer = buffers.get(pos);
                    continue;
                }
                // Once one entry has matched, any mismatch is treated as the current cached entry
                // being absent from the server. The entry is deleted, and i++ retries the same
                // server message against the next cached entry.
                if (isBufferMatched) {
                    pos++;
                    MailUpdateUtils.deleteMessagesByUid(buffer.uid);
                    if (pos >= buffers.size()) {
                        return result;
                    }
                    buffer = buffers.get(pos);
                    i++;
                    continue;
                }
                // Before the first match, an undated server message or one sent no earlier than
                // the cached head is taken as new. For example, with the head's sendDate at 1000,
                // a message dated 1200 is added, while one dated 900 means the head is gone, so
                // the head is deleted and the message is retried.
                if (messages[i].getSentDate() == null || messages[i].getSentDate().getTime() >= Long.parseLong(buffer.sendDate)) {
                    MailMessage m = new MailMessage(messages[i], uid);
                    m.setType(type);
                    result.add(m);
                    MailUtils.saveMailMessage(m);
                    addBuildMailContentTask(adapter, m);
                } else {
                    pos++;
                    MailUpdateUtils.deleteMessagesByUid(buffer.uid);
                    if (pos >= buffers.size()) {
                        return result;
                    }
                    buffer = buffers.get(pos);
                    i++;
                }
            }
            return result;
        } catch (MessagingException e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Returns up to PAGE_SIZE server messages older than the last cached entry, oldest-cursor
     * first, and saves each one. With nothing cached, it returns an empty list.
     */
    public static ArrayList<MailMessage> getMailBottom(MailAccount account, MailProtocol protocol, int type, MailAdapter adapter) {
        ArrayList<MailMessage> result = new ArrayList<>();
        try {
            Store store = MailUtils.getSessionPOP3orIMAP(protocol).getStore(protocol.getProtocol());
            if (!store.isConnected()) {
                store.connect(account.getAccount(), account.getPassword());
            }
            Folder folder;
            switch (type) {
                case MailMessage.MAIL_TYPE_INBOX:
                    folder = store.getFolder("INBOX");
                    inboxFolder = folder;
                    break;
                case MailMessage.MAIL_TYPE_SEND:
                    folder = store.getFolder("已发送");
                    sendFolder = folder;
                    break;
                default:
                    folder = store.getFolder("INBOX");
                    inboxFolder = folder;
            }
            if (!folder.isOpen()) {
                folder.open(Folder.READ_WRITE);
            }
            if (!folder.isOpen()) {
                folder.open(Folder.READ_WRITE);
            }
            if (!folder.isOpen()) {
                return result;
            }
            Message[] messages = folder.getMessages();
            if (messages == null || messages.length == 0) {
                return result;
            }
            FetchProfile profile = new FetchProfile();
            profile.add(FetchProfile.Item.ENVELOPE);
            profile.add("Message-ID");
            profile.add(FetchProfile.Item.FLAGS);
            folder.fetch(messages, profile);
            List<MailMessage> buffers = MailUtils.getAllMailMessage(type);
            MailMessage buffer = null;
            int pos = 0;
            if (buffers != null && !buffers.isEmpty()) {
                // The cursor is the last cached entry, the one getEarlestMessage also returns.
                pos = buffers.size() - 1;
                buffer = buffers.get(pos);
            }
            if (buffer == null) {
                return result;
            }
            boolean isBufferMatched = false;
            int added = 0;
            for (int i = messages.length - 1; i >= 0; i--) {
                String uid = MailUtils.getuid(messages[i], folder);
                if (TextUtils.isEmpty(uid)) {
                    continue;
                }
                // Server messages newer than the cursor are skipped until the cursor's uid is
                // reached; collection starts with the next message.
                if (uid.equals(buffer.uid)) {
                    isBufferMatched = true;
                    continue;
                }
                if (isBufferMatched) {
                    // The counter lets exactly PAGE_SIZE messages through: with a PAGE_SIZE of 10,
                    // the eleventh message after the cursor returns the list of ten.
                    if (added < MailUtils.PAGE_SIZE) {
                        added++;
                    } else {
                        return result;
                    }
                    MailMessage m = new MailMessage(messages[i], uid);
                    m.setType(type);
                    result.add(m);
                    MailUtils.saveMailMessage(m);
                    addBuildMailContentTask(adapter, m);
                } else {
                    // A server message older than the cursor entry means that entry is gone.
                    // Delete it and retry the same message as the first older mail to collect.
                    if (messages[i].getSentDate() != null && messages[i].getSentDate().getTime() < Long.parseLong(buffer.sendDate)) {
                        MailUpdateUtils.deleteMessagesByUid(buffer.uid);
                        isBufferMatched = true;
                        i++;
                    }
                }
            }
            return result;
        } catch (MessagingException e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * At most one redraw thread is alive at a time, so a burst of content builds within its
     * one-second sleep ends in a single notifyDataSetChanged.
     */
    private static Thread updateThread;

    /**
     * Builds the content hint for one message on a pool thread, saves the message on the
     * single-task runner, and makes sure a delayed redraw of the list is pending.
     */
    private static void addBuildMailContentTask(MailAdapter adapter, MailMessage mailMessage) {
        AppExecutor.runTask(new Runnable() {
            @Override
            public void run() {
                mailMessage.buildContentHint();
                AppExecutor.runSingleTask(new Runnable() {
                    @Override
                    public void run() {
                        DaoHelper.getSession().getMailMessageDao().save(mailMessage);
                        // The raw javax.mail message is dropped only after the save, so the hint
                        // has been built from it before the reference is released.
                        mailMessage.message = null;
                    }
                });
                // Starts a new redraw thread only if none is alive; a thread that already finished
                // its sleep and post is replaced for the next batch.
                if (updateThread == null || !updateThread.isAlive()) {
                    updateThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            AppExecutor.runUITask(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                    updateThread.start();
                }
            }
        });
    }

    /**
     * Starts the inbox polling loop on a background runner unless it is already running.
     */
    public static void addMessageChangeListener() {
        // The check and the set happen under the class lock, so concurrent getMailTop calls start
        // only one loop.
        synchronized (MailReceiveUtils.class) {
            if (mailListenerStarted) {
                return;
            }
            mailListenerStarted = true;
        }
        Logger.d("add start");
        AppExecutor.runOtherTask(new Runnable() {
            @Override
            public void run() {
                mailListenerStarted = true;
                // Polls the inbox message count every 200 ms for as long as inboxFolder is
                // non-null; if no inbox folder has been assigned, the loop exits at once.
                while (inboxFolder != null) {
                    try {
                        int number = inboxFolder.getMessageCount();
                        // The first reading only sets the baseline. After that, growth posts the
                        // difference (for example, 12 to 15 posts 3), while a drop just lowers the
                        // baseline without an event.
                        if (number != numLast) {
                            if (numLast != -1) {
                                if (number > numLast) {
                                    EventBus.getDefault().post(new NewMailEvent(number - numLast));
                                }
                            }
                            numLast = number;
                        }
                    } catch (MessagingException e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Resets the flag and the baseline, so the next getMailTop starts a fresh loop
                // whose first reading again raises no event.
                mailListenerStarted = false;
                numLast = -1;
            }
        });
        Logger.d("add end");
    }

    /**
     * Returns the first stored message of the box, or null when nothing is stored.
     */
    public static MailMessage getLastestMessage(int type) {
        List<MailMessage> list = MailUtils.getAllMailMessage(type);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Returns the last stored message of the box, or null when nothing is stored.
     */
    public static MailMessage getEarlestMessage(int type) {
        List<MailMessage> list = MailUtils.getAllMailMessage(type);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(list.size() - 1);
    }
}
