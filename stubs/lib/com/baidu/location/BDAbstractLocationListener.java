// Stand-in for the Baidu Location SDK (com.baidu.location), not served by any registry here and built on Android native
// code: a plain stand-in holding only the members this project calls.
package com.baidu.location;

/** Receives the locations of a {@link LocationClient}. */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
