/*
 * These tests bind the mailbox on the GreenMail server and compare the inbox list with that
 * server's INBOX folder. Server contents are changed through MailRoutes by appending, deleting or
 * sending mail, and the app's list and stored messages are then checked. A first fetch lists the
 * newest 100 mails and scrolling to the end adds the next 20 older ones. Two tests also check that
 * later work reuses the inbox folder the list opened.
 */
package ralvelor.com.unicdesign.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.SignTestBase;
import ralvelor.com.unicdesign.activity.HomeActivity;
import ralvelor.com.unicdesign.mail.dao.MailAccount;
import ralvelor.com.unicdesign.mail.dao.MailMessage;
import standin.MailRoutes;

/** Sign app: the bound mailbox's inbox is listed, and new mail shows up in it. */
public class MailInBoxFragmentTest extends SignTestBase {

    /**
     * An empty list is returned while the RecyclerView or its adapter is missing, so waitFor
     * conditions can poll from the moment the tab is bound.
     */
    private static List<String> subjects(View tab) {
        RecyclerView rows = tab.findViewById(R.id.rv_mail_list);
        List<String> out = new ArrayList<>();
        if (rows != null && rows.getAdapter() != null) {
            for (Object mail : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData()) {
                out.add(((MailMessage) mail).getSubject());
            }
        }
        return out;
    }

    @Test
    public void listsTheInbox() {
        HomeActivity home = home("13800000001", "abc123");
        View tab = MailAccountBindTest.boundTab(home);
        // a first fetch takes up to the newest 100 mails
        int inbox = MailRoutes.folder("zhangsan@sign.example", "INBOX").getNonDeletedMessages().size();
        // The seeded inbox holds 23 mails, under the limit of 100, so every one of them is
        // expected in the list.
        waitFor("the inbox", () -> subjects(tab).size() == inbox && subjects(tab).contains("季度计划"));
    }

    /** The inbox of 122 mails: 99 read ones stored straight after its 23. The first fetch lists the newest 100. */
    private View firstPageOf122() throws Exception {
        // The 99 added mails are flagged seen. Their sent dates rise by one minute per index, so
        // "周会 99" is the newest and "周会 1" the oldest of them.
        for (int i = 1; i <= 99; i++) {
            MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
            m.setFrom("lijingli@sign.example");
            m.setRecipients(Message.RecipientType.TO, "zhangsan@sign.example");
            m.setSubject("周会 " + i, "UTF-8");
            m.setSentDate(new Date(1580547600000L + 60000L * i));
            m.setText("第 " + i + " 次周会", "UTF-8");
            m.saveChanges();
            // Each mail's stored date is set to its sent date, which keeps them in index order.
            MailRoutes.folder("zhangsan@sign.example", "INBOX").appendMessage(m, new Flags(Flags.Flag.SEEN), m.getSentDate());
        }
        HomeActivity home = home("13800000001", "abc123");
        View tab = MailAccountBindTest.boundTab(home);
        // Of the 122 mails, the newest 100 are the 99 added ones plus one of the original 23. The
        // app must have both listed and stored exactly those 100.
        waitFor("the first page", () -> subjects(tab).size() == 100 && MailUtils.getAllMailMessage(0).size() == 100);
        assertEquals("周会 99", subjects(tab).get(0));
        assertEquals("季度计划", subjects(tab).get(99));
        return tab;
    }

    /** Scrolls to the list's end and checks that the next 20 older mails came. */
    private static void nextPageComes(View tab) {
        RecyclerView rows = tab.findViewById(R.id.rv_mail_list);
        // Scrolling to the last row is what starts the load of older mail.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        waitFor("the next page", () -> subjects(tab).size() > 100);
        List<String> next = new ArrayList<>();
        // The 20 expected subjects are built newest first, from "系统通知 22" down to "系统通知 3". That
        // leaves two older mails unlisted.
        for (int i = 22; i >= 3; i--) {
            next.add("系统通知 " + i);
        }
        // Only the rows after the first 100 are compared, so this checks the new page alone and
        // its order.
        assertEquals(next, subjects(tab).subList(100, subjects(tab).size()));
    }

    @Test
    public void pagesOlderMailAtTheListEnd() throws Exception {
        nextPageComes(firstPageOf122());
    }

    @Test
    public void oldestListedMailGoneFromTheServerLeavesTheRestAndTheNextPage() throws Exception {
        View tab = firstPageOf122();
        MailFolder inbox = MailRoutes.folder("zhangsan@sign.example", "INBOX");
        for (StoredMessage m : inbox.getMessages()) {
            if ("季度计划".equals(m.getMimeMessage().getSubject())) {
                // The mail is flagged DELETED by uid, and expunge below removes it. It is the last
                // row of the first page.
                inbox.setFlags(new Flags(Flags.Flag.DELETED), true, m.getUid(), null, false);
            }
        }
        inbox.expunge();
        nextPageComes(tab);
        // 100 stored, minus the mail gone from the server, plus 20 fetched gives 99 + 20 = 119.
        // The stored copy of the deleted mail is dropped.
        assertEquals(99 + 20, MailUtils.getAllMailMessage(0).size());
    }

    @Test
    public void newMailShowsUpWithANotification() {
        HomeActivity home = home("13800000001", "abc123");
        View tab = MailAccountBindTest.boundTab(home);
        int inbox = MailRoutes.folder("zhangsan@sign.example", "INBOX").getNonDeletedMessages().size();
        // Waiting for numLast to equal the inbox size means the new mail is sent only after the
        // watch has taken its count.
        waitFor("the inbox and its watch", () -> subjects(tab).size() == inbox && MailReceiveUtils.numLast == inbox);

        GreenMailUtil.sendTextEmail("zhangsan@sign.example", "lijingli@sign.example", "新通知", "明天停电", MailRoutes.greenMail().getSmtp().getServerSetup());
        // The new mail must be placed at index 0 and raise the count by exactly one.
        waitFor("the new mail on top", () -> subjects(tab).size() == inbox + 1 && "新通知".equals(subjects(tab).get(0)));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("您有1封未读邮件", shadowOf(notifications).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void markingAMailReadGoesThroughTheInboxTheListOpened() throws Exception {
        HomeActivity home = home("13800000001", "abc123");
        View tab = MailAccountBindTest.boundTab(home);
        int inbox = MailRoutes.folder("zhangsan@sign.example", "INBOX").getNonDeletedMessages().size();
        waitFor("the inbox", () -> subjects(tab).size() == inbox);
        MailMessage plan = null;
        RecyclerView rows = tab.findViewById(R.id.rv_mail_list);
        for (Object mail : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData()) {
            if ("季度计划".equals(((MailMessage) mail).getSubject())) {
                plan = (MailMessage) mail;
            }
        }
        String uid = plan.uid;
        // The mail must be stored before updateRead is called, since it is read back with
        // getMessageByUid.
        waitFor("the mail stored", () -> MailUpdateUtils.getMessageByUid(uid) != null);

        SwipeRefreshLayout refreshing = tab.findViewById(R.id.srl_mail_list);
        Thread.sleep(300); // a new-mail notice of the watch (every 200 ms) starts its refresh first
        // no refresh or load-more (which turns refresh off) still fetching
        waitFor("the list settled", () -> !refreshing.isRefreshing() && refreshing.isEnabled());
        // The folder is kept so assertSame below can show that updateRead opened no new inbox.
        Folder listedFrom = MailReceiveUtils.inboxFolder;
        MailAccount account = MailUtils.getCurrentLoginAccount();
        MailUpdateUtils.updateRead(account, MailUtils.getAccountProtocolByID(account.getReceiveProtocolId()), plan);
        // found and marked read (isSeen false) through the open inbox the list fetched from, not a new connection
        assertFalse(MailUpdateUtils.getMessageByUid(uid).isSeen);
        assertSame(listedFrom, MailReceiveUtils.inboxFolder);
    }

}
