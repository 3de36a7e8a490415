// Stand-in for the Baidu Map SDK (com.baidu.mapapi), not served by any registry here and built on Android native code:
// a plain stand-in holding only the members this project calls.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.model.LatLng;

/** A marker on the map; it runs its animation for the animation's duration times its runs. */
public class Marker extends Overlay {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable end = () -> running = false;
    private Animation animation;
    private boolean running;

    Marker(MarkerOptions options) {
        super(options);
    }

    public LatLng getPosition() {
        return ((MarkerOptions) options).position;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void startAnimation() {
        if (animation != null) {
            running = true;
            main.removeCallbacks(end);
            main.postDelayed(end, animation.getDuration() * (animation.getRepeatCount() + 1));
        }
    }

    public void cancelAnimation() {
        running = false;
        main.removeCallbacks(end);
    }
}
