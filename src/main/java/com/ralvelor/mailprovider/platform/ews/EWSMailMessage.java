/*
 * Presents an EWS EmailMessage through the MailMessage interface. Each getter reads properties of
 * the wrapped item, which must already be loaded: EWSMailFolder batch-loads them and
 * getMessageByUID binds them. When EWS reports a property as unavailable, the getter prints the
 * error and returns null, -1 or false. Attachments are split by the inline flag: non-inline ones
 * become EWSMailAttach wrappers, and inline images become MailImage objects whose bytes are loaded
 * at once.
 */
package com.ralvelor.mailprovider.platform.ews;

import com.ralvelor.mailprovider.MailAttach;
import com.ralvelor.mailprovider.MailContact;
import com.ralvelor.mailprovider.MailImage;
import com.ralvelor.mailprovider.MailMessage;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import microsoft.exchange.webservices.data.core.enumeration.property.BodyType;
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException;
import microsoft.exchange.webservices.data.core.service.item.EmailMessage;
import microsoft.exchange.webservices.data.property.complex.Attachment;
import microsoft.exchange.webservices.data.property.complex.EmailAddress;
import microsoft.exchange.webservices.data.property.complex.FileAttachment;

public class EWSMailMessage implements MailMessage {

    private EmailMessage ewsMessage;

    public EWSMailMessage(EmailMessage ewsMessage) {
        this.ewsMessage = ewsMessage;
    }

    @Override
    public String getUID() {
        try {
            // The EWS unique id string, which EWSMailFolder.getMessageByUID turns back into an
            // ItemId.
            return ewsMessage.getId().getUniqueId();
        } catch (ServiceLocalException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getContent() {
        try {
            BodyType bodyType = ewsMessage.getBody().getBodyType();
            // HTML and text bodies are both returned as their raw text; any other type falls
            // through to null.
            switch (bodyType){
                case HTML:
                    return ewsMessage.getBody().toString();
                case Text:
                    return ewsMessage.getBody().toString();
            }
        } catch (ServiceLocalException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<MailAttach> getAttaches() {
        try {
            // A message with no attachments gives null, not an empty list, while one whose
            // attachments are all inline gives an empty list.
            if (ewsMessage.getHasAttachments()){
                List<Attachment> ewsAttaches = ewsMessage.getAttachments().getItems();
                List<MailAttach> mailAttaches = new ArrayList<MailAttach>();
                for (Attachment ewsAttach : ewsAttaches) {
                    // Inline parts are left to getImages; for example, three attachments with two
                    // inline images give a list of one.
                    if (!ewsAttach.getIsInline()) {
                        mailAttaches.add(new EWSMailAttach(ewsAttach));
                    }
                }
                return mailAttaches;
            }
            return null;
        } catch (ServiceLocalException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<MailImage> getImages() {
        try {
            if (ewsMessage.getHasAttachments()) {
                List<Attachment> ewsImages = ewsMessage.getAttachments().getItems();
                List<MailImage> mailImages = new ArrayList<MailImage>();
                for (Attachment ewsImage : ewsImages) {
                    if (ewsImage.getIsInline()) {
                        String contentType = ewsImage.getContentType();
                        // Only inline parts whose content type contains "image" count, so an
                        // inline part with no content type is skipped.
                        if (contentType != null && contentType.contains("image")) {
                            MailImage mailImage = new MailImage();
                            mailImage.setFileName(ewsImage.getName());
                            // A null content id leaves the cid unset; the image is still kept.
                            String contentId = ewsImage.getContentId();
                            // Angle brackets around the id are stripped, so "<part1>" becomes
                            // "cid:part1"; an id without brackets only gets the cid: prefix.
                            if (contentId != null && contentId.startsWith("<") && contentId.endsWith(">")){
                                contentId = contentId.substring(1, contentId.length()-1);
                                mailImage.setCid("cid:" + contentId);
                            }else if (contentId != null) {
                                mailImage.setCid("cid:" + contentId);
                            }

                            // load() makes one server request per image to fetch its bytes; inline
                            // parts that are not file attachments are added without a source.
                            if (ewsImage instanceof FileAttachment){
                                ewsImage.load();
                                byte[] content = ((FileAttachment) ewsImage).getContent();
                                mailImage.setSource(new ByteArrayInputStream(content));
                            }

                            mailImages.add(mailImage);
                        }
                    }
                }
                return mailImages;
            }
            return null;
        } catch (ServiceLocalException e) {
            // A ServiceLocalException falls through to the null below, and any other failure,
            // including a failed load, also gives null, dropping images already collected.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    @Override
    public List<MailContact> getFromContacts() {
        try {
            EmailAddress from = ewsMessage.getFrom();
            List<MailContact> contacts = new ArrayList<MailContact>();
            // A message has a single sender, so on success the list always has exactly one
            // element.
            contacts.add(new EWSMailContact(from));
            return contacts;
        } catch (ServiceLocalException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<MailContact> getToContacts() {
        try {
            // Recipient lists are rebuilt from the loaded collection on each call; an empty
            // collection gives an empty list.
            List<EmailAddress> toContacts = ewsMessage.getToRecipients().getItems();
            List<MailContact> contacts = new ArrayList<MailContact>();
            for (EmailAddress toContact : toContacts) {
                contacts.add(new EWSMailContact(toContact));
            }
            return contacts;
        } catch (ServiceLocalException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<MailContact> getCopyContacts() {
        try {
            List<EmailAddress> ccContacts = ewsMessage.getCcRecipients().getItems();
            List<MailContact> contacts = new ArrayList<MailContact>();
            for (EmailAddress ccContact : ccContacts) {
                contacts.add(new EWSMailContact(ccContact));
            }
            return contacts;
        } catch (ServiceLocalException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<MailContact> getBlindCopyContacts() {
        try {
            List<EmailAddress> bccContacts = ewsMessage.getBccRecipients().getItems();
            List<MailContact> contacts = new ArrayList<MailContact>();
            for (EmailAddress bccContact : bccContacts) {
                contacts.add(new EWSMailContact(bccContact));
            }
            return contacts;
        } catch (ServiceLocalException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getSubject() {
        try {
            return ewsMessage.getSubject();
        } catch (ServiceLocalException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public long getSendTime() {
        try {
            // Milliseconds since the epoch from the item's creation time, the same field
            // EWSMailFolder sorts on; -1 when it is unavailable.
            return ewsMessage.getDateTimeCreated().getTime();
        } catch (ServiceLocalException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public boolean isRead() {
        try {
            return ewsMessage.getIsRead();
        } catch (ServiceLocalException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setRead(boolean isRead) {
        try {
            // Sets the flag on the wrapped item object; failures are printed and not rethrown.
            ewsMessage.setIsRead(isRead);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean markDelete() {
        return false;
    }

}
