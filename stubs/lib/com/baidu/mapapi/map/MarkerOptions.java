// Stand-in for the Baidu Map SDK (com.baidu.mapapi), not served by any registry here and built on Android native code:
// a plain stand-in holding only the members this project calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A marker: an icon at a position, the anchor being the icon point (fractions of its size) put there. */
public class MarkerOptions extends OverlayOptions {
    LatLng position;
    float anchorX = 0.5f;
    float anchorY = 1f;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions anchor(float x, float y) {
        anchorX = x;
        anchorY = y;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Marker(this);
    }
}
