// Stand-in for the Baidu Map SDK (com.baidu.mapapi), not served by any registry here and built on Android native code:
// a plain stand-in holding only the members this project calls.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** A marker image: a drawable resource, decoded when first drawn. */
public class BitmapDescriptor {
    final int resId;
    Bitmap bitmap;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
