/*
 * An empty marker type with no fields, so only its class identifies it.
 */
package com.syvanix.oa.features.video.event;

public class EnterBackgroudEvent {

    public EnterBackgroudEvent() {
    }
}
