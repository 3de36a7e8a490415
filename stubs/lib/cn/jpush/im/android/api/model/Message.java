// Stand-in for the JMessage IM SDK (not served here), written from the project's callers.
package cn.jpush.im.android.api.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

/**
 * One copy of a message in one user's local store (owner): the sender keeps its own copy and every
 * receiver gets one, each with its own local id; serverMessageId is shared by all copies.
 */
public class Message {
    final String owner;
    final Conversation conversation;
    final int id;
    final MessageDirect direct;
    final String fromUser;
    long serverMessageId;
    MessageContent content;
    MessageStatus status;
    long createTime = System.currentTimeMillis();
    long sentUptime;
    List<String> atUsers = Collections.emptyList();
    boolean atAll;
    MessageSendingOptions options = new MessageSendingOptions();
    BasicCallback sendCompleteCallback;
    ProgressUpdateCallback uploadProgressCallback;
    ProgressUpdateCallback downloadProgressCallback;

    Message(Conversation conversation, int id, MessageDirect direct, String fromUser, MessageContent content) {
        this.owner = conversation.owner;
        this.conversation = conversation;
        this.id = id;
        this.direct = direct;
        this.fromUser = fromUser;
        this.content = content;
        this.status = direct == MessageDirect.send ? MessageStatus.created : MessageStatus.receive_success;
    }

    public int getId() {
        return id;
    }

    public long getServerMessageId() {
        return serverMessageId;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public UserInfo getFromUser() {
        return JMessageStandIn.userInfo(fromUser);
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isAtMe() {
        return atUsers.contains(owner);
    }

    public boolean isAtAll() {
        return atAll;
    }

    /** Only a message the server holds (sent or received) and written by a user can be forwarded. */
    public boolean isSupportForward() {
        return serverMessageId != 0 && getContentType() != ContentType.eventNotification
                && getContentType() != ContentType.prompt;
    }

    public String getTargetID() {
        return conversation.targetId;
    }

    public String getFromAppKey() {
        // Gives the store's one fixed app key whatever the sender, whereas JMessage reports the
        // app key of the user who sent the message.
        return JMessageStandIn.APP_KEY;
    }

    public ConversationType getTargetType() {
        return conversation.type;
    }

    /** The other side of the conversation: a UserInfo (single) or a GroupInfo (group). */
    public Object getTargetInfo() {
        return conversation.getTargetInfo();
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        sendCompleteCallback = callback;
    }

    public boolean isSendCompleteCallbackExists() {
        return sendCompleteCallback != null;
    }

    public void setOnContentUploadProgressCallback(ProgressUpdateCallback callback) {
        uploadProgressCallback = callback;
    }

    public boolean isContentUploadProgressCallbackExists() {
        return uploadProgressCallback != null;
    }

    public void setOnContentDownloadProgressCallback(ProgressUpdateCallback callback) {
        downloadProgressCallback = callback;
    }

    public boolean isContentDownloadProgressCallbackExists() {
        return downloadProgressCallback != null;
    }

    public String toJson() {
        try {
            return new JSONObject().put("owner", owner).put("conv_type", conversation.type.name())
                    .put("target", conversation.targetId).put("msg_id", id).put("direct", direct.name())
                    .put("from", fromUser).put("server_message_id", serverMessageId)
                    .put("status", status.name()).put("create_time", createTime)
                    .put("content_type", getContentType().name()).put("content", content.toJson()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The message a toJson() string stands for: the stored copy while its owner still keeps it,
     * else a copy rebuilt from the string.
     */
    public static Message fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            Conversation conv = JMessageStandIn.conversation(o.getString("owner"),
                    ConversationType.valueOf(o.getString("conv_type")), o.getString("target"), false);
            Message stored = conv == null ? null : conv.getMessage(o.getInt("msg_id"));
            if (stored != null) return stored;
            if (conv == null) {
                conv = new Conversation(o.getString("owner"), ConversationType.valueOf(o.getString("conv_type")),
                        o.getString("target"));
            }
            Message m = new Message(conv, o.getInt("msg_id"), MessageDirect.valueOf(o.getString("direct")),
                    o.getString("from"), MessageContent.fromJson(o.getString("content"),
                    ContentType.valueOf(o.getString("content_type"))));
            m.serverMessageId = o.getLong("server_message_id");
            m.status = MessageStatus.valueOf(o.getString("status"));
            m.createTime = o.getLong("create_time");
            return m;
        } catch (JSONException e) {
            return null;
        }
    }
}
