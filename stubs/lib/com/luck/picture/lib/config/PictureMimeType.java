// Stand-in for LuckSiege's PictureSelector 2.x (config.PictureMimeType), not served here: holds only the members this
// project calls.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    /** Images and videos alike. */
    public static int ofAll() {
        return 0;
    }
}
