/*
 * Adapts a parsed InternetAddress to MailContact, returning its decoded address and a display name
 * that falls back to the part before the first "@" when no personal name is set.
 */
package com.ralvelor.mailprovider.platform.javamail;

import com.ralvelor.mailprovider.MailContact;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeUtility;

/**
 * 邮件联系人对象
 */
public class JMMailContact implements MailContact {
    //联系人对象
    private InternetAddress jmContact;

    public JMMailContact(InternetAddress contact) {
        this.jmContact = contact;
    }

    @Override
    public String getAddress() {
        try {
            return MimeUtility.decodeText(jmContact.getAddress());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getName() {
        try {
            //需要处理没有设置名称的情况
            String name = jmContact.getPersonal();
            // An empty or null personal name is replaced by the part before the first "@".
            if (name == null || name.isEmpty()) {
                //设置邮箱的@符号之前的字符为名称
                name = jmContact.getAddress().split("@")[0];
            }
            //处理带双引号的情况
            if (name.startsWith("\"") && name.endsWith("\"")) {
                // Surrounding quotes are stripped before decoding, so "\"Sales\"" becomes Sales.
                name = name.substring(1, name.length() - 1);
            }

            return MimeUtility.decodeText(name);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
