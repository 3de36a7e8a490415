/*
 * Immutable holder for what is shared: title, link, preview image address and local file, each
 * possibly null. The dialog prefers the file over the image address.
 */
package com.syvanix.oa.features.share;

import java.io.File;

/**
 * 分享的内容：链接的标题、地址、首图，或图片文件。
 */
public class ShareContent {
    private final String title;
    private final String url;
    private final String imageUrl;
    private final File file;

    public ShareContent(String title, String url, String imageUrl, File file) {
        this.title = title;
        this.url = url;
        this.imageUrl = imageUrl;
        this.file = file;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public File getFile() {
        return file;
    }
}
