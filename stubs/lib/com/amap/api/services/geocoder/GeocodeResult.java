// Stand-in for the AMap search SDK (com.amap.api.services), whose served jar asks AMap's web host, out of reach here:
// a plain stand-in holding only the members this project calls.
package com.amap.api.services.geocoder;

/** The answer of a forward geocode; the project asks for none. */
public class GeocodeResult {
}
