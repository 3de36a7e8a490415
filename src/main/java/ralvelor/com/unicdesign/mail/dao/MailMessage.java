/*
 * Turns a JavaMail message into flat string fields that can be stored, shown in a webview and
 * passed between Android components as a Parcelable. Building from a Message runs init, which
 * fills sender, subject, seen state, send date and recipients, looks up or saves each address as a
 * contact, and fills the contact lists. buildContentHint is a separate, later step that walks the
 * MIME tree for the HTML or plain text body and the attachments. The string fields must be written
 * to and read from a Parcel in the same order. initFromDb rebuilds the contact objects for
 * instances made from stored strings rather than from a Message.
 */
package ralvelor.com.unicdesign.mail.dao;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.alibaba.fastjson.JSON;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeUtility;

import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.mail.MailUtils;
import ralvelor.com.unicdesign.mail.entity.Attach;
import ralvelor.com.unicdesign.mail.utils.AttachJsonFilter;
import ralvelor.com.unicdesign.mail.utils.FileUtils;
import ralvelor.com.unicdesign.mail.utils.StringManager;
import ralvelor.com.unicdesign.mail.utils.TimeManager;

public class MailMessage implements Parcelable{

    /**
     * Nullable key; the Parcel format stores a presence byte before it so null survives the round
     * trip.
     */
    private Long id;
    // 邮件uid
    public String uid;
    /**
     * Not written to the Parcel, so it is null after unparceling and in the field and no-argument
     * constructors; init, buildContentHint and isSeen() need it set.
     */
    public transient Message message;
    // 发件人
    public String froms;
    // 邮件主题
    public String subject;
    // 邮件内容 输出到webview上显示
    public String contentNoImage;
    // 邮件内容摘要
    public String contentHint;
    // 是否已读
    public boolean isSeen;
    // 发送日期
    public String sendDate;
    //邮箱类型
    public int type;
    // 收件人
    public String tos;
    // 抄送人
    public String ccs;
    // 密送人
    public String bccs;
    // 邮件内容 带图片 输出到webview上显示
    public String contentWithImage;
    // 是否含有附件
    public boolean isContainAttch ;
    // 附件
    public String attchs ;
    //字体颜色
    public int textColor;
    //是否选中，用来判断邮件是否被选中
    public boolean isSelected = false;

    //临时数据保存
    public ArrayList<MailContact> tosList;
    /**
     * Filled either by the address methods during init or by initFromDb from the stored strings;
     * none of these lists or fromContact go into the Parcel.
     */
    public ArrayList<MailContact> ccsList ;
    public ArrayList<MailContact> bccsList;
    /**
     * Created with the object and cleared at the start of each buildContentHint, so a repeated
     * call does not add the same attachments twice.
     */
    public ArrayList<Attach> attchsList = new ArrayList<>();
    public MailContact fromContact;

    /**
     * Stays null until buildContentHint creates it; while null, getHTMLContentNoImage skips
     * text/plain parts.
     */
    public StringBuilder textSB;

    //收件箱
    public static final int MAIL_TYPE_INBOX = 0;
    //草稿
    public static final int MAIL_TYPE_DRAFT = 1;
    //已发送
    public static final int MAIL_TYPE_SEND = 2;
    //发件箱
    public static final int MAIL_TYPE_OUT = 3;
    //已删除
    public static final int MAIL_TYPE_DELETED = 4;
    //垃圾箱
    public static final int MAIL_TYPE_SPAM = 5;
    public static final int MAIL_TYPE_DELETE_MIN = 6;
    public static final int MAIL_TYPE_DELETE_MAX = 7;

    /**
     * Static running totals, in milliseconds, of the steps timed in init; they are shared by every
     * instance and are never reset in this class.
     */
    public static float time1;
    public static float time2;
    public static float time3;
    public static float time4;
    public static float time5;
    public static float time6;
    public static float time7;
    public static float time8;
    public static float time9;
    public static float time10;
    public static float time11;
    public static float time12;
    public static float time13;
    public static float time14;
    public static float time15;
    public static float time16;

    //先定义一个静态的CREATOR 对象，注意实现Parcelable.Creator接口
    public static final Parcelable.Creator<MailMessage> CREATOR = new Parcelable.Creator<MailMessage>() {
        //实现了从Parcel容器中读取值，创建实体类对象
        //因为要和Parcel容器其中的对象顺序一致，所以读取顺序也要一样
        @Override
        public MailMessage createFromParcel(Parcel source) {
            // Hands the Parcel to the protected constructor, which reads the fields back in write
            // order.
            return new MailMessage(source);
        }

        @Override
        public MailMessage[] newArray(int size) {
            return new MailMessage[size];
        }
    };

    /**
     * Reads each field in exactly the order writeToParcel writes it, with booleans as one byte
     * each (non-zero means true); a field added on one side must be added on the other at the same
     * position.
     */
    protected MailMessage(Parcel in) {
        uid = in.readString();
        froms = in.readString();
        subject = in.readString();
        contentNoImage = in.readString();
        contentHint = in.readString();
        isSeen = in.readByte() != 0;
        sendDate = in.readString();
        type = in.readInt();
        tos = in.readString();
        ccs = in.readString();
        bccs = in.readString();
        contentWithImage = in.readString();
        isContainAttch = in.readByte() != 0;
        attchs = in.readString();
        textColor = in.readInt();
        isSelected = in.readByte() != 0;
        // Presence byte of 0 means writeToParcel saw a null id and wrote no long after it.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
    }

    /**
     * Runs init at once; init catches and prints its exceptions, so a failure leaves the object
     * partly filled instead of throwing.
     */
    public MailMessage(Message message, String uid) {
        this.message = message;
        this.uid = uid;
        init();
    }

    /**
     * Used for rows loaded from storage: message stays null and the contact lists stay unset until
     * initFromDb runs.
     */
    public MailMessage(String uid, String froms, String subject, String contentNoImage, String contentHint,
                       boolean isSeen, String sendDate, int type, String tos, String ccs, String bccs,
                       String contentWithImage, boolean isContainAttch, String attchs, int textColor, boolean isSelected, Long id) {
        this.uid = uid;
        this.froms = froms;
        this.subject = subject;
        this.contentNoImage = contentNoImage;
        this.contentHint = contentHint;
        this.isSeen = isSeen;
        this.sendDate = sendDate;
        this.type = type;
        this.tos = tos;
        this.ccs = ccs;
        this.bccs = bccs;
        this.contentWithImage = contentWithImage;
        this.isContainAttch = isContainAttch;
        this.attchs = attchs;
        this.textColor = textColor;
        this.isSelected = isSelected;
        this.id = id;
    }

    public MailMessage() {

    }

    /**
     * 生成邮件内容、内容摘要和附件信息
     */
    public void buildContentHint(){
        // A fresh builder makes getHTMLContentNoImage collect text/plain parts for the fallback
        // below.
        textSB = new StringBuilder();
        // All text/html parts found in the tree are appended in order; an empty result means the
        // message has no HTML body.
        contentNoImage = getHTMLContentNoImage(message,new StringBuffer());
        if (TextUtils.isEmpty(contentNoImage)){
            // Order matters: spaces become &nbsp; before ✺ becomes a space, so those spaces stay
            // literal. For example "a b\nc" becomes "a&nbsp;b<br/>c".
            contentNoImage = textSB.toString().replaceAll("\n","<br/>").replaceAll(" ","&nbsp;").replaceAll("✺"," ");
        }
        // The summary is the chosen body with HTML tags removed, so it works for both the HTML and
        // the converted plain text case.
        contentHint = StringManager.removeHtmlTag(contentNoImage);
        attchsList.clear();
        // A failure while walking the parts is printed, and attchsList keeps whatever attachments
        // were added before the failure.
        try{
            getAttachMent(message);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Both fields are derived from the list just built; the JSON form goes through
        // AttachJsonFilter.
        isContainAttch = !attchsList.isEmpty();
        attchs = JSON.toJSONString(attchsList,new AttachJsonFilter());
    }

    /**
     * 初始化
     */
    public void init() {
        // Each step is timed into one of the static totals; initfroms also sets fromContact as a
        // side effect.
        try {
            long start = System.currentTimeMillis();
            froms = initfroms();
            long end = System.currentTimeMillis();
            time1 += (end - start);
            start = System.currentTimeMillis();
            end = System.currentTimeMillis();
            time2 += (end - start);
            start = System.currentTimeMillis();
            isSeen = isSeen();
            end = System.currentTimeMillis();
            time6 += (end - start);
            start = System.currentTimeMillis();
            subject = initSubject();
            end = System.currentTimeMillis();
            time3 += (end -start);
            start = System.currentTimeMillis();
            end = System.currentTimeMillis();
            time4 += (end -start);
            start = System.currentTimeMillis();
            // isSeen() returns true when the SEEN flag is absent, so this branch clears SEEN on
            // messages that do not carry it.
            if (isSeen) {
                message.setFlag(Flags.Flag.SEEN,false);
            }
            end = System.currentTimeMillis();
            time5 += (end -start);
            start = System.currentTimeMillis();
            // Stored as epoch milliseconds in decimal, e.g. "1500000000000", or "" when the header
            // has no sent date; toString parses it back.
            sendDate = message.getSentDate() != null ? Long.toString(message.getSentDate().getTime()) : "";
            end = System.currentTimeMillis();
            time7 += (end -start);
            start = System.currentTimeMillis();
            type = MAIL_TYPE_INBOX;
            end = System.currentTimeMillis();
            time8 += (end -start);
            start = System.currentTimeMillis();
            // Math.random() is in [0, 1), so the cast gives 0 to 4; for example 0.93 * 5 = 4.65
            // becomes 4.
            textColor = (int) (Math.random() * 5);
            end = System.currentTimeMillis();
            time9 += (end -start);
            start = System.currentTimeMillis();
            // The address methods add contacts to these lists, so the lists must exist before the
            // three calls below.
            tosList = new ArrayList<>();
            ccsList = new ArrayList<>();
            bccsList = new ArrayList<>();
            tos = getMailToAddress(message ,Message.RecipientType.TO);
            end = System.currentTimeMillis();
            time10 += (end -start);
            start = System.currentTimeMillis();
            ccs = getMailCopyAddress(message ,Message.RecipientType.CC);
            end = System.currentTimeMillis();
            time11 += (end -start);
            start = System.currentTimeMillis();
            bccs = getMailBCopyAddress(message ,Message.RecipientType.BCC);
            end = System.currentTimeMillis();
            time12 += (end -start);
            start = System.currentTimeMillis();
            end = System.currentTimeMillis();
            time13 += (end -start);
            start = System.currentTimeMillis();
            end = System.currentTimeMillis();
            time14 += (end -start);
            start = System.currentTimeMillis();
            end = System.currentTimeMillis();
            time15 += (end -start);
            start = System.currentTimeMillis();
            end = System.currentTimeMillis();
            time16 += (end -start);
        } catch (MessagingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds fromContact and the three contact lists from the stored strings, which init writes
     * as "name<mail>" and as repeated "name<mail>;" entries.
     */
    public void initFromDb(){
        fromContact = StringManager.conversionToContacts(froms);
        tosList = StringManager.conversionToContactses(tos);
        ccsList = StringManager.conversionToContactses(ccs);
        bccsList = StringManager.conversionToContactses(bccs);
    }

    /**
     * Recursive check: only a multipart/mixed part is scanned, a message/rfc822 part is unwrapped,
     * and any other type, including a top-level multipart/alternative, returns false without
     * looking inside.
     */
    public boolean isContainAttch(Part part) {
        boolean attachflag = false;
        Multipart mp;
        int count;
        try {
            if (part.isMimeType("multipart/mixed")) {
                mp = (Multipart) part.getContent();
                count = mp.getCount();
            } else if (part.isMimeType("message/rfc822")) {
                return isContainAttch((Part) part.getContent());
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        try {
            // Returns true at the first child with an attachment disposition or the first nested
            // multipart/mixed child that has one; other nested multipart types are not searched.
            for (int i = 0; i < count; i++) {
                BodyPart mpart = mp.getBodyPart(i);
                String disposition = mpart.getDisposition();
                if ((disposition != null) && (disposition.equals(Part.ATTACHMENT))) {
                    return true;
                }
                if (mpart.isMimeType("multipart/mixed") && isContainAttch(mpart)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // 读取某个部分失败时返回已有结果
        }
        // attachflag is never changed, so reaching this line, including after an error in the
        // loop, gives false.
        return attachflag;
    }

    /**
     * 获得邮件的附件
     */
    public void getAttachMent(Part part) throws Exception {
        if (part.isMimeType("multipart/*")) {
            Multipart mp = (Multipart) part.getContent();
            for (int i = 0; i < mp.getCount(); i++) {
                BodyPart mPart = mp.getBodyPart(i);
                String disposition = mPart.getDisposition();
                if ((disposition != null)
                        && ((disposition.equals(Part.ATTACHMENT)))) {
                    // Decodes MIME encoded-word file names; a part without a file name gives null
                    // here.
                    String filename = mPart.getFileName() != null ? MimeUtility.decodeText(mPart.getFileName()) : null;
                    // Files land under external storage in /ralvelor/attach/<uid>/<base name>, so
                    // attachments of different messages with the same name do not collide.
                    String filePath = Environment.getExternalStorageDirectory() + MAIL_ATTACH_DIR + "/" + uid + "/" + baseName(filename);
                    // Formats the byte count from the part as a readable size using the
                    // application context.
                    String fileSize = Formatter.formatFileSize(RalvelorSignApp.getInstance(), mPart.getSize());
                    // The part's input stream is opened here and kept in the Attach; nothing is
                    // read or written to disk in this method.
                    Attach attach = new Attach(filename,filePath,mPart.getInputStream(),fileSize);
                    attach.bodyPart = (MimeBodyPart) mPart;
                    attchsList.add(attach);
                } else if (mPart.isMimeType("multipart/*")) {
                    getAttachMent(mPart);
                }
            }
        } else if (part.isMimeType("message/rfc822")) {
            // An attached whole message is unwrapped and its own parts are searched.
            getAttachMent((Part) part.getContent());
        }
    }

    /**
     * 获得发件人的地址和姓名
     */
    public String initfroms() {
        // Only the first From address is used; on a MessagingException the method returns whatever
        // has been built, which is "" before the string is set.
        String from = "";
        try {
            InternetAddress[] address = (InternetAddress[]) message.getFrom();
            if (address == null || address.length == 0) return "";
            String email = address[0].getAddress();
            if (email == null) return "";
            MailContact contact = MailUtils.getContactByMail(email);
            if (contact != null){
                from = contact.name + "<" + contact.mail + ">";
                fromContact = contact;
            }else {
                String personal = address[0].getPersonal();
                if (personal == null) personal = email;
                from = personal + "<" + email + ">";
                fromContact = new MailContact(personal,email);
                MailUtils.saveContact(fromContact);
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return from;
    }

    /**
     * 获得邮件主题
     *
     * @return subject
     */
    public String initSubject() {
        // A missing subject gives ""; a read failure returns "" and a decode failure returns the
        // raw undecoded subject.
        String subject = "";
        try {
            subject = message.getSubject();
            if (subject == null) {
                return "";
            }
            subject = MimeUtility.decodeText(subject);
        } catch (MessagingException e) {
            // 读取失败时返回已取得的主题
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return subject;
    }


    /**
     * 把内容抽取出来，内嵌图片保存到本地并替换为本地路径
     */
    public String getHTMLContentWithImage(Part part, StringBuffer bodytext) {
        // HTML parts are appended in tree order, and each image part with a content id is saved
        // under MAIL_IMAGE_DIR; only the HTML already collected is searched for the id, so an
        // image is linked only when its HTML part came earlier. A top part that is itself
        // text/html is not appended here.
        try {
            if (part.isMimeType("message/rfc822")) {
                getHTMLContentWithImage((Part)part.getContent(),bodytext );
            } else if (part.isMimeType("multipart/*")) {
                Multipart mp = (Multipart) part.getContent();
                for (int i = 0; i < mp.getCount(); i++) {
                    BodyPart mPart = mp.getBodyPart(i);
                    if (mPart.isMimeType("multipart/*")) {
                        getHTMLContentWithImage(mPart,bodytext );
                    } else if (mPart.isMimeType("text/html")) {
                        bodytext.append((String) mPart.getContent());
                    } else if (mPart.isMimeType("image/*")) {
                        String cid = MailUtils.getCid(mPart);
                        if (!TextUtils.isEmpty(cid)) {
                            // Image files are named <uid>_<base name> in /ralvelor/image, so equal
                            // names from different messages stay apart.
                            String fileName = uid + "_" + baseName(MimeUtility.decodeText(mPart.getFileName()));
                            File imageFile = FileUtils.makeFilePath(Environment.getExternalStorageDirectory() + MAIL_IMAGE_DIR, fileName);
                            BufferedInputStream bis = new BufferedInputStream(mPart.getInputStream());
                            try {
                                // The nested finally blocks close both streams even when the copy
                                // fails part way.
                                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile), 3 * 1024 * 1024);
                                try {
                                    int c;
                                    while ((c = bis.read()) != -1) {
                                        bos.write(c);
                                        bos.flush();
                                    }
                                } finally {
                                    bos.close();
                                }
                            } finally {
                                bis.close();
                            }
                            int index = bodytext.indexOf(cid);
                            if (index != -1){
                                bodytext.replace(index,cid.length() + index,"file://" + imageFile.getAbsolutePath());
                                MailImage image = new MailImage(imageFile.getAbsolutePath(),cid);
                                // The image record is named by the message uid, tying the saved
                                // file to its message.
                                image.setName(uid);
                                MailUtils.saveImage(image);
                            }
                        }
                    }
                }
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bodytext.toString();
    }

    /**
     * Backslashes become slashes and only the last path segment is kept, so a name such as
     * "C:\docs\r.pdf" or "../../r.pdf" gives "r.pdf"; "." and ".." become "_", and null passes
     * through.
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name.replace('\\', '/')).getName();
        if (base.equals(".") || base.equals("..")) {
            return "_";
        }
        return base;
    }

    /**
     * Depth-first walk that appends every text/html part to bodytext, unwraps attached messages,
     * skips multiparts marked as attachments and sends text/plain to textSB; recursive return
     * values are ignored because all levels share the same buffer.
     */
    public String getHTMLContentNoImage(Part part, StringBuffer bodytext) {
        try {
            if (part.isMimeType("text/html")) {
                bodytext.append((String) part.getContent());
            } else if (part.isMimeType("message/rfc822")) {
                getHTMLContentNoImage((Part)part.getContent(),bodytext );
            } else if (part.isMimeType("multipart/*")) {
                String disposition = part.getDisposition();
                if (disposition == null ||
                        !disposition.equals(Part.ATTACHMENT)){
                    Multipart mp = (Multipart) part.getContent();
                    if (mp.getCount() > 0){
                        for (int i = 0; i < mp.getCount(); i++) {
                            BodyPart mPart = mp.getBodyPart(i);
                            getHTMLContentNoImage(mPart,bodytext );
                        }
                    }
                }
            }else if (part.isMimeType("text/plain")){
                if (textSB != null){
                    textSB.append(part.getContent());
                }
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bodytext.toString();
    }

    /**
     * 获得邮件收件人的地址和姓名
     */
    public String getMailToAddress(Message message ,Message.RecipientType type) {
        StringBuilder mailaddr = new StringBuilder();
        try {
            InternetAddress[] emailAddr = (InternetAddress[]) message.getRecipients(type);
            if (emailAddr == null || emailAddr.length <= 0){
                return "";
            }
            for (int i = 0; i < emailAddr.length; i++) {
                String email = emailAddr[i].getAddress();
                if (email == null) {
                    continue;
                }
                email = MimeUtility.decodeText(email);
                String personal = emailAddr[i].getPersonal();
                if (personal == null) personal = email;
                else {
                    // A name that fails to decode is kept as it came, so one bad name does not
                    // empty the whole list.
                    try {
                        personal = MimeUtility.decodeText(personal);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                mailaddr.append(personal + "<" + email + ">;");

                // A known contact is reused as stored, while the string above still uses the
                // header's name.
                MailContact contact = MailUtils.getContactByMail(email);
                if (contact == null){
                    contact = new MailContact(personal,email);
                    MailUtils.saveContact(contact);
                }
                tosList.add(contact);
            }
            return mailaddr.toString();
        } catch (UnsupportedEncodingException e) {

        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Same as getMailToAddress but fills ccsList; here a name decode failure reaches the outer
     * catch and the whole result becomes "".
     */
    public String getMailCopyAddress(Message message ,Message.RecipientType type) {
        StringBuilder mailaddr = new StringBuilder();
        try {
            InternetAddress[] emailAddr = (InternetAddress[]) message.getRecipients(type);
            if (emailAddr == null || emailAddr.length <= 0){
                return "";
            }
            for (int i = 0; i < emailAddr.length; i++) {
                String email = emailAddr[i].getAddress();
                if (email == null) {
                    continue;
                }
                email = MimeUtility.decodeText(email);
                String personal = emailAddr[i].getPersonal();
                if (personal == null) personal = email;
                else personal = MimeUtility.decodeText(personal);

                mailaddr.append(personal + "<" + email + ">;");

                MailContact contact = MailUtils.getContactByMail(email);
                if (contact == null){
                    contact = new MailContact(personal,email);
                    MailUtils.saveContact(contact);
                }
                ccsList.add(contact);
            }
            return mailaddr.toString();
        } catch (UnsupportedEncodingException e) {

        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same as getMailCopyAddress but fills bccsList.
     */
    public String getMailBCopyAddress(Message message ,Message.RecipientType type) {
        StringBuilder mailaddr = new StringBuilder();
        try {
            InternetAddress[] emailAddr = (InternetAddress[]) message.getRecipients(type);
            if (emailAddr == null || emailAddr.length <= 0){
                return "";
            }
            for (int i = 0; i < emailAddr.length; i++) {
                String email = emailAddr[i].getAddress();
                if (email == null) {
                    continue;
                }
                email = MimeUtility.decodeText(email);
                String personal = emailAddr[i].getPersonal();
                if (personal == null) personal = email;
                else personal = MimeUtility.decodeText(personal);

                mailaddr.append(personal + "<" + email + ">;");

                MailContact contact = MailUtils.getContactByMail(email);
                if (contact == null){
                    contact = new MailContact(personal,email);
                    MailUtils.saveContact(contact);
                }
                bccsList.add(contact);
            }
            return mailaddr.toString();
        } catch (UnsupportedEncodingException e) {

        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断此邮件的SEEN标记，带有SEEN标记时返回false，否则返回true
     */
    public boolean isSeen() {
        // A failure reading the flags falls through to true, the same answer as for a message
        // without SEEN.
        try {
            Flags flags = message.getFlags();
            Flags.Flag[] flag = flags.getSystemFlags();
            for (int i = 0; i < flag.length; i++) {
                if (flag[i] == Flags.Flag.SEEN) {
                    return false;
                }
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public String toString() {
        // sendDate must be empty or the millisecond string written by init, since it is parsed
        // with Long.parseLong before formatting.
        return "MailMessage{" +
                "subject='" + subject + '\'' +
                ", sendDate='" + (!TextUtils.isEmpty(sendDate) ? TimeManager.getMailTime(Long.parseLong(sendDate)) : "") + '\'' +
                '}';
    }


    //Getter And Setter


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFroms() {
        return froms;
    }

    public void setFroms(String froms) {
        this.froms = froms;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContentNoImage() {
        return contentNoImage;
    }

    public void setContentNoImage(String contentNoImage) {
        this.contentNoImage = contentNoImage;
    }

    public String getContentHint() {
        return contentHint;
    }

    public void setContentHint(String contentHint) {
        this.contentHint = contentHint;
    }

    public boolean getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(boolean isSeen) {
        this.isSeen = isSeen;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTos() {
        return tos;
    }

    public void setTos(String tos) {
        this.tos = tos;
    }

    public String getCcs() {
        return ccs;
    }

    public void setCcs(String ccs) {
        this.ccs = ccs;
    }

    public String getBccs() {
        return bccs;
    }

    public void setBccs(String bccs) {
        this.bccs = bccs;
    }

    public String getContentWithImage() {
        return contentWithImage;
    }

    public void setContentWithImage(String contentWithImage) {
        this.contentWithImage = contentWithImage;
    }

    public boolean getIsContainAttch() {
        return isContainAttch;
    }

    public void setIsContainAttch(boolean isContainAttch) {
        this.isContainAttch = isContainAttch;
    }

    public String getAttchs() {
        return attchs;
    }

    public void setAttchs(String attchs) {
        this.attchs = attchs;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public  Long getId() {
        return id;
    }

    public  void setId(Long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        // Two messages are equal when their uids match, whatever the other fields hold; the other
        // object's uid must be non-null. Other types fall back to identity.
        if (o instanceof MailMessage){
            return ((MailMessage)o).uid.equals(uid);
        }
        return super.equals(o);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the format: the Parcel constructor reads the same fields in the same
        // sequence, and message, the contact lists and attchsList are not written.
        dest.writeString(uid);
        dest.writeString(froms);
        dest.writeString(subject);
        dest.writeString(contentNoImage);
        dest.writeString(contentHint);
        dest.writeByte((byte) (isSeen ? 1 : 0));
        dest.writeString(sendDate);
        dest.writeInt(type);
        dest.writeString(tos);
        dest.writeString(ccs);
        dest.writeString(bccs);
        dest.writeString(contentWithImage);
        dest.writeByte((byte) (isContainAttch ? 1 : 0));
        dest.writeString(attchs);
        dest.writeInt(textColor);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        // A presence byte of 0 or 1 comes before the id so the reader knows whether a long
        // follows.
        if (id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(id);
        }
    }

    /**
     * Both directories are appended to the external storage root; images go into one shared folder
     * with uid-prefixed names, attachments into one subfolder per uid.
     */
    public static final String MAIL_IMAGE_DIR = "/ralvelor/image";
    public static final String MAIL_ATTACH_DIR = "/ralvelor/attach";
}
