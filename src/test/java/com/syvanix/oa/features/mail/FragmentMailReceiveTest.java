/*
 * Checks a logged-in mail tab's inbox page in one flow. It waits until a first page of at least 20
 * mails is both shown and stored, then scrolls to the end so the rest loads up to the server's
 * total. It filters by the search view and clears the filter, then stores a new message once the
 * poll has a count to compare against. Finally it opens the second folder in the menu.
 * MailTestSupport supplies the tab, its pages and the server's stored messages.
 */
package com.syvanix.oa.features.mail;

import static com.syvanix.oa.features.mail.MailTestSupport.list;
import static com.syvanix.oa.features.mail.MailTestSupport.mails;
import static com.syvanix.oa.features.mail.MailTestSupport.page;
import static com.syvanix.oa.features.mail.MailTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.utils.MailReceiveUtils;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.main.FragmentMail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import standin.MailRoutes;

/** A folder's list comes a page at a time, filters by the search words and takes new mail by the poll. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMailReceiveTest {

    /**
     * True when any mail listed on the page has exactly that subject.
     */
    private static boolean shows(FragmentMailReceive page, String subject) {
        for (MailMessageEntity mail : mails(page)) {
            if (subject.equals(mail.getSubject())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pagesSearchesAndTakesNewMail() throws Exception {
        FragmentMail tab = MailTestSupport.loggedInTab();
        FragmentMailReceive inbox = page(tab, 0);
        // The server-side inbox size is the expected list size once all pages are loaded and again
        // after the search is cleared.
        int total = MailTestSupport.messages("zhangsan@oa.example", "INBOX").size();
        waitUntil("the first page, shown and stored", () -> mails(inbox).size() >= 20 && MailUtils.getAllMailMessage(0).size() >= 20);

        RecyclerView rows = list(inbox);
        // Scrolling to the last row is what brings in the next page here.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        waitUntil("the next page", 60, () -> mails(inbox).size() == total);

        SearchView search = tab.getView().findViewById(R.id.mSearchView);
        search.setQuery("季度", false);
        // Checked with no wait, so the filter applies at once to the mails already loaded; only
        // 季度计划 matches.
        assertEquals(1, mails(inbox).size());
        assertEquals("季度计划", mails(inbox).get(0).getSubject());
        search.setQuery("", false);
        assertEquals(total, mails(inbox).size());

        MimeMessage news = new MimeMessage(Session.getInstance(System.getProperties()));
        news.setFrom(new InternetAddress("lisi@oa.example"));
        news.setRecipient(Message.RecipientType.TO, new InternetAddress("zhangsan@oa.example"));
        news.setSubject("新到的邮件", "UTF-8");
        news.setText("hello");
        // stored once the poll holds the inbox count it compares with (under load its first round can come late)
        waitUntil("the poll's first count", 30, () -> MailReceiveUtils.numLast >= 0);
        MailRoutes.folder("zhangsan@oa.example", "INBOX").store(news);
        // The mail arrives through the poll rather than a manual refresh, hence the longer wait.
        waitUntil("the new mail", 30, () -> shows(inbox, "新到的邮件"));

        ((RecyclerView) tab.getView().findViewById(R.id.mailMenu)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 1 of the folder menu shows the page at index 1, where the mail 周报 is expected.
        FragmentMailReceive sent = page(tab, 1);
        waitUntil("the sent folder", () -> shows(sent, "周报"));
    }
}
