// Stand-in for the Baidu Map SDK (com.baidu.mapapi), not served by any registry here and built on Android native code:
// a plain stand-in holding only the members this project calls.
package com.baidu.mapapi.animation;

/** Scales a marker along one axis through the given factors. */
public class SingleScaleAnimation extends Animation {
    private final ScaleType type;
    private final float[] scales;

    public SingleScaleAnimation(ScaleType type, float... scales) {
        this.type = type;
        this.scales = scales;
    }

    public enum ScaleType {
        SCALE_X
    }
}
