package com.syvanix.oa.features.main;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.GravityCompat;
import android.widget.TextView;

import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.features.businesscard.VCardListActivity;
import com.syvanix.oa.features.work.activity.ProcessListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentAccountTest {

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The avatar on the messages tab opens the drawer with name, score and work state from the server. */
    @Test
    public void avatarOpensDrawerWithProfile() {
        MainTabs.server();
        MainActivity main = MainTabs.login();
        FragmentMessage messages = MainTabs.tab(main, "消息");
        OaTestSupport.waitUntil("messages page", () -> messages.getView() != null);
        messages.imgAccount.performClick();
        OaTestSupport.waitUntil("drawer open", () -> main.drawerLayout.isDrawerOpen(GravityCompat.START));

        android.view.View drawer = main.getSupportFragmentManager().findFragmentByTag("fragmentaccount").getView();
        assertEquals("张三", text(drawer, R.id.userName));
        OaTestSupport.waitUntil("score", () -> "120".equals(text(drawer, R.id.tv_jifen_count)));
        OaTestSupport.waitUntil("work state", () -> "工作中".equals(text(drawer, R.id.account_work_state)));
    }

    /** "我的" shows the to-do count and work state; its rows open the process lists and the business cards. */
    @Test
    public void accountTabShowsCountsAndOpensRows() {
        MainTabs.server();
        FragmentAccount account = MainTabs.tab(MainTabs.login(), "我的");
        OaTestSupport.waitUntil("to-do count", () -> account.tvProcessCount != null && "3".equals(account.tvProcessCount.getText().toString()));
        OaTestSupport.waitUntil("work state", () -> "工作中".equals(account.tvWorkState.getText().toString()));
        assertEquals("研发部-工程师", account.position.getText().toString());

        account.rlMyTodo.performClick();
        assertEquals(ProcessListActivity.TYPE_MY_TODO,
                OaTestSupport.nextIntent(ProcessListActivity.class.getName()).getIntExtra(ProcessListActivity.EXTRA_TYPE, -1));
        account.rlMyCard.performClick();
        OaTestSupport.nextIntent(VCardListActivity.class.getName());
    }
}
