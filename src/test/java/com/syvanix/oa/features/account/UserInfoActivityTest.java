/*
 * Tests the colleague card screen, opened by employee number. A colleague's card offers dialling,
 * adding to the phone's contacts and a chat by IM user name. The user's own card and a colleague
 * without a mobile number each answer with a toast instead.
 */
package com.syvanix.oa.features.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.main.MainTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private static UserInfoActivity open(String id) {
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(OaTestSupport.app(), UserInfoActivity.class).putExtra(UserInfoActivity.ID, id)).setup().get();
        // The phone field is non-empty only once the profile has been shown, so its text marks the
        // screen as loaded.
        OaTestSupport.waitUntil("profile", () -> !((TextView) screen.findViewById(R.id.staff_phone)).getText().toString().isEmpty());
        return screen;
    }

    /** A colleague's card: call, add to the phone's contacts, chat; one's own card refuses a chat with oneself. */
    @Test
    public void colleagueCardCallsAddsAndChats() {
        MainTabs.server();
        MainTabs.login();
        UserInfoActivity screen = open("10002");
        assertEquals("李四", ((TextView) screen.findViewById(R.id.staff_name)).getText().toString());

        screen.findViewById(R.id.callTel).performClick();
        // The dial and contact intents are read from the screen's own shadow without waiting,
        // right after each click.
        assertEquals("tel:13800000002", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.callAddressBook).performClick();
        Intent contact = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("李四", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        screen.findViewById(R.id.callChat).performClick();
        // The chat is addressed by the IM user name "lisi", not by the employee number.
        assertEquals("lisi", OaTestSupport.nextIntent(ChatActivity.class.getName()).getStringExtra("userName"));

        // 10001 is the card the chat button treats as the user's own, as the toast shows.
        open("10001").findViewById(R.id.callChat).performClick();
        assertEquals("暂不支持和自己聊天", ShadowToast.getTextOfLatestToast());
    }

    /** A colleague without a mobile number: tapping the shown number says so instead of dialling it. */
    @Test
    public void colleagueWithoutMobileIsNotDialled() {
        // Index 1 of the server's users is employee 10002, opened below. open() still returns
        // because the phone field shows some text even without a mobile number, and that text is
        // what gets tapped.
        MainTabs.server().data("oa").getAsJsonArray("users").get(1).getAsJsonObject().remove("mobile");
        MainTabs.login();
        UserInfoActivity screen = open("10002");
        screen.findViewById(R.id.staff_phone).performClick();
        assertEquals("该员工未设置手机号码", ShadowToast.getTextOfLatestToast());
    }
}
