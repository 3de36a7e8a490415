/*
 * Banner image loader that chooses how to load from the runtime type and prefix of path. Strings
 * starting with "http" and Int resource ids go through Glide, with the default banner image as
 * both placeholder and error image. Asset-prefixed strings and File values go to DevRing's image
 * manager, cast to GlideManager. Any other value loads nothing.
 */
package com.ralvelor.base.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ljy.devring.DevRing
import com.ljy.devring.image.GlideManager
import com.ralvelor.base.R
import com.youth.banner.loader.ImageLoader
import java.io.File

class GlideLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        if (path is String && path.startsWith("http")) {
            // A null context or view skips the load without error.
            if (context != null && imageView != null) {
                Glide.with(context).load(path).placeholder(R.mipmap.ic_banner_default)
                    .error(R.mipmap.ic_banner_default).into(imageView)
            }
        } else if (path is String && path.startsWith("file:///android_asset/")) {
            (DevRing.imageManager() as GlideManager).loadAsset(path, imageView)
        } else if (path is Int) {
            if (context != null && imageView != null) {
                Glide.with(context).load(path).placeholder(R.mipmap.ic_banner_default)
                    .error(R.mipmap.ic_banner_default).into(imageView)
            }
        } else if (path is File) {
            (DevRing.imageManager() as GlideManager).loadFile(path, imageView)
        }
    }
}
