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
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.main.FragmentMail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import standin.MailRoutes;

/** Job 3: a folder's list comes a page at a time and filters by the search words; the sent folder lists its mail. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMailReceiveTest {

    private static boolean shows(FragmentMailReceive page, String subject) {
        for (MailMessageEntity mail : mails(page)) {
            if (subject.equals(mail.getSubject())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pagesSearchesAndListsSent() throws Exception {
        FragmentMail tab = MailTestSupport.loggedInTab();
        FragmentMailReceive inbox = page(tab, 0);
        int total = MailRoutes.folder("zhangsan@oa.example", "INBOX").getNonDeletedMessages().size();
        waitUntil("the first page, shown and stored", () -> mails(inbox).size() >= 20 && MailUtils.getAllMailMessage(0).size() >= 20);

        RecyclerView rows = list(inbox);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        waitUntil("the next page", () -> mails(inbox).size() == total);

        SearchView search = tab.getView().findViewById(R.id.mSearchView);
        search.setQuery("季度", false);
        assertEquals(1, mails(inbox).size());
        assertEquals("季度计划", mails(inbox).get(0).getSubject());
        search.setQuery("", false);
        assertEquals(total, mails(inbox).size());

        ((RecyclerView) tab.getView().findViewById(R.id.mailMenu)).findViewHolderForAdapterPosition(1).itemView.performClick();
        FragmentMailReceive sent = page(tab, 1);
        waitUntil("the sent folder", () -> shows(sent, "周报"));
    }
}
