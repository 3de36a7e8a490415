/*
 * Implements MailSession on the JavaMail API. The constructor opens and logs in a receiving store
 * for the account. Folders are looked up on that store and cached by name. Outgoing mail is built
 * as MIME, sent through Transport with the same credentials, then appended to the sent folder. The
 * store, the folder cache and the root folder are shared state; reconnect swaps in a new connected
 * store and clears both caches so later lookups use the new connection.
 */
package com.ralvelor.mailprovider.platform.javamail;

import android.org.apache.commons.lang3.StringUtils;
import android.util.Log;

import com.ralvelor.mailprovider.MailAttach;
import com.ralvelor.mailprovider.MailContact;
import com.ralvelor.mailprovider.MailFolder;
import com.ralvelor.mailprovider.MailImage;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.MailSessionProtocol;
import com.ralvelor.mailprovider.exception.MailFolderException;
import com.ralvelor.mailprovider.exception.MailSessionException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.StoreClosedException;
import javax.mail.Transport;
import javax.mail.event.ConnectionEvent;
import javax.mail.event.FolderEvent;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * Holds one logged-in account. The password is kept both for reconnecting the store and for
 * authenticating each Transport.send.
 */
public class JMMailSession implements MailSession {
    /**
     * Supplies the receiving store here and in reconnect, and is the session that createMessage
     * builds outgoing messages on.
     */
    private Session jmSession;
    /**
     * Replaced by reconnect; every folder lookup goes through whatever store this holds at the
     * time.
     */
    private Store        imapStore;
    private MailSessionProtocol protocol;
    private Folder rootFolder;
    private String account;
    private String password;

    /**
     * Folder objects keyed by the name callers asked for. They belong to the current store, so
     * reconnect clears the map. Being a ConcurrentHashMap, concurrent get and put calls don't
     * corrupt it.
     */
    private Map<String,Folder> folderMap=new ConcurrentHashMap<>();

    public JMMailSession(Session session, MailSessionProtocol protocol, String account, String password)throws MailSessionException {
        this.jmSession=session;
        this.protocol=protocol;
        this.account=account;
        this.password=password;
        try {
            // The store type name comes from the receiver side of the protocol. Because connect
            // runs here, a constructed session is already logged in, and a failed login surfaces
            // as MailSessionException.
            imapStore = jmSession.getStore(this.protocol.getReceiver().getProtocol());
            imapStore.connect(account,password);
        }catch (NoSuchProviderException e) {
            e.printStackTrace();
            throw new MailSessionException(e);
        }catch (MessagingException e) {
            e.printStackTrace();
            throw new MailSessionException(e);
        }
    }

   /**
    * Builds the body as multipart/related with the HTML part first, then one inline part per
    * image. Each image part's Content-ID is the image's cid, so the HTML can reference it as
    * cid:<value>. With null or empty images, the related multipart holds only the HTML part.
    */
   private static MimeBodyPart createContentPart(String content,
                                                 List<MailImage> images) throws MessagingException, IOException {
      MimeBodyPart pContent = new MimeBodyPart();
      MimeMultipart pText = new MimeMultipart("related");

      MimeBodyPart pHtml = new MimeBodyPart();
      // 设置邮件正文内容
      pHtml.setContent(content, "text/html;charset=UTF-8");
      pText.addBodyPart(pHtml);

      if (images != null && !images.isEmpty()) {
         for(int i=0;i<images.size();i++){
              MailImage imageItem=images.get(i);
              MimeBodyPart pImage = new MimeBodyPart();
              // The file is not opened here; FileDataSource reads it only when its stream is
              // requested.
              FileDataSource fds = new FileDataSource(imageItem.getPath());
              pImage.setDataHandler(new DataHandler(fds));

               pImage.setContentID(imageItem.getCid());

               // The part's filename comes from the file on disk, not from the cid. It is
               // MIME-encoded so non-ASCII names survive in the header.
               pImage.setFileName(MimeUtility.encodeText(fds.getName()));
               pImage.setDisposition("inline");

              pText.addBodyPart(pImage);
         }
      }

      pContent.setContent(pText);

      return pContent;
   }

   /**
    * Content is read from getPath, but the recipient sees getName as the filename, so the two may
    * differ.
    */
   private static MimeBodyPart createAttachment(MailAttach mailAttach)
         throws MessagingException {
      MimeBodyPart attchPart = new MimeBodyPart();
      FileDataSource fileDataSource = new FileDataSource(mailAttach.getPath());
      attchPart.setDataHandler(new DataHandler(fileDataSource));
      attchPart.setDisposition(Part.ATTACHMENT);
      attchPart.setFileName(mailAttach.getName());

      return attchPart;
   }

   /**
    * Sets every address of one recipient type in a single call. A null or empty list leaves that
    * header untouched rather than clearing it. The personal name is encoded by InternetAddress,
    * which throws UnsupportedEncodingException if encoding fails.
    */
   private static void setReceiver(MimeMessage message, Message.RecipientType type,
                                   List<MailContact> contactList) throws UnsupportedEncodingException,
         MessagingException{
      if (contactList != null && contactList.size() > 0) {
         InternetAddress[] addresses = new InternetAddress[contactList.size()];
         for (int i = 0; i < contactList.size(); i++) {
            MailContact contactItem = contactList.get(i);
             addresses[i] = new InternetAddress(contactItem.getAddress(),
                    contactItem.getName());
         }
          message.setRecipients(type, addresses);
      }
   }

   /**
    * The top-level multipart uses the default mixed subtype. It holds the related body first, then
    * each attachment in list order. saveChanges fills derived headers such as Content-Type and
    * Message-ID before the message is sent.
    */
   private MimeMessage createMessage(Session session,
          MailMessage mailMessage) throws IOException, MessagingException {
       MimeMessage message = new MimeMessage(session);

      String userName = account;
      // The account string serves as both the sender address and the display name.
      message.setFrom(new InternetAddress(userName, userName));
       setReceiver(message,Message.RecipientType.TO,mailMessage.getToContacts());
       setReceiver(message,Message.RecipientType.CC,mailMessage.getCopyContacts());
       setReceiver(message,Message.RecipientType.BCC,mailMessage.getBlindCopyContacts());

      message.setSubject(mailMessage.getSubject());
      message.setSentDate(new Date());

      MimeMultipart mainPart = new MimeMultipart();
      mainPart.addBodyPart(createContentPart(mailMessage.getContent(), mailMessage.getImages()));
      if (mailMessage.getAttaches() != null && !mailMessage.getAttaches().isEmpty()) {
         for(int i=0;i<mailMessage.getAttaches().size();i++) {
            mainPart.addBodyPart(createAttachment(mailMessage.getAttaches().get(i)));
         }
      }

      message.setContent(mainPart);
      message.saveChanges();
      return message;
   }

    @Override
    public MailFolder getFolder(String name) throws MailSessionException {
        try {
            Folder folder= folderMap.get(name);
            if(folder==null) {
                folder = imapStore.getFolder(name);
                folderMap.put(name,folder);
            }
            // Only the name that sendMail uses gets a fallback. When it doesn't exist, the
            // candidate names are probed in order. The fallback result is not put into the cache,
            // so every such call probes again.
            if(!folder.exists()&& StringUtils.equals(name,"已发送")){
                folder=checkFolderExist("Sent","已发送邮件","已发送");
            }
            return new JMMailFolder(folder);
        }catch (MessagingException e) {
            e.printStackTrace();
            // For a closed store, a reconnect is attempted before rethrowing. Errors from that
            // attempt are only printed, so the caller always receives the original exception and
            // must call again to use the new store.
            if(e instanceof StoreClosedException){
                try {
                    imapStore.close();
                    reconnect();
                } catch (MailSessionException e1) {
                    e1.printStackTrace();
                } catch (MessagingException e1) {
                    e1.printStackTrace();
                }
            }

            throw new MailSessionException(e);
        }
    }

    /**
     * Returns the first candidate that exists. If none exists, it returns the Folder for the last
     * candidate anyway, and with no candidates it returns null. For example, with candidates
     * ("Sent","已发送邮件","已发送") where only the second exists, two lookups are made and the second
     * folder is returned. A failing lookup aborts the search with MailSessionException.
     */
    private Folder checkFolderExist(String... name)throws MailSessionException{
        Folder currFolder=null;
        if(name!=null) {
            for (String itemName:name){
                try {
                    currFolder = imapStore.getFolder(itemName);
                    if (currFolder.exists()) {
                        break;
                    }
                }catch (MessagingException e) {
                    e.printStackTrace();
                    throw new MailSessionException(e);
                }
            }
        }

        return currFolder;
    }

    @Override
    public List<MailFolder> getFolders() throws MailSessionException, MailFolderException {
        try {
            // The default folder is fetched once and reused, and it is opened READ_WRITE when it
            // is not already open.
            if(rootFolder==null) {
                rootFolder = imapStore.getDefaultFolder();
            }
            if(rootFolder!=null) {
                // Opening is skipped when the type bits lack HOLDS_MESSAGES, for example a root
                // that only contains subfolders.
                if(!rootFolder.isOpen() && (rootFolder.getType() & Folder.HOLDS_MESSAGES) != 0) {
                    rootFolder.open(Folder.READ_WRITE);
                }
                return new JMMailFolder(rootFolder).getChildFolder();
            }
        }catch (MessagingException e) {
            e.printStackTrace();
            throw new MailSessionException(e);
        }

        // Reached only when the store reports no default folder.
        return null;
    }

    @Override
    public MailSessionProtocol getProtocol() {
        return protocol;
    }

    @Override
    public void close()throws MailSessionException {
        // A store that is already disconnected is skipped, so calling close twice does not throw.
        if(imapStore.isConnected()){
            try {
                imapStore.close();
            }catch (MessagingException e) {
                e.printStackTrace();
                throw new MailSessionException(e);
            }
        }
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public boolean sendMail(MailMessage mailMessage) {
        try {
            MimeMessage message = createMessage(jmSession,mailMessage);
            // Transport.send opens its own authenticated connection with the account and password,
            // separate from the receiving store.
            Transport.send(message,account,password);
            // Flags are not part of the transmitted content, so this affects only the local
            // message wrapped for the sent folder below.
            message.setFlag(Flags.Flag.SEEN,true);
            MailFolder folder =getFolder("已发送");
            if(folder!=null) {
                List<MailMessage> appendMessages = new ArrayList<>();
                appendMessages.add(new JMMailMessage(message));
                folder.appendMessages(appendMessages);
            }
        } catch(MessagingException e){
            e.printStackTrace();
            return false;
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (MailSessionException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Does nothing if the account, password, protocol or its receiver protocol is null. The new
     * store comes from the session passed to the constructor, which holds this login's settings.
     */
    @Override
    public void reconnect()throws MailSessionException{
        try {
            if(account!=null&&password!=null
                    &&protocol!=null
                    &&protocol.getReceiver()!=null
                    &&protocol.getReceiver().getProtocol()!=null) {
                Log.d("mailtemp","reconnect");
                // The new store is connected before anything is swapped. A failed login therefore
                // throws and leaves the old store and both caches in place.
                Store oldStore=imapStore;
                Store newStore = jmSession.getStore(this.protocol.getReceiver().getProtocol());
                newStore.connect(account,password);
                imapStore = newStore;
                // Cached Folder objects and rootFolder belong to the old store. Clearing them
                // forces getFolder and getFolders to look up again on the new one.
                folderMap.clear();
                rootFolder = null;
                // The old store is closed only after the swap, so imapStore never points at a
                // store that has been closed here.
                oldStore.close();
            }
        }catch (NoSuchProviderException e) {
            e.printStackTrace();
            throw new MailSessionException(e);
        }catch (MessagingException e) {
            e.printStackTrace();
            throw new MailSessionException(e);
        }
    }

    /**
     * Maps a ConnectionEvent type code to a short lowercase label. Any other code gives "unknown".
     */
    private String getConnectString(int type) {
        String str = "unknown";
        switch (type) {
            case ConnectionEvent.CLOSED:
                str = "close";
                break;
            case ConnectionEvent.DISCONNECTED:
                str = "disconnected";
                break;
            case ConnectionEvent.OPENED:
                str = "open";
                break;

            default:
                break;
        }

        return str;
    }

    /**
     * Maps a FolderEvent type code to an uppercase label. Any other code gives "unknown".
     */
    private String getFolderEventString(int type) {
        String str = "unknown";
        switch (type) {
            case FolderEvent.RENAMED:
                str = "RENAMED";
                break;
            case FolderEvent.DELETED:
                str = "DELETED";
                break;
            case FolderEvent.CREATED:
                str = "CREATED";
                break;

            default:
                break;
        }

        return str;
    }
}
