/*
 * Seeds a GreenMail server from the mail data and answers HTTP routes over its store; register
 * must run first, since it fills the static data, oa and base fields and calls seed before any
 * handler uses them. seed starts GreenMail only once, on dynamic ports, but on every call purges
 * all mail and rebuilds users, folders, bindings and uploads, so registering again resets the
 * shared state. Mail-service handlers go through mine, which throws when the request has no
 * logged-in OA user, and withFolder, which answers 500 or 238 before any folder is touched. bean
 * turns the parts found by files into links of the attachment route, whose index is the position
 * in that same list. send resolves those links, or upload links, back into bytes and stores copies
 * straight into hosted folders, not over SMTP.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.user.MessageDeliveryHandler;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.imageio.ImageIO;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;

/**
 * Mail stand-ins, started with the stand-in server: GreenMail (served) as the IMAP/SMTP server on 127.0.0.1 holding
 * every mailbox of data/mail.json; the OA server's mail-config answer (getBySuffix) pointing the app at it or at the
 * Exchange stand-in (EwsServer); and the OA mail service ("net" platform, api/mailbusiness/...), which binds mailboxes
 * for the OA user of the request's login token, each user's apart, and reads, flags, deletes and sends their mail in
 * GreenMail's store. The service can't decrypt the RSA-encrypted password the app sends (only the maker holds the
 * private key): a binding takes any well-formed ciphertext for a mailbox it hosts. The sign app's mailboxes (data
 * "sent", domain sign.example) have a provider that names their sent folder "已发送" and files there a read copy of
 * what they send by SMTP; SignMail points the sign app at GreenMail.
 */
public final class MailRoutes {
    private static final String API = "api/mailbusiness/";
    private static GreenMail greenMail;
    private static final Session SESSION = Session.getInstance(new Properties());
    /** Bound accounts of the mail service per OA user (employeeNo): account -> valid (false: code 238, bind again); passwords alike. */
    private static final Map<String, Map<String, Boolean>> bindings = new LinkedHashMap<>();
    private static final Map<String, Map<String, String>> bindingPasswords = new LinkedHashMap<>();
    /** Uploaded attachments: id -> {name, bytes}. */
    private static final Map<String, Object[]> uploads = new LinkedHashMap<>();
    private static JsonObject data;
    private static JsonObject oa;
    private static String base;

    private MailRoutes() {
    }

    /** The running GreenMail (tests deliver to it and read from it). */
    public static GreenMail greenMail() {
        return greenMail;
    }

    static void register(StandInServer server) {
        base = server.url();
        data = server.data("mail");
        oa = server.data("oa");
        seed();
        EwsServer.start();
        server.route("POST", "ziguang-personal/email/getBySuffix", MailRoutes::config);
        server.route("POST", API + "mailAccount/bindMailAccount", r -> bind(r, false));
        server.route("POST", API + "mailAccount/resetMailPwd", r -> bind(r, true));
        server.route("POST", API + "mailAccount/deleteMailAccount", r -> {
            mine(bindings, r).remove(r.param("mailAccount"));
            return ok(null);
        });
        server.route("POST", API + "mail/getAccountEmailFolder", r -> ok(accounts(r)));
        server.route("POST", API + "mail/getFolderEmails", MailRoutes::list);
        server.route("POST", API + "mail/getEmailDetails", r -> withFolder(r, f -> {
            StoredMessage m = f.getMessage(Long.parseLong(r.param("messageId")));
            return m == null ? fail(500, "邮件不存在") : ok(bean(r.param("mailAccount"), r.param("folderCode"), m, true));
        }));
        server.route("POST", API + "mail/markFolderEmails", r -> withFolder(r, f -> {
            for (JsonElement num : r.json().getAsJsonArray("messageNumList")) {
                StoredMessage m = f.getMessage(num.getAsLong());
                if (m != null && "HAS_READ".equals(r.param("flagType"))) {
                    m.setFlag(Flags.Flag.SEEN, Boolean.parseBoolean(r.param("flag")));
                }
            }
            return ok(unread(f));
        }));
        server.route("POST", API + "mail/deleteEmail", r -> withFolder(r, f -> {
            MailFolder deleted = folder(r.param("mailAccount"), "Deleted");
            for (JsonElement num : r.json().getAsJsonArray("messageNumList")) {
                if (deleted != null && deleted != f) {
                    f.moveMessage(num.getAsLong(), deleted);
                } else if (f.getMessage(num.getAsLong()) != null) {
                    f.getMessage(num.getAsLong()).setFlag(Flags.Flag.DELETED, true);
                    f.expunge();
                }
            }
            return ok(unread(f));
        }));
        server.route("POST", API + "mail/upload", MailRoutes::upload);
        server.route("GET", API + "mail/file/{id}", r -> {
            Object[] file = uploads.get(r.param("id"));
            return file == null ? StandInServer.Response.status(404, "no file") : StandInServer.Response.bytes("application/octet-stream", (byte[]) file[1]);
        });
        server.route("GET", API + "mail/attachment/{account}/{folder}/{uid}/{index}", r -> {
            Part part = attachmentPart(r.param("account"), r.param("folder"), Long.parseLong(r.param("uid")), Integer.parseInt(r.param("index")));
            return part == null ? StandInServer.Response.status(404, "no attachment") : StandInServer.Response.bytes(part.getContentType(), read(part.getInputStream()));
        });
        server.route("POST", API + "mail/sendMail", MailRoutes::send);
        server.route("POST", API + "mailAccount/getFrequentContact", r -> ok(data.get("frequentContacts")));
    }

    // ------------------------------------------------------------------ GreenMail and its mail

    private static void seed() {
        try {
            if (greenMail == null) {
                greenMail = new GreenMail(new ServerSetup[]{
                        new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort(),
                        new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP).dynamicPort()});
                greenMail.start();
                // the sign app's provider files a read copy of what its mailboxes send by SMTP in their sent folder, once a mail
                MessageDeliveryHandler delivery = greenMail.getUserManager().getMessageDeliveryHandler();
                greenMail.getUserManager().setMessageDeliveryHandler((msg, to) -> {
                    MailFolder sent = providerSent(((InternetAddress) msg.getMessage().getFrom()[0]).getAddress());
                    if (sent != null && to == msg.getToAddresses().get(0)) {
                        sent.appendMessage(msg.getMessage(), new Flags(Flags.Flag.SEEN), new Date());
                    }
                    return delivery.handle(msg, to);
                });
            }
            greenMail.purgeEmailFromAllMailboxes();
            ImapHostManager imap = greenMail.getManagers().getImapHostManager();
            for (JsonElement e : data.getAsJsonArray("mailboxes")) {
                JsonObject box = e.getAsJsonObject();
                String mail = box.get("mail").getAsString();
                GreenMailUser user = greenMail.setUser(mail, mail, box.get("password").getAsString());
                for (JsonElement f : data.getAsJsonArray("netFolders")) {
                    String code = f.getAsJsonObject().get("folderCode").getAsString();
                    if (imap.getFolder(user, code) == null) {
                        imap.createMailbox(user, code);
                    }
                }
                if (box.has("sent") && imap.getFolder(user, box.get("sent").getAsString()) == null) {
                    imap.createMailbox(user, box.get("sent").getAsString());
                }
            }
            bindings.clear();
            bindingPasswords.clear();
            for (JsonElement e : data.getAsJsonArray("netBindings")) {
                bindings.computeIfAbsent(e.getAsJsonObject().get("employeeNo").getAsString(), k -> new LinkedHashMap<>())
                        .put(e.getAsJsonObject().get("mailAccount").getAsString(), e.getAsJsonObject().get("valid").getAsBoolean());
            }
            uploads.clear();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (JsonElement e : data.getAsJsonArray("mails")) {
                JsonObject mail = e.getAsJsonObject();
                int copies = mail.has("repeat") ? mail.get("repeat").getAsInt() : 1;
                for (int i = 1; i <= copies; i++) {
                    MimeMessage m = new MimeMessage(SESSION);
                    m.setFrom(address(mail.get("from").getAsString()));
                    m.setRecipients(Message.RecipientType.TO, addresses(mail.getAsJsonArray("to")));
                    if (mail.has("cc")) {
                        m.setRecipients(Message.RecipientType.CC, addresses(mail.getAsJsonArray("cc")));
                    }
                    m.setSubject(String.format(mail.get("subject").getAsString(), i), "UTF-8");
                    m.setSentDate(new Date(format.parse(mail.get("date").getAsString()).getTime() + 60000L * i));
                    List<Object[]> attachments = new ArrayList<>();
                    if (mail.has("attachment")) {
                        JsonObject a = mail.getAsJsonObject("attachment");
                        attachments.add(new Object[]{a.get("name").getAsString(), a.get("text").getAsString().getBytes("UTF-8")});
                    }
                    String image = mail.has("image") ? mail.get("image").getAsString() : null;
                    compose(m, String.format(mail.get("html").getAsString(), i), image, image == null ? null : png(), attachments);
                    String folder = mail.has("folder") ? mail.get("folder").getAsString() : "INBOX";
                    for (Address to : m.getAllRecipients()) {
                        MailFolder box = folder(((InternetAddress) to).getAddress(), folder);
                        if (box != null) {
                            box.store(m);
                        }
                    }
                    MailFolder sent = providerSent(mail.get("from").getAsString());
                    if (sent == null) {
                        sent = folder(mail.get("from").getAsString(), "Sent");
                    }
                    if (sent != null && !mail.has("folder")) {
                        sent.appendMessage(m, new Flags(Flags.Flag.SEEN), m.getSentDate());
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("mail stand-in", e);
        }
    }

    /** A mailbox folder in GreenMail's store, null when the mailbox or the folder doesn't exist. */
    public static MailFolder folder(String mail, String name) {
        GreenMailUser user = greenMail.getUserManager().getUserByEmail(mail);
        return user == null ? null : greenMail.getManagers().getImapHostManager().getFolder(user, name);
    }

    /** The sign app's mailboxes (data "sent"): the folder where their provider files what they send; null for the others. */
    private static MailFolder providerSent(String mail) {
        for (JsonElement e : data.getAsJsonArray("mailboxes")) {
            JsonObject box = e.getAsJsonObject();
            if (box.has("sent") && box.get("mail").getAsString().equalsIgnoreCase(mail)) {
                return folder(mail, box.get("sent").getAsString());
            }
        }
        return null;
    }

    /** The display name of a hosted mailbox. */
    static String name(String mail) {
        for (JsonElement e : data.getAsJsonArray("mailboxes")) {
            if (e.getAsJsonObject().get("mail").getAsString().equalsIgnoreCase(mail)) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }

    static InternetAddress address(String mail) throws Exception {
        return new InternetAddress(mail, name(mail), "UTF-8");
    }

    private static InternetAddress[] addresses(JsonArray mails) throws Exception {
        InternetAddress[] out = new InternetAddress[mails.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = address(mails.get(i).getAsString());
        }
        return out;
    }

    /** Body (html, with an inline picture under cid image) and file attachments ({name, bytes}), side by side. */
    static void compose(MimeMessage m, String html, String cid, byte[] picture, List<Object[]> attachments) throws Exception {
        MimeMultipart mixed = new MimeMultipart("mixed");
        MimeBodyPart text = new MimeBodyPart();
        text.setContent(html, "text/html;charset=UTF-8");
        mixed.addBodyPart(text);
        if (cid != null) {
            MimeBodyPart image = new MimeBodyPart();
            image.setDataHandler(new DataHandler(new ByteArrayDataSource(picture, "image/png")));
            image.setContentID("<" + cid + ">");
            image.setDisposition(Part.INLINE);
            image.setFileName(cid + ".png");
            mixed.addBodyPart(image);
        }
        for (Object[] a : attachments) {
            MimeBodyPart file = new MimeBodyPart();
            file.setDataHandler(new DataHandler(new ByteArrayDataSource((byte[]) a[1], "application/octet-stream")));
            file.setFileName(MimeUtility.encodeText((String) a[0], "UTF-8", null));
            file.setDisposition(Part.ATTACHMENT);
            mixed.addBodyPart(file);
        }
        m.setContent(mixed);
        m.saveChanges();
    }

    private static byte[] png() throws Exception {
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 24; y++) {
                image.setRGB(x, y, 0x3B7CFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The leaf parts that are files (attachments, and inline pictures with a Content-ID), in order. */
    public static List<Part> files(Part part) throws Exception {
        List<Part> out = new ArrayList<>();
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                out.addAll(files(multipart.getBodyPart(i)));
            }
        } else if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()) || part.getHeader("Content-ID") != null) {
            out.add(part);
        }
        return out;
    }

    /** The html body (or the plain text when there is none). */
    public static String text(Part part, String type) throws Exception {
        if (part.isMimeType(type) && !Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
            return (String) part.getContent();
        }
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                String text = text(multipart.getBodyPart(i), type);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ OA server: mail config

    private static Object config(StandInServer.Request r) {
        Map<String, Object> answer = new LinkedHashMap<>();
        for (JsonElement e : data.getAsJsonArray("configs")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("suffix").getAsString().equalsIgnoreCase(r.param("suffix"))) {
                Map<String, Object> config = new LinkedHashMap<>();
                int type = c.get("sendEmailAuthType").getAsInt();
                config.put("sendEmailAuthType", type);
                config.put("receiveEmailServer", type == 1 ? "127.0.0.1:" + EwsServer.port() : "127.0.0.1");
                config.put("receiveEmailPort", String.valueOf(greenMail.getImap().getPort()));
                config.put("receiveEmailIsSsl", 0);
                config.put("sendEmailServer", "127.0.0.1");
                config.put("sendEmailPort", String.valueOf(greenMail.getSmtp().getPort()));
                config.put("sendEmailIsSsl", 0);
                answer.put("code", "200");
                answer.put("message", "成功");
                answer.put("data", config);
                return answer;
            }
        }
        answer.put("code", "204");
        answer.put("message", "暂不支持该邮箱");
        return answer;
    }

    // ------------------------------------------------------------------ OA mail service

    private interface FolderCall {
        Object call(MailFolder folder) throws Exception;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 200);
        answer.put("msg", "成功");
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    /** Binds (or, with reset, re-binds) a hosted mailbox; an account bound already answers 256. */
    private static Object bind(StandInServer.Request r, boolean reset) {
        String account = r.param("mailAccount");
        String password = r.param("password");
        if (account == null || greenMail.getUserManager().getUserByEmail(account) == null
                || password == null || !password.matches("[0-9A-Fa-f]{256}")) {
            return fail(500, "邮箱账号或密码错误");
        }
        if (!reset && mine(bindings, r).containsKey(account)) {
            return fail(256, "邮箱已绑定");
        }
        mine(bindings, r).put(account, true);
        mine(bindingPasswords, r).put(account, password);
        return ok(null);
    }

    /** The bindings of the request's logged-in OA user; without one the service refuses the request. */
    private static <V> Map<String, V> mine(Map<String, Map<String, V>> store, StandInServer.Request r) {
        JsonObject me = OaRoutes.me(oa, r);
        if (me == null) {
            throw new IllegalStateException("not logged in");
        }
        return store.computeIfAbsent(me.get("employeeNo").getAsString(), k -> new LinkedHashMap<>());
    }

    private static Object withFolder(StandInServer.Request r, FolderCall call) throws Exception {
        Boolean valid = mine(bindings, r).get(r.param("mailAccount"));
        if (valid == null) {
            return fail(500, "邮箱未绑定");
        }
        if (!valid) {
            return fail(238, "邮箱密码已失效，请重新绑定");
        }
        MailFolder folder = folder(r.param("mailAccount"), r.param("folderCode"));
        return folder == null ? fail(500, "文件夹不存在") : call.call(folder);
    }

    private static int unread(MailFolder folder) {
        int unread = 0;
        for (StoredMessage m : folder.getNonDeletedMessages()) {
            if (!m.isSet(Flags.Flag.SEEN)) {
                unread++;
            }
        }
        return unread;
    }

    private static List<Map<String, Object>> accounts(StandInServer.Request r) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, String> passwords = mine(bindingPasswords, r);
        for (String account : mine(bindings, r).keySet()) {
            List<Map<String, Object>> folders = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("netFolders")) {
                MailFolder f = folder(account, e.getAsJsonObject().get("folderCode").getAsString());
                if (f != null) {
                    Map<String, Object> folder = new LinkedHashMap<>();
                    folder.put("folderCode", e.getAsJsonObject().get("folderCode").getAsString());
                    folder.put("folderName", e.getAsJsonObject().get("folderName").getAsString());
                    folder.put("mailAccount", account);
                    folder.put("mailCount", f.getNonDeletedMessages().size());
                    folder.put("realMailCount", f.getNonDeletedMessages().size());
                    folder.put("unreadMailCount", unread(f));
                    folders.add(folder);
                }
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("mailAccount", account);
            bean.put("mailDomain", account.substring(account.indexOf('@') + 1));
            bean.put("password", passwords.containsKey(account) ? passwords.get(account) : "");
            bean.put("folders", folders);
            out.add(bean);
        }
        return out;
    }

    /** A page of a folder, newest first: offset, limit; rows, total, unreadCount. */
    private static Object list(StandInServer.Request r) throws Exception {
        return withFolder(r, f -> {
            List<StoredMessage> all = new ArrayList<>(f.getNonDeletedMessages());
            Collections.reverse(all);
            int offset = Integer.parseInt(r.param("offset"));
            int limit = Integer.parseInt(r.param("limit"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
                rows.add(bean(r.param("mailAccount"), r.param("folderCode"), all.get(i), false));
            }
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("rows", rows);
            page.put("total", all.size());
            page.put("unreadCount", unread(f));
            return ok(page);
        });
    }

    private static String contacts(Address[] addresses) {
        StringBuilder out = new StringBuilder();
        if (addresses != null) {
            for (Address a : addresses) {
                InternetAddress address = (InternetAddress) a;
                if (out.length() > 0) {
                    out.append(',');
                }
                out.append(address.getPersonal() == null ? "" : address.getPersonal()).append('<').append(address.getAddress()).append('>');
            }
        }
        return out.toString();
    }

    /** One mail as the service answers it; with detail the html (inline pictures as download links) and attachments. */
    private static Map<String, Object> bean(String account, String folder, StoredMessage stored, boolean detail) throws Exception {
        MimeMessage m = stored.getMimeMessage();
        String url = base + API + "mail/attachment/" + account + "/" + folder + "/" + stored.getUid() + "/";
        List<Map<String, Object>> attachments = new ArrayList<>();
        String html = text(m, "text/html");
        String plain = text(m, "text/plain");
        List<Part> files = files(m);
        for (int i = 0; i < files.size(); i++) {
            Part part = files.get(i);
            if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("attachmentUrl", url + i);
                a.put("name", MimeUtility.decodeText(part.getFileName()));
                a.put("size", read(part.getInputStream()).length);
                attachments.add(a);
            } else if (html != null) {
                html = html.replace("cid:" + part.getHeader("Content-ID")[0].replaceAll("[<>]", ""), url + i);
            }
        }
        String summary = html == null ? (plain == null ? "" : plain) : org.jsoup.Jsoup.parse(html).text();
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("messageId", String.valueOf(stored.getUid()));
        bean.put("messageNum", (int) stored.getUid());
        bean.put("account", account);
        bean.put("folderCode", folder);
        bean.put("title", m.getSubject());
        bean.put("summary", summary.length() > 60 ? summary.substring(0, 60) : summary);
        if (detail) {
            bean.put("content", html);
            bean.put("plainContent", plain);
            bean.put("attachmentUrls", attachments);
        }
        bean.put("from", contacts(m.getFrom()));
        bean.put("receiver", contacts(m.getRecipients(Message.RecipientType.TO)));
        bean.put("cc", contacts(m.getRecipients(Message.RecipientType.CC)));
        bean.put("bcc", contacts(m.getRecipients(Message.RecipientType.BCC)));
        bean.put("sendDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(m.getSentDate() == null ? stored.getReceivedDate() : m.getSentDate()));
        bean.put("hasRead", stored.isSet(Flags.Flag.SEEN));
        bean.put("hasAttachment", !attachments.isEmpty() || (!detail && hasAttachment(files)));
        return bean;
    }

    private static boolean hasAttachment(List<Part> files) throws Exception {
        for (Part part : files) {
            if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
                return true;
            }
        }
        return false;
    }

    private static Part attachmentPart(String account, String folder, long uid, int index) throws Exception {
        MailFolder f = folder(account, folder);
        StoredMessage m = f == null ? null : f.getMessage(uid);
        if (m == null) {
            return null;
        }
        List<Part> files = files(m.getMimeMessage());
        return index < files.size() ? files.get(index) : null;
    }

    /** multipart form: upfile (the file), folderCode; answers the file's download link. */
    private static Object upload(StandInServer.Request r) throws Exception {
        MimeMultipart form = new MimeMultipart(new ByteArrayDataSource(r.body, r.contentType));
        for (int i = 0; i < form.getCount(); i++) {
            BodyPart part = form.getBodyPart(i);
            if (part.getFileName() != null) {
                String id = String.valueOf(uploads.size() + 1);
                uploads.put(id, new Object[]{part.getFileName(), read(part.getInputStream())});
                return ok(base + API + "mail/file/" + id);
            }
        }
        return fail(500, "没有文件");
    }

    /** Sends through GreenMail: to each hosted recipient's INBOX, a read copy into the sender's folderCode. */
    private static Object send(StandInServer.Request r) throws Exception {
        JsonObject body = r.json();
        String account = body.get("mailAccount").getAsString();
        Boolean valid = mine(bindings, r).get(account);
        if (valid == null || !valid) {
            return fail(valid == null ? 500 : 238, "邮箱未绑定或密码已失效");
        }
        MimeMessage m = new MimeMessage(SESSION);
        m.setFrom(address(account));
        for (String field : new String[]{"to", "cc", "bcc"}) {
            if (body.has(field) && body.get(field).isJsonArray() && body.getAsJsonArray(field).size() > 0) {
                m.setRecipients(field.equals("to") ? Message.RecipientType.TO : field.equals("cc") ? Message.RecipientType.CC
                        : Message.RecipientType.BCC, addresses(body.getAsJsonArray(field)));
            }
        }
        m.setSubject(body.has("title") && !body.get("title").isJsonNull() ? body.get("title").getAsString() : "", "UTF-8");
        m.setSentDate(new Date());
        List<Object[]> attachments = new ArrayList<>();
        if (body.has("attachmentUrls") && body.get("attachmentUrls").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("attachmentUrls")) {
                String url = e.getAsJsonObject().get("attachmentUrl").getAsString().substring(base.length() + API.length());
                String[] path = url.split("/");
                if (path[1].equals("file")) {
                    attachments.add(uploads.get(path[2]));
                } else {
                    Part part = attachmentPart(path[2], path[3], Long.parseLong(path[4]), Integer.parseInt(path[5]));
                    attachments.add(new Object[]{MimeUtility.decodeText(part.getFileName()), read(part.getInputStream())});
                }
            }
        }
        compose(m, body.has("content") && !body.get("content").isJsonNull() ? body.get("content").getAsString() : "", null, null, attachments);
        if (m.getAllRecipients() != null) {
            for (Address to : m.getAllRecipients()) {
                MailFolder inbox = folder(((InternetAddress) to).getAddress(), "INBOX");
                if (inbox != null) {
                    inbox.store(m);
                }
            }
        }
        MailFolder sent = folder(account, body.has("folderCode") ? body.get("folderCode").getAsString() : "Sent");
        if (sent != null) {
            sent.appendMessage(m, new Flags(Flags.Flag.SEEN), m.getSentDate());
        }
        return ok(null);
    }
}
