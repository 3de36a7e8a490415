/*
 * Keeps the local mail cache in step with the logged-in account's mail server and watches the
 * inbox for new mail. The two fetch methods resolve a folder from an int type and read the first
 * message UIDs of that folder. They save the ones not yet cached, drop cached ones the server
 * window no longer lists, and queue content-hint building that ends in a delayed
 * MailDataChangeEvent. A single background loop polls the inbox count every five seconds and posts
 * NewMailEvent when it grows. State shared across threads lives in static fields, with the class
 * object as the lock for the listener flag and the notifier thread.
 */
package com.syvanix.oa.features.mail.utils;

import android.org.apache.commons.lang3.StringUtils;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.ralvelor.mailprovider.MailFolder;
import com.ralvelor.mailprovider.MailManager;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.exception.MailFolderException;
import com.ralvelor.mailprovider.exception.MailSessionException;
import com.syvanix.oa.api.event.MailDataChangeEvent;
import com.syvanix.oa.api.event.NewMailEvent;
import com.syvanix.oa.features.mail.dao.MailAccount;
import com.syvanix.oa.features.mail.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.httpplatform.NetMailSession;
import com.syvanix.oa.utils.AppExecutor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MailReceiveUtils {
    /**
     * Thread that posts the delayed MailDataChangeEvent; it is read and replaced only under the
     * class lock, and only when it is null or no longer alive.
     */
    private static Thread updateThread;
    /**
     * Set while the inbox poll loop runs; it is checked and set under the class lock, so a second
     * call to addMessageChangeListener returns at once.
     */
    public static boolean mailListenerStarted = false;
    /**
     * Inbox message count from the last poll; -1 means there is no baseline yet, so the next count
     * is stored without posting an event.
     */
    public static int numLast = -1;
    /**
     * While true, content-hint tasks wait in 2-second steps before building.
     */
    public static boolean needWaitLoading = false;

    /**
     * Syncs the first num server messages of the folder for the type with the local cache and
     * returns them, old and new. Returns null when no account is logged in or it has no session.
     */
    public static ArrayList<MailMessageEntity> getMailTop2(int type) throws MailFolderException, MailSessionException {
        MailAccount mailAccount = MailUtils.getCurrentLoginAccount();
        if (mailAccount == null) {
            return null;
        }
        MailAccount account = new MailAccount(mailAccount);
        ArrayList<MailMessageEntity> mailMessageCacheBeans = new ArrayList<>();
        MailSession loginSession = MailManager.getLoginSession(account.getAccount());
        if (loginSession == null) {
            return null;
        }
        MailFolder mailFolder;
        // The inbox type and 1 go to INBOX, and the sent type goes to the folder named 已发送. Any
        // other value goes to the first folder whose name's hashCode equals type, falling back to
        // INBOX when none matches. Label order does not matter, since a switch jumps straight to
        // the matching case.
        switch (type) {
            case MailMessageEntity.MAIL_TYPE_INBOX:
                mailFolder = loginSession.getFolder("INBOX");
                break;
            case 1:
            default:
                mailFolder = loginSession.getFolder("INBOX");
                List<MailFolder> folders = loginSession.getFolders();
                if (folders != null) {
                    //其他文件夹以名称的hashCode作为类型
                    for (MailFolder itemFolder : folders) {
                        int folderType = itemFolder.getName().hashCode();
                        if (folderType == type) {
                            mailFolder = loginSession.getFolder(itemFolder.getName());
                            break;
                        }
                    }
                }
                break;
            case MailMessageEntity.MAIL_TYPE_SEND:
                mailFolder = loginSession.getFolder("已发送");
                break;
        }
        final List<MailMessageEntity> entityList = MailUtils.getAllMailMessage(type);
        Map<String, MailMessageEntity> entityMap = new HashMap<>();
        // The fetch window is at least 20 and at least the cache size, so it spans as many server
        // messages as there are cached ones: 5 cached gives 20, 35 cached gives 35.
        int num = 0;
        if (entityList != null && !entityList.isEmpty()) {
            num = entityList.size() + num;
            if (num < 20) {
                num = 20;
            }
            for (MailMessageEntity itemMail : entityList) {
                entityMap.put(itemMail.getUid(), itemMail);
            }
        } else {
            num = 20;
        }
        // Only UIDs are fetched here; envelopes are requested later, and only for the new
        // messages.
        List<MailMessage> mailMessages = mailFolder.getMessages(0, num, MailFolder.TYPE_UID);
        //在数据库中寻找新邮件，以及对已读选项进行修改
        Map<String, Boolean> serverUIDMap = new HashMap<>();
        if (mailMessages != null && !mailMessages.isEmpty()) {
            List<MailMessageEntity> addMessageList = new ArrayList<>();
            for (int i = 0; i < mailMessages.size(); i++) {
                String uid = mailMessages.get(i).getUID();
                // A message with an empty UID is neither returned, saved nor recorded as present
                // on the server.
                if (TextUtils.isEmpty(uid)) {
                    continue;
                }
                serverUIDMap.put(uid, true);
                MailMessageEntity entity = entityMap.get(uid);
                if (entity == null) {//新邮件
                    MailMessageEntity addEntity = new MailMessageEntity(mailMessages.get(i));
                    addMessageList.add(addEntity);
                    mailMessageCacheBeans.add(addEntity);
                } else {//老邮件
                    mailMessageCacheBeans.add(entity);
                    // The cached entity takes the fresh server message object, and a changed read
                    // flag is written to local storage as well.
                    entity.setMessage(mailMessages.get(i));
                    if (entity.getIsRead() != mailMessages.get(i).isRead()) {
                        entity.setIsRead(mailMessages.get(i).isRead());
                        MailUpdateUtils.updateLocalRead(mailMessages.get(i));
                    }
                }
            }
            List<MailMessage> newMailMessages = new ArrayList<>();
            for (int i = 0; i < addMessageList.size(); i++) {
                newMailMessages.add(addMessageList.get(i).getMessage());
            }
            // Envelope data is requested for the new messages alone, before each new entity is
            // typed, tied to the account, initialized and saved.
            mailFolder.getMessages(newMailMessages, MailFolder.TYPE_ENVELOPE);
            for (MailMessageEntity itemAdd : addMessageList) {
                itemAdd.setType(type);
                itemAdd.setAccount(account.getAccount());
                itemAdd.init();
                MailUtils.saveMailMessage(itemAdd);

                // Content hints are built in the background only for sessions that are not
                // NetMailSession.
                if (!(loginSession instanceof NetMailSession)) {
                    addBuildMailContentTask(itemAdd);
                }
            }
            // Any cached UID absent from this server window is deleted locally. This pass only
            // runs when the server returned at least one message, so an empty result leaves the
            // cache untouched.
            if (entityList != null && !entityList.isEmpty()) {
                for (MailMessageEntity item : entityList) {
                    Boolean onServer = serverUIDMap.get(item.getUid());
                    if (onServer == null || !onServer) {//服务器已删除数据
                        MailUpdateUtils.deleteMessagesByUid(item.getUid());
                    }
                }
            }
        }
        // Holds cached and new entities in the server's order; it is empty when the server
        // returned no messages.
        return mailMessageCacheBeans;
    }

    /**
     * Same sync as getMailTop2, but the window is 20 larger than the cache (30 cached gives 50).
     * It returns only messages not already cached and leaves read flags of cached ones alone.
     * Returns null when no account is logged in.
     */
    public static ArrayList<MailMessageEntity> getMailBottom2(int type) throws MailFolderException, MailSessionException {
        MailAccount mailAccount = MailUtils.getCurrentLoginAccount();
        if (mailAccount == null) {
            return null;
        }
        MailAccount account = new MailAccount(mailAccount);
        ArrayList<MailMessageEntity> mailMessageCacheBeans = new ArrayList<>();
        MailSession loginSession = MailManager.getLoginSession(account.getAccount());
        MailFolder mailFolder;
        switch (type) {
            case MailMessageEntity.MAIL_TYPE_INBOX:
                mailFolder = loginSession.getFolder("INBOX");
                break;
            case 1:
            default:
                mailFolder = loginSession.getFolder("INBOX");
                List<MailFolder> folders = loginSession.getFolders();
                if (folders != null) {
                    //其他文件夹以名称的hashCode作为类型
                    for (MailFolder itemFolder : folders) {
                        int folderType = itemFolder.getName().hashCode();
                        if (folderType == type) {
                            mailFolder = loginSession.getFolder(itemFolder.getName());
                            break;
                        }
                    }
                }
                break;
            case MailMessageEntity.MAIL_TYPE_SEND:
                mailFolder = loginSession.getFolder("已发送");
                break;
        }
        final List<MailMessageEntity> entityList = MailUtils.getAllMailMessage(type);
        // Only presence is needed here, so the map holds flags instead of entities.
        Map<String, Boolean> entityMap = new HashMap<>();
        int num = 0;
        if (entityList != null && !entityList.isEmpty()) {
            num = entityList.size() + 20 + num;
            for (MailMessageEntity itemMail : entityList) {
                entityMap.put(itemMail.getUid(), true);
            }
        } else {
            num = 20;
        }
        // Timestamps under the mailtemp tag are logged around the UID fetch and after saving.
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        LogUtils.dTag("mailtemp", "1 " + myFmt.format(new Date()));
        List<MailMessage> mailMessages = mailFolder.getMessages(0, num, MailFolder.TYPE_UID);
        LogUtils.dTag("mailtemp", "2 " + myFmt.format(new Date()));
        //在数据库中寻找新邮件
        Map<String, Boolean> serverUIDMap = new HashMap<>();
        if (mailMessages != null && !mailMessages.isEmpty()) {
            List<MailMessageEntity> addMessageList = new ArrayList<>();
            for (int i = 0; i < mailMessages.size(); i++) {
                String uid = mailMessages.get(i).getUID();
                if (TextUtils.isEmpty(uid)) {
                    continue;
                }
                serverUIDMap.put(uid, true);
                Boolean cached = entityMap.get(uid);

                if (cached == null || !cached) {//新邮件
                    MailMessageEntity addEntity = new MailMessageEntity(mailMessages.get(i));
                    addMessageList.add(addEntity);
                    mailMessageCacheBeans.add(addEntity);
                }
            }
            List<MailMessage> newMailMessages = new ArrayList<>();
            for (int i = 0; i < addMessageList.size(); i++) {
                newMailMessages.add(addMessageList.get(i).getMessage());
            }
            mailFolder.getMessages(newMailMessages, MailFolder.TYPE_ENVELOPE);
            for (MailMessageEntity itemAdd : addMessageList) {
                itemAdd.setType(type);
                itemAdd.setAccount(account.getAccount());
                itemAdd.init();
                MailUtils.saveMailMessage(itemAdd);

                if (!(loginSession instanceof NetMailSession)) {
                    addBuildMailContentTask(itemAdd);
                }
            }
            // Cached UIDs missing from the server window are deleted, as in getMailTop2.
            if (entityList != null && !entityList.isEmpty()) {
                for (MailMessageEntity item : entityList) {
                    Boolean onServer = serverUIDMap.get(item.getUid());
                    if (onServer == null || !onServer) {
                        MailUpdateUtils.deleteMessagesByUid(item.getUid());
                    }
                }
            }
            LogUtils.dTag("mailtemp", "4 " + myFmt.format(new Date()));
        }
        // Holds only the newly saved messages.
        return mailMessageCacheBeans;
    }

    /**
     * Queues a single-task job that waits out needWaitLoading, builds the content hint and saves
     * it on another task. It then makes sure a MailDataChangeEvent is posted about a second later.
     */
    private static void addBuildMailContentTask(MailMessageEntity itemAdd) {
        AppExecutor.runSingleTask2(() -> {
            int tryNum = 0;
            while (needWaitLoading) {
                tryNum++;
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The counter is checked after each 2-second sleep, so the job gives up after 21
                // sleeps, about 42 seconds, without building the hint.
                if (tryNum > 20) {
                    return;
                }
            }
            itemAdd.buildContentHint();
            AppExecutor.runSingleTask(() -> {
                // The save is skipped if no account is logged in by the time this task runs.
                MailAccount loginAccount = MailUtils.getCurrentLoginAccount();
                if (loginAccount == null) {
                    return;
                }
                itemAdd.setContentHint(itemAdd.getContentHint());
                MailUtils.updateMailMessage(itemAdd);
            });
            // A notifier thread starts only if none is alive, so hints finished while one is
            // sleeping share its single event instead of each posting one.
            synchronized (MailReceiveUtils.class) {
                if (updateThread == null || !updateThread.isAlive()) {
                    updateThread = new Thread(() -> {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        EventBus.getDefault().post(new MailDataChangeEvent());
                    });
                    updateThread.start();
                }
            }

        });
    }

    /**
     * Starts the inbox poll loop unless one is already running; the call returns at once either
     * way.
     */
    public static void addMessageChangeListener() {
        synchronized (MailReceiveUtils.class) {
            if (mailListenerStarted) {
                return;
            }
            mailListenerStarted = true;
        }
        // The loop runs on another executor task for as long as some account is logged in.
        AppExecutor.runOtherTask(() -> {
            String lastAccount = null;
            int numNew;
            while (MailUtils.getCurrentLoginAccount() != null) {
                MailAccount loginAccount = MailUtils.getCurrentLoginAccount();
                if (loginAccount == null) continue;
                MailSession session = MailManager.getLoginSession(loginAccount.getAccount());
                // With no session yet, the loop waits 5 seconds and tries again.
                if (session == null) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // Polling stops for NetMailSession accounts; the loop exits and clears its state
                // as on logout.
                if (MailManager.getLoginSession(loginAccount.getAccount()) instanceof NetMailSession) {
                    break;
                }
                // An account switch resets the baseline, so the new account's first count does not
                // post an event.
                if (!StringUtils.equals(lastAccount, loginAccount.getAccount())) {
                    lastAccount = loginAccount.getAccount();
                    numLast = -1;
                }
                MailFolder mailFolder;
                try {
                    mailFolder = MailManager.getLoginSession(loginAccount.getAccount()).getFolder("INBOX");
                } catch (MailSessionException e) {
                    e.printStackTrace();
                    continue;
                }

                try {
                    numNew = mailFolder.getMessagesCount();
                } catch (MailFolderException e) {
                    e.printStackTrace();
                    continue;
                }
                // Only growth posts an event carrying the increase: 10 then 13 posts
                // NewMailEvent(3), while a drop from 13 to 11 just moves the baseline to 11.
                if (numNew != numLast) {
                    if (numLast != -1 && numNew > numLast) {
                        EventBus.getDefault().post(new NewMailEvent(numNew - numLast));
                    }
                    numLast = numNew;
                }
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Cleared under the lock, so a later addMessageChangeListener call can start a fresh
            // loop with no stale baseline.
            synchronized (MailReceiveUtils.class) {
                numLast = -1;
                mailListenerStarted = false;
            }
        });
    }

    /**
     * Returns the message count of the folder resolved from type, as in the fetch methods. It
     * returns -1 when no account or session exists or when any exception is thrown while resolving
     * or counting.
     */
    public static int getMessageCount(int type) {
        int all = -1;
        MailAccount mailAccount = MailUtils.getCurrentLoginAccount();
        if (mailAccount == null) {
            return all;
        }
        MailSession loginSession = MailManager.getLoginSession(mailAccount.getAccount());
        if (loginSession == null) {
            return all;
        }
        try {
            MailFolder mailFolder;
            switch (type) {
                case MailMessageEntity.MAIL_TYPE_INBOX:
                    mailFolder = loginSession.getFolder("INBOX");
                    break;
                case 1:
                default:
                    mailFolder = loginSession.getFolder("INBOX");
                    List<MailFolder> folders = loginSession.getFolders();
                    if (folders != null) {
                        //其他文件夹以名称的hashCode作为类型
                        for (MailFolder itemFolder : folders) {
                            int folderType = itemFolder.getName().hashCode();
                            if (folderType == type) {
                                mailFolder = loginSession.getFolder(itemFolder.getName());
                                break;
                            }
                        }
                    }
                    break;
                case MailMessageEntity.MAIL_TYPE_SEND:
                    mailFolder = loginSession.getFolder("已发送");
                    break;
            }
            all = mailFolder.getMessagesCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return all;
    }
}
