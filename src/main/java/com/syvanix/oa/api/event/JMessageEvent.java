/*
 * Generic event with an action code, optional data and an alreadyChatted flag; the six ACTION_
 * constants run from 1 to 6, and the three constructors fill successively more fields.
 */
package com.syvanix.oa.api.event;

public class JMessageEvent<T> {

    public static final int ACTION_REFRESH = 0x01;
    public static final int ACTION_RELOGIN = 0x02;
    public static final int ACTION_DELETE = 0x03;
    public static final int ACTION_DRAFT = 0x04;
    public static final int ACTION_DELETE_GROUP = 0x05;
    public static final int ACTION_TO_MESSAGE_FRAG = 0x06;

    public int actionId;
    public T data;
    /**
     * Stays false unless the three-argument constructor sets it.
     */
    public boolean alreadyChatted = false;

    /**
     * data stays null with this constructor.
     */
    public JMessageEvent(int actionId) {
        this.actionId = actionId;
    }

    public JMessageEvent(int actionId, T data) {
        this.actionId = actionId;
        this.data = data;
    }

    public JMessageEvent(int actionId, T data, boolean alreadyChatted) {
        this.actionId = actionId;
        this.data = data;
        this.alreadyChatted = alreadyChatted;
    }
}
