/*
 * Adds no behaviour of its own; all arguments pass straight through to the centred MeetDialog
 * constructor.
 */
package com.syvanix.oa.features.video.dialog;

import android.content.Context;
import android.view.View;

/**
 * 会议卡片弹框，内容为调用方填好的 View。
 */
public class NormalRemindDialog extends MeetDialog {

    public NormalRemindDialog(Context context, int width, int height, View layout, int style) {
        super(context, width, height, layout, style);
    }
}
