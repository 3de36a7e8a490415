// Stand-in for the JMessage IM SDK (not served here), written from the project's callers.
package cn.jpush.im.android.api;

import android.content.Context;

import java.util.List;

import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.JMessageStandIn;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

/**
 * The IM client of the logged-in user, backed by the in-process store JMessageStandIn (see there
 * how tests register users and act as another one). Results come through callbacks on the main looper.
 */
public class JMessageClient {
    private JMessageClient() {
    }

    public static void init(Context context) {
        init(context, false);
    }

    /** msgRoaming: after each login, a ConversationRefreshEvent (MSG_ROAMING_COMPLETE) per conversation with messages. */
    public static void init(Context context, boolean msgRoaming) {
        JMessageStandIn.init(context, msgRoaming);
    }

    public static void login(String userName, String password, BasicCallback callback) {
        JMessageStandIn.login(userName, password, callback);
    }

    public static void logout() {
        JMessageStandIn.logout();
    }

    public static UserInfo getMyInfo() {
        String me = JMessageStandIn.current();
        return me == null ? null : JMessageStandIn.userInfo(me);
    }

    public static void getUserInfo(String userName, GetUserInfoCallback callback) {
        JMessageStandIn.getUserInfo(userName, callback);
    }

    /**
     * The appKey argument is ignored, so the user is looked up in the single in-process store,
     * while the SDK looks the user up under that application key.
     */
    public static void getUserInfo(String userName, String appKey, GetUserInfoCallback callback) {
        JMessageStandIn.getUserInfo(userName, callback);
    }

    public static void registerEventReceiver(Object receiver) {
        JMessageStandIn.registerEventReceiver(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        JMessageStandIn.unRegisterEventReceiver(receiver);
    }

    public static List<Conversation> getConversationList() {
        return JMessageStandIn.conversations();
    }

    public static Conversation getSingleConversation(String userName) {
        return JMessageStandIn.conversation(null, ConversationType.single, userName, false);
    }

    /**
     * The appKey is ignored here too, unlike the SDK, so a conversation is found by user name
     * alone.
     */
    public static Conversation getSingleConversation(String userName, String appKey) {
        return getSingleConversation(userName);
    }

    public static Conversation getGroupConversation(long groupId) {
        return JMessageStandIn.conversation(null, ConversationType.group, String.valueOf(groupId), false);
    }

    /**
     * The appKey is ignored here as well, unlike the SDK, so deletion goes by user name alone.
     */
    public static boolean deleteSingleConversation(String userName, String appKey) {
        return JMessageStandIn.deleteConversation(ConversationType.single, userName);
    }

    public static boolean deleteGroupConversation(long groupId) {
        return JMessageStandIn.deleteConversation(ConversationType.group, String.valueOf(groupId));
    }

    public static void enterSingleConversation(String userName) {
        JMessageStandIn.enterConversation(ConversationType.single, userName);
    }

    public static void enterGroupConversation(long groupId) {
        JMessageStandIn.enterConversation(ConversationType.group, String.valueOf(groupId));
    }

    public static void exitConversation() {
        JMessageStandIn.enterConversation(null, null);
    }

    public static int getAllUnReadMsgCount() {
        return JMessageStandIn.allUnreadCount();
    }

    public static void sendMessage(Message message) {
        JMessageStandIn.send(message, null, null);
    }

    public static void sendMessage(Message message, MessageSendingOptions options) {
        JMessageStandIn.send(message, options, null);
    }

    public static void forwardMessage(Message message, Conversation conversation, MessageSendingOptions options,
                                      BasicCallback callback) {
        JMessageStandIn.forward(message, conversation, options, callback);
    }

    public static void createGroup(String groupName, String groupDesc, CreateGroupCallback callback) {
        JMessageStandIn.createGroup(groupName, groupDesc, callback);
    }

    public static void getGroupInfo(long groupId, GetGroupInfoCallback callback) {
        JMessageStandIn.getGroupInfo(groupId, callback);
    }

    public static void getGroupIDList(GetGroupIDListCallback callback) {
        JMessageStandIn.getGroupIDList(callback);
    }

    public static void addGroupMembers(long groupId, List<String> userNames, BasicCallback callback) {
        JMessageStandIn.addGroupMembers(groupId, userNames, callback);
    }

    public static void removeGroupMembers(long groupId, List<String> userNames, BasicCallback callback) {
        JMessageStandIn.removeGroupMembers(groupId, userNames, callback);
    }
}
