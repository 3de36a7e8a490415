/*
 * Marker event with no fields; posting its type is the whole signal.
 */
package com.syvanix.oa.api.event;

public class AddScheduleEvent {
}
