// Stand-in for the Baidu Map SDK (com.baidu.mapapi), not served by any registry here and built on Android native code:
// a plain stand-in holding only the members this project calls.
package com.baidu.mapapi.search.poi;

/** The answer to a place-detail search, which the stand-in never runs. */
public class PoiDetailResult {
}
