/*
 * Event with one public count; the 0 initializer is always overwritten by the constructor.
 */
package com.syvanix.oa.api.event;

public class UnReadEvent {
    public int count=0;

    public UnReadEvent(int count) {
        this.count = count;
    }
}
