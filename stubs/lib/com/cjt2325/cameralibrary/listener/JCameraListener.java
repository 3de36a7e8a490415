// Stand-in for cjt2325's CameraView (cjt2325:cameralibrary), not served here: holds only the members this project calls.
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
