/*
 * Bridges a mail-provider message to UI and storage data by copying headers, contacts, a text
 * preview, attachments and inline images out of a wrapped MailMessage into plain fields. The usual
 * order is init for header fields, then moreInit for attachments, then initContent, which loads
 * the body through buildContentHint and then builds images. Image building writes each inline
 * image under external storage, rewrites the body to point at those files, and saves images,
 * contacts and the message through MailUtils. The wrapped message and the body strings are
 * transient, so a deserialized entity needs setMessage before any of these build steps.
 */
package com.syvanix.oa.features.mail.entity;

import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ralvelor.mailprovider.MailAttach;
import com.ralvelor.mailprovider.MailContact;
import com.ralvelor.mailprovider.MailImage;
import com.ralvelor.mailprovider.MailManager;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.MailSession;
import com.syvanix.oa.features.mail.httpplatform.NetMailAttach;
import com.syvanix.oa.features.mail.httpplatform.NetMailMessage;
import com.syvanix.oa.features.mail.httpplatform.NetMailSession;
import com.syvanix.oa.features.mail.utils.FileUtils;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mail.utils.StringManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 这里保存了UI需要的数据, 尽量在外部初始化完成
 */
public class MailMessageEntity implements Serializable {

    private Long id;

    private static final long serialVersionUID = -4882743225645009380L;

    /**
     * Both are appended to the external storage root, followed by the login account and the uid
     * hash, to form per-message folders.
     */
    public static final String MAIL_ATTACH_DIR = "/ralvelor/attach";
    public static final String MAIL_IMAGE_DIR = "/ralvelor/image";


    /**
     * The two draft types are String.hashCode values of folder names, unlike the fixed small
     * numbers below.
     */
    public static final int MAIL_TYPE_DRAFT = "DRAFT".hashCode();
    public static final int MAIL_TYPE_DRAFT2 = "Drafts".hashCode();
    public static final int MAIL_TYPE_INBOX = 0;
    public static final int MAIL_TYPE_SEND = 2;
    public static final int MAIL_TYPE_OUT = 3;
    public static final int MAIL_TYPE_DELETED = 4;
    public static final int MAIL_TYPE_SPAM = 5;
    public static final int MAIL_TYPE_DELETE_MIN = 6;
    public static final int MAIL_TYPE_DELETE_MAX = 7;

    /**
     * Transient, so it is null after deserialization or in the database constructors; init,
     * moreInit and buildContentHint read it and need it set first.
     */
    private transient MailMessage message;


    private String uid;
    private String account;
    private int type;
    private int textColor;
    private List<MailContactEntity> fromContacts;
    private String subject;

    private transient String contentSource;

    private String contentHint;

    /**
     * Body with inline image references replaced by local file paths; once it is set, buildImages
     * reads images from the database instead of parsing them again.
     */
    private transient String contentWithLocalImage;

    private boolean hasAttach; // 是否有附件
    private boolean isRead;
    private long sendTime;
    private List<MailContactEntity> toContacts;
    private List<MailContactEntity> ccContacts;
    private List<MailContactEntity> bccContacts;
    private List<MailAttachEntity> attaches;

    /*
     * 未初始化从数据库读取
     */
    private transient List<MailImageEntity> images;


    public MailMessageEntity() {
    }

    /**
     * Only the message is set; call init and the later steps to fill the other fields.
     */
    public MailMessageEntity(MailMessage message) {
        this.message = message;
    }

    /**
     * Restores stored fields only. The message, body strings and images stay null, so initContent
     * needs setMessage first.
     */
    public MailMessageEntity(String uid, String account, int type, int textColor, List<MailContactEntity> fromContacts, String subject, String contentHint,
                             boolean hasAttach, boolean isRead, long sendTime, List<MailContactEntity> toContacts, List<MailContactEntity> ccContacts,
                             List<MailContactEntity> bccContacts, List<MailAttachEntity> attaches, Long id) {
        this.uid = uid;
        this.account = account;
        this.type = type;
        this.textColor = textColor;
        this.fromContacts = fromContacts;
        this.subject = subject;
        this.contentHint = contentHint;
        this.hasAttach = hasAttach;
        this.isRead = isRead;
        this.sendTime = sendTime;
        this.toContacts = toContacts;
        this.ccContacts = ccContacts;
        this.bccContacts = bccContacts;
        this.attaches = attaches;
        this.id = id;
    }

    /**
     * Copies each field by reference, so both entities share the same message and lists.
     */
    public MailMessageEntity(MailMessageEntity mailMessageEntity) {
        this.message = mailMessageEntity.message;
        this.uid = mailMessageEntity.uid;
        this.account = mailMessageEntity.account;
        this.type = mailMessageEntity.type;
        this.textColor = mailMessageEntity.textColor;
        this.fromContacts = mailMessageEntity.fromContacts;
        this.subject = mailMessageEntity.subject;
        this.contentSource = mailMessageEntity.contentSource;
        this.contentHint = mailMessageEntity.contentHint;
        this.contentWithLocalImage = mailMessageEntity.contentWithLocalImage;
        this.hasAttach = mailMessageEntity.hasAttach;
        this.isRead = mailMessageEntity.isRead;
        this.sendTime = mailMessageEntity.sendTime;
        this.toContacts = mailMessageEntity.toContacts;
        this.ccContacts = mailMessageEntity.ccContacts;
        this.bccContacts = mailMessageEntity.bccContacts;
        this.attaches = mailMessageEntity.attaches;
        this.images = mailMessageEntity.images;
        this.id = mailMessageEntity.id;
    }

    /**
     * Loads the full body and fills contentHint. A NetMailMessage supplies its own hint; other
     * messages get the body with HTML tags removed, or "" when the body is empty.
     */
    public void buildContentHint() {
        LogUtils.d("tppp= msg getcontent");
        this.contentSource = message.getContent();
        LogUtils.d("tppp= msg content " + StringUtils.isEmpty(contentSource));

        if (message instanceof NetMailMessage) {
            this.contentHint = ((NetMailMessage) message).getContentHint();
        } else {
            if (TextUtils.isEmpty(contentSource)) {
                this.contentHint = "";
            } else {
                this.contentHint = StringManager.removeHtmlTag(contentSource);
            }
        }

        // Attachments are rebuilt here as well as in moreInit, so paths and upload-cache entries
        // are recreated each time the body loads.
        this.attaches = buildAttaches(this.message.getAttaches());
    }

    /**
     * Copies header fields and saves every contact through buildContacts. Only a NetMailMessage
     * also sets hasAttach and contentHint here; other messages leave those fields unchanged.
     */
    public void init() {
        this.uid = message.getUID();
        this.fromContacts = buildContacts(message.getFromContacts());
        this.subject = message.getSubject();
        this.isRead = message.isRead();
        this.sendTime = message.getSendTime();
        this.toContacts = buildContacts(message.getToContacts());
        this.ccContacts = buildContacts(message.getCopyContacts());
        this.bccContacts = buildContacts(message.getBlindCopyContacts());

        if (message instanceof NetMailMessage) {
            this.hasAttach = ((NetMailMessage) message).hasAttach();
            this.contentHint = ((NetMailMessage) message).getContentHint();
        }

    }

    /**
     * A null attachment list, which buildAttaches returns for null input or when no account is
     * logged in, makes hasAttach false.
     */
    public void moreInit() {
        this.attaches = buildAttaches(message.getAttaches());
        this.hasAttach = this.attaches != null && !this.attaches.isEmpty();
    }

    /**
     * Fetches and stores the body only when contentSource is empty; buildImages must run after
     * this, because image parsing needs the body.
     */
    public void initContent() {
        LogUtils.d("tppp= msg init");
        if (StringUtils.isEmpty(getContentSource())) {
            buildContentHint();
            // The content file is written only when reading it gives an empty string, so an
            // existing file is kept.
            if (StringUtils.isEmpty(FileIOUtils.readFile2String(MailUtils.getContentPath(getAccount(), getUid(), true)))) {
                MailUtils.saveContentToFile(MailUtils.getContentPath(getAccount(), getUid(), true), getContentSource());
            }
        }
        this.images = buildImages();
    }

    /**
     * Returns null for null input, and also partway through if no account is logged in; otherwise
     * it returns one entity per attachment, in order.
     */
    private List<MailAttachEntity> buildAttaches(List<MailAttach> mailAttaches) {
        if (mailAttaches == null) return null;
        List<MailAttachEntity> attachEntities = new ArrayList<>();
        for (MailAttach attach : mailAttaches) {
            // Checked on each pass, so a login lost mid-loop still gives null rather than a
            // partial list.
            if (MailUtils.getCurrentLoginAccount() == null) return null;
            MailAttachEntity attachEntity = new MailAttachEntity(attach);
            // Path is external storage + /ralvelor/attach/<account>/<uid hash>/<index>_<base name>,
            // e.g. index 2 and name "a/report.pdf" give .../2_report.pdf. The index prefix keeps
            // attachments with the same base name apart.
            attachEntity.setPath(Environment.getExternalStorageDirectory() + MAIL_ATTACH_DIR + "/" + MailUtils.getCurrentLoginAccount().getAccount() + "/" + uid.hashCode() + "/" + mailAttaches.indexOf(attach) + "_" + baseFileName(attachEntity.getName()));
            attachEntities.add(attachEntity);
        }
        // With a NetMailSession for this account, each NetMailAttach registers its local path
        // against its URL in the session's upload cache.
        MailSession loginSession = MailManager.getLoginSession(getAccount());
        if (loginSession instanceof NetMailSession) {
            for (MailAttachEntity attach : attachEntities) {
                MailAttach mailAttach = attach.getMailAttach();
                if (mailAttach instanceof NetMailAttach) {
                    ((NetMailSession) loginSession).addUploadCache(attach.getPath(), ((NetMailAttach) mailAttach).getUrl());
                }
            }
        }
        return attachEntities;
    }

    private List<MailImageEntity> buildImages() {
        // A local-image body means the images were already saved, so they are read from the
        // database by mail id. When id is null or 0 it is looked up by uid and account and cached;
        // if that lookup finds nothing, parsing runs again below.
        if (!TextUtils.isEmpty(contentWithLocalImage)) {
            if (id == null || id == 0) {
                List<MailMessageEntity> mailMessageEntities = MailUtils.getMailMessage(uid, account);
                if (mailMessageEntities.size() > 0) {
                    id = mailMessageEntities.get(0).getId();
                    return MailUtils.getMailImageByMailID(mailMessageEntities.get(0).getId());
                }
            } else {
                return MailUtils.getMailImageByMailID(id);
            }
        }

        List<MailImageEntity> imageEntities = new ArrayList<>();

        // 解析图片
        if (TextUtils.isEmpty(contentSource)) return null;
        // The body is edited in a copy, so contentSource keeps the original references while
        // contentWithLocalImage gets the rewritten text.
        List<MailImage> images = message.getImages();
        StringBuilder contentSourceBuilder = new StringBuilder(this.contentSource);

        if (images != null) {
            for (MailImage image : images) {
                // Stops with null, skipping the body update and the database save, if no account
                // is logged in.
                if (MailUtils.getCurrentLoginAccount() == null) return null;
                // Same layout as attachments but under /ralvelor/image, named <index>_<base name>.
                File imageFile = FileUtils.makeFilePath(Environment.getExternalStorageDirectory() + MAIL_IMAGE_DIR + "/" + MailUtils.getCurrentLoginAccount().getAccount() + "/" + uid.hashCode(), images.indexOf(image) + "_" + baseFileName(image.getFileName()));
                // Copies the image stream to the file in 8 KB chunks. Any exception for one image
                // is printed and the loop moves on to the next image.
                try (BufferedInputStream input = new BufferedInputStream(image.getSource());
                     BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(imageFile), 3 * 1024 * 1024)) {
                    byte[] buffer = new byte[8192];
                    int readNum; // 读取的字节数
                    while ((readNum = input.read(buffer)) != -1) {
                        output.write(buffer, 0, readNum);
                        output.flush();
                    }
                    output.close();
                    input.close();
                    int index = contentSourceBuilder.indexOf(image.getCid());
                    if (index != -1) {
                        contentSourceBuilder.replace(index, index + image.getCid().length(), "file://" + imageFile.getAbsolutePath());
                        MailImageEntity imageEntity = new MailImageEntity();
                        imageEntity.setCid(image.getCid());
                        // The mail id comes from a database lookup by uid and account, not from
                        // the id field.
                        imageEntity.setMailID(MailUtils.getMailMessageID(uid, account));
                        imageEntity.setName(image.getFileName());
                        imageEntity.setPath(imageFile.getAbsolutePath());
                        imageEntities.add(imageEntity);
                        MailUtils.saveImage(imageEntity); //保存界面渲染需要的
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Set even when there are no images, so later calls take the database path above.
        this.contentWithLocalImage = contentSourceBuilder.toString();
        MailUtils.updateMailMessage(this);// 保存界面渲染需要的
        return imageEntities;
    }

    /**
     * Keeps only the last path part, e.g. "a/b/photo.png" gives "photo.png"; null stays null.
     */
    private static String baseFileName(String name) {
        if (name == null) return null;
        return new File(name).getName();
    }

    /**
     * Returns an empty list for null input, unlike buildAttaches, and saves each contact through
     * MailUtils as it converts it.
     */
    private List<MailContactEntity> buildContacts(List<MailContact> mailEmailAddresses) {
        if (mailEmailAddresses == null) return new ArrayList<>();
        List<MailContactEntity> emailAddressEntities = new ArrayList<>();
        for (MailContact recipient : mailEmailAddresses) {
            MailContactEntity emailAddressEntity = new MailContactEntity(recipient.getName(), recipient.getAddress());
            MailUtils.saveContact(emailAddressEntity);
            emailAddressEntities.add(emailAddressEntity);
        }
        return emailAddressEntities;
    }

    public boolean isHasAttach() {
        return hasAttach;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public MailMessage getMessage() {
        return message;
    }

    public void setMessage(MailMessage message) {
        this.message = message;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public List<MailContactEntity> getFromContacts() {
        return this.fromContacts;
    }

    public void setFromContacts(List<MailContactEntity> fromContacts) {
        this.fromContacts = fromContacts;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContentSource() {
        return this.contentSource;
    }

    public void setContentSource(String contentSource) {
        // Logs only whether the text is empty, not the text itself.
        LogUtils.d("tppp= msg set content " + StringUtils.isEmpty(contentSource));
        this.contentSource = contentSource;
    }

    public String getContentHint() {
        return this.contentHint;
    }

    public void setContentHint(String contentHint) {
        this.contentHint = contentHint;
    }

    public String getContentWithLocalImage() {
        return this.contentWithLocalImage;
    }

    public void setContentWithLocalImage(String contentWithLocalImage) {
        this.contentWithLocalImage = contentWithLocalImage;
    }

    public boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public long getSendTime() {
        return this.sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public List<MailContactEntity> getToContacts() {
        return this.toContacts;
    }

    public void setToContacts(List<MailContactEntity> toContacts) {
        this.toContacts = toContacts;
    }

    public List<MailContactEntity> getCcContacts() {
        return this.ccContacts;
    }

    public void setCcContacts(List<MailContactEntity> ccContacts) {
        this.ccContacts = ccContacts;
    }

    public List<MailContactEntity> getBccContacts() {
        return this.bccContacts;
    }

    public void setBccContacts(List<MailContactEntity> bccContacts) {
        this.bccContacts = bccContacts;
    }

    public List<MailAttachEntity> getAttaches() {
        return this.attaches;
    }

    public void setAttaches(List<MailAttachEntity> attaches) {
        this.attaches = attaches;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashing use uid only, so two entities with the same uid match whatever
        // their other fields hold. Arguments that are not entities fall back to identity.
        if (obj instanceof MailMessageEntity) {
            return ((MailMessageEntity) obj).uid.equals(uid);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return uid != null ? uid.hashCode() : 0;
    }

    /**
     * Returns the same field as isHasAttach.
     */
    public boolean getHasAttach() {
        return this.hasAttach;
    }

    public void setHasAttach(boolean hasAttach) {
        this.hasAttach = hasAttach;
    }
}
