package com.syvanix.oa.features.main.event;

/**
 * Asks the outside contact list to delete the card at this position.
 */
public class OutSideDeleteEvent {
    private final int postion;

    public OutSideDeleteEvent(int postion) {
        this.postion = postion;
    }

    public int getPostion() {
        return postion;
    }
}
