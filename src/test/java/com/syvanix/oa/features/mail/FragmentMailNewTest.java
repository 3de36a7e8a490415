package com.syvanix.oa.features.mail;

import static com.syvanix.oa.features.mail.MailTestSupport.login;
import static com.syvanix.oa.features.mail.MailTestSupport.mails;
import static com.syvanix.oa.features.mail.MailTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralvelor.mailprovider.MailTestRunner;
import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.dao.MailAccount;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mailnew.FragmentMailNew;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.main.MainTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import standin.MailRoutes;

/** The new mail tab (李四's and 王五's, from the app's start) binds accounts on the OA mail service, shows their folders, takes new mail when pulled, and asks to bind again when a binding failed. */
@RunWith(MailTestRunner.class)
public class FragmentMailNewTest {

    /** The folder page shown now. */
    private static FragmentMailReceive shown(FragmentMailNew tab) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentMailReceive && !f.isHidden()) {
                return (FragmentMailReceive) f;
            }
        }
        return null;
    }

    private static String subjectOf(FragmentMailReceive page) {
        return page == null || mails(page).isEmpty() ? null : mails(page).get(0).getSubject();
    }

    /** Binds zhaoliu's mailbox on the tab's login page, waiting for its inbox. */
    private static void bindZhaoliu(FragmentMailNew tab) {
        View root = tab.getView();
        login(root, "zhaoliu@uworker.example", "zl-mail-123");
        waitUntil("the bound account's inbox", () -> "zhaoliu@uworker.example".equals(((TextView) root.findViewById(R.id.mailAddress)).getText().toString())
                && mails(shown(tab)).size() == 20);
    }

    /** Pulls the list down by touch, as far as a finger would. */
    private static void pull(View list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 810, 0));
    }

    /** The user's 新邮箱 tab, from the app's start. */
    private static FragmentMailNew open(MainActivity main) {
        FragmentMailNew tab = MainTabs.tab(main, "新邮箱");
        waitUntil("the tab's page", () -> tab.getView() != null);
        return tab;
    }

    @Test
    public void bindsShowsFoldersTakesNewMailAsksToRebindAndDeletes() throws Exception {
        MailTestSupport.signIn("10002", "lisi123");
        MainTabs.server();
        FragmentMailNew tab = open(MainTabs.login("10002", "lisi123"));
        View root = tab.getView();

        // 李四's bound account whose password the mail service no longer takes: bind again
        waitUntil("the request to bind again", () -> "uworker邮箱sunqi@uworker.example绑定密码错误，请重新绑定。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, root.findViewById(R.id.loginBtn).getVisibility());

        // a new binding, its password encrypted as the app does
        bindZhaoliu(tab);
        MailAccount current = MailUtils.getCurrentLoginAccount();
        assertEquals(256, current.getPassword().length());

        // a new mail, listed once the list is pulled down
        SwipeRefreshLayout pulled = shown(tab).getView().findViewById(R.id.mail_srl);
        waitUntil("the first refresh's end", () -> !pulled.isRefreshing());
        MimeMessage news = new MimeMessage(Session.getInstance(System.getProperties()));
        news.setFrom(new InternetAddress("lisi@oa.example"));
        news.setRecipient(Message.RecipientType.TO, new InternetAddress("zhaoliu@uworker.example"));
        news.setSubject("新到的邮件", "UTF-8");
        news.setText("hello");
        MailRoutes.folder("zhaoliu@uworker.example", "INBOX").store(news);
        pull(pulled);
        waitUntil("the new mail", 30, () -> "新到的邮件".equals(subjectOf(shown(tab))) && !pulled.isRefreshing());
        RecyclerView folders = root.findViewById(R.id.mailMenu);
        assertEquals(5, folders.getAdapter().getItemCount());
        folders.findViewHolderForAdapterPosition(4).itemView.performClick();
        waitUntil("the Work folder", () -> "项目排期".equals(subjectOf(shown(tab))));

        // delete the failed binding
        RecyclerView accounts = root.findViewById(R.id.mailList);
        assertEquals(2, accounts.getAdapter().getItemCount());
        accounts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("one binding left", () -> accounts.getAdapter().getItemCount() == 1
                && "zhaoliu@uworker.example".equals(MailUtils.getCurrentLoginAccount().getAccount()));
    }

    /** The mail service keeps each OA user's bindings: 王五 binding a mailbox sees his binding alone, not 李四's. */
    @Test
    public void listsTheUsersOwnBindings() {
        MailTestSupport.signIn();
        MainTabs.server();
        FragmentMailNew tab = open(MainTabs.firstLogin());
        bindZhaoliu(tab);
        assertEquals(1, ((RecyclerView) tab.getView().findViewById(R.id.mailList)).getAdapter().getItemCount());
    }
}
