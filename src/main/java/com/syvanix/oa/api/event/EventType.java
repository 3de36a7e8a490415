package com.syvanix.oa.api.event;

/**
 * Four event kinds; ordinal() values follow declaration order, from 0 to 3.
 */
public enum EventType {
    createConversation,deleteConversation,draft,addFriend;
}
