/*
 * Text helpers for the mail screens. Contact lists turn into text through join and back through
 * parseContacts; the comma form from conversionToContactsString and the 、 form from
 * conversionToContactsString2 both use separators that parseContacts splits on.
 */
package com.syvanix.oa.features.mail.utils;

import android.text.TextUtils;
import android.widget.EditText;

import com.syvanix.oa.features.mail.entity.MailContactEntity;

import org.jsoup.Jsoup;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 邮件界面用的文本处理：去掉 html 标签、校验邮箱、联系人列表与文本互转、头像文字。
 */
public class StringManager {
    /**
     * Local part of word characters, dots, plus and hyphen; the domain needs at least one dot, so
     * a bare host name after @ fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * html 转为纯文本
     */
    public static String removeHtmlTag(String html) {
        // Null and empty input both give an empty string; otherwise Jsoup keeps only the text,
        // with whitespace collapsed.
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        return Jsoup.parse(html).text();
    }

    /**
     * Trims the field's text first, so spaces around an address do not fail the check.
     */
    public static boolean checkEmail(EditText editText) {
        return checkEmail(editText.getText().toString().trim());
    }

    public static boolean checkEmail(String mail) {
        return mail != null && EMAIL.matcher(mail).matches();
    }

    /**
     * 联系人列表转为 "姓名<邮箱>,姓名<邮箱>"，parseContacts 转回
     */
    public static String conversionToContactsString(List<MailContactEntity> contacts) {
        return join(contacts, ",");
    }

    /**
     * 显示用："姓名<邮箱>、姓名<邮箱>"
     */
    public static String conversionToContactsString2(List<MailContactEntity> contacts) {
        return join(contacts, "、");
    }

    /**
     * A null list gives an empty string; a contact with no name is written as just the bracketed
     * mail. For example (Li, m1) then (no name, m2) joined with ',' gives "Li<m1>,<m2>".
     */
    private static String join(List<MailContactEntity> contacts, String separator) {
        StringBuilder builder = new StringBuilder();
        if (contacts != null) {
            for (MailContactEntity contact : contacts) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                if (!TextUtils.isEmpty(contact.getName())) {
                    builder.append(contact.getName());
                }
                builder.append('<').append(contact.getMail()).append('>');
            }
        }
        return builder.toString();
    }

    /**
     * "姓名<邮箱>" 或单纯的邮箱，以逗号、分号或顿号分隔
     */
    public static List<MailContactEntity> parseContacts(String contacts, List<MailContactEntity> into) {
        if (!TextUtils.isEmpty(contacts)) {
            // Splits on ASCII comma and semicolon plus the ideographic comma and the full-width
            // comma and semicolon; empty pieces, such as the one from ",,", are skipped below.
            for (String item : contacts.split("[,;、，；]")) {
                item = item.trim();
                int start = item.indexOf('<');
                // With angle brackets the mail is everything after '<', minus a trailing '>';
                // without '<' the whole item is the mail.
                String mail = start == -1 ? item : item.substring(start + 1, item.endsWith(">") ? item.length() - 1 : item.length());
                if (TextUtils.isEmpty(mail)) {
                    continue;
                }
                // Text before '<' becomes the name; otherwise the part of the mail before '@' is
                // used. "Li <m1>" gives name Li, while "<m2>" gives name m2.
                String name = start > 0 ? item.substring(0, start).trim() : mail.split("@")[0];
                into.add(new MailContactEntity(name, mail.trim()));
            }
        }
        // Appends to the caller's list without clearing it and returns that same list.
        return into;
    }

    /**
     * 头像上显示的文字：名字的后两个字
     */
    public static String getCtv(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Takes the last two chars, so "ABCD" gives "CD" and names of one or two chars come back
        // whole.
        return name.length() <= 2 ? name : name.substring(name.length() - 2);
    }
}
