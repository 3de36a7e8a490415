// Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose map needs Android native code: a plain stand-in holding
// only the members this project calls.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** A marker image: a bitmap, or a drawable resource decoded when first drawn. */
public class BitmapDescriptor {
    final int resId;
    Bitmap bitmap;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    BitmapDescriptor(Bitmap bitmap) {
        this.resId = 0;
        this.bitmap = bitmap;
    }

    /** The image, decoded with the given resources on first use. */
    public Bitmap getBitmap(android.content.res.Resources resources) {
        if (bitmap == null) {
            bitmap = android.graphics.BitmapFactory.decodeResource(resources, resId);
        }
        return bitmap;
    }
}
