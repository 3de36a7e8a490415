package com.syvanix.oa.features.im;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.im.activity.ChatActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.JMessageStandIn;
import cn.jpush.im.android.api.model.Message;
import computician.janusclientapi.JanusGateway;
import standin.StandInServer;

/**
 * The OA app's IM under Robolectric: the stand-in server with fresh data (with it an IM account for each
 * OA user who has one, their thirdA / thirdP), and the signed-in session the OA login leaves
 * (token, user info, IM login). Screens are opened with the intents their callers send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public abstract class ImTestBase {
    protected StandInServer server;
    protected Application app;

    @Before
    public void startIm() {
        server = OaTestSupport.useStandIn();
        app = OaTestSupport.app();
        JanusGateway.reset();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Signs in as the OA login does: token and menus, the user's details, then the IM login with thirdA / thirdP. */
    protected void loginAs(String account, String password) {
        OaTestSupport.login(account, password);
        DataManager.setLoginAccounts(account, password);
        DataManager.setIsLogined(true);
        JMessageClient.login(DataManager.getUserInfo().getThirdA(), DataManager.getUserInfo().getThirdP(), null);
        idle();
    }

    /** The single chat with an IM user, opened as the messages tab opens it. */
    protected ChatActivity chatWith(String userName, String title) {
        Intent intent = new Intent(app, ChatActivity.class).putExtra("isSingle", true)
                .putExtra("userName", userName).putExtra("title", title);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** A meeting card as the app sends it: video meeting 880001 on server 1, its gateway on 127.0.0.1:8188. */
    public static CustomContent meetingInvite() {
        Map<String, String> invite = new HashMap<>();
        invite.put("msg_type", "meeting");
        invite.put("summary", "音视频会议消息");
        invite.put("meeting", "{\"room\":\"880001\",\"server\":\"1\",\"wsPort\":\"8188\",\"serverUrl\":\"127.0.0.1\",\"type\":\"video\"}");
        CustomContent content = new CustomContent();
        content.setAllValues(invite);
        return content;
    }

    /** Another user sends content to a single chat (to is the recipient's IM user name). */
    public static Message sendAs(String from, String to, MessageContent content) {
        return JMessageStandIn.getAs(from, () -> {
            Message m = Conversation.createSingleConversation(to, null).createSendMessage(content);
            JMessageClient.sendMessage(m);
            return m;
        });
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next screen the app starts, built as the system would. */
    protected static <T extends Activity> T next(Class<T> expected) {
        return OaTestSupport.next(expected);
    }

    /** The shown TextView under root whose text is exactly this, or null. */
    protected static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown TextView showing the text, which must be there. */
    public static TextView shown(Activity activity, String text) {
        idle();
        TextView view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("a view showing " + text, view);
        return view;
    }
}
