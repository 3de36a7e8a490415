/*
 * Immutable conversation event, assembled step by step through Builder and then frozen by build
 * into final fields. Builder fields left unset stay null, and only the type has a getter here.
 */
package com.syvanix.oa.api.event;

import cn.jpush.im.android.api.model.Conversation;

/**
 * 会话事件：类型与相关的会话。
 */
public class Event {
    private final EventType type;
    private final Conversation conversation;

    private Event(Builder builder) {
        type = builder.type;
        conversation = builder.conversation;
    }

    public EventType getType() {
        return type;
    }

    public static class Builder {
        private EventType type;
        private Conversation conversation;

        public Builder setType(EventType type) {
            this.type = type;
            return this;
        }

        public Builder setConversation(Conversation conversation) {
            this.conversation = conversation;
            return this;
        }

        /**
         * Each call makes a new Event from the builder's current values, so one builder can
         * produce several events.
         */
        public Event build() {
            return new Event(this);
        }
    }
}
