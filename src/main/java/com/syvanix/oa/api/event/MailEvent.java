/*
 * Event with one of three TYPE_ codes, 0 to 2; needRefresh starts false and is set only through
 * the public field.
 */
package com.syvanix.oa.api.event;

public class MailEvent {

    public static final int TYPE_CHANGE_ACCOUNT = 0x00;
    public static final int TYPE_LOGIN_SUCCESS = 0x01;
    public static final int TYPE_LOGOUT_CURRENT = 0x02;

    public int type;
    public boolean needRefresh;

    public MailEvent(int type) {
        this.type = type;
    }
}
