/*
 * Wraps one message record from the server as a MailMessage: subject, content, send time, read
 * flag, attachments and address lists are all read from the bean. setRead and markDelete instead
 * send blocking requests that name the message by its account, folder code and message number, and
 * on code 200 they post the folder's new unread count on the EventBus. Address strings are split
 * into NetMailContact entries by buildContact, and attachments are wrapped as NetMailAttach
 * objects on each call.
 */
package com.syvanix.oa.features.mail.httpplatform;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse2;
import com.ralvelor.mailprovider.MailAttach;
import com.ralvelor.mailprovider.MailContact;
import com.ralvelor.mailprovider.MailImage;
import com.ralvelor.mailprovider.MailMessage;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.event.MailFolderUnreadChangeEvent;
import com.syvanix.oa.features.mail.entity.MailFromServerBean;
import com.syvanix.oa.features.mail.utils.StringManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeUtility;

import org.greenrobot.eventbus.EventBus;

public class NetMailMessage implements MailMessage {

    private MailFromServerBean mailFromServerBean;

    /**
     * Each message has its own formatter; SimpleDateFormat is not safe to share across threads,
     * and sendDate must match this pattern or getSendTime returns -1.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public NetMailMessage(MailFromServerBean mailFromServerBean) {
        this.mailFromServerBean = mailFromServerBean;
    }


    /**
     * Prefers the server summary; when it is empty, strips HTML tags from getContent, which uses
     * the HTML content unless it is empty and then falls back to the plain-text content.
     */
    public String getContentHint() {
        if (!StringUtils.isEmpty(mailFromServerBean.getSummary())) {
            return mailFromServerBean.getSummary();
        }
        return StringManager.removeHtmlTag(getContent());
    }

    @Override
    public String getUID() {
        return mailFromServerBean.getMessageId();
    }

    @Override
    public String getContent() {
        return StringUtils.isEmpty(mailFromServerBean.getContent()) ? mailFromServerBean.getPlainContent() : mailFromServerBean.getContent();
    }

    @Override
    public List<MailAttach> getAttaches() {
        // Builds new NetMailAttach wrappers on every call; a null bean or a missing or empty list
        // gives the immutable empty list, so callers must not add to the result.
        if (mailFromServerBean != null) {
            List<MailFromServerBean.AttachmentUrlsBean> attachmentUrlsBeans = mailFromServerBean.getAttachmentUrls();
            if(attachmentUrlsBeans != null && !attachmentUrlsBeans.isEmpty()) {
                List<MailAttach> mailAttaches = new ArrayList<>();
                for (MailFromServerBean.AttachmentUrlsBean attachmentUrlsBean : attachmentUrlsBeans) {
                    mailAttaches.add(new NetMailAttach(attachmentUrlsBean));
                }
                return mailAttaches;
            }
        }
        return Collections.emptyList();
    }

    @Override
    public List<MailImage> getImages() {
        // Inline images are not provided; callers get null, not an empty list.
        return null;
    }

    @Override
    public List<MailContact> getFromContacts() {
        // With a bean the sender is parsed from its from string; only a null bean yields the
        // single placeholder contact.
        if (mailFromServerBean != null) {
            return buildContact(mailFromServerBean.getFrom());
        }
        List<MailContact> mailContacts = new ArrayList<>();
        mailContacts.add(new NetMailContact("未知", "unknown"));

        return mailContacts;
    }

    @Override
    public List<MailContact> getToContacts() {
        // Without a bean the recipient-type helper returns an empty mutable list.
        if (mailFromServerBean != null) {
            return buildContact(mailFromServerBean.getReceiver());
        }
        return getMailContacts(Message.RecipientType.TO);
    }

    @Override
    public List<MailContact> getCopyContacts() {
        if (mailFromServerBean != null) {
            return buildContact(mailFromServerBean.getCc());
        }
        return getMailContacts(Message.RecipientType.CC);
    }

    @Override
    public List<MailContact> getBlindCopyContacts() {
        if (mailFromServerBean != null) {
            return buildContact(mailFromServerBean.getBcc());
        }
        return getMailContacts(Message.RecipientType.BCC);
    }


    @Override
    public String getSubject() {
        return mailFromServerBean.getTitle();
    }

    @Override
    public long getSendTime() {
        try {
            // A null or unparsable sendDate is printed and gives -1, so callers must treat -1 as
            // an unknown time.
            return simpleDateFormat.parse(mailFromServerBean.getSendDate()).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

    @Override
    public boolean isRead() {
        return mailFromServerBean.isHasRead();
    }

    @Override
    public void setRead(boolean read) {
        // The request names the message by its numeric messageNum inside a one-element list, not
        // by the UID from getUID.
        Map<String, Object> params = new HashMap<>();
        params.put("mailAccount", mailFromServerBean.getAccount());
        params.put("folderCode", mailFromServerBean.getFolderCode());
        params.put("flagType","HAS_READ");
        params.put("flag",read);

        List<Integer> messageNumList = new ArrayList<>();
        messageNumList.add(mailFromServerBean.getMessageNum());
        params.put("messageNumList", messageNumList);
        try {
            // Only a 200 response posts the unread event, using the response data as the new
            // count; failures are only printed, and isRead still reports the bean's old flag in
            // every case because the bean is never updated here.
            BaseResponse2<Integer> response = DevRing.httpManager().getService(ApiService.class).updateMailFlag(params).blockingFirst();
            if (response != null && response.getCode() == 200) {
                EventBus.getDefault().post(new MailFolderUnreadChangeEvent(mailFromServerBean.getAccount(), mailFromServerBean.getFolderCode(), response.getData()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only on code 200, after posting the unread event. Other codes show the server
     * message as a toast, or a default failure text when that message is null or empty or the
     * response is null. Exceptions are printed and return false with no toast.
     */
    @Override
    public boolean markDelete() {
        Map<String, Object> params = new HashMap<>();
        params.put("mailAccount", mailFromServerBean.getAccount());
        params.put("folderCode", mailFromServerBean.getFolderCode());
        List<Integer> messageNumList = new ArrayList<>();
        messageNumList.add(mailFromServerBean.getMessageNum());
        params.put("messageNumList", messageNumList);
        try {
            BaseResponse2<Integer> response = DevRing.httpManager().getService(ApiService.class).delMail(params).blockingFirst();
            if(response!= null && response.getCode() == 200){
                EventBus.getDefault().post(new MailFolderUnreadChangeEvent(mailFromServerBean.getAccount(), mailFromServerBean.getFolderCode(), response.getData()));
                return true;
            }else{
                String msg = response == null?"删除失败":response.getMsg();
                if(msg != null && !msg.isEmpty()){
                    ToastUtils.showShort(msg);
                }else{
                    ToastUtils.showShort("删除失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    return false;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    /**
     * Walks a MIME part recursively: an attached message is descended into, multipart children are
     * scanned and nested multiparts recurse, and each image part with a Content-Id is added with
     * its decoded file name and a stream over its data. A MessagingException is printed and ends
     * the walk at that level, while an IOException propagates to the caller.
     */
    private void getImageList(Part p, List<MailImage> mailImages) throws IOException {
        try {
            if (p.isMimeType("message/rfc822")) {
                getImageList((Part) p.getContent(), mailImages);
            } else if (p.isMimeType("multipart/*")) {
                Multipart mp = (Multipart) p.getContent();
                int count = mp.getCount();
                for (
                        int i = 0; i < count; i++) {
                    BodyPart bodyPart = mp.getBodyPart(i);
                    if (bodyPart.isMimeType("multipart/*")) {
                        getImageList(bodyPart, mailImages);
                    } else if (bodyPart.isMimeType("image/*")) {
                        String cid = getCid(bodyPart);
                        if (!TextUtils.isEmpty(cid)) {
                            MailImage mailImage = new MailImage();
                            mailImage.setCid(cid);
                            mailImage.setFileName(MimeUtility.decodeText(bodyPart.getFileName()));
                            mailImage.setSource(bodyPart.getInputStream());

                            mailImages.add(mailImage);
                        }
                    }
                }
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first Content-Id header and turns it into a cid reference, dropping the angle
     * brackets only when both are present: "<abc@x>" becomes "cid:abc@x" and "abc" becomes
     * "cid:abc". No header gives null.
     */
    private static String getCid(Part p) throws MessagingException {
        String id = null;
        String[] headers = p.getHeader("Content-Id");
        if (headers != null && headers.length > 0) {
            id = headers[0];
            if (id.startsWith("<") && id.endsWith(">")) {
                id = "cid:" + id.substring(1, id.length() - 1);
            } else {
                id = "cid:" + id;
            }
        }
        return id;
    }

    /**
     * Ignores the recipient type and returns a new empty list.
     */
    private List<MailContact> getMailContacts(Message.RecipientType recipientType) {
        return new ArrayList<>();
    }

    private List<MailContact> buildContact(String addresses) {
        if (StringUtils.isEmpty(addresses) || StringUtils.equals(addresses, "无收件人")) {
            return Collections.emptyList();
        }
        String[] contents = addresses.split(",");
        List<MailContact> mailContacts = new ArrayList<>();

        for (int i = 0; i < contents.length; i++) {
            String content = contents[i];
            int endIndex = content.indexOf("<");
            if (endIndex != -1) {
                String mail = content.substring(endIndex + 1, content.length() - 1);
                String name = content.substring(0, endIndex);
                mailContacts.add(new NetMailContact(name, mail));
            } else {
                mailContacts.add(new NetMailContact(content, content));
            }

        }
        return mailContacts;
    }

    /**
     * Reads the server's hasAttachment flag rather than inspecting getAttaches; false when there
     * is no bean.
     */
    public boolean hasAttach(){
        if(mailFromServerBean != null){
            return mailFromServerBean.isHasAttachment();
        }
        return false;
    }
}
