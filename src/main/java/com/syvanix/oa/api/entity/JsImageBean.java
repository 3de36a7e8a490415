/*
 * Extends the H5 request entity with an image given either as Base64 text or as a URL; the two
 * fields are independent and nothing here picks one over the other.
 */
package com.syvanix.oa.api.entity;

import com.ralvelor.platform.dsbridge.bridge.model.BaseH5RequestEntity;

public class JsImageBean extends BaseH5RequestEntity {
    private String imageBase64String;
    private String imageUrl;

    public String getImageBase64String() {
        return imageBase64String;
    }

    public void setImageBase64String(String imageBase64String) {
        this.imageBase64String = imageBase64String;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
