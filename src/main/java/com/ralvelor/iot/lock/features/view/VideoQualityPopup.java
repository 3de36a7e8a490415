/*
 * A popup window built on the BasePopupWindow library from a Context, which also serves as a View
 * click listener for its own views.
 */
package com.ralvelor.iot.lock.features.view;

import android.content.Context;
import android.view.View;

import razerdp.basepopup.BasePopupWindow;

public class VideoQualityPopup extends BasePopupWindow implements View.OnClickListener {
    public VideoQualityPopup(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

}
