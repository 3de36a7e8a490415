/*
 * Drives the messages tab's search from the main screen under Robolectric. Each test starts the
 * tab's server and login, seeds chat data, and types a query through the search helper. It then
 * follows each activity launched in turn, taking the next started one and tapping rows by their
 * shown text. The first test follows a chat-record hit to the chat opened at the matching message.
 * The second waits until the group list holds a newly made group before searching for it.
 */
package com.syvanix.oa.features.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.im.ImTestBase;
import com.syvanix.oa.features.main.FragmentMessage;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.main.MainTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.JMessageStandIn;

/** The messages tab's search finds chat records and groups and opens them. */
@RunWith(RobolectricTestRunner.class)
public class SearchContactsActivityTest {

    /**
     * Clicks the tab's search button, takes the SearchContactsActivity that click started, and
     * types the query into its field; callers then read results from the returned screen.
     */
    private static SearchContactsActivity search(FragmentMessage messages, String text) {
        messages.getView().findViewById(R.id.search).performClick();
        SearchContactsActivity search = OaTestSupport.next(SearchContactsActivity.class);
        ((EditText) search.findViewById(R.id.ac_et_search)).setText(text);
        return search;
    }

    @Test
    public void chatRecordOpensTheChatAtThatMessage() {
        MainTabs.server();
        FragmentMessage messages = MainTabs.tab(MainTabs.login(), "消息");
        ImTestBase.sendAs("lisi", "zhangsan", new TextContent("周报第一版已发"));
        // Twenty filler messages between the two matches put the first match twenty messages
        // behind the newest, so the chat opened at it has to show an older message.
        for (int i = 1; i <= 20; i++) {
            ImTestBase.sendAs("lisi", "zhangsan", new TextContent("第" + i + "条"));
        }
        ImTestBase.sendAs("lisi", "zhangsan", new TextContent("周报第二版已发"));

        search(messages, "周报").findViewById(R.id.im_search_more_records).performClick();
        ConversationListActivity records = OaTestSupport.next(ConversationListActivity.class);
        MainTabs.tap(records.getWindow().getDecorView(), "李四");
        MessageListActivity found = OaTestSupport.next(MessageListActivity.class);
        MainTabs.tap(found.getWindow().getDecorView(), "周报第一版已发");
        Intent open = OaTestSupport.nextIntent(ChatActivity.class.getName());
        assertEquals("lisi", open.getStringExtra("userName"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ImTestBase.shown(chat, "周报第一版已发");
    }

    @Test
    public void groupFoundByNameOpensItsChat() {
        MainTabs.server();
        long[] groupId = new long[1];
        // Creates the group as zhangsan and adds lisi inside the callback; groupId is a
        // one-element array so the anonymous callback can write the id that the later waits and
        // assertions read.
        JMessageStandIn.actAs("zhangsan", () -> JMessageClient.createGroup("季度评审组", "", new CreateGroupCallback() {
            @Override
            public void gotResult(int status, String desc, long id) {
                groupId[0] = id;
                JMessageClient.addGroupMembers(id, Collections.singletonList("lisi"), null);
            }
        }));
        FragmentMessage messages = MainTabs.tab(MainTabs.login(), "消息");
        // Search reads the groups held in JMessageManager.mGroupInfoList, so the query waits until
        // that list contains the new group.
        OaTestSupport.waitUntil("the groups", () -> JMessageManager.mGroupInfoList.contains(JMessageStandIn.group(groupId[0])));

        SearchContactsActivity search = search(messages, "评审");
        ImTestBase.shown(search, "季度评审组");
        search.findViewById(R.id.im_search_more_groups).performClick();
        SearchMoreGroupActivity groups = OaTestSupport.next(SearchMoreGroupActivity.class);
        MainTabs.tap(groups.getWindow().getDecorView(), "季度评审组");
        Intent open = OaTestSupport.nextIntent(ChatActivity.class.getName());
        assertEquals(groupId[0], open.getLongExtra("groupId", 0));
        // The default is true, so this passes only when the intent carries isSingle as false.
        assertFalse(open.getBooleanExtra("isSingle", true));
    }
}
