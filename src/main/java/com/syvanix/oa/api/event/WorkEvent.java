/*
 * Event holding one action code, ACTION_SAVE (1) or ACTION_SAVED (2), in a public field.
 */
package com.syvanix.oa.api.event;

public class WorkEvent {

    public int actionId;
    public static final int ACTION_SAVE = 0x01;
    public static final int ACTION_SAVED = 0x02;

    public WorkEvent(int actionId) {
        this.actionId = actionId;
    }
}
