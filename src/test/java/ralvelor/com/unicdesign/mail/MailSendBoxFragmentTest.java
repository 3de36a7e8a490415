/*
 * These tests open the sent box from the bound mail tab and wait until it lists as many mails as
 * the server's sent folder. They then write a mail to two addresses in the app. Once both
 * recipients' inboxes have it, a manual refresh must list exactly one more mail, newest first.
 */
package ralvelor.com.unicdesign.mail;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.SignTestBase;
import ralvelor.com.unicdesign.activity.HomeActivity;
import ralvelor.com.unicdesign.mail.dao.MailMessage;
import standin.MailRoutes;

/**
 * Sign app: the sent box lists what the mailbox sent, and a mail written in the app to two colleagues
 * reaches both and joins it once.
 */
public class MailSendBoxFragmentTest extends SignTestBase {

    /**
     * The fragment's view and its adapter must already exist here; there is no empty fallback as
     * in the inbox test.
     */
    private static List<String> subjects(Fragment box) {
        List<String> out = new ArrayList<>();
        RecyclerView rows = box.getView().findViewById(R.id.rv_mail_list);
        for (Object mail : ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData()) {
            out.add(((MailMessage) mail).getSubject());
        }
        return out;
    }

    @Test
    public void listsTheSentBoxAndTheMailJustSent() {
        HomeActivity home = home("13800000001", "abc123");
        View tab = MailAccountBindTest.boundTab(home);
        waitFor("the inbox", () -> find(tab, "季度计划") != null);
        // The sent box is found by type among the fragment manager's fragments once iv_3 has
        // switched to it.
        tab.findViewById(R.id.iv_3).performClick();
        MailSendBoxFragment box = (MailSendBoxFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MailSendBoxFragment).findFirst().get();
        // The count comes from the server's sent folder, which is named "已发送".
        int sent = MailRoutes.folder("zhangsan@sign.example", "已发送").getNonDeletedMessages().size();
        waitFor("the sent box", () -> subjects(box).size() == sent && subjects(box).contains("周报"));

        box.getView().findViewById(R.id.iv_2).performClick();
        MailWriteActivity write = next(MailWriteActivity.class);
        ((EditText) write.findViewById(R.id.et_toc_write_mail)).setText("lijingli@sign.example;wangrenshi@sign.example;");
        ((EditText) write.findViewById(R.id.et_subject)).setText("出差安排");
        ((EditText) write.findViewById(R.id.et_content)).setText("下周一出发");
        // The right-hand title button sends, using the semicolon-separated addresses typed above.
        write.findViewById(R.id.right).performClick();
        // The toast and the mail in both recipients' inboxes together show that one send reached
        // both addresses.
        waitFor("the mail in both colleagues' inboxes", () -> "发送成功".equals(toast())
                && MailDetailActivityTest.received("lijingli@sign.example", "出差安排")
                && MailDetailActivityTest.received("wangrenshi@sign.example", "出差安排"));
        // Calling onRefresh directly reloads the list, which must then grow by one, not by one per
        // recipient.
        box.onRefresh();
        waitFor("the mail in the sent box", () -> subjects(box).size() == sent + 1);
        assertEquals("出差安排", subjects(box).get(0));
    }
}
