package com.syvanix.oa.features.main.event;

/**
 * Asks the outside contact list to open the card at this position.
 */
public class OutSideContactEvent {
    private final int postion;

    public OutSideContactEvent(int postion) {
        this.postion = postion;
    }

    public int getPostion() {
        return postion;
    }
}
