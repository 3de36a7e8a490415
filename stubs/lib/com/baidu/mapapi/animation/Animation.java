// Stand-in for the Baidu Map SDK (com.baidu.mapapi), not served by any registry here and built on Android native code:
// a plain stand-in holding only the members this project calls.
package com.baidu.mapapi.animation;

/** A marker animation: its duration in ms, how it repeats and how many more runs follow the first. */
public abstract class Animation {
    private long duration;
    private RepeatMode repeatMode = RepeatMode.RESTART;
    private int repeatCount;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public enum RepeatMode {
        RESTART
    }
}
