/*
 * Wraps one integer meeting status, readable through a getter with no setter.
 */
package com.syvanix.oa.features.video.entity;

/**
 * 预约会议状态：0 可以开始，1 已结束或不存在。
 */
public class MeetStatusEntity {
    private int status;

    public int getStatus() {
        return status;
    }
}
