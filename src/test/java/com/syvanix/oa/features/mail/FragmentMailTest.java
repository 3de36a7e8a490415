package com.syvanix.oa.features.mail;

import static com.syvanix.oa.features.mail.MailTestSupport.login;
import static com.syvanix.oa.features.mail.MailTestSupport.mails;
import static com.syvanix.oa.features.mail.MailTestSupport.page;
import static com.syvanix.oa.features.mail.MailTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvelor.mailprovider.MailManager;
import org.robolectric.RobolectricTestRunner;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.main.FragmentMail;
import com.syvanix.oa.features.mailnew.FragmentMailNew;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.main.MainTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mail tab logs in by the mail domain's server settings and keeps the accounts in its drawer. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMailTest {


    @Test
    public void logsInByDomainAndSwitchesAndDeletesAccounts() {
        MailTestSupport.signIn();
        FragmentMail mail = MailTestSupport.show(new FragmentMail());
        View tab = mail.getView();

        login(tab, "zhangsan@oa.example", "wrong");
        waitUntil("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, MailUtils.getCurrentLoginAccount());

        // IMAP/SMTP by the domain's settings
        login(tab, "zhangsan@oa.example", "zs-mail-123");
        waitUntil("the inbox", () -> mails(page(mail, 0)).size() > 0);
        assertEquals("zhangsan@oa.example", ((TextView) tab.findViewById(R.id.mailAddress)).getText().toString());

        // a second account
        tab.findViewById(R.id.addNewMail).performClick();
        login(tab, "lisi@oa.example", "ls-mail-123");
        waitUntil("the second account", () -> "lisi@oa.example".equals(((TextView) tab.findViewById(R.id.mailAddress)).getText().toString()));
        RecyclerView accounts = tab.findViewById(R.id.mailList);
        assertEquals(2, accounts.getAdapter().getItemCount());
        assertTrue(MailManager.getLoginSession("lisi@oa.example") != null);

        // switch back in the drawer
        accounts.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil("the first account's inbox", () -> "zhangsan@oa.example".equals(((TextView) tab.findViewById(R.id.mailAddress)).getText().toString())
                && mails(page(mail, 0)).size() > 2);

        // delete the second account
        accounts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("one account left", () -> accounts.getAdapter().getItemCount() == 1);
        assertEquals(1, MailUtils.getAccount(DataManager.getUserInfo().getEmployeeNo()).size());
    }

    /** A lazy page added shown (no show/hide change after it) loads at once: its account field holds the user's address. */
    @Test
    public void lazyPageAddedShownLoads() {
        MailTestSupport.signIn();
        FragmentMailLogin page = MailTestSupport.show(FragmentMailLogin.newInstance("2"));
        assertEquals("zhangsan@oa.example", ((EditText) page.getView().findViewById(R.id.account)).getText().toString());
    }

    /** Logout from the drawer ends the mail login too: the next user's mail tab has none of the first user's mailbox. */
    @Test
    public void logoutEndsTheMailLogin() {
        MailTestSupport.signIn();
        MainTabs.server();
        MainActivity main = MainTabs.login();
        FragmentMail mail = MainTabs.tab(main, "邮箱");
        login(mail.getView(), "zhangsan@oa.example", "zs-mail-123");
        waitUntil("the inbox", () -> mails(page(mail, 0)).size() > 0);

        FragmentMailNew next = MainTabs.tab(MainTabs.logoutThenLogin(main, "10002", "lisi123"), "新邮箱");
        // his own binding (whose password the mail service no longer takes: the login page to bind again), not 张三's
        waitUntil("his binding", () -> MailUtils.getCurrentLoginAccount() != null
                && "sunqi@uworker.example".equals(MailUtils.getCurrentLoginAccount().getAccount()));
        waitUntil("the mail login page", () -> next.getView().findViewById(R.id.loginBtn).isShown());
        assertNull(MailManager.getLoginSession("zhangsan@oa.example"));
    }
}
