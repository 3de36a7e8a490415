// Stand-in for the Baidu Map SDK (com.baidu.mapapi), not served by any registry here and built on Android native code:
// a plain stand-in holding only the members this project calls.
package com.baidu.mapapi.map;

/** A labelled place of the base map; the stand-in draws none, so none is ever tapped. */
public class MapPoi {
}
