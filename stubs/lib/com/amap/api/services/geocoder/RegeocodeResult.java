// Stand-in for the AMap search SDK (com.amap.api.services), whose served jar asks AMap's web host, out of reach here:
// a plain stand-in holding only the members this project calls.
package com.amap.api.services.geocoder;

/** The answer of a reverse geocode. */
public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
