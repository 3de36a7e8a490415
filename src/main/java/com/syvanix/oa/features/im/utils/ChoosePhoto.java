/*
 * Lets the user replace an avatar image. A click on the given ImageView opens a two-item dialog
 * that starts either the camera (request code mRequestCode) or the gallery picker (mRequestCode +
 * 1). The host activity must forward its onActivityResult to photoUtils. That handler takes the
 * camera bitmap from the "data" extra or decodes the picked URI scaled to the screen, and shows it
 * in the ImageView. If setInfo enabled uploading, it then posts the picture as a JPEG, fetches the
 * user's own profile again into DataManager and notifies the head-change listener.
 * setPortraitChangeListener must run before any result arrives, since the handler reads the view
 * and request code it sets.
 */
package com.syvanix.oa.features.im.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.UserDetailBean;
import com.syvanix.oa.api.response.AvatarUploadResponse;
import com.syvanix.oa.app.DataManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 更换头像：拍照或从相册选择，显示在头像上；需要上传时上传为新头像并通知监听。
 * 请求码：拍照为 setPortraitChangeListener 给的 requestCode，相册为其加 1。
 */
public class ChoosePhoto {
    /**
     * Public so the host activity can forward onActivityResult to it; as an inner class it reads
     * this instance's view, request code and upload flag.
     */
    public PhotoUtils photoUtils = new PhotoUtils();
    private ImageView mImageView;
    /**
     * Camera requests use this code and gallery requests use this plus one, so the host must keep
     * both codes free for its other requests.
     */
    private int mRequestCode;
    /**
     * False until setInfo sets it, so by default a chosen picture is only shown, not uploaded.
     */
    private boolean mUpload;
    /**
     * May stay null; refreshUserInfo checks it before calling.
     */
    private HeaderImageChangeLustener mHeadChangeListener;

    public interface HeaderImageChangeLustener {
        void headImgChanged();
    }

    /**
     * 点击头像弹出选择框
     */
    public void setPortraitChangeListener(Activity activity, ImageView imageView, int requestCode) {
        mImageView = imageView;
        mRequestCode = requestCode;
        // The dialog is built on the activity passed here, which the click lambda captures.
        imageView.setOnClickListener(v -> showPhotoDialog(activity));
    }

    public void setHeadChangeListener(HeaderImageChangeLustener listener) {
        mHeadChangeListener = listener;
    }

    /**
     * @param upload 选好的图片是否上传为头像
     */
    public void setInfo(Activity activity, boolean upload) {
        mUpload = upload;
    }

    public void showPhotoDialog(Activity activity) {
        new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
            if (which == 0) {
                // Without an output URI the camera app returns only a small bitmap in the "data"
                // extra, which onActivityResult reads.
                activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), mRequestCode);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // Offset by one so onActivityResult can tell a gallery pick from a camera shot.
                activity.startActivityForResult(intent, mRequestCode + 1);
            }
        }).show();
    }

    public class PhotoUtils {

        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Cancelled results and results without an intent end here with no message.
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            Bitmap bitmap = null;
            // Camera results carry the bitmap itself, while gallery results carry only a content
            // URI that still has to be decoded.
            if (requestCode == mRequestCode && data.getExtras() != null) {
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == mRequestCode + 1 && data.getData() != null) {
                bitmap = decode(activity, data.getData());
            }
            if (bitmap == null) {
                ToastUtils.showShort("图片读取失败");
                return;
            }
            // The picture is shown before uploading, so the view changes even when the upload
            // later fails.
            mImageView.setImageBitmap(bitmap);
            if (mUpload) {
                upload(bitmap);
            }
        }
    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, reads only the size. The second
     * decodes at the smallest power-of-two sample size that brings the longer side down to at most
     * the longer screen side. Example: a 4000x3000 image on a 1080x1920 screen gives max 1920;
     * 4000/1 and 4000/2 exceed it and 4000/4 = 1000 does not, so inSampleSize is 4. Returns null
     * when a stream cannot be opened or read.
     */
    private static Bitmap decode(Activity activity, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The stream is opened twice because the bounds-only decode consumes the first one.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | NullPointerException e) {
            return null;
        }
        int max = Math.max(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels);
        options.inSampleSize = 1;
        // Integer division, so a side exactly equal to max stops the doubling.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > max) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Compresses at JPEG quality 90 into memory and sends the bytes as the multipart field "file"
     * named head.jpg, through DevRing with the tag "updateHeadImg".
     */
    private void upload(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "head.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray()));
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).updateHeadImg(part),
                new AuthObserver<AvatarUploadResponse>() {
                    @Override
                    public void onResult(AvatarUploadResponse response) {
                        super.onResult(response);
                        // The profile is refetched only after the upload returns a result, so the
                        // stored user info carries the new avatar address.
                        refreshUserInfo();
                    }
                }, "updateHeadImg");
    }

    /** 重新读取本人资料（含新头像地址），再通知监听。 */
    private void refreshUserInfo() {
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).getMyUserInfo(),
                new AuthObserver<BaseResponse<UserDetailBean>>() {
                    @Override
                    public void onResult(BaseResponse<UserDetailBean> response) {
                        super.onResult(response);
                        // The profile is stored only on code "200", but the listener below is
                        // called either way.
                        if ("200".equals(response.getCode())) {
                            DataManager.setUserInfo(response.getData());
                        }
                        if (mHeadChangeListener != null) {
                            mHeadChangeListener.headImgChanged();
                        }
                    }
                }, "getMyUserInfo");
    }
}
