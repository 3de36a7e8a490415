// Stand-in for cjt2325's CameraView (cjt2325:cameralibrary), not served here: holds only the members this project calls.
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
