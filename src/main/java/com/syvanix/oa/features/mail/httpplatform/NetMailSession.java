/*
 * Sends mail through the app's HTTP API rather than a mail-protocol connection, keeping the
 * account, a folder list built from server beans, and a cache from local attachment paths to
 * uploaded file URLs. sendMail uploads each attachment whose path is not yet cached, then posts
 * one send request with the recipient addresses, subject, HTML content and the sent folder that
 * getFolder resolves. createMessage and its static helpers separately assemble a JavaMail
 * MimeMessage from the same MailMessage, and sendMail does not go through them. Until setFolders
 * runs, getFolders returns null and getFolder falls back to a new folder built from the requested
 * name.
 */
package com.syvanix.oa.features.mail.httpplatform;

import com.blankj.utilcode.util.StringUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse2;
import com.ralvelor.mailprovider.MailAttach;
import com.ralvelor.mailprovider.MailContact;
import com.ralvelor.mailprovider.MailFolder;
import com.ralvelor.mailprovider.MailImage;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.MailSessionProtocol;
import com.ralvelor.mailprovider.exception.MailSessionException;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.entity.SendMailRequest;
import com.syvanix.oa.features.mail.entity.MailFolderServerBean;
import com.syvanix.oa.features.mail.entity.MailFromServerBean;
import com.syvanix.oa.features.mail.exception.UploadAttachException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class NetMailSession implements MailSession {
    private MailSessionProtocol protocol;
    private String account;
    private String password;
    /**
     * Stays null until setFolders is called; getFolder treats null as "no known folders".
     */
    private List<MailFolder> folders;
    /**
     * Maps a local attachment path to the value the upload call returned, so a path is uploaded at
     * most once per session unless it was seeded through addUploadCache.
     */
    private Map<String, String> uploadMap = new HashMap<>();

    public NetMailSession(MailSessionProtocol protocol, String account, String password) {
        this.protocol = protocol;
        this.account = account;
        this.password = password;
    }

    /**
     * Builds a multipart/related body whose first part is the HTML and whose later parts are
     * inline images that the HTML can reference by content ID. The result is wrapped in a single
     * MimeBodyPart so it can sit inside the outer message multipart next to attachments.
     */
    private static MimeBodyPart createContentPart(String content,
                                                  List<MailImage> images) throws MessagingException, IOException {
        MimeBodyPart imageBodyPart = new MimeBodyPart();
        MimeMultipart contentPart = new MimeMultipart("related");

        MimeBodyPart htmlPart = new MimeBodyPart();
        htmlPart.setContent(content, "text/html;charset=UTF-8");
        contentPart.addBodyPart(htmlPart);

        if (images != null && !images.isEmpty()) {
            for (int i = 0; i < images.size(); i++) {
                MailImage image = images.get(i);
                MimeBodyPart imagePart = new MimeBodyPart();
                FileDataSource fds = new FileDataSource(image.getPath());
                imagePart.setDataHandler(new DataHandler(fds));
                imagePart.setContentID(image.getCid());
                // encodeText makes a non-ASCII file name legal in the MIME header; it leaves plain
                // ASCII names unchanged.
                imagePart.setFileName(MimeUtility.encodeText(fds.getName()));
                imagePart.setDisposition("inline");
                contentPart.addBodyPart(imagePart);
            }
        }
        imageBodyPart.setContent(contentPart);

        return imageBodyPart;
    }

    /**
     * The file is read from getPath, but the name shown to the recipient comes from getName, so
     * the two can differ.
     */
    private static MimeBodyPart createAttachment(MailAttach mailAttach) throws MessagingException {
        MimeBodyPart fileAttachment = new MimeBodyPart();
        FileDataSource fds = new FileDataSource(mailAttach.getPath());
        fileAttachment.setDataHandler(new DataHandler(fds));
        fileAttachment.setDisposition(Part.ATTACHMENT);
        fileAttachment.setFileName(mailAttach.getName());

        return fileAttachment;
    }

    /**
     * A null or empty contact list sets no header of this type at all. The two-argument
     * InternetAddress constructor is what declares UnsupportedEncodingException, thrown when the
     * display name cannot be encoded.
     */
    private static void setReceiver(MimeMessage msg, Message.RecipientType type,
                                    List<MailContact> contacts) throws UnsupportedEncodingException, MessagingException {
        if (contacts != null && contacts.size() > 0) {
            InternetAddress addresses[] = new InternetAddress[contacts.size()];
            for (int i = 0; i < contacts.size(); i++) {
                MailContact contact = contacts.get(i);
                addresses[i] = new InternetAddress(contact.getAddress(), contact.getName());
            }
            msg.setRecipients(type, addresses);
        }
    }

    public String getPassword() {
        return password;
    }

    private MimeMessage createMessage(Session session,
                                      MailMessage mailMessage) throws IOException, MessagingException {
        MimeMessage msg = new MimeMessage(session);
        // The account string is used as both the sender address and its display name.
        msg.setFrom(new InternetAddress(account, account));
        setReceiver(msg, Message.RecipientType.TO, mailMessage.getToContacts());
        setReceiver(msg, Message.RecipientType.CC, mailMessage.getCopyContacts());
        setReceiver(msg, Message.RecipientType.BCC, mailMessage.getBlindCopyContacts());
        msg.setSubject(mailMessage.getSubject());
        msg.setSentDate(new Date());
        MimeMultipart multipart = new MimeMultipart();
        // The content part always comes first, then one part per attachment in list order, so with
        // two attachments the outer multipart has three parts.
        multipart.addBodyPart(createContentPart(mailMessage.getContent(), mailMessage.getImages()));
        if (mailMessage.getAttaches() != null && !mailMessage.getAttaches().isEmpty()) {
            for (int i = 0; i < mailMessage.getAttaches().size(); i++) {
                multipart.addBodyPart(createAttachment(mailMessage.getAttaches().get(i)));
            }
        }
        msg.setContent(multipart);
        // saveChanges updates the derived headers, such as the content type of each nested part,
        // before the message is handed on.
        msg.saveChanges();
        return msg;
    }

    /**
     * Checks the folders in list order and returns the first exact name match. When "已发送" is asked
     * for, a folder named "OUTBOX" or "Sent" also matches. For example, with folders [Inbox, Sent,
     * 已发送] the lookup returns Sent, because it is reached before the exact match.
     */
    @Override
    public MailFolder getFolder(String folderDisplayName) {
        if (folders != null) {
            for (MailFolder folder : folders) {
                if (StringUtils.equals(folder.getName(), folderDisplayName)) {
                    return folder;
                } else if (StringUtils.equals(folderDisplayName, "已发送")
                        && (StringUtils.equals(folder.getName(), "OUTBOX")
                        || StringUtils.equals(folder.getName(), "Sent"))) {
                    return folder;
                }
            }
        }
        // With no match, or before setFolders, a new folder is built each call with the requested
        // name as both of its first two constructor arguments. It is not added to folders.
        return new NetMailFolder(folderDisplayName, folderDisplayName, this);
    }

    @Override
    public List<MailFolder> getFolders() {
        return folders;
    }

    /**
     * Replaces any earlier list. The argument must be non-null. Each folder takes the server's
     * folder code and display name, and the server's real mail count is stored as its temporary
     * total.
     */
    public void setFolders(List<MailFolderServerBean> folders) {
        this.folders = new ArrayList<>();
        for (MailFolderServerBean serverFolder : folders) {
            NetMailFolder folder = new NetMailFolder(serverFolder.getFolderCode(),
                    serverFolder.getFolderName(), this);
            folder.setTempTotal(serverFolder.getRealMailCount());
            this.folders.add(folder);
        }
    }

    @Override
    public MailSessionProtocol getProtocol() {
        return protocol;
    }

    @Override
    public String getAccount() {
        return account;
    }

    /**
     * Blocks the calling thread on every network call. An upload failure throws the unchecked
     * UploadAttachException, and no send request is made. A send response with any code other than
     * 200, or a null response, returns false. Errors raised by the send call itself come out of
     * blockingFirst, since that call is not wrapped in a try.
     */
    @Override
    public boolean sendMail(MailMessage mailMessage) {
        SendMailRequest sendMailRequest = new SendMailRequest();
        List<MailAttach> attaches = mailMessage.getAttaches();
        if (attaches != null && !attaches.isEmpty()) {
            List<MailFromServerBean.AttachmentUrlsBean> attachmentUrls = new ArrayList<>();
            for (MailAttach mailAttach : attaches) {
                // A path already in the cache skips the upload and reuses the stored value. This
                // covers retrying a send after an earlier attempt uploaded some of the files.
                if (uploadMap.get(mailAttach.getPath()) == null) {
                    File file = new File(mailAttach.getPath());
                    MultipartBody.Part part = MultipartBody.Part.createFormData("upfile", file.getName(),
                            RequestBody.create(MediaType.parse("multipart/form-data"), file));
                    // The upload is tagged with the same sent folder that the send request names
                    // further down.
                    MultipartBody.Part partName = MultipartBody.Part.createFormData("folderCode",
                            getFolder("已发送").getName());
                    BaseResponse2<String> res;
                    try {
                        res = DevRing.httpManager().getService(ApiService.class)
                                .uploadMailFile(part, partName).blockingFirst();
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new UploadAttachException();
                    }
                    // A non-200 code uses the server's message when it is present; otherwise the
                    // exception carries no message.
                    if (res == null || res.getCode() != 200) {
                        if (res == null || StringUtils.isEmpty(res.getMsg())) {
                            throw new UploadAttachException();
                        } else {
                            throw new UploadAttachException(res.getMsg());
                        }
                    }
                    // The cache is written only after a successful response. If a later attachment
                    // fails, the earlier ones stay cached for the next attempt.
                    uploadMap.put(mailAttach.getPath(), res.getData());

                    MailFromServerBean.AttachmentUrlsBean bean = new MailFromServerBean.AttachmentUrlsBean();
                    bean.setAttachmentUrl(res.getData());
                    bean.setSize(mailAttach.getSize());
                    attachmentUrls.add(bean);
                } else {
                    MailFromServerBean.AttachmentUrlsBean bean = new MailFromServerBean.AttachmentUrlsBean();
                    bean.setAttachmentUrl(uploadMap.get(mailAttach.getPath()));
                    bean.setSize(mailAttach.getSize());
                    attachmentUrls.add(bean);
                }
            }
            sendMailRequest.setAttachmentUrls(attachmentUrls);
        }
        // Only bare addresses are sent; contact display names are dropped. Null lists become empty
        // lists.
        sendMailRequest.setTo(createContacts(mailMessage.getToContacts()));
        sendMailRequest.setCc(createContacts(mailMessage.getCopyContacts()));
        sendMailRequest.setBcc(createContacts(mailMessage.getBlindCopyContacts()));
        sendMailRequest.setTitle(mailMessage.getSubject());
        sendMailRequest.setContent(mailMessage.getContent());
        sendMailRequest.setFolderCode(getFolder("已发送").getName());
        sendMailRequest.setMailAccount(account);

        BaseResponse2 res = DevRing.httpManager().getService(ApiService.class)
                .sendMail(sendMailRequest).blockingFirst();
        return res != null && res.getCode() == 200;
    }

    /**
     * Keeps the input order and any duplicates.
     */
    private List<String> createContacts(List<MailContact> mailContacts) {
        List<String> contacts = new ArrayList<>();
        if (mailContacts != null) {
            for (MailContact contact : mailContacts) {
                contacts.add(contact.getAddress());
            }
        }
        return contacts;
    }

    /**
     * Lets a caller seed the cache, so sendMail reuses the given URL for this path instead of
     * uploading the file.
     */
    public void addUploadCache(String path, String mailUrl) {
        uploadMap.put(path, mailUrl);
    }

    @Override
    public void close() throws MailSessionException {

    }

    @Override
    public void reconnect() throws MailSessionException {

    }
}
