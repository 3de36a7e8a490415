/*
 * Reuses the photo picker library's preview screen for feedback images. Only its IntentBuilder is
 * overridden, so every intent it builds opens this subclass.
 */
package com.syvanix.oa.features.feedback;

import android.content.Context;
import android.content.Intent;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;

/**
 * 反馈图片的预览：逐张查看已选的图片，取消“选择”即从反馈中去掉；返回时带回仍选中的图片。
 */
public class FeedBackPreviewActivity extends BGAPhotoPickerPreviewActivity {

    public static class IntentBuilder extends BGAPhotoPickerPreviewActivity.IntentBuilder {
        private final Context mContext;

        public IntentBuilder(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public Intent build() {
            // setClass keeps every extra set by the parent builder and changes only the target
            // activity.
            return super.build().setClass(mContext, FeedBackPreviewActivity.class);
        }
    }
}
