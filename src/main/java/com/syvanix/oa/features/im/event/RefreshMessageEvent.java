/*
 * Has no fields, so only its type carries meaning to whatever receives it.
 */
package com.syvanix.oa.features.im.event;

public class RefreshMessageEvent {
}
