// Stand-in for DevRing (com.ljy.devring), not served here: the image manager on the served Glide 4.9;
// only the members this project calls.
package com.ljy.devring.image;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ljy.devring.image.support.LoadOption;

import java.io.File;

public class GlideManager {

    public void loadNet(String url, ImageView imageView, LoadOption option) {
        withOption(Glide.with(imageView).load(url), option).into(imageView);
    }

    public void loadRes(int resId, ImageView imageView) {
        Glide.with(imageView).load(resId).into(imageView);
    }

    public void loadRes(int resId, ImageView imageView, LoadOption option) {
        withOption(Glide.with(imageView).load(resId), option).into(imageView);
    }

    /** assetUrl: file:///android_asset/... */
    public void loadAsset(String assetUrl, ImageView imageView) {
        Glide.with(imageView).load(Uri.parse(assetUrl)).into(imageView);
    }

    public void loadFile(File file, ImageView imageView) {
        Glide.with(imageView).load(file).into(imageView);
    }

    private RequestBuilder<Drawable> withOption(RequestBuilder<Drawable> request, LoadOption option) {
        return request.placeholder(option.getLoadingResId()).error(option.getLoadErrorResId());
    }
}
