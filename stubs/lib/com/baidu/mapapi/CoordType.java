// Stand-in for the Baidu Map SDK (com.baidu.mapapi), not served by any registry here and built on Android native code:
// a plain stand-in holding only the members this project calls.
package com.baidu.mapapi;

/** Coordinate systems; the stand-in passes coordinates on as they come (no conversion). */
public enum CoordType {
    BD09LL
}
