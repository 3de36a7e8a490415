package standin;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for an Exchange server's web service (EWS, https://HOST/EWS/Exchange.asmx) on 127.0.0.1, over TLS with a
 * self-signed certificate for 127.0.0.1 (data/ews-stand-in.p12) and Basic authentication against GreenMail's
 * mailboxes. It answers the SOAP operations the app's EWS client sends: GetFolder, FindFolder, FindItem, GetItem,
 * CreateItem (send and save a copy, or save a draft), CreateAttachment, SendItem, GetAttachment; the mail lives in
 * GreenMail's store (inbox = INBOX, sentitems = Sent).
 */
public final class EwsServer {
    private static final String M = "http://schemas.microsoft.com/exchange/services/2006/messages";
    private static final String T = "http://schemas.microsoft.com/exchange/services/2006/types";
    private static HttpsServer https;
    /** Messages being composed (CreateItem SaveOnly, then CreateAttachment, then SendItem). */
    private static final Map<String, Object[]> drafts = new LinkedHashMap<>();

    private EwsServer() {
    }

    static synchronized void start() {
        if (https != null) {
            return;
        }
        try {
            Path store = Paths.get("stubs", "server", "data", "ews-stand-in.p12");
            if (!Files.exists(store)) {
                store = Paths.get(System.getProperty("user.dir"), "stubs", "server", "data", "ews-stand-in.p12");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store.toFile())) {
                keys.load(in, "standin".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "standin".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "ews-stand-in");
                t.setDaemon(true);
                return t;
            }));
            https.createContext("/EWS/Exchange.asmx", EwsServer::serve);
            https.start();
        } catch (Exception e) {
            throw new IllegalStateException("EWS stand-in", e);
        }
    }

    public static int port() {
        return https.getAddress().getPort();
    }

    private static void serve(HttpExchange ex) {
        try {
            byte[] body = MailRoutes.read(ex.getRequestBody());
            String user = user(ex.getRequestHeaders().getFirst("Authorization"));
            if (user == null) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"Exchange\"");
                ex.sendResponseHeaders(401, -1);
                return;
            }
            String answer;
            synchronized (StandInServer.class) {
                answer = answer(user, body);
            }
            // The header always reports Exchange2010_SP2, version 14.2, whatever the client asks
            // for, whereas a real server reports its own version.
            byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<s:Header><h:ServerVersionInfo MajorVersion=\"14\" MinorVersion=\"2\" MajorBuildNumber=\"0\" MinorBuildNumber=\"0\""
                    + " Version=\"Exchange2010_SP2\" xmlns:h=\"" + T + "\"/></s:Header><s:Body>" + answer + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    /** The mailbox of valid Basic credentials, else null. */
    private static String user(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        String user = pair.substring(0, colon);
        return MailRoutes.greenMail().getUserManager().test(user, pair.substring(colon + 1)) ? user : null;
    }

    private static String answer(String user, byte[] soap) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(soap));
        Element op = first((Element) doc.getElementsByTagNameNS("*", "Body").item(0));
        String name = op.getLocalName();
        StringBuilder messages = new StringBuilder();
        switch (name) {
            case "GetFolder":
                for (Element id : ids(op, "FolderIds")) {
                    String folder = folderName(id.getAttribute("Id"));
                    MailFolder f = MailRoutes.folder(user, folder);
                    messages.append(f == null ? error(name, "ErrorFolderNotFound")
                            : ok(name, "<m:Folders>" + folder(id.getAttribute("Id"), f) + "</m:Folders>"));
                }
                break;
            case "FindFolder": {
                StringBuilder folders = new StringBuilder();
                int count = 0;
                // Only inbox and sentitems are listed, and only under root; any other parent
                // yields zero folders, while a real server lists the mailbox's actual child
                // folders.
                if ("root".equals(folderName(ids(op, "ParentFolderIds").get(0).getAttribute("Id")))) {
                    for (String id : new String[]{"inbox", "sentitems"}) {
                        folders.append(folder(id, MailRoutes.folder(user, folderName(id))));
                        count++;
                    }
                }
                messages.append(ok(name, "<m:RootFolder TotalItemsInView=\"" + count + "\" IncludesLastItemInRange=\"true\"><t:Folders>"
                        + folders + "</t:Folders></m:RootFolder>"));
                break;
            }
            case "FindItem": {
                String folder = folderName(ids(op, "ParentFolderIds").get(0).getAttribute("Id"));
                List<StoredMessage> all = newestFirst(MailRoutes.folder(user, folder));
                Element view = child(op, "IndexedPageItemView");
                int offset = view == null ? 0 : Integer.parseInt(view.getAttribute("Offset"));
                int max = view == null ? all.size() : (int) Math.min(all.size(), Long.parseLong(view.getAttribute("MaxEntriesReturned")));
                StringBuilder items = new StringBuilder();
                int end = Math.min(all.size(), offset + max);
                for (int i = offset; i < end; i++) {
                    items.append(item(folder, all.get(i), false));
                }
                messages.append(ok(name, "<m:RootFolder IndexedPagingOffset=\"" + end + "\" TotalItemsInView=\"" + all.size()
                        + "\" IncludesLastItemInRange=\"" + (end >= all.size()) + "\"><t:Items>" + items + "</t:Items></m:RootFolder>"));
                break;
            }
            case "GetItem":
                for (Element id : ids(op, "ItemIds")) {
                    // Item ids here are readable "folder/uid" paths, and attachment ids add
                    // "/index"; in Exchange, ids are opaque strings that clients should not split.
                    String[] parts = id.getAttribute("Id").split("/");
                    StoredMessage m = MailRoutes.folder(user, parts[0]) == null ? null : MailRoutes.folder(user, parts[0]).getMessage(Long.parseLong(parts[1]));
                    messages.append(m == null ? error(name, "ErrorItemNotFound") : ok(name, "<m:Items>" + item(parts[0], m, true) + "</m:Items>"));
                }
                break;
            case "GetAttachment":
                for (Element id : ids(op, "AttachmentIds")) {
                    String[] parts = id.getAttribute("Id").split("/");
                    Part part = MailRoutes.files(MailRoutes.folder(user, parts[0]).getMessage(Long.parseLong(parts[1])).getMimeMessage())
                            .get(Integer.parseInt(parts[2]));
                    messages.append(ok(name, "<m:Attachments>" + attachment(id.getAttribute("Id"), part,
                            Base64.getEncoder().encodeToString(MailRoutes.read(part.getInputStream()))) + "</m:Attachments>"));
                }
                break;
            case "CreateItem": {
                Element message = child(child(op, "Items"), "Message");
                // Only recipients, subject, body and attachments are read from the item; any other
                // property the client sets is dropped rather than stored as a real server would.
                MimeMessage m = new MimeMessage(Session.getInstance(new java.util.Properties()));
                m.setFrom(MailRoutes.address(user));
                setRecipients(m, message, "ToRecipients", Message.RecipientType.TO);
                setRecipients(m, message, "CcRecipients", Message.RecipientType.CC);
                setRecipients(m, message, "BccRecipients", Message.RecipientType.BCC);
                m.setSubject(text(message, "Subject"), "UTF-8");
                List<Object[]> files = new ArrayList<>();
                Element attachments = child(message, "Attachments");
                if (attachments != null) {
                    for (Element a : children(attachments)) {
                        files.add(file(a));
                    }
                }
                Object[] draft = {m, text(message, "Body"), files};
                // Every disposition except SaveOnly sends the message and files a copy in Sent,
                // including SendOnly, which in Exchange sends without saving a copy.
                if ("SaveOnly".equals(op.getAttribute("MessageDisposition"))) {
                    String id = "draft/" + (drafts.size() + 1);
                    // Drafts are kept only in memory, not in a Drafts folder, so FindItem never
                    // shows them, unlike Exchange, which saves them as mailbox items.
                    drafts.put(id, draft);
                    messages.append(ok(name, "<m:Items><t:Message><t:ItemId Id=\"" + id + "\" ChangeKey=\"1\"/></t:Message></m:Items>"));
                } else {
                    send(user, draft);
                    messages.append(ok(name, "<m:Items/>"));
                }
                break;
            }
            case "CreateAttachment": {
                String parent = child(op, "ParentItemId").getAttribute("Id");
                StringBuilder created = new StringBuilder();
                List<Object[]> files = (List<Object[]>) drafts.get(parent)[2];
                for (Element a : children(child(op, "Attachments"))) {
                    files.add(file(a));
                    created.append("<t:FileAttachment><t:AttachmentId Id=\"").append(parent).append('/').append(files.size() - 1)
                            .append("\" RootItemId=\"").append(parent).append("\" RootItemChangeKey=\"").append(files.size() + 1).append("\"/></t:FileAttachment>");
                }
                messages.append(ok(name, "<m:Attachments>" + created + "</m:Attachments>"));
                break;
            }
            case "SendItem":
                for (Element id : ids(op, "ItemIds")) {
                    send(user, drafts.remove(id.getAttribute("Id")));
                    messages.append(ok(name, ""));
                }
                break;
            default:
                messages.append(error(name, "ErrorInvalidOperation"));
                break;
        }
        return "<m:" + name + "Response xmlns:m=\"" + M + "\" xmlns:t=\"" + T + "\"><m:ResponseMessages>" + messages
                + "</m:ResponseMessages></m:" + name + "Response>";
    }

    /** Sends a composed message {MimeMessage, html body, files}: to hosted recipients' INBOX, a read copy to Sent. */
    private static void send(String user, Object[] draft) throws Exception {
        MimeMessage m = (MimeMessage) draft[0];
        m.setSentDate(new Date());
        MimeMultipart mixed = new MimeMultipart("mixed");
        MimeBodyPart html = new MimeBodyPart();
        html.setContent(draft[1] == null ? "" : draft[1], "text/html;charset=UTF-8");
        mixed.addBodyPart(html);
        for (Object[] f : (List<Object[]>) draft[2]) {
            MimeBodyPart part = new MimeBodyPart();
            part.setDataHandler(new DataHandler(new ByteArrayDataSource((byte[]) f[1], f[2] == null ? "application/octet-stream" : (String) f[2])));
            part.setFileName(MimeUtility.encodeText((String) f[0], "UTF-8", null));
            if (f[3] != null) {
                part.setContentID("<" + f[3] + ">");
            }
            part.setDisposition(f[3] != null ? Part.INLINE : Part.ATTACHMENT);
            mixed.addBodyPart(part);
        }
        m.setContent(mixed);
        m.saveChanges();
        if (m.getAllRecipients() != null) {
            for (Address to : m.getAllRecipients()) {
                MailFolder inbox = MailRoutes.folder(((InternetAddress) to).getAddress(), "INBOX");
                if (inbox != null) {
                    inbox.store(m);
                }
            }
        }
        MailFolder sent = MailRoutes.folder(user, "Sent");
        if (sent != null) {
            sent.appendMessage(m, new Flags(Flags.Flag.SEEN), m.getSentDate());
        }
    }

    /** {name, bytes, content type, content id (inline) or null} of a FileAttachment element. */
    private static Object[] file(Element a) {
        boolean inline = "true".equals(text(a, "IsInline"));
        return new Object[]{text(a, "Name"), Base64.getDecoder().decode(text(a, "Content").replaceAll("\\s", "")),
                text(a, "ContentType"), inline ? text(a, "ContentId") : null};
    }

    private static void setRecipients(MimeMessage m, Element message, String field, Message.RecipientType type) throws Exception {
        Element list = child(message, field);
        if (list == null) {
            return;
        }
        List<InternetAddress> addresses = new ArrayList<>();
        for (Element box : children(list)) {
            addresses.add(new InternetAddress(text(box, "EmailAddress"), text(box, "Name"), "UTF-8"));
        }
        m.setRecipients(type, addresses.toArray(new InternetAddress[0]));
    }

    private static String folderName(String id) {
        switch (id) {
            case "inbox":
                return "INBOX";
            case "sentitems":
                return "Sent";
            default:
                return id;
        }
    }

    private static List<StoredMessage> newestFirst(MailFolder folder) {
        List<StoredMessage> all = folder == null ? new ArrayList<>() : new ArrayList<>(folder.getNonDeletedMessages());
        all.sort(Comparator.comparing(EwsServer::created));
        Collections.reverse(all);
        return all;
    }

    private static Date created(StoredMessage m) {
        try {
            Date sent = m.getMimeMessage().getSentDate();
            return sent == null ? m.getReceivedDate() : sent;
        } catch (Exception e) {
            return m.getReceivedDate();
        }
    }

    private static String folder(String id, MailFolder f) {
        int unread = 0;
        for (StoredMessage m : f.getNonDeletedMessages()) {
            unread += m.isSet(Flags.Flag.SEEN) ? 0 : 1;
        }
        // The display name depends only on whether the id is inbox, and ChildFolderCount is always
        // 0, rather than the folder's real name and subfolder count.
        return "<t:Folder><t:FolderId Id=\"" + id + "\" ChangeKey=\"1\"/><t:DisplayName>" + ("inbox".equals(id) ? "收件箱" : "已发送")
                + "</t:DisplayName><t:TotalCount>" + f.getNonDeletedMessages().size() + "</t:TotalCount><t:ChildFolderCount>0</t:ChildFolderCount>"
                + "<t:UnreadCount>" + unread + "</t:UnreadCount></t:Folder>";
    }

    private static String item(String folder, StoredMessage stored, boolean detail) throws Exception {
        MimeMessage m = stored.getMimeMessage();
        String id = folder + "/" + stored.getUid();
        // ChangeKey is always 1, whereas Exchange issues a new change key whenever an item
        // changes.
        StringBuilder xml = new StringBuilder("<t:Message><t:ItemId Id=\"").append(id).append("\" ChangeKey=\"1\"/>");
        xml.append("<t:Subject>").append(escape(m.getSubject())).append("</t:Subject>");
        List<Part> files = MailRoutes.files(m);
        if (detail) {
            String html = MailRoutes.text(m, "text/html");
            xml.append("<t:Body BodyType=\"HTML\">").append(escape(html == null ? MailRoutes.text(m, "text/plain") : html)).append("</t:Body>");
            xml.append("<t:Attachments>");
            for (int i = 0; i < files.size(); i++) {
                xml.append(attachment(id + "/" + i, files.get(i), null));
            }
            xml.append("</t:Attachments>");
        }
        boolean hasAttachments = false;
        for (Part part : files) {
            hasAttachments |= Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()) || detail;
        }
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        xml.append("<t:DateTimeCreated>").append(utc.format(created(stored))).append("</t:DateTimeCreated>");
        xml.append("<t:HasAttachments>").append(hasAttachments || !files.isEmpty()).append("</t:HasAttachments>");
        xml.append("<t:ToRecipients>").append(mailboxes(m.getRecipients(Message.RecipientType.TO))).append("</t:ToRecipients>");
        xml.append("<t:CcRecipients>").append(mailboxes(m.getRecipients(Message.RecipientType.CC))).append("</t:CcRecipients>");
        xml.append("<t:BccRecipients>").append(mailboxes(m.getRecipients(Message.RecipientType.BCC))).append("</t:BccRecipients>");
        xml.append("<t:IsRead>").append(stored.isSet(Flags.Flag.SEEN)).append("</t:IsRead>");
        xml.append("<t:From>").append(mailboxes(m.getFrom())).append("</t:From>");
        return xml.append("</t:Message>").toString();
    }

    private static String mailboxes(Address[] addresses) {
        StringBuilder xml = new StringBuilder();
        if (addresses != null) {
            for (Address a : addresses) {
                InternetAddress address = (InternetAddress) a;
                xml.append("<t:Mailbox><t:Name>").append(escape(address.getPersonal() == null ? address.getAddress() : address.getPersonal()))
                        .append("</t:Name><t:EmailAddress>").append(escape(address.getAddress()))
                        .append("</t:EmailAddress><t:RoutingType>SMTP</t:RoutingType></t:Mailbox>");
            }
        }
        return xml.toString();
    }

    private static String attachment(String id, Part part, String content) throws Exception {
        String[] cid = part.getHeader("Content-ID");
        boolean inline = !Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()) && cid != null;
        String type = part.getContentType().split(";")[0].trim();
        return "<t:FileAttachment><t:AttachmentId Id=\"" + id + "\"/><t:Name>" + escape(MimeUtility.decodeText(part.getFileName()))
                + "</t:Name><t:ContentType>" + escape(type) + "</t:ContentType>"
                + (inline ? "<t:ContentId>" + escape(cid[0].replaceAll("[<>]", "")) + "</t:ContentId>" : "")
                + "<t:Size>" + MailRoutes.read(part.getInputStream()).length + "</t:Size><t:IsInline>" + inline + "</t:IsInline>"
                + (content == null ? "" : "<t:Content>" + content + "</t:Content>") + "</t:FileAttachment>";
    }

    private static String ok(String op, String content) {
        return "<m:" + op + "ResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode>" + content
                + "</m:" + op + "ResponseMessage>";
    }

    private static String error(String op, String code) {
        return "<m:" + op + "ResponseMessage ResponseClass=\"Error\"><m:MessageText>" + code + "</m:MessageText><m:ResponseCode>"
                + code + "</m:ResponseCode><m:DescriptiveLinkKey>0</m:DescriptiveLinkKey></m:" + op + "ResponseMessage>";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Element first(Element parent) {
        return children(parent).get(0);
    }

    private static List<Element> children(Element parent) {
        List<Element> out = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                out.add((Element) nodes.item(i));
            }
        }
        return out;
    }

    private static Element child(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        for (Element e : children(parent)) {
            if (e.getLocalName().equals(name)) {
                return e;
            }
        }
        return null;
    }

    private static List<Element> ids(Element op, String list) {
        return children(child(op, list));
    }

    private static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? null : e.getTextContent();
    }
}
