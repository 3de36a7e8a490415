package ralvelor.com.unicdesign.mail;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;

import org.junit.Test;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.SignTestBase;
import ralvelor.com.unicdesign.activity.HomeActivity;
import ralvelor.com.unicdesign.mail.dao.MailProtocol;
import standin.MailRoutes;

/** Sign app, mail job 1: the mail tab binds a mailbox (GreenMail) with its right password only. */
public class MailAccountBindTest extends SignTestBase {

    /** The domain's hosts in the app's protocol table, as BuildProtocolTask keeps them for its domains. */
    static void useGreenMail() {
        // a fresh start: no open folder or new-mail poll left from an earlier test
        MailReceiveUtils.inboxFolder = null;
        MailReceiveUtils.sendFolder = null;
        MailReceiveUtils.mailListenerStarted = false;
        MailReceiveUtils.numLast = -1;
        GreenMail mail = MailRoutes.greenMail();
        MailUtils.saveProtocol(new MailProtocol(null, "imap", String.valueOf(mail.getImap().getPort()), mail.getImap().getBindTo(), "oa.example"));
        MailUtils.saveProtocol(new MailProtocol(null, "smtp", String.valueOf(mail.getSmtp().getPort()), mail.getSmtp().getBindTo(), "oa.example"));
    }

    static void bind(View tab, String account, String password) {
        ((EditText) tab.findViewById(R.id.et_account)).setText(account);
        ((EditText) tab.findViewById(R.id.et_psw)).setText(password);
        tab.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void bindsWithTheRightPasswordOnly() {
        HomeActivity home = home("13800000001", "abc123");
        useGreenMail();
        home.findViewById(R.id.main_navi_mail).performClick();
        View tab = home.getWindow().getDecorView();

        bind(tab, "zhangsan@oa.example", "wrong");
        waitFor("the refusal", () -> "邮箱绑定失败".equals(toast()));
        assertEquals(0, MailUtils.getAccount().size());

        bind(tab, "zhangsan@oa.example", "zs-mail-123");
        waitFor("the binding", () -> "邮箱绑定成功".equals(toast()));
        assertEquals("zhangsan@oa.example", MailUtils.getAccount().get(0).getAccount());
    }
}
