/*
 * Converts between stored address text and MailContact objects, and strips mail bodies for
 * display. conversionToContactsString writes each contact as name<mail>;, and
 * conversionToContactses splits on ";" and parses each item with conversionToContacts, so a list
 * written by one is read back by the other.
 */
package ralvelor.com.unicdesign.mail.utils;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.unicdesign.mail.dao.MailContact;

/**
 * Mail text helpers. Addresses are stored as "name&lt;mail&gt;" items, each ended by ";".
 */
public class StringManager {

    /**
     * Needs one @, a dot in the domain and a final part of at least two letters; checkEmail trims
     * surrounding spaces before matching.
     */
    private static final String EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";

    public static boolean checkEmail(String email) {
        return email != null && email.trim().matches(EMAIL);
    }

    public static boolean checkEmail(TextView textView) {
        return checkEmail(textView.getText().toString());
    }

    /** The text of an HTML body without its tags, styles, scripts and entities. */
    public static String removeHtmlTag(String html) {
        if (html == null) {
            return "";
        }
        // Order matters. Style and script blocks go first along with their content, then remaining
        // tags. Next &nbsp; becomes a space before other entities are dropped. Last, runs of
        // whitespace collapse to one space.
        return html.replaceAll("(?is)<(style|script)[^>]*>.*?</\\1>", "")
                .replaceAll("(?s)<[^>]*>", "")
                .replaceAll("&nbsp;", " ")
                .replaceAll("&[a-zA-Z#0-9]+;", "")
                .replaceAll("\\s+", " ")
                .trim();
    }

    /** "name&lt;mail&gt;" (or a bare address) as a contact; null for empty text. */
    public static MailContact conversionToContacts(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        text = text.trim();
        // lastIndexOf picks the final bracket pair, so "a<b>c<d>" gives mail "d" and name "a<b>c".
        // With no pair, the whole text serves as both name and mail.
        int open = text.lastIndexOf('<');
        int close = text.lastIndexOf('>');
        if (open < 0 || close < open) {
            return new MailContact(text, text);
        }
        String mail = text.substring(open + 1, close).trim();
        String name = text.substring(0, open).trim();
        // An empty name before the bracket falls back to the address, so "<m>" gives name and mail
        // "m".
        return new MailContact(name.isEmpty() ? mail : name, mail);
    }

    public static ArrayList<MailContact> conversionToContactses(String text) {
        ArrayList<MailContact> list = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        for (String item : text.split(";")) {
            MailContact contact = conversionToContacts(item);
            if (contact != null) {
                list.add(contact);
            }
        }
        return list;
    }

    public static String conversionToContactsString(List<MailContact> contacts) {
        StringBuilder sb = new StringBuilder();
        if (contacts != null) {
            for (MailContact contact : contacts) {
                // Every item, the last included, ends in ";"; split drops the empty trailing piece
                // when the text is read back.
                sb.append(contact.name).append('<').append(contact.mail).append(">;");
            }
        }
        return sb.toString();
    }

    /** The first character of the first name in the text, shown in a circle. */
    public static String getCtv(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        MailContact contact = conversionToContacts(text.split(";")[0]);
        String name = contact == null || TextUtils.isEmpty(contact.name) ? text.trim() : contact.name;
        return name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
    }
}
