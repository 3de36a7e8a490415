/*
 * Static helpers for a mail client that keep accounts, server protocols, contacts, messages and
 * inline images in a greenDAO database and talk to mail servers through JavaMail. Receiving builds
 * an IMAP or POP3 session from a stored MailProtocol, opens a folder, reads one page of messages,
 * saves each one and returns the page newest first. Sending builds a MIME message from a
 * MailMessage, with inline images and file attachments, and delivers it over SMTP. Most server and
 * send calls read the logged-in account held in a static field, so setCurrentLoginAccount must run
 * before them. Contacts are cached in a concurrent map filled on lookups and saves.
 */
package ralvelor.com.unicdesign.mail;

import android.text.TextUtils;
import android.widget.TextView;

import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.greenrobot.greendao.query.QueryBuilder;

import ralvelor.com.unicdesign.app.AppExecutor;
import ralvelor.com.unicdesign.greendao.MailContactDao;
import ralvelor.com.unicdesign.greendao.MailImageDao;
import ralvelor.com.unicdesign.greendao.MailMessageDao;
import ralvelor.com.unicdesign.greendao.MailProtocolDao;
import ralvelor.com.unicdesign.mail.dao.MailAccount;
import ralvelor.com.unicdesign.mail.dao.MailContact;
import ralvelor.com.unicdesign.mail.dao.MailImage;
import ralvelor.com.unicdesign.mail.dao.MailMessage;
import ralvelor.com.unicdesign.mail.dao.MailProtocol;
import ralvelor.com.unicdesign.mail.utils.TimeManager;
import ralvelor.com.unicdesign.utils.DaoHelper;

/**
 * All members are static, so the sessions, the current account and the contact cache are shared by
 * every caller in the process.
 */
public class MailUtils {
    /**
     * Holds the session last built by getSessionSMTP; each call replaces it with a new Session.
     */
    private static Session sendSession;
    /**
     * Holds the session last returned by getSessionPOP3orIMAP.
     */
    private static Session receiveSession;

    /**
     * Number of messages fetched per page by getMailFromServer; page n covers the n-th block of 20
     * counted back from the newest message.
     */
    public static final int PAGE_SIZE = 20;
    public static final int FIRST_PAGE_SIZE = 100;
    /**
     * Null until setCurrentLoginAccount is called; send, createMessage and getMailContentWithImage
     * read it without a null check.
     */
    private static MailAccount accout;//当前登陆的邮箱账号
    /**
     * Cache of contacts keyed by mail address, filled by getContactByMail on a database hit and by
     * saveContact before its database write.
     */
    public static ConcurrentHashMap<String, MailContact> contactMap = new ConcurrentHashMap<String, MailContact>();

    /**
     * 根据邮箱地址获取匹配的协议
     *
     * @param address
     * @return
     */
    public static List<MailProtocol> getAccountProtocol(String address) {
        String[] split = address.split("@");//163.com
        MailProtocolDao mailProtocolDao = DaoHelper.getSession().getMailProtocolDao();
        QueryBuilder<MailProtocol> protocolQueryBuilder = mailProtocolDao.queryBuilder();
        // LIKE with no wildcard only matches rows whose whole suffix equals the domain.
        List<MailProtocol> protocols = protocolQueryBuilder.where(MailProtocolDao.Properties.Suffix.like(split[1])).list();
        if (protocols != null && protocols.size() > 0) {//数据库已存在
            return protocols;
        } else {
            saveProtocol(new MailProtocol(null, "imap", "143", "imap." + split[1], split[1]));
            saveProtocol(new MailProtocol(null, "smtp", "25", "smtp." + split[1], split[1]));
            // The query is run again so the caller gets the rows as stored, with their generated
            // ids.
            return DaoHelper.getSession().getMailProtocolDao().queryBuilder().where(MailProtocolDao.Properties.Suffix.like(split[1])).list();
        }
    }

    /**
     * 根据id匹配邮箱协议
     *
     * @param protocolId
     * @return
     */
    public static MailProtocol getAccountProtocolByID(Long protocolId) {
        return DaoHelper.getSession().getMailProtocolDao().load(protocolId);
    }

    public static void saveAccount(MailAccount account) {
        DaoHelper.getSession().getMailAccountDao().save(account);
    }

    public static List<MailAccount> getAccount() {
        return DaoHelper.getSession().getMailAccountDao().loadAll();
    }

    public static void saveProtocol(MailProtocol mailProtocol) {
        // A row with the same suffix and protocol name already counts as present, so duplicates
        // are never written.
        if (isExistProtocol(mailProtocol)) {
            return;
        } else {
            DaoHelper.getSession().getMailProtocolDao().save(mailProtocol);
        }
    }

    public static void saveImage(MailImage mailImage) {
        // An image already stored with the same name and cid takes over that row's id, so the save
        // below replaces the row instead of adding a second one.
        if (isExistImage(mailImage)) {
            List<MailImage> list = DaoHelper.getSession().getMailImageDao().queryBuilder().where(MailImageDao.Properties.Name.eq(mailImage.getName()))
                    .where(MailImageDao.Properties.Cid.eq(mailImage.getCid())).list();
            mailImage.setId(list.get(0).getId());
        }
        // greenDAO save inserts when the id is null and updates otherwise.
        DaoHelper.getSession().getMailImageDao().save(mailImage);
    }

    public static void clearAccount() {
        DaoHelper.getSession().getMailAccountDao().deleteAll();
    }

    public static void clearProtocol() {
        DaoHelper.getSession().getMailProtocolDao().deleteAll();
    }

    /**
     * Existence is judged on suffix plus protocol name only; host and port are not compared.
     */
    public static boolean isExistProtocol(MailProtocol mailProtocol) {
        MailProtocolDao mailProtocolDao = DaoHelper.getSession().getMailProtocolDao();
        QueryBuilder<MailProtocol> queryBuilder = mailProtocolDao.queryBuilder();
        return queryBuilder.where(MailProtocolDao.Properties.Suffix.eq(mailProtocol.getSuffix()))
                .where(MailProtocolDao.Properties.Protocol.eq(mailProtocol.getProtocol()))
                .count() > 0;
    }

    /**
     * Images are matched on name and cid together, the same pair saveImage uses to find the row to
     * replace.
     */
    public static boolean isExistImage(MailImage mailImage) {
        MailImageDao mailImageDao = DaoHelper.getSession().getMailImageDao();
        QueryBuilder<MailImage> queryBuilder = mailImageDao.queryBuilder();
        return queryBuilder.where(MailImageDao.Properties.Name.eq(mailImage.getName()))
                .where(MailImageDao.Properties.Cid.eq(mailImage.getCid()))
                .count() > 0;
    }

    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }

    public static String getHtmlText(TextView view) {
        // Turns typed text into HTML: "a b\nc✺d" becomes "a&nbsp;b<br/>c d". The ✺ replacement
        // runs last, so it yields a real space that the earlier &nbsp; step does not touch.
        return view.getText().toString().trim().replaceAll("\n", "<br/>").replaceAll(" ", "&nbsp;").replaceAll("✺", " ");
    }

    /**
     * 尝试连接无阻塞后台进行
     * 用账号和协议登录（pop3或者imap）
     *
     * @param account
     * @param protocol
     * @return
     */
    public static boolean loginPOP3orIMAP(MailAccount account, MailProtocol protocol) {
        Store store = null;
        try {
            // Connects and closes again only to test the credentials; any MessagingException, such
            // as a refused login or timeout, is printed and turns into false.
            Session session = getSessionPOP3orIMAP(protocol);
            store = session.getStore(protocol.getProtocol());
            store.connect(account.getAccount(), account.getPassword());
            store.close();
            return true;
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 登录smtp
     *
     * @param account
     * @param protocol
     * @return
     */
    public static boolean loginSMTP(MailAccount account, MailProtocol protocol) {
        // Same check as the receive login, but over the transport named by the protocol, normally
        // smtp.
        Session session = getSessionSMTP(protocol);
        try {
            Transport transport = session.getTransport(protocol.getProtocol());
            transport.connect(account.getAccount(), account.getPassword());
            transport.close();
            return true;
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取发送会话
     *
     * @param protocol
     * @return
     */
    public static Session getSessionSMTP(MailProtocol protocol) {
        // Settings are written into the JVM-wide system properties object, so they stay there for
        // every later reader of System.getProperties.
        Properties properties = System.getProperties();
        properties.setProperty("mail.smtp.port", protocol.getPort());
        properties.setProperty("mail.smtp.host", protocol.getHost());
        // Connection and read timeouts in JavaMail are given in milliseconds, so 20000 is 20
        // seconds.
        properties.setProperty("mail.smtp.timeout", "20000");//20秒超时
        properties.setProperty("mail.smtp.starttls.enable", "true");
        properties.setProperty("mail.smtp.ssl.checkserveridentity", "true");
        // getInstance builds a new Session on every call, so each send gets a fresh session over
        // the current properties.
        sendSession = Session.getInstance(properties);
        return sendSession;
    }

    /**
     * 获取接收会话
     *
     * @param protocol
     * @return
     */
    public static Session getSessionPOP3orIMAP(MailProtocol protocol) {
        // Keys are built from the protocol name: for "imap" they are "mail.imap.host",
        // "mail.imap.port" and so on.
        Properties properties = System.getProperties();
        properties.setProperty("mail." + protocol.getProtocol() + ".host", protocol.getHost());
        properties.setProperty("mail." + protocol.getProtocol() + ".port", protocol.getPort());
        properties.setProperty("mail." + protocol.getProtocol() + ".timeout", "20000");
        properties.setProperty("mail." + protocol.getProtocol() + ".starttls.enable", "true");
        properties.setProperty("mail." + protocol.getProtocol() + ".ssl.checkserveridentity", "true");
        // getDefaultInstance hands back the process-wide default session, shared with any other
        // caller of that method.
        receiveSession = Session.getDefaultInstance(properties);
        return receiveSession;
    }

    /**
     * 从服务器获取邮件
     *
     * @param account
     * @param protocol
     * @param currentMin 当前最新一封邮件的id； 和服务上的最新的邮件id比较
     * @param page       获取20条
     * @param type       邮件类型：0 收件箱，2 已发送
     * @return
     */
    public static ArrayList<MailMessage> getMailFromServer
    (MailAccount account, MailProtocol protocol, MailMessage currentMin, int page, int type) {
        ArrayList<MailMessage> list = new ArrayList<>();
        Store store = null;
        Folder folder = null;
        try {
            Session session = getSessionPOP3orIMAP(protocol);
            store = session.getStore(protocol.getProtocol());
            store.connect(account.getAccount(), account.getPassword());
            // Any type other than inbox or sent falls back to the inbox folder.
            switch (type) {
                case MailMessage.MAIL_TYPE_INBOX:
                    folder = store.getFolder("INBOX");
                    break;
                case MailMessage.MAIL_TYPE_SEND:
                    folder = store.getFolder("已发送");
                    break;
                default:
                    folder = store.getFolder("INBOX");
                    break;
            }
            // The open is tried a second time if the folder is still closed, and the method gives
            // up with an empty list if both tries leave it closed.
            folder.open(Folder.READ_WRITE);//打开读写经常失败
            if (!folder.isOpen()) {
                folder.open(Folder.READ_WRITE);
            }
            if (!folder.isOpen()) {
                return list;
            }
            // Paging counts back from the newest message: with 150 messages, page 0 gives start
            // 150 and end 131, and page 7 gives start 10 and end -9.
            int max = folder.getMessageCount();
            // A negative start means the page lies before the first message, e.g. page 8 of 150
            // gives -10, and an empty list comes back.
            int start = max - page * PAGE_SIZE;
            int end = start - PAGE_SIZE + 1;
            if (start < 0) {
                return list;
            }
            Logger.t("test").d("start 1 " + TimeManager.getIMGTime());
            // Message numbers begin at 1, so a negative end is clamped: page 7 of 150 reads
            // messages 1 to 10.
            Message[] messages = folder.getMessages(Math.max(end, 1), start);
            if (messages == null || messages.length == 0) {
                return list;
            }
            // Only envelope data is fetched in bulk here; the rest of each message is read when
            // MailMessage needs it.
            FetchProfile fp = new FetchProfile();
            fp.add(FetchProfile.Item.ENVELOPE);
            folder.fetch(messages, fp);
            Logger.t("test").d("end 1 " + TimeManager.getIMGTime());

            // The last array entry is the newest message of the page; if its Message-ID equals the
            // caller's currentMin uid, that page is already known and nothing is returned.
            String latestServerScid = getuid(messages[messages.length - 1], folder);
            if (!TextUtils.isEmpty(latestServerScid) && currentMin != null && latestServerScid.equals(currentMin.uid)) {//集合处于开始
                return list;
            }
            for (int i = 0; i < messages.length; i++) {
                String uid = getuid(messages[i], folder);
                MailMessage m = new MailMessage(messages[i], uid);
                m.setType(type);
                list.add(m);

                // Each message is queued for a database save through saveMailMessage, which skips
                // uids already stored; the list is returned without waiting for those writes.
                saveMailMessage(m);
            }
            // Closing here on success leaves nothing for closeQuietly in the finally block, since
            // it checks isOpen and isConnected first.
            folder.close();
            store.close();
            // Messages come from the server oldest first, so the list is reversed to put the
            // newest first.
            Collections.reverse(list);
            return list;
        } catch (MessagingException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early returns, so a folder or store opened before
            // them is released.
            closeQuietly(folder, store);
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * Closes folder and store in separate try blocks so a failure closing the folder still lets
     * the store close.
     */
    private static void closeQuietly(Folder folder, Store store) {
        try {
            if (folder != null && folder.isOpen()) {
                // close(false) closes without expunging messages marked as deleted.
                folder.close(false);
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        try {
            if (store != null && store.isConnected()) {
                store.close();
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

    public static String getuid(Message message, Folder folder) {
        try {
            // The Message-ID header serves as the uid that ties server messages to database rows.
            String[] header = message.getHeader("Message-ID");
            if (header != null && header.length > 0) {
                return header[0];
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        // An empty string comes back when the header is missing or cannot be read, and such
        // messages are still saved with that uid.
        return "";
    }

    public static MailContact getContactByMail(String mail) {
        // The cache is tried first; on a miss the database row with that exact mail is loaded and
        // cached, and null means neither has it.
        MailContact mailContact = contactMap.get(mail);
        if (mailContact != null) {
            return mailContact;
        } else {
            List<MailContact> list = DaoHelper.getSession().getMailContactDao().queryBuilder().where(MailContactDao.Properties.Mail.eq(mail)).list();
            if (list == null || list.size() == 0) {
                return null;
            } else {
                MailContact contact = list.get(0);
                // putIfAbsent keeps any entry another thread cached first, while this call still
                // returns the row it loaded.
                contactMap.putIfAbsent(contact.getMail(), contact);
                return contact;
            }
        }
    }

    public static List<MailContact> getAllContact() {
        List<MailContact> list = DaoHelper.getSession().getMailContactDao().loadAll();
        // A null result is turned into an empty list so callers can iterate without a check.
        if (list == null) {
            return new ArrayList<>();
        } else {
            return list;
        }
    }

    /**
     * Contacts count as duplicates by mail address alone, whatever their names.
     */
    public static boolean isExistContact(MailContact mailContact) {
        MailContactDao mailContactDao = DaoHelper.getSession().getMailContactDao();
        QueryBuilder<MailContact> queryBuilder = mailContactDao.queryBuilder();
        return queryBuilder.where(MailContactDao.Properties.Mail.eq(mailContact.getMail())).count() > 0;
    }

    /**
     * 保存联系人
     *
     * @param contact
     */
    public static void saveContact(final MailContact contact) {
        //耗时操作放到异步执行
        AppExecutor.runSingleTask(new Runnable() {
            @Override
            public void run() {
                // A contact with no mail address is skipped: it is neither cached nor stored.
                if (contact.mail != null) {
                    // The contact is cached before the database check, so lookups find it even
                    // when a row with that address already exists.
                    contactMap.putIfAbsent(contact.mail, contact);
                    if (isExistContact(contact)) {
                        return;
                    } else {
                        DaoHelper.getSession().getMailContactDao().save(contact);
                    }
                }
            }
        });
    }

    public static List<MailContact> searchContact(String mail, String name) {
        String[] s = mail.split("@");
        StringBuilder like = new StringBuilder();
        String firstP = s[0];
        for (int i = 0; i < firstP.length(); i++) {
            like.append("%" + firstP.charAt(i));
        }
        like.append("%");
        MailContactDao mailContactDao = DaoHelper.getSession().getMailContactDao();
        QueryBuilder<MailContact> queryBuilder = mailContactDao.queryBuilder();
        // A contact matches when either its name contains the given name or its address fits the
        // pattern; a null name gives the pattern "%null%".
        List<MailContact> list = queryBuilder.whereOr(//任一条件满足
                MailContactDao.Properties.Name.like("%" + name + "%"),
                MailContactDao.Properties.Mail.like(like.toString())
        ).list();
        return list;
    }

    public static MailAccount getCurrentLoginAccount() {
        return accout;
    }

    public static void setCurrentLoginAccount(MailAccount mailAccount) {
        MailUtils.accout = mailAccount;
    }

    public static String getMailContentWithImage(MailMessage mail, boolean fromNet) {
        String contentWithImage = null;
        // Works only on a message already in the database: with no row for this uid the method
        // returns null without touching the server.
        List<MailMessage> list = getMailMessage(mail.uid);
        if (list != null && list.size() > 0) {
            // The row's id is copied first so the update further down writes to that row.
            mail.setId(list.get(0).getId());
            contentWithImage = list.get(0).contentWithImage;
            mail.contentWithImage = contentWithImage;
            Folder folder = null;
            Store store = null;
            try {
                MailAccount account = getCurrentLoginAccount();
                MailProtocol protocol = getAccountProtocolByID(account.getReceiveProtocolId());
                Session session = getSessionPOP3orIMAP(protocol);
                // getStore and getFolder return new instances on every call, so the box's shared
                // folder and its connection are reused while it is open; the attachments read
                // later through it stay readable. A new connection is made only otherwise.
                folder = mail.type == MailMessage.MAIL_TYPE_SEND ? MailReceiveUtils.sendFolder : MailReceiveUtils.inboxFolder;
                // A new store connection is made only when the shared folder for this mail type is
                // missing or closed, and the folder it opens is stored back into MailReceiveUtils
                // for later calls.
                if (folder == null || !folder.isOpen()) {
                    store = session.getStore(protocol.getProtocol());
                    store.connect(account.getAccount(), account.getPassword());
                    switch (mail.type) {
                        case MailMessage.MAIL_TYPE_INBOX:
                            folder = store.getFolder("INBOX");
                            MailReceiveUtils.inboxFolder = folder;
                            break;
                        case MailMessage.MAIL_TYPE_SEND:
                            folder = store.getFolder("已发送");
                            MailReceiveUtils.sendFolder = folder;
                            break;
                        default:
                            folder = store.getFolder("INBOX");
                            MailReceiveUtils.inboxFolder = folder;
                            break;
                    }
                }
                // Opening is tried up to twice; if the folder is still closed, null is returned.
                if (!folder.isOpen()) {
                    folder.open(Folder.READ_WRITE);
                }
                if (!folder.isOpen()) {
                    folder.open(Folder.READ_WRITE);
                }
                if (!folder.isOpen()) {
                    return null;
                }
                // Every message in the folder is scanned, with only Message-ID fetched in bulk, to
                // find the one whose uid matches.
                Message[] messages = folder.getMessages();
                if (messages != null && messages.length != 0) {
                    FetchProfile fp = new FetchProfile();
                    fp.add("Message-ID");
                    folder.fetch(messages, fp);
                    for (int i = 0; i < messages.length; i++) {
                        Message message = messages[i];
                        String messageId = getuid(messages[i], folder);
                        // getuid never returns null, so equals is safe even when the header is
                        // missing.
                        if (messageId.equals(mail.uid)) {
                            // Attachments are cleared and read again from the server copy so
                            // repeated calls do not add duplicates.
                            mail.attchsList.clear();
                            mail.getAttachMent(message);
                            // The HTML with images is built from the server only when no cached
                            // version exists; when it comes back empty the plain content is used
                            // instead, and the result is written to the database so the next call
                            // skips this step.
                            if (TextUtils.isEmpty(contentWithImage)) {
                                StringBuffer sb = new StringBuffer();
                                mail.contentWithImage = mail.getHTMLContentWithImage(message, sb);
                                if (TextUtils.isEmpty(mail.contentWithImage)) {
                                    mail.contentWithImage = mail.contentNoImage;
                                }
                                DaoHelper.getSession().getMailMessageDao().update(mail);
                                contentWithImage = mail.contentWithImage;
                            }

                            return contentWithImage;
                        }
                    }
                    // When no server message matches, the cached content from the database is
                    // returned, which may be null.
                    return contentWithImage;
                }
            } catch (MessagingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when there is no stored row or when reading the server threw; both give null.
        return null;
    }

    /**
     * Returns every row with that uid; callers use the first one.
     */
    public static List<MailMessage> getMailMessage(String messageId) {
        return DaoHelper.getSession().getMailMessageDao().queryBuilder().where(
                MailMessageDao.Properties.Uid.eq(messageId)).list();

    }

    public static List<MailMessage> getAllMailMessage(int currentType) {
        // Rows of one type are returned newest first by send date, each passed through initFromDb
        // before it is handed back.
        List<MailMessage> list = DaoHelper.getSession().getMailMessageDao().queryBuilder()
                .where(MailMessageDao.Properties.Type.eq(currentType))
                .orderDesc(MailMessageDao.Properties.SendDate).list();
        for (int i = 0; i < list.size(); i++) {
            MailMessage m = list.get(i);
            m.initFromDb();
        }
        return list;

    }

    public static void clearMailMessage(int type) {
        // Bulk delete by type that leaves already loaded entities in greenDAO's identity scope.
        DaoHelper.getSession().getMailMessageDao().queryBuilder()
                .where(MailMessageDao.Properties.Type.eq(type)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void clearMailMessage() {
        DaoHelper.getSession().getMailMessageDao().deleteAll();
    }

    public static void clearMailContact() {
        DaoHelper.getSession().getMailContactDao().deleteAll();
    }

    public static boolean isExistMailMessage(MailMessage mailMessage) {
        MailMessageDao mailDao = DaoHelper.getSession().getMailMessageDao();
        QueryBuilder<MailMessage> queryBuilder = mailDao.queryBuilder();
        // Stored messages count as duplicates by uid alone.
        return queryBuilder.where(MailMessageDao.Properties.Uid.eq(mailMessage.uid))

                .count() > 0;

    }

    public static void saveMailMessage(final MailMessage mailMessage) {
        AppExecutor.runSingleTask(new Runnable() {
            @Override
            public void run() {
                // The check and the save run together inside the queued task, after the caller has
                // already returned.
                if (!isExistMailMessage(mailMessage)) {
                    DaoHelper.getSession().getMailMessageDao().save(mailMessage);
                }
            }
        });
    }

    /**
     * Returns the Content-Id as a "cid:" reference, as used in HTML src attributes, or null when
     * the part has none.
     */
    public static String getCid(Part p) throws MessagingException {
        String[] header = p.getHeader("Content-Id");
        if (header == null || header.length <= 0) {
            return null;
        }
        String cid = header[0];
        // Angle brackets are stripped: "<img1@x>" gives "cid:img1@x", and "img1" gives "cid:img1".
        if (cid.startsWith("<") && cid.endsWith(">")) {
            return "cid:" + (cid).substring(1, cid.length() - 1);
        } else {
            return "cid:" + cid;
        }
    }

    public static boolean send(MailMessage mailMessage) {
        try {
            MailAccount account = MailUtils.getCurrentLoginAccount();
            // Needs a logged-in account whose send protocol id resolves to a stored row.
            MailProtocol protocol = MailUtils.getAccountProtocolByID(account.getSendProtocolId());

            Session session = MailUtils.getSessionSMTP(protocol);
            MimeMessage message = createMessage(session, mailMessage);

            Transport transport = session.getTransport(protocol.getProtocol());
            // The transport is closed in a finally block so the connection is released even when
            // connect or sendMessage throws.
            try {
                transport.connect(account.getAccount(), account.getPassword());
                transport.sendMessage(message, message.getAllRecipients());
            } finally {
                transport.close();
            }
            // True only when the message was built and sent with no exception; checked mail and
            // I/O errors print and give false.
            return true;
        } catch (MessagingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static MimeMessage createMessage(Session session, MailMessage mailMessage)
            throws IOException, MessagingException {
        // The message is built against the given session, so send uses the same session that
        // carries the SMTP settings.
        MimeMessage message = new MimeMessage(session);
        MailAccount account = getCurrentLoginAccount();
        // The sender is the logged-in account, with its user name as the display name.
        message.setFrom(new InternetAddress(account.getAccount(), account.getUserName()));



        // Empty or null recipient lists are skipped by setReceiver, so that header is left off.
        ArrayList<MailContact> tosList = mailMessage.tosList;
        setReceiver(message, Message.RecipientType.TO, tosList);

        ArrayList<MailContact> ccsList = mailMessage.ccsList;
        setReceiver(message, Message.RecipientType.CC, ccsList);


        ArrayList<MailContact> bccsList = mailMessage.bccsList;
        setReceiver(message, Message.RecipientType.BCC, bccsList);

        message.setSubject(mailMessage.subject);
        message.setSentDate(new Date());
        // The top-level multipart holds the HTML body with its inline images first and then one
        // part per attachment.
        MimeMultipart mul = new MimeMultipart();
        // Inline images are looked up by the message uid stored in their name column.
        List<MailImage> mailImages = DaoHelper.getSession().getMailImageDao().queryBuilder().where(MailImageDao.Properties.Name.eq(mailMessage.uid)).list();
        mul.addBodyPart(createContentPart(mailMessage.contentNoImage, mailImages));//不带图片的html
        // Each attachment is read from its file path when the message content is written out.
        for (int i = 0; i < mailMessage.attchsList.size(); i++) {
            mul.addBodyPart(createAttachment(mailMessage.attchsList.get(i).path));//加附件

        }
        message.setContent(mul);
        // saveChanges updates the headers to match the content before sending.
        message.saveChanges();
        return message;
    }

    /**
     * Nests the HTML and its images in a "related" multipart so mail clients resolve the cid
     * references in the HTML to the parts that follow it.
     */
    private static MimeBodyPart createContentPart(String contentNoImage, List<MailImage> mailImages) throws MessagingException, IOException {
        MimeBodyPart part = new MimeBodyPart();
        MimeMultipart relatedmul = new MimeMultipart("related");//嵌套图片   mixed 附件
        MimeBodyPart mimeBodyPart = new MimeBodyPart();
        mimeBodyPart.setContent(contentNoImage, "text/html;charset=UTF-8");
        relatedmul.addBodyPart(mimeBodyPart);
        // Each image is read from its local path and sent inline with its name encoded for
        // non-ASCII text.
        for (int i = 0; i < mailImages.size(); i++) {
            MailImage mailImage = mailImages.get(i);
            MimeBodyPart img = new MimeBodyPart();
            FileDataSource fds = new FileDataSource(mailImage.path);

            img.setDataHandler(new DataHandler(fds));
            // Stored cids carry the "cid:" prefix made by getCid; substring(4) drops it, so
            // "cid:img1" becomes "img1".
            img.setContentID(mailImage.cid.substring(4));//注意这里除去cid
            img.setFileName(MimeUtility.encodeText(fds.getName()));
            // INLINE disposition asks the client to show the image in the body rather than list it
            // as an attachment.
            img.setDisposition(MimeBodyPart.INLINE);//嵌入图片

            relatedmul.addBodyPart(img);
        }
        part.setContent(relatedmul);
        return part;
    }

    /**
     * 创建附件
     *
     * @param path
     * @return
     * @throws MessagingException
     * @throws UnsupportedEncodingException
     */
    public static MimeBodyPart createAttachment(String path) throws MessagingException, UnsupportedEncodingException {
        // Builds one attachment part from a file path, using the file's name, encoded for
        // non-ASCII text, as the attachment name.
        MimeBodyPart attach = new MimeBodyPart();
        FileDataSource file = new FileDataSource(path);
        attach.setDataHandler(new DataHandler(file));
        attach.setDisposition(MimeBodyPart.ATTACHMENT);
        attach.setFileName(MimeUtility.encodeText(file.getName()));
        return attach;
    }

    /**
     * Sets one recipient type from a contact list, with each contact's name as the display name.
     */
    private static void setReceiver(MimeMessage message, Message.RecipientType type, ArrayList<MailContact> contacts)
            throws UnsupportedEncodingException, MessagingException {
        // Nothing is set for a null or empty list, so no header of that type is added.
        if (contacts != null && contacts.size() > 0) {
            InternetAddress[] tos = new InternetAddress[contacts.size()];
            for (int i = 0; i < contacts.size(); i++) {
                MailContact contact = contacts.get(i);
                tos[i] = new InternetAddress(contact.mail, contact.name);
            }
            message.setRecipients(type, tos);
        }
    }
}
