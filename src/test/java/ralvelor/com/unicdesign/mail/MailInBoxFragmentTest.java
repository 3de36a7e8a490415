package ralvelor.com.unicdesign.mail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.SignTestBase;
import ralvelor.com.unicdesign.activity.HomeActivity;
import ralvelor.com.unicdesign.mail.dao.MailMessage;
import standin.MailRoutes;

/** Sign app, mail job 2: the bound mailbox's inbox is listed, and new mail shows up in it. */
public class MailInBoxFragmentTest extends SignTestBase {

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
        MailAccountBindTest.useGreenMail();
        home.findViewById(R.id.main_navi_mail).performClick();
        View tab = home.getWindow().getDecorView();
        MailAccountBindTest.bind(tab, "zhangsan@oa.example", "zs-mail-123");
        // a first fetch takes up to the newest 100 mails
        int inbox = MailRoutes.folder("zhangsan@oa.example", "INBOX").getNonDeletedMessages().size();
        waitFor("the inbox", () -> subjects(tab).size() == inbox && subjects(tab).contains("季度计划"));
    }

    @Test
    public void newMailShowsUpWithANotification() {
        HomeActivity home = home("13800000001", "abc123");
        MailAccountBindTest.useGreenMail();
        home.findViewById(R.id.main_navi_mail).performClick();
        View tab = home.getWindow().getDecorView();
        MailAccountBindTest.bind(tab, "zhangsan@oa.example", "zs-mail-123");
        int inbox = MailRoutes.folder("zhangsan@oa.example", "INBOX").getNonDeletedMessages().size();
        waitFor("the inbox and its watch", () -> subjects(tab).size() == inbox && MailReceiveUtils.numLast == inbox);

        GreenMailUtil.sendTextEmail("zhangsan@oa.example", "lisi@oa.example", "新通知", "明天停电", MailRoutes.greenMail().getSmtp().getServerSetup());
        waitFor("the new mail on top", () -> subjects(tab).size() == inbox + 1 && "新通知".equals(subjects(tab).get(0)));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("您有1封未读邮件", shadowOf(notifications).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
