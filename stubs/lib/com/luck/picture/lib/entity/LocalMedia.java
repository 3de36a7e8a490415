// Stand-in for LuckSiege's PictureSelector 2.x (entity.LocalMedia), not served here: holds only the members this
// project calls. One picked file.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
