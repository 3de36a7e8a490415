/*
 * Loads images into ImageViews with Glide and turns relative paths into full addresses under
 * JMessageManager.BASE_URL. App icons get rounded corners or a circle crop, and show the default
 * app icon while loading and on error. displayImage loads a plain address or resource with no
 * transformation.
 */
package com.syvanix.oa.utils;

import android.content.Context;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.syvanix.oa.R;
import com.syvanix.oa.app.JMessageManager;

/**
 * 图片加载：应用图标（圆角 radiusX dp，或圆形）与普通图片；相对地址以服务地址为前缀。
 */
public class ImageUtils {

    private static Object model(String url) {
        // Any string not starting with "http" gets the prefix; this test also covers "https". For
        // example, "/img/a.png" becomes BASE_URL + "/img/a.png". A null value passes to Glide
        // unchanged.
        return url != null && !url.startsWith("http") ? JMessageManager.BASE_URL + url : url;
    }

    private static RequestOptions app(int radiusX, int radiusY) {
        return new RequestOptions()
                .transform(new RoundedCorners(SizeUtils.dp2px(Math.max(radiusX, radiusY))))
                .placeholder(R.mipmap.ic_work_app_default)
                .error(R.mipmap.ic_work_app_default);
    }

    private static RequestOptions circle() {
        return new RequestOptions().transform(new CircleCrop())
                .placeholder(R.mipmap.ic_work_app_default)
                .error(R.mipmap.ic_work_app_default);
    }

    public static void displayApp(Context context, ImageView imageView, String url, int radiusX, int radiusY) {
        Glide.with(context).load(model(url)).apply(app(radiusX, radiusY)).into(imageView);
    }

    public static void displayAppDefault(Context context, ImageView imageView, int radiusX, int radiusY) {
        Glide.with(context).load(R.mipmap.ic_work_app_default).apply(app(radiusX, radiusY)).into(imageView);
    }

    /** 待办应用的图标 */
    public static void displayAppHomeTodo(Context context, ImageView imageView, int radiusX, int radiusY) {
        Glide.with(context).load(R.mipmap.ic_process_defalut).apply(app(radiusX, radiusY)).into(imageView);
    }

    public static void displayAppCirlce(Context context, ImageView imageView, String url, int radiusX, int radiusY) {
        // radiusX and radiusY are not used here; the circle crop needs no radius.
        Glide.with(context).load(model(url)).apply(circle()).into(imageView);
    }

    public static void displayAppDefaultCirlce(Context context, ImageView imageView, int radiusX, int radiusY) {
        Glide.with(context).load(R.mipmap.ic_work_app_default).apply(circle()).into(imageView);
    }

    /** 图片地址（String）或资源 id（Integer） */
    public static void displayImage(ImageView imageView, Object image) {
        // Only strings get the base address. Any other model, such as an Integer resource id, goes
        // to Glide as given.
        Glide.with(imageView).load(image instanceof String ? model((String) image) : image).into(imageView);
    }
}
