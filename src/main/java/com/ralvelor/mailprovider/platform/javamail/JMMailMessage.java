/*
 * Wraps one JavaMail Message to read its UID, body, attachments, inline images, addresses,
 * headers, subject, date and seen flag, and to change its flags. Three recursive walkers (body,
 * attachments, images) descend the MIME tree through multipart parts and embedded message/rfc822
 * parts, each adding to a builder or list passed down to it. Getters catch MessagingException,
 * print it and return null, -1 or false, so a caller can't tell an error from missing data.
 * JMMailFolder creates these wrappers and reads jmMessage directly to refetch or append messages.
 */
package com.ralvelor.mailprovider.platform.javamail;

import com.ralvelor.mailprovider.MailAttach;
import com.ralvelor.mailprovider.MailContact;
import com.ralvelor.mailprovider.MailImage;
import com.ralvelor.mailprovider.MailMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.UIDFolder;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeUtility;

/**
 * 邮件对象
 */
public class JMMailMessage implements MailMessage {

    /**
     * Set only by the two-argument constructor; getUID returns it when present but never stores
     * what it computes.
     */
    private String uid;
    /**
     * Package-private so JMMailFolder can unwrap the Message for fetch and append.
     */
    Message jmMessage;
    private Folder jmFolder;

    public JMMailMessage(Message message) {
        this.jmMessage = message;
    }

    public JMMailMessage(Message message, Folder jmFolder) {
        this.jmMessage = message;
        this.jmFolder = jmFolder;
        // Read while the folder is known, so later getUID calls need no server access.
        uid = getUID();
    }

    @Override
    public String getUID() {
        if (uid != null) {
            return uid;
        }
        try {
            if (jmFolder == null) {
                // A wrapper built without a folder falls back to the folder the message belongs
                // to.
                jmFolder = jmMessage.getFolder();
            }
            // The numeric UID becomes text, so 42 becomes "42".
            return ((UIDFolder) jmFolder).getUID(jmMessage) + "";
        } catch (MessagingException | IllegalStateException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public String getContent() {
        // One walk fills both builders. HTML wins when any was found; plain text is used only when
        // no HTML was collected; null means neither was found.
        StringBuilder bodytext = new StringBuilder();
        StringBuilder textplain = new StringBuilder();
        try {
            getHTMLContentNoImage(jmMessage, bodytext, textplain);
            if (bodytext.toString().length() > 0) {
                return bodytext.toString();
            } else if (textplain.toString().length() > 0) {
                //邮件可能只有纯文本，没有html
                return textplain.toString();
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取html内容，纯文本内容另存到textPlain
     */
    private void getHTMLContentNoImage(Part part, StringBuilder bodyText,
                                       StringBuilder textPlain) throws IOException {
        // Only the top-level message is checked. If its folder is absent or closed, the walk
        // stops, so content is never loaded from a closed folder and getContent returns null.
        if (part == jmMessage) {
            Folder folder = ((Message) part).getFolder();

            if (folder == null || !folder.isOpen()) {
                return;
            }

        }

        try {
            // Parts marked as attachment are skipped even when they are text/html or text/plain.
            if (Part.ATTACHMENT.equals(part.getDisposition())) {
                return;
            }
            if (part.isMimeType("text/html")) {
                // Several HTML parts are joined in tree order without a separator.
                bodyText.append((String) part.getContent());
            } else if (part.isMimeType("message/rfc822")) {
                getHTMLContentNoImage(((Part) part.getContent()), bodyText, textPlain);
            } else if (part.isMimeType("multipart/*")) {
                String disposition = part.getDisposition();
                // A multipart marked attachment or inline adds no text; only undisposed multiparts
                // are walked.
                if ((disposition != null)
                        && (
                        (disposition.equals(Part.ATTACHMENT)) || (disposition
                                .equals(Part.INLINE)))) {
                } else {
                    Multipart multipart = (Multipart) part.getContent();
                    int count = multipart.getCount();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            BodyPart bodyPart = multipart.getBodyPart(i);
                            getHTMLContentNoImage(bodyPart, bodyText, textPlain);
                        }
                    }
                }
            } else if (part.isMimeType("text/plain")) {
                textPlain.append(part.getContent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<MailAttach> getAttaches() {
        List<MailAttach> attaches = new ArrayList<>();
        try {
            getAttachList(jmMessage, attaches);
            return attaches;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取附件对象
     */
    private void getAttachList(Part part, List<MailAttach> attachments) throws IOException {
        try {
            if (part.isMimeType("multipart/*")) {
                Multipart multipart = (Multipart) part.getContent();
                for (int i = 0; i < multipart.getCount(); i++) {
                    BodyPart bodyPart = multipart.getBodyPart(i);
                    if (bodyPart == null) {
                        // A null child ends the scan of this whole multipart, so parts after it
                        // are not checked.
                        return;
                    }
                    String disposition = bodyPart.getDisposition();
                    if (disposition != null && disposition.equals(BodyPart.ATTACHMENT)) {
                        //为附件
                        attachments.add(new JMMailAttach(bodyPart));
                    } else if (bodyPart.isMimeType("multipart/*")) {
                        getAttachList(bodyPart, attachments);
                    }
                }
            } else if (part.isMimeType("message/rfc822")) {
                getAttachList((Part) part.getContent(), attachments);
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<MailImage> getImages() {
        List<MailImage> imageList = new ArrayList<>();
        try {
            getImageList(jmMessage, imageList);
            return imageList;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 捕获内嵌图片
     */
    private void getImageList(Part part, List<MailImage> list) throws IOException {
        try {
            if (part.isMimeType("message/rfc822")) {
                getImageList((Part) part.getContent(), list);
            } else if (part.isMimeType("multipart/*")) {
                Multipart multipart = (Multipart) part.getContent();
                int count = multipart.getCount();
                for (int i = 0; i < count; i++) {
                    BodyPart bodyPart = multipart.getBodyPart(i);
                    if (bodyPart.isMimeType("multipart/*")) {
                        getImageList(bodyPart, list);
                    } else {
                        if (bodyPart.isMimeType("image/*")) {
                            //带cid的图片是html中内嵌的资源
                            String contentId = getCid(bodyPart);
                            if (null != contentId && contentId.length() > 0) {
                                MailImage mailImage = new MailImage();
                                mailImage.setCid(contentId);
                                mailImage.setFileName(bodyPart.getFileName() == null ? null
                                        : MimeUtility.decodeText(bodyPart.getFileName()));
                                mailImage.setPart(bodyPart);
                                list.add(mailImage);

                            }
                        }
                    }
                }
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取内嵌图片的cid
     */
    private static String getCid(Part part) throws MessagingException {
        // Only the first Content-Id value is used. "<img01>" and "img01" both become "cid:img01",
        // the form an HTML img src uses to refer to an embedded part.
        String[] header = part.getHeader("Content-Id");
        if (null != header && header.length > 0) {
            String contentId = header[0];
            if (contentId.startsWith("<") && contentId.endsWith(">")) {
                contentId = contentId.substring(1, contentId.length() - 1);
                return "cid:" + contentId;
            } else {
                return "cid:" + contentId;
            }
        } else {
            return null;
        }
    }

    @Override
    public List<MailContact> getFromContacts() {
        try {
            List<MailContact> mailContacts = new ArrayList<>();
            InternetAddress[] fromList = (InternetAddress[]) jmMessage.getFrom();
            // A message with no From header yields an empty list; null means the read failed.
            if (fromList != null) {
                for (InternetAddress address : fromList) {
                    mailContacts.add(new JMMailContact(address));
                }

            }
            return mailContacts;
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<MailContact> getToContacts() {
        return getMailContacts(Message.RecipientType.TO);
    }

    @Override
    public List<MailContact> getCopyContacts() {
        return getMailContacts(Message.RecipientType.CC);
    }

    @Override
    public List<MailContact> getBlindCopyContacts() {
        return getMailContacts(Message.RecipientType.BCC);
    }

    @Override
    public Map<String, String> getHeaders() {
        try {
            Enumeration<Header> allHeaders = jmMessage.getAllHeaders();
            Map<String, String> mailHeaders = new HashMap<>();
            while (allHeaders.hasMoreElements()) {
                Header header = allHeaders.nextElement();
                // Header names can repeat, for example several Received lines; each later value
                // replaces the earlier one, so only the last is kept.
                mailHeaders.put(header.getName(), header.getValue());
            }
            return mailHeaders;
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getSubject() {
        try {
            return jmMessage.getSubject();
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getSendTime() {
        try {
            Date sentDate = jmMessage.getSentDate();
            // -1 stands for both a missing Date header and a read error.
            if (sentDate == null) {
                return -1;
            }
            return sentDate.getTime();
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public boolean isRead() {
        try {
            Flags flags = jmMessage.getFlags();
            Flags.Flag[] flag = flags.getSystemFlags();

            // The message counts as read only if SEEN is among its system flags; user flags are
            // ignored.
            for (Flags.Flag value : flag) {
                if (value == Flags.Flag.SEEN) {
                    return true;
                }
            }
        } catch (MessagingException e) {
            e.printStackTrace();

        }
        return false;
    }

    @Override
    public void setRead(boolean read) {
        try {
            jmMessage.setFlag(Flags.Flag.SEEN, read);
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expunging the folder removes every message flagged deleted there, not only this one, and
     * renumbers later messages. False means a MessagingException; an IllegalStateException from a
     * closed folder is not caught here.
     */
    @Override
    public boolean markDelete() {
        try {
            Flags flags = jmMessage.getFlags();
            flags.add(Flags.Flag.DELETED);
            jmMessage.setFlags(flags, true);
            jmMessage.getFolder().expunge();

        } catch (MessagingException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Shared by To, Cc and Bcc. A missing header gives an empty list, and null means the read
     * failed.
     */
    private List<MailContact> getMailContacts(Message.RecipientType type) {
        try {
            List<MailContact> contacts = new ArrayList<>();
            InternetAddress[] addresses = (InternetAddress[]) jmMessage.getRecipients(type);
            if (null != addresses) {
                for (InternetAddress address : addresses) {
                    contacts.add(new JMMailContact(address));
                }
            }
            return contacts;
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
