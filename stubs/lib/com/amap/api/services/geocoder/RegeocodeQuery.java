// Stand-in for the AMap search SDK (com.amap.api.services), whose served jar asks AMap's web host, out of reach here:
// a plain stand-in holding only the members this project calls.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** A reverse geocode: the point, the radius in metres to look within, the point's coordinate type. */
public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }
}
