/*
 * Generic event pairing an action code, only ACTION_SEARCH defined here, with a result of any
 * type.
 */
package com.syvanix.oa.api.event;

public class CardEvent<T> {

    public static final int ACTION_SEARCH = 0x01;

    public int actionId;

    public T result;

    public CardEvent(int actionId, T result) {
        this.actionId = actionId;
        this.result = result;
    }
}
