// Stand-in for youth's Banner 1.x (com.youth.banner:banner), not served here: holds only the members this project
// calls. The app's subclass loads each banner image (a URL, resource id, file ...) into the page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
