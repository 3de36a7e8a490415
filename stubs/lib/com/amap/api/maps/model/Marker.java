// Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose map needs Android native code: a plain stand-in holding
// only the members this project calls.
package com.amap.api.maps.model;

import java.util.List;

/** A marker on the map, with the object a caller attached to it. */
public class Marker {
    private final List<Marker> markers;
    private final MarkerOptions options;
    private Object object;

    /** Made by the map, which keeps its markers in the given list. */
    public Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void remove() {
        markers.remove(this);
    }
}
