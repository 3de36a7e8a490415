/*
 * Wraps one MIME body part as a mail attachment, exposing its decoded file name, size and content
 * stream. Each accessor catches JavaMail errors, prints them and returns null or -1 instead.
 */
package com.ralvelor.mailprovider.platform.javamail;

import com.ralvelor.mailprovider.MailAttach;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.internet.MimeUtility;

/**
 * 邮件附件对象
 */
public class JMMailAttach implements MailAttach {
    //javaMail中的附件
    private BodyPart part;

    public JMMailAttach(BodyPart part) {
        this.part = part;
    }

    @Override
    public String getName() {
        try {
            if (part.getFileName() == null || part.getFileName().isEmpty()) {
                // An unnamed part gets a fixed fallback name; an embedded message/rfc822 part also
                // gets an .eml extension so it can be saved as a mail file.
                if (part.isMimeType("message/rfc822")) {
                    return "未命名.eml";
                } else {
                    return "未命名";
                }
            }
            // Encoded words are decoded first. Then every character except hyphen, dot, ASCII
            // letters, digits and CJK U+4E00–U+9FA5 is stripped, so "my report (1).pdf" becomes
            // "myreport1.pdf".
            return MimeUtility.decodeText(part.getFileName()).replaceAll("[^-\u4E00-\u9FA5a-zA-Z0-9.]", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getSize() {
        try {
            // JavaMail reports -1 when the size can't be determined, the same value returned here
            // on error.
            return part.getSize();
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public String getPath() {
        // Attachments come from the message itself, not from a file, so there is no path.
        return null;
    }

    @Override
    public InputStream getSource() {
        try {
            return part.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
