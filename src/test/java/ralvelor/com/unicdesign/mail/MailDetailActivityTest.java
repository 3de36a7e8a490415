package ralvelor.com.unicdesign.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.icegreen.greenmail.store.StoredMessage;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.mail.Folder;
import javax.mail.MessagingException;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.SignTestBase;
import ralvelor.com.unicdesign.activity.HomeActivity;
import ralvelor.com.unicdesign.mail.dao.MailMessage;
import standin.MailRoutes;

/** Sign app: a mail opens from the inbox with its body and attachment, and a reply reaches the sender. */
public class MailDetailActivityTest extends SignTestBase {

    static boolean received(String mailbox, String subject) {
        for (StoredMessage m : MailRoutes.folder(mailbox, "INBOX").getNonDeletedMessages()) {
            try {
                if (subject.equals(m.getMimeMessage().getSubject())) {
                    return true;
                }
            } catch (MessagingException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    /** waitFor for up to 30 s: the body comes while the list's background tasks still read the mailbox. */
    private static void waitLonger(String what, java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 2; i++) {
            try {
                waitFor(what, condition);
                return;
            } catch (AssertionError e) {
                // tried again below
            }
        }
        waitFor(what, condition);
    }

    @Test
    public void opensWithBodyAndAttachmentAndReplies() {
        HomeActivity home = home("13800000001", "abc123");
        View tab = MailAccountBindTest.boundTab(home);
        waitFor("the inbox", () -> find(tab, "季度计划") != null);
        clickRow(tab, "季度计划");

        MailDetailActivity detail = next(MailDetailActivity.class);
        WebView body = detail.findViewById(R.id.wv_content);
        waitLonger("the body", () -> shadowOf(body).getLastLoadDataWithBaseURL() != null
                && String.valueOf(shadowOf(body).getLastLoadDataWithBaseURL().data).contains("下季度的计划"));
        RecyclerView attaches = detail.findViewById(R.id.rv_attach);
        waitFor("the attachment", () -> find(attaches, "plan.txt") != null);

        ((EditText) detail.findViewById(R.id.et_reply)).setText("收到");
        detail.findViewById(R.id.tv_reply).performClick();
        waitLonger("the reply in 李经理's inbox", () -> "回复成功".equals(toast()) && received("lijingli@sign.example", "回复：季度计划"));
    }

    @Test
    public void bodyAndAttachmentComeThroughTheInboxTheListOpened() throws Exception {
        HomeActivity home = home("13800000001", "abc123");
        View tab = MailAccountBindTest.boundTab(home);
        waitFor("the inbox", () -> find(tab, "季度计划") != null);
        MailMessage plan = null;
        RecyclerView rows = tab.findViewById(R.id.rv_mail_list);
        for (Object mail : ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData()) {
            if ("季度计划".equals(((MailMessage) mail).getSubject())) {
                plan = (MailMessage) mail;
            }
        }
        String uid = plan.uid;
        waitFor("the mail stored", () -> !MailUtils.getMailMessage(uid).isEmpty());

        SwipeRefreshLayout refreshing = tab.findViewById(R.id.srl_mail_list);
        Thread.sleep(300); // a new-mail notice of the watch (every 200 ms) starts its refresh first
        // no refresh or load-more (which turns refresh off) still fetching
        waitFor("the list settled", () -> !refreshing.isRefreshing() && refreshing.isEnabled());
        Folder listedFrom = MailReceiveUtils.inboxFolder;
        // the body is read through the open inbox the list fetched from, not a new connection
        assertTrue(MailUtils.getMailContentWithImage(plan, false).contains("下季度的计划"));
        assertSame(listedFrom, MailReceiveUtils.inboxFolder);
        // and the attachment, read after the call as the detail screen does, through it too
        File saved = File.createTempFile("plan", ".txt");
        plan.attchsList.get(0).bodyPart.saveFile(saved);
        assertEquals("Q2 plan: ship the mail module.", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }
}
