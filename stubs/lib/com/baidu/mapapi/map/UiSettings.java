// Stand-in for the Baidu Map SDK (com.baidu.mapapi), not served by any registry here and built on Android native code:
// a plain stand-in holding only the members this project calls.
package com.baidu.mapapi.map;

/** Which gestures and controls the map allows. */
public class UiSettings {
    private boolean compassEnabled;
    private boolean scrollGesturesEnabled = true;
    private boolean overlookingGesturesEnabled = true;
    private boolean rotateGesturesEnabled = true;

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
