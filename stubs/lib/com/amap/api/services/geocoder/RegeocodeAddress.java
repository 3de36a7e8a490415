// Stand-in for the AMap search SDK (com.amap.api.services), whose served jar asks AMap's web host, out of reach here:
// a plain stand-in holding only the members this project calls.
package com.amap.api.services.geocoder;

/** The address found for a point, as one line. */
public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
