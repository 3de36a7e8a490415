/*
 * Holds one search hit, which is a conversation paired with its matching messages. Both fields
 * stay null until they are set, and the getters return the stored references as they are.
 */
package com.syvanix.oa.features.im.entity;

import java.util.List;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

/**
 * 聊天记录搜索结果：一个会话与其中匹配的消息。
 */
public class SearchMessageEntity {
    private Conversation conversation;
    private List<Message> messageList;

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public List<Message> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }
}
