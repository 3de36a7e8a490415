/*
 * One logged-in EWS mailbox, built by EWSMailAuthorization around its configured ExchangeService.
 * Each folder lookup binds a well-known folder, or lists the root's children, and wraps the result
 * as EWSMailFolder, which keeps using the same service. Sending builds an EWS EmailMessage from a
 * MailMessage's subject, content, recipient lists, attachments and inline images, and sends it
 * with a saved copy. Failures are wrapped in MailSessionException, and close shuts down the shared
 * service.
 */
package com.ralvelor.mailprovider.platform.ews;

import com.ralvelor.mailprovider.MailAttach;
import com.ralvelor.mailprovider.MailContact;
import com.ralvelor.mailprovider.MailFolder;
import com.ralvelor.mailprovider.MailImage;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.MailSessionProtocol;
import com.ralvelor.mailprovider.exception.MailSessionException;

import java.util.ArrayList;
import java.util.List;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName;
import microsoft.exchange.webservices.data.core.service.folder.Folder;
import microsoft.exchange.webservices.data.core.service.item.EmailMessage;
import microsoft.exchange.webservices.data.property.complex.FileAttachment;
import microsoft.exchange.webservices.data.property.complex.MessageBody;
import microsoft.exchange.webservices.data.search.FindFoldersResults;
import microsoft.exchange.webservices.data.search.FolderView;

public class EWSMailSession implements MailSession {

    private ExchangeService service;
    private MailSessionProtocol protocol;
    private String account;

    public EWSMailSession(ExchangeService service, MailSessionProtocol protocol, String account) {
        this.service = service;
        this.protocol = protocol;
        this.account = account;
    }

    @Override
    public MailFolder getFolder(String name) throws MailSessionException {
        MailFolder mailFolder = null;
        // Only two names are recognised, "INBOX" and the sent-folder name below; any other name
        // returns null without an error.
        if ("INBOX".equals(name)) {
            Folder inbox;
            try {
                // Each call binds again, so the folder's totals are current as of this call.
                inbox = Folder.bind(service, WellKnownFolderName.Inbox);
                mailFolder = new EWSMailFolder(inbox);
            } catch (Exception e) {
                e.printStackTrace();
                throw new MailSessionException(e);
            }
        } else if ("已发送".equals(name)) {
            Folder sentItems;
            try {
                // The sent-folder label maps to the well-known SentItems folder, whatever its
                // display name on the server.
                sentItems = Folder.bind(service, WellKnownFolderName.SentItems);
                mailFolder = new EWSMailFolder(sentItems);
            } catch (Exception e) {
                e.printStackTrace();
                throw new MailSessionException(e);
            }
        }
        return mailFolder;
    }

    @Override
    public List<MailFolder> getFolders() throws MailSessionException {
        Folder root;
        try {
            root = Folder.bind(service, WellKnownFolderName.Root);
            // Lists only the root's direct children, all in one view.
            FindFoldersResults findFoldersResults = root.findFolders(new FolderView(Integer.MAX_VALUE));

            ArrayList<Folder> ewsFolders = findFoldersResults.getFolders();
            ArrayList<MailFolder> mailFolders = new ArrayList<MailFolder>();
            for (Folder ewsFolder : ewsFolders) {
                mailFolders.add(new EWSMailFolder(ewsFolder));
            }
            return mailFolders;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MailSessionException(e);
        }

    }

    @Override
    public MailSessionProtocol getProtocol() {
        return protocol;
    }

    @Override
    public void close() {
        // Every EWSMailFolder and EWSMailMessage obtained from this session reaches the server
        // through this same service.
        service.close();
    }

    @Override
    public void reconnect() throws MailSessionException {

    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public boolean sendMail(MailMessage message) throws MailSessionException {
        try {
            EmailMessage emailMessage = new EmailMessage(service);
            emailMessage.setSubject(message.getSubject());
            emailMessage.setBody(new MessageBody(message.getContent()));

            // Null recipient, attachment and image lists are skipped; each entry of a non-null
            // list is added with its display name and address.
            List<MailContact> toContacts = message.getToContacts();
            if (toContacts != null) {
                for (int i = 0; i < toContacts.size(); i++) {
                    MailContact contact = toContacts.get(i);
                    emailMessage.getToRecipients().add(contact.getName(), contact.getAddress());
                }
            }

            List<MailContact> ccContacts = message.getCopyContacts();
            if (ccContacts != null) {
                for (int i = 0; i < ccContacts.size(); i++) {
                    MailContact contact = ccContacts.get(i);
                    emailMessage.getCcRecipients().add(contact.getName(), contact.getAddress());
                }
            }

            List<MailContact> bccContacts = message.getBlindCopyContacts();
            if (bccContacts != null) {
                for (int i = 0; i < bccContacts.size(); i++) {
                    MailContact contact = bccContacts.get(i);
                    emailMessage.getBccRecipients().add(contact.getName(), contact.getAddress());
                }
            }

            List<MailAttach> attaches = message.getAttaches();
            if (attaches != null) {
                for (int i = 0; i < attaches.size(); i++) {
                    MailAttach attach = attaches.get(i);
                    // Attaches the file found at getPath under the name from getName, so the path
                    // must name a readable file.
                    emailMessage.getAttachments().addFileAttachment(attach.getName(), attach.getPath());
                }
            }

            List<MailImage> images = message.getImages();
            if (images != null) {
                for (int i = 0; i < images.size(); i++) {
                    MailImage mailImage = images.get(i);
                    FileAttachment fileAttachment = emailMessage.getAttachments().addFileAttachment(mailImage.getFileName(), mailImage.getPath());
                    // The content id and inline flag let the body refer to the image by its cid;
                    // getCid is used exactly as returned.
                    fileAttachment.setContentId(mailImage.getCid());
                    fileAttachment.setIsInline(true);
                }
            }

            // Sends the mail and keeps a copy in Sent Items in one call. true is returned only
            // after this succeeds, and any failure above is thrown as MailSessionException, so
            // false is never returned.
            emailMessage.sendAndSaveCopy();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MailSessionException(e);
        }
    }
}
