/*
 * Lets the user replace an avatar: tapping the ImageView offers the camera or the gallery, and the
 * chosen picture is shown on that same view. The host activity must forward its onActivityResult
 * to photoUtils. The camera request uses the stored request code and the gallery request uses that
 * code plus one; for example, 10 and 11.
 */
package com.ralvelor.im.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

/**
 * 更换头像：点击头像拍照或从相册选择，结果显示在头像上。
 * 请求码：拍照为 setPortraitChangeListener 给的 requestCode，相册为其加 1。
 */
public class ChoosePhoto {
    /**
     * PhotoUtils is an inner class, so it reads mRequestCode and mImageView from this instance.
     * setPortraitChangeListener must therefore run before any result arrives.
     */
    public PhotoUtils photoUtils = new PhotoUtils();
    private ImageView mImageView;
    private int mRequestCode;

    public void setPortraitChangeListener(Activity activity, ImageView imageView, int requestCode) {
        mImageView = imageView;
        mRequestCode = requestCode;
        imageView.setOnClickListener(v -> new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
                    if (which == 0) {
                        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        activity.startActivityForResult(intent, requestCode + 1);
                    }
                }).show());
    }

    public class PhotoUtils {

        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            Bitmap bitmap = null;
            if (requestCode == mRequestCode && data.getExtras() != null) {
                // The capture intent names no output file, so the result carries only the small
                // bitmap in its data extra.
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == mRequestCode + 1 && data.getData() != null) {
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException | NullPointerException e) {
                    bitmap = null;
                }
            }
            if (bitmap == null) {
                Toast.makeText(activity, "图片读取失败", Toast.LENGTH_SHORT).show();
                return;
            }
            mImageView.setImageBitmap(bitmap);
        }
    }
}
