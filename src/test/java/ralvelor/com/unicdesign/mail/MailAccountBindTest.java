package ralvelor.com.unicdesign.mail;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.SignTestBase;
import ralvelor.com.unicdesign.activity.HomeActivity;

/** Sign app: the mail tab binds a mailbox (on GreenMail, where the start points the app) with its right password only. */
public class MailAccountBindTest extends SignTestBase {

    /** The signed-in home's mail tab with zhangsan's GreenMail account bound. */
    static View boundTab(HomeActivity home) {
        home.findViewById(R.id.main_navi_mail).performClick();
        View tab = home.getWindow().getDecorView();
        bind(tab, "zhangsan@sign.example", "zs-mail-123");
        return tab;
    }

    static void bind(View tab, String account, String password) {
        ((EditText) tab.findViewById(R.id.et_account)).setText(account);
        ((EditText) tab.findViewById(R.id.et_psw)).setText(password);
        tab.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void bindsWithTheRightPasswordOnly() {
        HomeActivity home = home("13800000001", "abc123");
        home.findViewById(R.id.main_navi_mail).performClick();
        View tab = home.getWindow().getDecorView();

        bind(tab, "zhangsan@sign.example", "wrong");
        waitFor("the refusal", () -> "邮箱绑定失败".equals(toast()));
        assertEquals(0, MailUtils.getAccount().size());

        bind(tab, "zhangsan@sign.example", "zs-mail-123");
        waitFor("the binding", () -> "邮箱绑定成功".equals(toast()));
        assertEquals("zhangsan@sign.example", MailUtils.getAccount().get(0).getAccount());
    }
}
