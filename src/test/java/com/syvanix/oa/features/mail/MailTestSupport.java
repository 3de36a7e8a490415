package com.syvanix.oa.features.mail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.google.gson.Gson;
import com.icegreen.greenmail.store.StoredMessage;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.mailprovider.MailManager;
import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.ljy.devring.DevRing;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.mail.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.utils.MailReceiveUtils;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.main.FragmentMail;
import com.syvanix.oa.task.BuildContactServerTask;
import com.syvanix.oa.task.BuildContactTask;
import com.syvanix.oa.utils.AppExecutor;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.MailRoutes;
import standin.StandInServer;

/** Mail screens against the stand-ins, signed in as the OA user 张三 (10001). */
final class MailTestSupport {
    /** The screens a test opened: closed at the next test's sign-in, so that they take none of its events (the bus outlives a test). */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private MailTestSupport() {
    }

    static StandInServer signIn() {
        return signIn("10001", "abc123");
    }

    /** A fresh start signed in as this OA user (a session on the server: the OA mail service keeps each user's bindings). */
    static StandInServer signIn(String account, String password) {
        for (ActivityController<?> screen : opened) {
            try {
                screen.pause().stop().destroy();
            } catch (IllegalStateException e) {
                // destroyed; only its window's removal fails on the main looper of the test that opened it
            }
        }
        opened.clear();
        StandInServer server = OaTestSupport.useStandIn();
        OaTestSupport.login(account, password);
        MailUtils.logout();
        MailManager.logout();
        MailUtils.clearAccount();
        // a fresh start: the new-mail poll of an earlier test ends (it polls while an account is logged in), and the
        // mail tasks it queued (content hints, then the saves) are done before the stored mail goes
        waitUntil("the last new-mail poll's end", 30, () -> !MailReceiveUtils.mailListenerStarted);
        // a folder page an earlier screen still fetches would be stored after the clear below, as if this test had it
        waitUntil("the earlier folder fetches", 30, () -> !fetching());
        boolean[] done = new boolean[1];
        AppExecutor.runSingleTask2(() -> AppExecutor.runSingleTask(() -> done[0] = true));
        waitUntil("the earlier mail tasks", 60, () -> done[0]);
        MailUtils.clearMailMessage();
        // the static default bus outlives the test, and its main-thread poster can stay marked busy with a message
        // that Robolectric dropped from the main looper at the test's end (posts from other threads, such as the
        // new-mail poll's, would then never arrive): a fresh one, as the sign app's tests do
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        return server;
    }

    /** Whether a thread is in a folder fetch (MailReceiveUtils.getMailTop2, getMailBottom2). */
    private static boolean fetching() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(MailReceiveUtils.class.getName()) && frame.getMethodName().startsWith("getMail")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The main screen's start work for mail (initMailCache): the staff (as the server lists them) and the frequent contacts into the contact stores. */
    static void cacheContacts(StandInServer server) {
        List<StaffBean> staff = new ArrayList<>();
        for (com.google.gson.JsonElement user : server.data("oa").getAsJsonArray("users")) {
            staff.add(new Gson().fromJson(user, StaffBean.class));
        }
        new BuildContactTask(staff).run();
        ApiService api = DevRing.httpManager().getService(ApiService.class);
        new BuildContactServerTask(api.listMailContacts().blockingFirst().getData()).run();
        DataManager.emailToThirdIdMap = new HashMap<>();
        for (StaffBean bean : staff) {
            DataManager.emailToThirdIdMap.put(bean.getEmail(), bean.getThirdA());
        }
        waitUntil("the contacts stored", () -> MailUtils.getAllContactNew().size() == staff.size());
    }

    /** A screen of the app holding the given tab, as the main screen holds it. */
    static <F extends Fragment> F show(F tab) {
        Host host = open(Robolectric.buildActivity(Host.class));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        OaTestSupport.waitUntil("the tab", () -> tab.getView() != null);
        return tab;
    }

    /** Logs in on the tab's login page. */
    static void login(View tab, String account, String password) {
        ShadowToast.reset();
        type(tab, R.id.account, account);
        type(tab, R.id.password, password);
        tab.findViewById(R.id.loginBtn).performClick();
    }

    /** The mail tab logged in to 张三's IMAP mailbox, its inbox loaded. */
    static FragmentMail loggedInTab() {
        signIn();
        FragmentMail tab = show(new FragmentMail());
        login(tab.getView(), "zhangsan@oa.example", "zs-mail-123");
        waitUntil("the inbox", () -> mails(page(tab, 0)).size() > 0);
        return tab;
    }

    /** A folder page of the tab (0 inbox, 1 sent). */
    static FragmentMailReceive page(Fragment tab, int index) {
        return (FragmentMailReceive) tab.getChildFragmentManager().getFragments().get(index);
    }

    static RecyclerView list(FragmentMailReceive page) {
        return page.getView().findViewById(R.id.mail_rv);
    }

    /** The mails a page shows. */
    static List<MailMessageEntity> mails(FragmentMailReceive page) {
        RecyclerView list = page.getView() == null ? null : list(page);
        return list == null || list.getAdapter() == null ? new ArrayList<>() : ((BaseQuickAdapter<MailMessageEntity, ?>) list.getAdapter()).getData();
    }

    /** The row of the mail with this subject. */
    static View row(FragmentMailReceive page, String subject) {
        List<MailMessageEntity> mails = mails(page);
        for (int i = 0; i < mails.size(); i++) {
            if (subject.equals(mails.get(i).getSubject())) {
                RecyclerView list = list(page);
                list.scrollToPosition(i);
                int position = i;
                waitUntil("the row", () -> list.findViewHolderForAdapterPosition(position) != null);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no mail " + subject);
    }

    /** Runs the main looper until the condition holds, at most the given seconds. */
    static void waitUntil(String what, int seconds, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        waitUntil(what, 20, condition);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** A mailbox folder's mail in GreenMail, oldest first; read again if the app's session changed the folder meanwhile (GreenMail's read isn't guarded). */
    static List<StoredMessage> messages(String mailbox, String folder) {
        while (true) {
            try {
                return MailRoutes.folder(mailbox, folder).getNonDeletedMessages();
            } catch (ConcurrentModificationException e) {
                // a mail stored or expunged during the read
            }
        }
    }

    /** The subjects of a mailbox folder in GreenMail, oldest first. */
    static List<String> subjects(String mailbox, String folder) {
        List<String> out = new ArrayList<>();
        for (StoredMessage m : messages(mailbox, folder)) {
            try {
                out.add(m.getMimeMessage().getSubject());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return out;
    }

    /** The screen the app started last, built as the system would. */
    static <T extends Activity> T started(Class<T> type) {
        return open(Robolectric.buildActivity(type, OaTestSupport.nextIntent(type.getName())));
    }

    private static <T extends Activity> T open(ActivityController<T> screen) {
        opened.add(screen);
        return screen.setup().get();
    }

    static Intent lastStarted() {
        return shadowOf(OaTestSupport.app()).peekNextStartedActivity();
    }

    /** Stands for the main screen, which holds the mail tab. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int contentLayout() {
            return R.layout.fragment_mail_deleted;
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
        }

        @Override
        protected void initEvent() {
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
        }

        @Override
        public Object newP() {
            return null;
        }
    }
}
