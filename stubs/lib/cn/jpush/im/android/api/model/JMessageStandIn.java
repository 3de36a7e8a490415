// Stand-in for the JMessage IM SDK (not served here), written from the project's callers.
package cn.jpush.im.android.api.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

/**
 * The in-process IM store behind the JMessage stand-in: the server side (accounts, groups, media
 * files under files/jmessage/server) and each user's local side (conversations, messages, downloads
 * under files/jmessage/USER). JMessageClient works for the user the app logged in as.
 *
 * <p>How a test uses it (both users live in this one process):
 * <pre>
 * JMessageStandIn.registerUser("bob", "pw", "Bob");            // an account the app or a test can use
 * JMessageStandIn.actAs("bob", () -&gt; {                          // SDK calls inside run as bob
 *     Conversation c = Conversation.createSingleConversation("alice", null);
 *     JMessageClient.sendMessage(c.createSendMessage(new TextContent("hi")));
 * });
 * List&lt;Message&gt; got = JMessageStandIn.getAs("bob",
 *         () -&gt; JMessageClient.getSingleConversation("alice").getAllMessage());
 * </pre>
 * A message to the logged-in user reaches the app's registered receivers (onEvent /
 * onEventMainThread) on the main looper, with a notification whose tap gives a
 * NotificationClickEvent; one to a logged-out user waits for an OfflineMessageEvent at its next
 * login. Callbacks of the app's calls run on the main looper, those made while acting at once.
 * loginFromOtherDevice and changePassword end the app's session as the SDK reports it. A message
 * can be retracted for RETRACT_LIMIT_MS of SystemClock.uptimeMillis after it was sent (a test
 * moves that clock on with the main looper's idleFor). The store
 * lives as long as the Application: a new one (each Robolectric test) starts it empty.
 */
public final class JMessageStandIn {
    public static final String APP_KEY = "standin";
    public static final int NOT_LOGGED_IN = 871300;
    public static final int LOGIN_USER_NOT_EXIST = 801003;
    public static final int WRONG_PASSWORD = 801004;
    public static final int USER_NOT_EXIST = 898002;
    public static final int GROUP_NOT_EXIST = 898006;
    public static final int NOT_GROUP_MEMBER = 810005;
    public static final int ALREADY_GROUP_MEMBER = 810007;
    public static final int NO_PERMISSION = 810008;
    public static final int FILE_NOT_FOUND = 871310;
    public static final int CANNOT_FORWARD_OR_RETRACT = 871319;
    public static final int RETRACT_TOO_LATE = 855001;
    public static final long RETRACT_LIMIT_MS = 3 * 60 * 1000;

    private static final class Account {
        final UserInfo info;
        String password;
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        int lastMessageId;

        Account(UserInfo info, String password) {
            this.info = info;
            this.password = password;
        }
    }

    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<Long, GroupInfo> groups = new LinkedHashMap<>();
    private static final List<Object> receivers = new CopyOnWriteArrayList<>();
    private static Object application;
    private static Context context;
    private static Handler mainHandler;
    private static boolean roaming;
    private static String appUser;
    private static String actingUser;
    private static String enteredConversation;
    private static long lastServerMessageId;
    private static long lastGroupId = 10000;

    private JMessageStandIn() {
    }

    // ---- for tests ----

    public static UserInfo registerUser(String userName, String password, String nickname) {
        checkProcess();
        Account account = new Account(new UserInfo(accounts.size() + 1, userName, nickname), password);
        accounts.put(userName, account);
        return account.info;
    }

    /** Gives the user an avatar image file. */
    public static void setAvatar(String userName, File image) {
        accounts.get(userName).info.avatar = image.getAbsolutePath();
    }

    /** Runs the action as userName, on another device than the app's. */
    public static void actAs(String userName, Runnable action) {
        getAs(userName, () -> {
            action.run();
            return null;
        });
    }

    public static <T> T getAs(String userName, Supplier<T> action) {
        if (!accounts.containsKey(userName)) throw new IllegalArgumentException("no user " + userName);
        String previous = actingUser;
        actingUser = userName;
        try {
            return action.get();
        } finally {
            actingUser = previous;
        }
    }

    /** The user logs in elsewhere: an app logged in as that user is logged out (user_logout). */
    public static void loginFromOtherDevice(String userName) {
        endSession(userName, LoginStateChangeEvent.Reason.user_logout);
    }

    /** The password is changed elsewhere: an app logged in as that user is logged out (user_password_change). */
    public static void changePassword(String userName, String newPassword) {
        accounts.get(userName).password = newPassword;
        endSession(userName, LoginStateChangeEvent.Reason.user_password_change);
    }

    // ---- for JMessageClient and the content classes of this stand-in ----

    public static void init(Context ctx, boolean msgRoaming) {
        checkProcess();
        roaming = msgRoaming;
        if (context != null) return;
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Conversation conv = conversation(intent.getStringExtra("owner"),
                        ConversationType.valueOf(intent.getStringExtra("type")), intent.getStringExtra("target"), false);
                Message message = conv == null ? null : conv.getMessage(intent.getIntExtra("id", 0));
                if (message != null) dispatch(new NotificationClickEvent(message));
            }
        }, new IntentFilter(clickAction()), Context.RECEIVER_NOT_EXPORTED);
    }

    /** A new Application means a new process: the store starts empty. */
    private static void checkProcess() {
        Object app;
        try {
            app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            app = null;
        }
        if (app == application) return;
        application = app;
        accounts.clear();
        groups.clear();
        receivers.clear();
        context = null;
        mainHandler = null;
        appUser = null;
        enteredConversation = null;
        lastServerMessageId = 0;
    }

    private static String clickAction() {
        return context.getPackageName() + ".jmessage.NOTIFICATION_CLICK";
    }

    /** The user the calls are made for: the one a test acts as, else the one the app logged in as. */
    public static String current() {
        return actingUser != null ? actingUser : appUser;
    }

    public static void post(Runnable action) {
        // While a test acts as a user, callbacks run at once on the calling thread, so their
        // results are already in place when actAs or getAs returns; the app's own calls still
        // answer later, on the main looper.
        if (actingUser != null) action.run();
        else main().post(action);
    }

    private static Handler main() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    private static void result(BasicCallback callback, int code, String desc) {
        if (callback != null) post(() -> callback.gotResult(code, desc));
    }

    public static void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver)) receivers.add(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    /** Calls each receiver's onEvent / onEventMainThread taking this event, on the main looper. */
    private static void dispatch(Object event) {
        for (Object receiver : receivers) {
            for (Method method : receiver.getClass().getMethods()) {
                if ((method.getName().equals("onEvent") || method.getName().equals("onEventMainThread"))
                        && method.getParameterTypes().length == 1 && method.getParameterTypes()[0].isInstance(event)) {
                    main().post(() -> {
                        if (!receivers.contains(receiver)) return;
                        try {
                            method.setAccessible(true);
                            method.invoke(receiver, event);
                        } catch (InvocationTargetException e) {
                            throw new RuntimeException(e.getCause());
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    });
                }
            }
        }
    }

    private static File dir(String name) {
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "jmessage/" + name);
        dir.mkdirs();
        return dir;
    }

    public static File localDir(Message message) {
        return dir(message.owner);
    }

    public static void reportDownload(Message message) {
        if (message.downloadProgressCallback != null) post(() -> message.downloadProgressCallback.onProgressUpdate(1.0));
    }

    public static UserInfo userInfo(String userName) {
        Account account = accounts.get(userName);
        return account != null ? account.info : new UserInfo(0, userName, null);
    }

    public static GroupInfo group(long groupId) {
        return groups.get(groupId);
    }

    public static void avatarBitmap(String path, GetAvatarBitmapCallback callback) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        post(() -> callback.gotResult(bitmap == null ? FILE_NOT_FOUND : 0, bitmap == null ? "no avatar" : "Success", bitmap));
    }

    // ---- session ----

    public static void login(String userName, String password, BasicCallback callback) {
        Account account = accounts.get(userName);
        int code = account == null ? LOGIN_USER_NOT_EXIST : account.password.equals(password) ? 0 : WRONG_PASSWORD;
        result(callback, code, code == 0 ? "Success" : code == WRONG_PASSWORD ? "invalid password" : "user not exist");
        // A login made while acting as a user reports its result but leaves the app's session,
        // appUser and pending offline messages untouched.
        if (code != 0 || actingUser != null) return;
        appUser = userName;
        enteredConversation = null;
        for (Conversation conv : account.conversations.values()) {
            if (!conv.offlineMessages.isEmpty()) {
                dispatch(new OfflineMessageEvent(conv, new ArrayList<>(conv.offlineMessages)));
                conv.offlineMessages.clear();
            }
            if (roaming && !conv.messages.isEmpty()) {
                dispatch(new ConversationRefreshEvent(conv, ConversationRefreshEvent.Reason.MSG_ROAMING_COMPLETE));
            }
        }
    }

    public static void logout() {
        if (actingUser != null) return;
        appUser = null;
        enteredConversation = null;
    }

    private static void endSession(String userName, LoginStateChangeEvent.Reason reason) {
        if (!userName.equals(appUser)) return;
        logout();
        dispatch(new LoginStateChangeEvent(reason, userInfo(userName)));
    }

    public static void getUserInfo(String userName, GetUserInfoCallback callback) {
        Account account = accounts.get(userName);
        post(() -> callback.gotResult(account == null ? USER_NOT_EXIST : 0,
                account == null ? "user not exist" : "Success", account == null ? null : account.info));
    }

    // ---- conversations ----

    /** owner's (null: the current user's) conversation with the target, made if asked and missing. */
    public static Conversation conversation(String owner, ConversationType type, String target, boolean create) {
        String user = owner != null ? owner : current();
        Account account = user == null ? null : accounts.get(user);
        if (account == null || target == null) return null;
        Conversation conv = account.conversations.get(type + "_" + target);
        if (conv == null && create) {
            conv = new Conversation(user, type, target);
            account.conversations.put(conv.getId(), conv);
        }
        return conv;
    }

    /** The current user's conversations, the latest active first; null when nobody is logged in. */
    public static List<Conversation> conversations() {
        Account account = current() == null ? null : accounts.get(current());
        if (account == null) return null;
        List<Conversation> list = new ArrayList<>(account.conversations.values());
        Collections.sort(list, (a, b) -> Long.compare(lastActive(b), lastActive(a)));
        return list;
    }

    private static long lastActive(Conversation conv) {
        Message latest = conv.getLatestMessage();
        return latest != null ? latest.createTime : conv.createTime;
    }

    public static boolean deleteConversation(ConversationType type, String target) {
        Account account = current() == null ? null : accounts.get(current());
        if (account == null) return false;
        if ((type + "_" + target).equals(enteredConversation)) enteredConversation = null;
        return account.conversations.remove(type + "_" + target) != null;
    }

    public static int allUnreadCount() {
        List<Conversation> list = conversations();
        int count = 0;
        if (list != null) for (Conversation conv : list) count += conv.unReadMsgCnt;
        return count;
    }

    /** The app's chat screen shows this conversation: what arrives there is neither unread nor notified. */
    public static void enterConversation(ConversationType type, String target) {
        enteredConversation = type == null ? null : type + "_" + target;
        if (enteredConversation != null && context != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel("jmessage", enteredConversation.hashCode());
        }
    }

    // ---- messages ----

    public static Message createMessage(Conversation conv, MessageContent content) {
        Account account = accounts.get(conv.owner);
        if (content == null || account == null) return null;
        Message message = new Message(conv, ++account.lastMessageId, MessageDirect.send, conv.owner, content);
        conv.messages.add(message);
        return message;
    }

    /**
     * Sends a created (or failed) message; callback null means its own send-complete callback, as
     * set when the result comes (the app may set it after sending).
     */
    public static void send(Message message, MessageSendingOptions options, BasicCallback callback) {
        if (message.status == MessageStatus.send_going || message.status == MessageStatus.send_success) return;
        if (options != null) message.options = options;
        if (!message.owner.equals(current())) {
            message.status = MessageStatus.send_fail;
            result(callback != null ? callback : message.sendCompleteCallback, NOT_LOGGED_IN, "not logged in");
            return;
        }
        message.status = MessageStatus.send_going;
        post(() -> deliverAll(message, callback != null ? callback : message.sendCompleteCallback));
    }

    private static void deliverAll(Message message, BasicCallback done) {
        Conversation conv = message.conversation;
        accounts.get(message.owner).conversations.put(conv.getId(), conv);
        List<String> to = new ArrayList<>();
        int code = 0;
        String desc = "Success";
        if (conv.type == ConversationType.single) {
            // Delivery stays inside this process and uses no network. A single-conversation
            // message to a name with no registered account fails with USER_NOT_EXIST, and no copy
            // is made for anyone.
            if (accounts.containsKey(conv.targetId)) to.add(conv.targetId);
            else {
                code = USER_NOT_EXIST;
                desc = "user not exist";
            }
        } else {
            GroupInfo group = groups.get(Long.parseLong(conv.targetId));
            if (group != null && group.members.contains(message.owner)) to.addAll(group.members);
            else {
                code = NOT_GROUP_MEMBER;
                desc = "not a member of the group";
            }
            to.remove(message.owner);
        }
        if (code == 0) {
            try {
                message.content.upload(dir("server"));
            } catch (IOException e) {
                code = FILE_NOT_FOUND;
                desc = "upload failed: " + e.getMessage();
            }
        }
        if (code != 0) {
            message.status = MessageStatus.send_fail;
            result(done, code, desc);
            return;
        }
        if (message.uploadProgressCallback != null) message.uploadProgressCallback.onProgressUpdate(1.0);
        message.serverMessageId = ++lastServerMessageId;
        message.createTime = System.currentTimeMillis();
        message.sentUptime = SystemClock.uptimeMillis();
        String target = conv.type == ConversationType.single ? message.owner : conv.targetId;
        for (String user : to) {
            Message copy = receive(user, conv.type, target, message.fromUser,
                    MessageContent.fromJson(message.content.toJson(), message.getContentType()), message.options);
            copy.serverMessageId = message.serverMessageId;
            copy.createTime = message.createTime;
            copy.atUsers = message.atUsers;
            copy.atAll = message.atAll;
        }
        message.status = MessageStatus.send_success;
        result(done, 0, "Success");
    }

    /** Puts a received message into user's conversation and tells the app (online) or keeps it for the next login. */
    private static Message receive(String user, ConversationType type, String target, String from,
                                   MessageContent content, MessageSendingOptions options) {
        Conversation conv = conversation(user, type, target, true);
        Message message = new Message(conv, ++accounts.get(user).lastMessageId, MessageDirect.receive, from, content);
        message.serverMessageId = ++lastServerMessageId;
        message.options = options;
        try {
            content.received(dir(user));
        } catch (IOException e) {
            message.status = MessageStatus.receive_fail;
        }
        conv.messages.add(message);
        boolean online = user.equals(appUser);
        boolean unread = !(online && conv.getId().equals(enteredConversation))
                && content.getContentType() != ContentType.eventNotification;
        if (unread) conv.unReadMsgCnt++;
        if (!online) {
            conv.offlineMessages.add(message);
            return message;
        }
        dispatch(new MessageEvent(message));
        if (unread) notify(message);
        return message;
    }

    private static void notify(Message message) {
        if (context == null || !message.options.isShowNotification() || JPushInterface.isPushStopped(context)) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("jmessage", "消息", NotificationManager.IMPORTANCE_DEFAULT));
        MessageSendingOptions options = message.options;
        boolean custom = options.isCustomNotificationEnabled();
        String title = custom && options.getNotificationTitle() != null ? options.getNotificationTitle()
                : message.conversation.getTitle();
        String text = custom && options.getNotificationText() != null ? options.getNotificationText() : summary(message);
        Intent click = new Intent(clickAction()).setPackage(context.getPackageName())
                .putExtra("owner", message.owner).putExtra("type", message.conversation.type.name())
                .putExtra("target", message.conversation.targetId).putExtra("id", message.id);
        int id = message.conversation.getId().hashCode();
        PendingIntent intent = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        manager.notify("jmessage", id, new Notification.Builder(context, "jmessage").setSmallIcon(icon)
                .setContentTitle(title).setContentText(text).setContentIntent(intent).setAutoCancel(true).build());
    }

    private static String summary(Message message) {
        switch (message.getContentType()) {
            case text: return ((TextContent) message.content).getText();
            case image: return "[图片]";
            case voice: return "[语音]";
            case video: return "[视频]";
            case file: return "[文件]";
            case location: return "[位置]";
            case prompt: return ((PromptContent) message.content).getPromptText();
            case eventNotification: return ((EventNotificationContent) message.content).getEventText();
            default: return "[消息]";
        }
    }

    public static void forward(Message message, Conversation conv, MessageSendingOptions options, BasicCallback callback) {
        if (message == null || conv == null || !message.isSupportForward()) {
            result(callback, CANNOT_FORWARD_OR_RETRACT, "message can not be forwarded");
            return;
        }
        MessageContent content = MessageContent.fromJson(message.content.toJson(), message.getContentType());
        try {
            content.received(dir(conv.owner));
        } catch (IOException ignored) {
            // the forwarded copy then shows no local thumbnail
        }
        send(createMessage(conv, content), options, callback);
    }

    public static void retract(Conversation conv, Message message, BasicCallback callback) {
        if (message == null || message.direct != MessageDirect.send || message.status != MessageStatus.send_success
                || !conv.messages.contains(message)) {
            result(callback, CANNOT_FORWARD_OR_RETRACT, "message can not be retracted");
            return;
        }
        if (SystemClock.uptimeMillis() - message.sentUptime > RETRACT_LIMIT_MS) {
            result(callback, RETRACT_TOO_LATE, "retract time out");
            return;
        }
        message.content = new PromptContent("你撤回了一条消息");
        String notice = userInfo(message.owner).getDisplayName() + "撤回了一条消息";
        for (Account account : accounts.values()) {
            for (Conversation other : account.conversations.values()) {
                for (Message copy : other.messages) {
                    if (copy == message || copy.serverMessageId != message.serverMessageId) continue;
                    copy.content = new PromptContent(notice);
                    if (account.info.userName.equals(appUser)) dispatch(new MessageRetractEvent(other));
                }
            }
        }
        result(callback, 0, "Success");
    }

    // ---- groups ----

    /** A group of the current user alone (the description is not kept). */
    public static void createGroup(String name, String description, CreateGroupCallback callback) {
        String me = current();
        // When nobody is logged in, no group is stored and the callback gets id 0 along with
        // NOT_LOGGED_IN.
        long id = me == null ? 0 : ++lastGroupId;
        if (me != null) groups.put(id, new GroupInfo(id, name, me));
        post(() -> callback.gotResult(me == null ? NOT_LOGGED_IN : 0, me == null ? "not logged in" : "Success", id));
    }

    public static void getGroupInfo(long groupId, GetGroupInfoCallback callback) {
        GroupInfo group = groups.get(groupId);
        post(() -> callback.gotResult(group == null ? GROUP_NOT_EXIST : 0,
                group == null ? "group not exist" : "Success", group));
    }

    public static void getGroupIDList(GetGroupIDListCallback callback) {
        String me = current();
        List<Long> ids = new ArrayList<>();
        for (GroupInfo group : groups.values()) if (group.members.contains(me)) ids.add(group.groupID);
        post(() -> callback.gotResult(me == null ? NOT_LOGGED_IN : 0, me == null ? "not logged in" : "Success", ids));
    }

    /** Adds registered users who are not members yet; all members then get a group_member_added event message. */
    public static void addGroupMembers(long groupId, List<String> userNames, BasicCallback callback) {
        GroupInfo group = groups.get(groupId);
        int code = groupCheck(group);
        for (String user : userNames) {
            if (code == 0 && !accounts.containsKey(user)) code = USER_NOT_EXIST;
            if (code == 0 && group.members.contains(user)) code = ALREADY_GROUP_MEMBER;
        }
        if (code == 0) {
            // Members are added only when every name passes the checks. One unknown name or
            // existing member fails the whole call, and nobody is added.
            group.members.addAll(userNames);
            groupEvent(group, group.members, EventNotificationContent.EventNotificationType.group_member_added,
                    "邀请", userNames, "加入了群聊");
        }
        result(callback, code, describe(code));
    }

    /** The owner removes members; they and the others get a group_member_removed event message. */
    public static void removeGroupMembers(long groupId, List<String> userNames, BasicCallback callback) {
        GroupInfo group = groups.get(groupId);
        int code = groupCheck(group);
        if (code == 0 && !group.groupOwner.equals(current())) code = NO_PERMISSION;
        for (String user : userNames) {
            if (code == 0 && (!group.members.contains(user) || user.equals(group.groupOwner))) code = NOT_GROUP_MEMBER;
        }
        if (code == 0) {
            List<String> told = new ArrayList<>(group.members);
            group.members.removeAll(userNames);
            groupEvent(group, told, EventNotificationContent.EventNotificationType.group_member_removed,
                    "将", userNames, "移出了群聊");
        }
        result(callback, code, describe(code));
    }

    private static int groupCheck(GroupInfo group) {
        if (current() == null) return NOT_LOGGED_IN;
        if (group == null) return GROUP_NOT_EXIST;
        return group.members.contains(current()) ? 0 : NOT_GROUP_MEMBER;
    }

    private static void groupEvent(GroupInfo group, List<String> told, EventNotificationContent.EventNotificationType type,
                                   String verb, List<String> users, String end) {
        StringBuilder names = new StringBuilder();
        for (String user : users) names.append(names.length() == 0 ? "" : "、").append(userInfo(user).getDisplayName());
        String text = userInfo(current()).getDisplayName() + verb + names + end;
        for (String user : new ArrayList<>(told)) {
            receive(user, ConversationType.group, String.valueOf(group.groupID), current(),
                    new EventNotificationContent(type, text), new MessageSendingOptions());
        }
    }

    private static String describe(int code) {
        switch (code) {
            case 0: return "Success";
            case NOT_LOGGED_IN: return "not logged in";
            case GROUP_NOT_EXIST: return "group not exist";
            case NOT_GROUP_MEMBER: return "not a member of the group";
            case USER_NOT_EXIST: return "user not exist";
            case ALREADY_GROUP_MEMBER: return "already a member of the group";
            default: return "no permission";
        }
    }
}
