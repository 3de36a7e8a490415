/*
 * Stores and loads a mail client's local data, and converts it for the mail library that sends and
 * fetches messages. Accounts, contacts, images and message rows live in greenDAO tables reached
 * through DaoHelper.getSession(). Message bodies are kept out of the table in per-account files:
 * the save and update paths write those files and blank the body fields before the row is saved,
 * and getMailMessage reads the files back into the fields. Contacts are looked up through the
 * in-memory contactMap before the database is queried. The current account held by DataManager
 * gates sending, listing messages and choosing which screen opens to write a mail.
 */
package com.syvanix.oa.features.mail.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ralvelor.mailprovider.MailAttach;
import com.ralvelor.mailprovider.MailContact;
import com.ralvelor.mailprovider.MailFolder;
import com.ralvelor.mailprovider.MailImage;
import com.ralvelor.mailprovider.MailManager;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.exception.MailFolderException;
import com.ralvelor.mailprovider.exception.MailSessionException;
import com.ralvelor.mailprovider.platform.base.BaseMailAttach;
import com.ralvelor.mailprovider.platform.base.BaseMailContact;
import com.ralvelor.mailprovider.platform.base.BaseMailMessage;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.mail.MailWriteActivity;
import com.syvanix.oa.features.mail.dao.MailAccount;
import com.syvanix.oa.features.mail.entity.MailAttachEntity;
import com.syvanix.oa.features.mail.entity.MailContactEntity;
import com.syvanix.oa.features.mail.entity.MailContactNewEntity;
import com.syvanix.oa.features.mail.entity.MailImageEntity;
import com.syvanix.oa.features.mail.entity.MailMessageEntity;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.greendao.MailAccountDao;
import com.syvanix.oa.greendao.MailContactEntityDao;
import com.syvanix.oa.greendao.MailContactNewEntityDao;
import com.syvanix.oa.greendao.MailImageEntityDao;
import com.syvanix.oa.greendao.MailMessageEntityDao;
import com.syvanix.oa.utils.AppExecutor;
import com.syvanix.oa.utils.DaoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.greendao.query.QueryBuilder;

public class MailUtils {

    public static final String OUT_OF_LEN_HINT = "";
    public static final int FIRST_PAGE_SIZE = 20;
    public static final int PAGE_SIZE = 20;
    public static final int MAX_CONTENT_LEN = 695000;
    /**
     * Cache of contacts keyed by mail address, shared by getContactByMail and saveContact; a
     * ConcurrentHashMap because saveContact writes it from tasks run through AppExecutor.
     */
    public static ConcurrentHashMap<String, MailContactEntity> contactMap = new ConcurrentHashMap<>();

    /**
     * Saves the account only when no row has the same account for the signed-in employee number,
     * so repeated logins don't add duplicate rows for one user.
     */
    public static void saveAccount(MailAccount mailAccount) {

        // The duplicate check is scoped to both account and the current user's employee number, so
        // one mail account can still be stored once for each app user.
        long count = DaoHelper.getSession().getMailAccountDao().queryBuilder()
                .where(MailAccountDao.Properties.Account.eq(mailAccount.getAccount()),
                        MailAccountDao.Properties.UserId.eq(DataManager.getUserInfo().getEmployeeNo())).count();
        if (count == 0) {
            DaoHelper.getSession().getMailAccountDao().save(mailAccount);
        }
    }

    /**
     * Deletes every row with this account name, whatever the user id, and does so in one delete
     * query without loading the rows.
     */
    public static void delAccount(String account) {
        DaoHelper.getSession().getMailAccountDao().queryBuilder()
                .where(MailAccountDao.Properties.Account.eq(account)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Returns all stored mail accounts for one app user id; an empty list when the user has none.
     */
    public static List<MailAccount> getAccount(String userId) {
        return DaoHelper.getSession().getMailAccountDao().queryBuilder().
                where(MailAccountDao.Properties.UserId.eq(userId)).list();
    }

    /**
     * insertOrReplace overwrites an image row with the same key instead of failing on it.
     */
    public static void saveImage(MailImageEntity entity) {
        DaoHelper.getSession().getMailImageEntityDao().insertOrReplace(entity);
    }

    /**
     * Removes every stored account for all users, unlike delAccount, which deletes by account
     * name.
     */
    public static void clearAccount() {
        DaoHelper.getSession().getMailAccountDao().deleteAll();
    }

    /**
     * 获取text文本
     *
     * @param textView
     */
    public static String getText(TextView textView) {
        // Leading and trailing whitespace is removed, so a field holding only spaces gives an
        // empty string.
        return textView.getText().toString().trim();
    }

    /**
     * 获取html文本
     *
     * @param richEditor
     */
    public static String getHtmlText(TextView richEditor) {
        // Order matters: newlines and spaces are turned into HTML first, and only then is each ✺
        // turned into a plain space, so a ✺ ends up as a normal space rather than &nbsp;. For
        // example, "a b✺c" becomes "a&nbsp;b c".
        return richEditor.getText().toString().trim().replaceAll("\n", "<br/>").replaceAll(" ", "&nbsp;").replaceAll("✺", " ");
    }

    /**
     * 获取邮箱用户联系人
     */
    public static MailContactEntity getContactByMail(String mail) {
        // Cache first: a hit returns without touching the database.
        MailContactEntity contact = contactMap.get(mail);
        // On a miss the table is queried by exact mail; only the first match is cached and
        // returned.
        if (contact == null) {
            List<MailContactEntity> list = DaoHelper.getSession().getMailContactEntityDao().queryBuilder().where(MailContactEntityDao.Properties.Mail.eq(mail)).list();
            if (list != null && list.size() != 0) {
                contact = list.get(0);
                // putIfAbsent keeps any contact that another thread cached meanwhile.
                contactMap.putIfAbsent(contact.getMail(), contact);
            } else {
                // Misses are not cached, so every lookup of an unknown address queries the
                // database again.
                return null;
            }

        }
        return contact;
    }

    /**
     * 获取全部邮件联系人
     */
    public static List<MailContactEntity> getAllContact() {
        // The null guard means callers always get a list they can iterate, empty when the table
        // has no rows.
        List<MailContactEntity> list = DaoHelper.getSession().getMailContactEntityDao().loadAll();
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static List<MailContactNewEntity> getAllContactNew() {
        // Same empty-list guard as getAllContact, for the newer contact table.
        List<MailContactNewEntity> list = DaoHelper.getSession().getMailContactNewEntityDao().loadAll();
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static boolean isExistValidContact(MailContactEntity contact) {
        QueryBuilder<MailContactEntity> queryBuilder = DaoHelper.getSession().getMailContactEntityDao().queryBuilder().where(MailContactEntityDao.Properties.Mail.eq(contact.getMail()));
        if (queryBuilder.count() > 0) {
            // unique() expects exactly one row for this mail.
            MailContactEntity storedContact = queryBuilder.unique();
            if (!storedContact.getMail().equals(storedContact.getName()) && !storedContact.getMail().split("@")[0].equals(storedContact.getName())) {
                return true;
            } else {
                contact.setId(storedContact.getId()); // set update operation
            }
        }
        return false;
    }

    /**
     * Same rule as isExistValidContact for the newer contact table: true for a stored real name;
     * otherwise the stored id, if any, is copied into the argument so a save updates that row.
     */
    public static boolean isExistValidContactNew(MailContactNewEntity contact) {
        QueryBuilder<MailContactNewEntity> queryBuilder = DaoHelper.getSession().getMailContactNewEntityDao().queryBuilder().where(MailContactNewEntityDao.Properties.Mail.eq(contact.getMail()));
        if (queryBuilder.count() > 0) {
            MailContactNewEntity storedContact = queryBuilder.unique();
            if (!storedContact.getMail().equals(storedContact.getName()) && !storedContact.getMail().split("@")[0].equals(storedContact.getName())) {
                return true;
            } else {
                contact.setId(storedContact.getId()); // set update operation
            }
        }
        return false;
    }

    /**
     * 保存邮箱用户联系人
     */
    public static void saveContact(MailContactEntity contact) {
        // The cache update and database save run as a task passed to AppExecutor.runSingleTask, so
        // the contact may not be stored yet when this method returns.
        AppExecutor.runSingleTask(() -> {
            // Contacts without a mail have no key for the cache or the table and are dropped.
            if (contact.getMail() == null) {
                return;
            }

            MailContactEntity cachedContact = contactMap.get(contact.getMail());
            if (cachedContact == null) {
                contactMap.putIfAbsent(contact.getMail(), contact);
            } else if (cachedContact.getMail().split("@")[0].equals(cachedContact.getName())) {
                contactMap.put(contact.getMail(), contact);
            }

            // When the table already has a real name for this mail nothing is written; otherwise
            // isExistValidContact may have set the id, turning the save into an update of the
            // placeholder row.
            if (isExistValidContact(contact)) {
                return;
            }

            DaoHelper.getSession().getMailContactEntityDao().save(contact);
        });
    }


    /**
     * Stores a contact in the newer table on a task run through AppExecutor; unlike saveContact it
     * doesn't touch contactMap.
     */
    public static void saveContactNew(MailContactNewEntity contact) {
        AppExecutor.runSingleTask(() -> {
            if (contact.getMail() == null) {
                return;
            }

            if (isExistValidContactNew(contact)) {
                return;
            }
            DaoHelper.getSession().getMailContactNewEntityDao().save(contact);
        });
    }

    /**
     * 搜索邮件联系人  按照邮件或者名字
     */
    public static List<MailContactEntity> searchContact(String mail, String name) {
        // If either the mail or the name is empty, the search is skipped and every contact is
        // returned.
        if (StringUtils.isEmpty(mail) || StringUtils.isEmpty(name)) {
            return getAllContact();
        }
        StringBuilder stringBuilder = new StringBuilder();

        // Only the part before "@" is used for the mail pattern.
        String userMail = mail.split("@")[0];

        for (int i = 0; i < userMail.length(); i++) {
            stringBuilder.append("%").append(userMail.charAt(i));
        }
        stringBuilder.append("%");

        // A contact matches if its name contains the whole name text or its mail fits the
        // spread-out pattern.
        return DaoHelper.getSession().getMailContactEntityDao().queryBuilder().whereOr(
                MailContactEntityDao.Properties.Name.like("%" + name + "%"),
                MailContactEntityDao.Properties.Mail.like(stringBuilder.toString())).list();
    }

    /**
     * Same search as searchContact over the newer table, with a third OR term for the employee
     * number, which must also be non-empty or every contact is returned.
     */
    public static List<MailContactNewEntity> searchContactNew(String mail, String name, String employeeNo) {
        if (StringUtils.isEmpty(mail) || StringUtils.isEmpty(name) || StringUtils.isEmpty(employeeNo)) {
            return getAllContactNew();
        }
        StringBuilder stringBuilder = new StringBuilder(); 
        String userMail = mail.split("@")[0];

        for (int i = 0; i < userMail.length(); i++) {
            stringBuilder.append("%").append(userMail.charAt(i));
        }
        stringBuilder.append("%");

        return DaoHelper.getSession().getMailContactNewEntityDao().queryBuilder().whereOr(
                MailContactNewEntityDao.Properties.Name.like("%" + name + "%"),
                MailContactNewEntityDao.Properties.Mail.like(stringBuilder.toString()),
                MailContactNewEntityDao.Properties.EmployeeNo.like("%" + employeeNo + "%")).list();
    }

    /**
     * 查询通讯录名字
     */
    public static String getContactName(String mail) {
        // Null or empty input is returned as is.
        if (StringUtils.isEmpty(mail)) {
            return mail;
        }
        // like() is given the mail with no "%" added, so the query compares the whole mail string.
        List<MailContactEntity> contactList = DaoHelper.getSession().getMailContactEntityDao().queryBuilder()
                .where(MailContactEntityDao.Properties.Mail.like(mail)).list();

        // With no match, the address itself is used as the display name; with several, the first
        // row's name wins.
        if (contactList == null || contactList.isEmpty()) {
            return mail;
        }
        return contactList.get(0).getName();
    }

    /**
     * 获取当前登录的账户 (ps:目前之登陆一个账户)
     */
    public static MailAccount getCurrentLoginAccount() {
        return DataManager.getCurrentMailAccount();
    }

    /**
     * 设置当前登录的账户 (ps:目前之登陆一个账户)
     */
    public static void setCurrentLoginAccount(MailAccount account) {
        // Both branches store the argument, so passing null clears the current account.
        if (account != null) {
            DataManager.setCurrentMailAccount(account);
        } else {
            DataManager.setCurrentMailAccount(null);
        }
    }

    /**
     * 是否当前登录账户
     */
    public static boolean isCurrentLoginAccount(String account) {
        // False when no account is signed in; otherwise an exact string comparison of account
        // names.
        return DataManager.getCurrentMailAccount() != null && DataManager.getCurrentMailAccount().getAccount().equals(account);
    }

    /**
     * Looks up the row id for a uid within one account. 0 stands for "not found" and is returned
     * for a null account, a failed query or no match.
     */
    public static Long getMailMessageID(String uid, String account) {
        if (account == null) {
            return 0L;
        }
        List<MailMessageEntity> list = null;
        try {

            list = DaoHelper.getSession().getMailMessageEntityDao().queryBuilder()
                    .where(MailMessageEntityDao.Properties.Uid.eq(uid))
                    .where(MailMessageEntityDao.Properties.Account.eq(account)).list();
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
        if (list == null || list.isEmpty()) {
            return 0L;
        }
        return list.get(0).getId();
    }

    /**
     * 通过UID查询message
     */
    public static List<MailMessageEntity> getMailMessage(String uid, String account) {
        // A null account gives an empty list, not null.
        if (account == null) {
            return Collections.emptyList();
        }
        List<MailMessageEntity> list = null;
        try {

            list = DaoHelper.getSession().getMailMessageEntityDao().queryBuilder()
                    .where(MailMessageEntityDao.Properties.Uid.eq(uid))
                    .where(MailMessageEntityDao.Properties.Account.eq(account)).list();

            // Bodies are not stored in the table; each row's two body fields are refilled from the
            // files written by saveMailMessage or updateMailMessage, keyed by account and uid.
            if (list != null) {
                for (MailMessageEntity msg : list) {
                    msg.setContentSource(FileIOUtils.readFile2String(getContentPath(msg.getAccount(), msg.getUid(), true)));
                    msg.setContentWithLocalImage(FileIOUtils.readFile2String(getContentPath(msg.getAccount(), msg.getUid(), false)));
                }
            }
        } catch (Exception e) {
            // Any failure, including reading a body file, makes the whole result empty rather than
            // partly filled.
            e.printStackTrace();
            return Collections.emptyList();
        }
        return list;
    }

    /**
     * 获取邮件消息列表
     */
    public static List<MailMessageEntity> getAllMailMessage(int type) {
        // Messages are listed only for the signed-in account; with none signed in the result is
        // empty.
        if (DataManager.getCurrentMailAccount() == null) {
            return Collections.emptyList();
        }
        List<MailMessageEntity> list = null;
        try {

            // Rows of the given type for the current account, newest SendTime first.
            list = DaoHelper.getSession().getMailMessageEntityDao().queryBuilder()
                    .where(MailMessageEntityDao.Properties.Account.eq(DataManager.getCurrentMailAccount().getAccount()))
                    .where(MailMessageEntityDao.Properties.Type.eq(type))
                    .orderDesc(MailMessageEntityDao.Properties.SendTime)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
        return list;
    }

    /**
     * 查询邮件主消息id下的所有图片
     */
    public static List<MailImageEntity> getMailImageByMailID(long mailID) {
        // Images are linked to a message by its row id, so a message must be saved (and its id
        // known) before images can be found for it.
        return DaoHelper.getSession().getMailImageEntityDao().queryBuilder()
                .where(MailImageEntityDao.Properties.MailID.eq(mailID)).list();
    }

    /**
     * 删除邮件消息列表
     */
    public static void clearMailMessage(int type) {
        // Deletes only the current account's messages of this type; does nothing when no account
        // is signed in.
        if (DataManager.getCurrentMailAccount() == null) {
            return;
        }
        DaoHelper.getSession().getMailMessageEntityDao().queryBuilder()
                .where(MailMessageEntityDao.Properties.Account.eq(DataManager.getCurrentMailAccount().getAccount()))
                .where(MailMessageEntityDao.Properties.Type.eq(type))
                .buildDelete().executeDeleteWithoutDetachingEntities();

    }

    /**
     * Deletes every message row for all accounts and types; body files are not touched here.
     */
    public static void clearMailMessage() {
        DaoHelper.getSession().getMailMessageEntityDao().deleteAll();
    }

    public static void clearMailContact() {
        DaoHelper.getSession().getMailContactEntityDao().deleteAll();
    }

    /**
     * A message is identified by the pair of account and uid, not by row id.
     */
    public static boolean isExistMailMessage(MailMessageEntity message) {
        return DaoHelper.getSession().getMailMessageEntityDao().queryBuilder()
                .where(MailMessageEntityDao.Properties.Account.eq(message.getAccount()))
                .where(MailMessageEntityDao.Properties.Uid.eq(message.getUid())).count() > 0;
    }

    /**
     * Inserts a message only if its account and uid pair is new; the work runs on a task passed to
     * AppExecutor.runSingleTask, and errors are printed rather than thrown.
     */
    public static void saveMailMessage(MailMessageEntity message) {
        AppExecutor.runSingleTask(() -> {
            try {
                if (isExistMailMessage(message)) {
                    return;
                }

                // 转移到表外存着
                String contentSource = message.getContentSource();
                // Both bodies are kept in locals so they can be written to files and restored to
                // the object after the save.
                String contentWithLocalImage = message.getContentWithLocalImage();
                // Bodies are blanked before the row is saved so they never go into the table; a
                // body such as "<p>hi</p>" for uid "42" goes to the file from
                // getContentPath(account, "42", true) instead.
                message.setContentSource("");
                if (!StringUtils.isEmpty(contentSource)) {
                    saveContentToFile(getContentPath(message.getAccount(), message.getUid(), true), contentSource);
                }

                message.setContentWithLocalImage("");
                if (!StringUtils.isEmpty(contentWithLocalImage)) {
                    saveContentToFile(getContentPath(message.getAccount(), message.getUid(), false), contentWithLocalImage);
                }

                DaoHelper.getSession().getMailMessageEntityDao().save(message);

                // Restoring the bodies keeps the caller's object usable, for example for display,
                // after the row was saved without them.
                message.setContentSource(contentSource);
                message.setContentWithLocalImage(contentWithLocalImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Writes the body to the given path through FileIOUtils, which handles creating the file.
     */
    public static void saveContentToFile(String path, String content) {
        FileIOUtils.writeFileFromString(path, content);
    }

    /**
     * 更新邮件消息
     */
    public static void updateMailMessage(MailMessageEntity message) {
        // Writes the message's bodies to files and saves its row on a task run through
        // AppExecutor. A message without an id (null or 0) is first matched by uid and account; if
        // no stored row matches, nothing is saved or written.
        AppExecutor.runSingleTask(() -> {

            String contentSource = message.getContentSource();
            String contentWithLocalImage = message.getContentWithLocalImage();

            if (message.getId() == null || message.getId() == 0) {
                List<MailMessageEntity> msgList = getMailMessage(message.getUid(), message.getAccount());
                if (msgList != null && msgList.size() > 0) {
                    // Taking the stored id makes the save below update the existing row instead of
                    // inserting a new one.
                    message.setId(msgList.get(0).getId());
                    LogUtils.d("tppp= msg save content 1");
                    // 转移到表外存着
                    if (!StringUtils.isEmpty(contentSource)) {
                        saveContentToFile(getContentPath(message.getAccount(), message.getUid(), true), contentSource);
                    }

                    if (!StringUtils.isEmpty(contentWithLocalImage)) {
                        saveContentToFile(getContentPath(message.getAccount(), message.getUid(), false), contentWithLocalImage);
                    }

                    try {
                        // Bodies are cleared before the save for the same reason as in
                        // saveMailMessage: they live only in files.
                        message.setContentSource("");
                        message.setContentWithLocalImage("");
                        DaoHelper.getSession().getMailMessageEntityDao().save(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                LogUtils.d("tppp= msg save content 2");
                try {
                    // 转移到表外存着
                    if (!StringUtils.isEmpty(contentSource)) {
                        saveContentToFile(getContentPath(message.getAccount(), message.getUid(), true), contentSource);
                    }

                    if (!StringUtils.isEmpty(contentWithLocalImage)) {
                        saveContentToFile(getContentPath(message.getAccount(), message.getUid(), false), contentWithLocalImage);
                    }
                    message.setContentSource("");
                    message.setContentWithLocalImage("");
                    DaoHelper.getSession().getMailMessageEntityDao().save(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LogUtils.d("tppp= msg save content 3");
            // The caller's object gets its bodies back on every path, including when nothing was
            // saved.
            message.setContentSource(contentSource);
            message.setContentWithLocalImage(contentWithLocalImage);
        });
    }

    /**
     * 发送邮件
     */
    public static boolean send(MailMessageEntity messageEntity) {
        // Sending needs a signed-in account; without one, logout resets the login state and false
        // is returned.
        MailAccount account = getCurrentLoginAccount();
        if (account == null) {
            logout();
            return false;
        }
        MailSession session = MailManager.getLoginSession(account.getAccount());
        try {

            // The result of sendMail is returned; a MailSessionException is printed and turned
            // into false.
            return session.sendMail(createMessage(messageEntity));
        } catch (MailSessionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 转MailMessageEntity为MailMessage
     */
    public static MailMessage createMessage(MailMessageEntity messageEntity) {
        // Copies the entity's contacts, subject, images, attachments and source body into a
        // library message. A null contact list leaves that field unset, while an empty one sets an
        // empty list.
        BaseMailMessage message = new BaseMailMessage();

        List<MailContactEntity> fromList = messageEntity.getFromContacts();
        if (fromList != null) {
            List<MailContact> contacts = new ArrayList<>();
            message.setFromContacts(contacts);
            for (int i = 0; i < fromList.size(); i++) {
                MailContactEntity contact = fromList.get(i);
                contacts.add(new BaseMailContact(contact.getName(), contact.getMail()));
            }
        }

        List<MailContactEntity> toList = messageEntity.getToContacts();
        if (toList != null) {
            List<MailContact> contacts = new ArrayList<>();
            message.setToContacts(contacts);
            for (int i = 0; i < toList.size(); i++) {
                MailContactEntity contact = toList.get(i);
                contacts.add(new BaseMailContact(contact.getName(), contact.getMail()));
            }
        }

        List<MailContactEntity> ccList = messageEntity.getCcContacts();
        if (ccList != null) {
            List<MailContact> contacts = new ArrayList<>();
            message.setCopyContacts(contacts);
            for (int i = 0; i < ccList.size(); i++) {
                MailContactEntity contact = ccList.get(i);
                contacts.add(new BaseMailContact(contact.getName(), contact.getMail()));
            }
        }

        List<MailContactEntity> bccList = messageEntity.getBccContacts();
        if (bccList != null) {
            List<MailContact> contacts = new ArrayList<>();
            message.setBlindCopyContacts(contacts);
            for (int i = 0; i < bccList.size(); i++) {
                MailContactEntity contact = bccList.get(i);
                contacts.add(new BaseMailContact(contact.getName(), contact.getMail()));
            }
        }

        message.setSubject(messageEntity.getSubject());
        // Inline images are found through the stored row that has this uid and account, since
        // images are keyed by row id; an unsaved message gets none.
        List<MailMessageEntity> msgList = getMailMessage(messageEntity.getUid(), messageEntity.getAccount());

        if (msgList != null && msgList.size() > 0) {
            List<MailImageEntity> imageList = getMailImageByMailID(msgList.get(0).getId());
            if (imageList != null && imageList.size() > 0) {
                List<MailImage> images = new ArrayList<>();
                message.setImages(images);
                for (MailImageEntity imageEntity : imageList) {
                    MailImage image = new MailImage();
                    // The stored cid loses its first four characters before being handed to the
                    // library.
                    image.setCid(imageEntity.getCid().substring(4));
                    image.setFileName(imageEntity.getName());
                    image.setPath(imageEntity.getPath());
                    images.add(image);
                }
            }
        }

        List<MailAttachEntity> attachList = messageEntity.getAttaches();

        // The attachment list is set only when there is at least one attachment.
        if (attachList != null && attachList.size() > 0) {
            List<MailAttach> attachs = new ArrayList<>();
            message.setAttaches(attachs);
            for (MailAttachEntity attachEntity : attachList) {
                BaseMailAttach attach = new BaseMailAttach();
                attach.setName(attachEntity.getName());
                attach.setPath(attachEntity.getPath());
                attach.setSize(attachEntity.getSize());
                attachs.add(attach);
            }
        }

        // The source body is sent, not the version with local image paths.
        message.setContent(messageEntity.getContentSource());

        return message;
    }

    /**
     * Ends the library session for the current account, if any, then clears the current account in
     * every case.
     */
    public static void logout() {
        MailAccount account = getCurrentLoginAccount();
        if (account != null) {
            MailManager.logout(account.getAccount());
        }
        setCurrentLoginAccount(null);
    }

    public static void sendMailByAddress(Context context, String mails) {
        // With no account signed in, the main screen opens instead of the writer, and the
        // addresses and page position are passed only when MApplication.mailCurrIndex is above -1.
        if (DataManager.getCurrentMailAccount() == null) {
            Intent toMail = new Intent(context, MainActivity.class);
            if (MApplication.mailCurrIndex > -1) {
                toMail.putExtra("extra_tos", mails);
                toMail.putExtra("extra_page_position", MApplication.mailCurrIndex);
            }
            context.startActivity(toMail);
        } else {
            // With an account signed in, the writer opens directly with the addresses and type 3.
            Intent sendMail = new Intent(context, MailWriteActivity.class);
            sendMail.putExtra("extra_tos", mails);
            sendMail.putExtra("extra_type", 3);
            context.startActivity(sendMail);
        }
    }

    /**
     * 重新加载数据
     */
    public static void reloadMailMessage(MailMessageEntity message) throws MailSessionException, MailFolderException {
        // Fetches the message again from the server by uid and lets the entity rebuild its fields
        // through moreInit. The folder is chosen from the message type; any session or folder
        // error is thrown to the caller.
        Log.d("jmmailfolder", "top 3-1 " + System.currentTimeMillis());
        MailSession session = MailManager.getLoginSession(message.getAccount());
        MailFolder folder = null;
        Log.d("jmmailfolder", "top 3-2 " + System.currentTimeMillis());
        switch (message.getType()) {
            case MailMessageEntity.MAIL_TYPE_SEND:
                folder = session.getFolder("已发送");
                break;
            case MailMessageEntity.MAIL_TYPE_INBOX:
                folder = session.getFolder("INBOX");
                break;
            // Types other than sent and inbox hold the hashCode of a folder name. Each server
            // folder's name is hashed and the first equal one is used, so a type equal to
            // "Archive".hashCode() selects the folder named "Archive"; without a match the inbox
            // is kept.
            default:
                // 其他类型按文件夹名的hashCode匹配，找不到时使用收件箱
                folder = session.getFolder("INBOX");
                List<MailFolder> folders = session.getFolders();
                if (folders != null) {
                    for (MailFolder candidate : folders) {
                        if (candidate.getName().hashCode() == message.getType()) {
                            folder = session.getFolder(candidate.getName());
                            break;
                        }
                    }
                }
                break;
        }
        // The folder may return the message found by uid; it is set on the entity before moreInit
        // runs.
        message.setMessage(folder.getMessageByUID(message.getUid()));
        message.moreInit();
    }


    public static String getContentPath(String account, String uid, boolean isSource) {

        return PathUtils.getExternalAppFilesPath() + File.separator + "mail_content" + File.separator + account
                + File.separator + uid + "_" + (isSource ? ".c" : ".ci");
    }

    /**
     * Turns a message into a forward draft in place by putting a quoted header (sender, date,
     * recipients, optional Cc, subject) before both body versions.
     */
    public static void getForwardMail(MailMessageEntity msg) {
        StringBuilder builderSource = new StringBuilder();
        builderSource.append("</br></br></br>");
        builderSource.append("----------转发的邮件----------");
        builderSource.append("</br>");

        builderSource.append("<div style = 'background-color:#EEEEEE;padding-bottom:5px;padding-top:5px;margin-bottom:10px;margin-top:10px'>");
        builderSource.append("发件人：");
        builderSource.append("<font color='#0066FF'>");
        // Only the first sender's address is shown; an empty or null sender list gives an empty
        // value.
        builderSource.append(msg.getFromContacts() != null && !msg.getFromContacts().isEmpty() ? msg.getFromContacts().get(0).getMail() : "");
        builderSource.append("</font></br>");

        builderSource.append("发送日期：");
        builderSource.append(TimeManager.getMailTime(msg.getSendTime()));
        builderSource.append("</br>收件人：");
        builderSource.append("<font color='#0066FF'>");
        builderSource.append(getMailContactString(msg.getToContacts()));
        builderSource.append("</font></br>");

        if (msg.getCcContacts() != null && !msg.getCcContacts().isEmpty()) {
            builderSource.append("抄送人：");
            builderSource.append("<font color='#0066FF'>");
            builderSource.append(getMailContactString(msg.getCcContacts()));
            builderSource.append("</font></br>");
        }

        builderSource.append("主题：");
        builderSource.append(msg.getSubject());
        builderSource.append("</br></div>");
        builderSource.append(msg.getContentSource());

        // From here getContentSource returns the source body with the forward header.
        msg.setContentSource(builderSource.toString());

        // When there is no local-image body, it is set to the new source body, which already has
        // the header, so the header isn't added twice.
        if (StringUtils.isEmpty(msg.getContentWithLocalImage())) {
            msg.setContentWithLocalImage(msg.getContentSource());
        } else {
            // Otherwise the same header is built again and put in front of the local-image body.
            StringBuilder builderLocalImage = new StringBuilder();
            builderLocalImage.append("</br></br></br>");
            builderLocalImage.append("----------转发的邮件----------");
            builderLocalImage.append("</br>");
            builderLocalImage.append("<div style = 'background-color:#EEEEEE;padding-bottom:5px;padding-top:5px;margin-bottom:10px;margin-top:10px'>");
            builderLocalImage.append("发件人：");
            builderLocalImage.append("<font color='#0066FF'>");
            builderLocalImage.append(msg.getFromContacts() != null && !msg.getFromContacts().isEmpty() ? msg.getFromContacts().get(0).getMail() : "");
            builderLocalImage.append("</font></br>");

            builderLocalImage.append("发送日期：");
            builderLocalImage.append(TimeManager.getMailTime(msg.getSendTime()));
            builderLocalImage.append("</br>收件人：");
            builderLocalImage.append("<font color='#0066FF'>");
            builderLocalImage.append(getMailContactString(msg.getToContacts()));
            builderLocalImage.append("</font></br>");

            if (msg.getCcContacts() != null && !msg.getCcContacts().isEmpty()) {
                builderLocalImage.append("抄送人：");
                builderLocalImage.append("<font color='#0066FF'>");
                builderLocalImage.append(getMailContactString(msg.getCcContacts()));
                builderLocalImage.append("</font></br>");
            }

            builderLocalImage.append("主题：");
            builderLocalImage.append(msg.getSubject());
            builderLocalImage.append("</br></div>");
            builderLocalImage.append(msg.getContentWithLocalImage());

            msg.setContentWithLocalImage(builderLocalImage.toString());
        }

    }

    private static String getMailContactString(List<MailContactEntity> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (MailContactEntity contact : contacts) {
            builder.append(StringUtils.isEmpty(contact.getName()) ? contact.getMail() : contact.getName());
            builder.append(',');
        }
        // Removes the trailing comma; safe because the empty case returned earlier, so at least
        // one comma was added.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

}
