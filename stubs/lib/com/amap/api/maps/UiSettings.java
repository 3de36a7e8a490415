// Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose map needs Android native code: a plain stand-in holding
// only the members this project calls.
package com.amap.api.maps;

/** Which gestures and controls the map allows. */
public class UiSettings {
    private boolean rotateGesturesEnabled = true;
    private boolean zoomControlsEnabled = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
