// Stand-in for the Baidu Map SDK (com.baidu.mapapi), not served by any registry here and built on Android native code:
// a plain stand-in holding only the members this project calls.
package com.baidu.mapapi.map;

/** Something drawn on the map, made from its options. */
public class Overlay {
    final OverlayOptions options;
    BaiduMap map;

    Overlay(OverlayOptions options) {
        this.options = options;
    }

    /** Takes the overlay off its map. */
    public void remove() {
        if (map != null) {
            map.remove(this);
            map = null;
        }
    }
}
