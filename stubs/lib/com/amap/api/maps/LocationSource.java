// Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose map needs Android native code: a plain stand-in holding
// only the members this project calls.
package com.amap.api.maps;

import android.location.Location;

/** A source of the own location that the map would start and stop. */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
