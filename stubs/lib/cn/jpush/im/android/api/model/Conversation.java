// Stand-in for the JMessage IM SDK (not served here), written from the project's callers.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.api.BasicCallback;

/**
 * A conversation in one user's local store (owner) with a user (single, targetId = user name) or a
 * group (targetId = group id). The store keeps one object per owner and target, so the same
 * conversation is always the same object. extra is a free string kept with it ("" when unset).
 */
public class Conversation {
    final String owner;
    final ConversationType type;
    final String targetId;
    final List<Message> messages = new ArrayList<>();
    final List<Message> offlineMessages = new ArrayList<>();
    final long createTime = System.currentTimeMillis();
    int unReadMsgCnt;
    String extra = "";

    Conversation(String owner, ConversationType type, String targetId) {
        this.owner = owner;
        this.type = type;
        this.targetId = targetId;
    }

    /** The logged-in user's conversation with userName, made when there is none yet. */
    public static Conversation createSingleConversation(String userName, String appKey) {
        return JMessageStandIn.conversation(null, ConversationType.single, userName, true);
    }

    /** The logged-in user's conversation of the group, made when there is none yet; null for an unknown group. */
    public static Conversation createGroupConversation(long groupId) {
        if (JMessageStandIn.group(groupId) == null) return null;
        return JMessageStandIn.conversation(null, ConversationType.group, String.valueOf(groupId), true);
    }

    public String getId() {
        return type + "_" + targetId;
    }

    public ConversationType getType() {
        return type;
    }

    public Object getTargetInfo() {
        return type == ConversationType.single ? JMessageStandIn.userInfo(targetId)
                : JMessageStandIn.group(Long.parseLong(targetId));
    }

    /** The user's display name, or the group's name (its members' names when it has none). */
    public String getTitle() {
        if (type == ConversationType.single) return JMessageStandIn.userInfo(targetId).getDisplayName();
        GroupInfo group = (GroupInfo) getTargetInfo();
        if (group == null) return targetId;
        if (group.groupName != null && !group.groupName.isEmpty()) return group.groupName;
        StringBuilder names = new StringBuilder();
        for (UserInfo member : group.getGroupMembers()) {
            names.append(names.length() == 0 ? "" : ",").append(member.getDisplayName());
        }
        return names.toString();
    }

    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** All messages, oldest first. */
    public List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    /** limit messages from the offset-th newest one on, newest first. */
    public List<Message> getMessagesFromNewest(int offset, int limit) {
        List<Message> newest = new ArrayList<>(messages);
        Collections.reverse(newest);
        int from = Math.min(Math.max(offset, 0), newest.size());
        return new ArrayList<>(newest.subList(from, Math.min(from + Math.max(limit, 0), newest.size())));
    }

    public Message getMessage(int messageId) {
        for (Message m : messages) {
            if (m.id == messageId) return m;
        }
        return null;
    }

    public boolean deleteMessage(int messageId) {
        return messages.remove(getMessage(messageId));
    }

    public Message createSendMessage(MessageContent content) {
        return JMessageStandIn.createMessage(this, content);
    }

    /** A group message that mentions the users of atList (their copies report isAtMe()). */
    public Message createSendMessage(MessageContent content, List<UserInfo> atList, String customFromName) {
        Message m = createSendMessage(content);
        m.atUsers = new ArrayList<>();
        for (UserInfo user : atList) m.atUsers.add(user.getUserName());
        return m;
    }

    public Message createSendMessageAtAllMember(MessageContent content, String customFromName) {
        Message m = createSendMessage(content);
        m.atAll = true;
        return m;
    }

    /** Sets a boolean extra on the local copy of the message only. */
    public boolean updateMessageExtra(Message message, String key, Boolean value) {
        if (message == null || !messages.contains(message)) return false;
        message.content.setBooleanExtra(key, value);
        return true;
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public boolean resetUnreadCount() {
        unReadMsgCnt = 0;
        return true;
    }

    public boolean setUnReadMessageCnt(int count) {
        unReadMsgCnt = Math.max(count, 0);
        return true;
    }

    public String getExtra() {
        return extra;
    }

    public boolean updateConversationExtra(String extra) {
        this.extra = extra == null ? "" : extra;
        return true;
    }

    /**
     * Retracts a message this user sent: every copy becomes a prompt and the other side gets a
     * MessageRetractEvent. Past JMessageStandIn.RETRACT_LIMIT_MS the answer is RETRACT_TOO_LATE.
     */
    public void retractMessage(Message message, BasicCallback callback) {
        JMessageStandIn.retract(this, message, callback);
    }
}
