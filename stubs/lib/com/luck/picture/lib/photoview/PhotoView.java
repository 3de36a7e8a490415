// Stand-in for LuckSiege's PictureSelector 2.x (photoview.PhotoView), not served here: holds only the members this
// project calls, which are those of the ImageView it is.
package com.luck.picture.lib.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
