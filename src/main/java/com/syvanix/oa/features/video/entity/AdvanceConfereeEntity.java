/*
 * Carries the room id that the advance-meeting creation request returns.
 */
package com.syvanix.oa.features.video.entity;

public class AdvanceConfereeEntity {
    private long roomid;

    public long getRoomid() {
        return roomid;
    }

    public void setRoomid(long roomid) {
        this.roomid = roomid;
    }
}
