// Stand-in for bingoogolapple's BGAPhotoPicker (cn.bingoogolapple:bga-photopicker), not served here: holds only the
// members this project calls. Makes the gallery, camera and crop intents (android.intent.action.PICK,
// android.media.action.IMAGE_CAPTURE, com.android.camera.action.CROP) with their files in the given folder, handed on
// as content: addresses of the app's FileProvider (authority PACKAGE.fileprovider), as the system refuses file: ones in
// intents; here the plain picker BGAPhotoPickerActivity answers them, as gallery, camera and crop apps are devices.
package cn.bingoogolapple.photopicker.util;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class BGAPhotoHelper {
    private static final String STATE_CAMERA_FILE_PATH = "STATE_CAMERA_FILE_PATH";
    private static final String STATE_CROP_FILE_PATH = "STATE_CROP_FILE_PATH";
    private final File mCameraFileDir;
    private String mCameraFilePath;
    private String mCropFilePath;

    public BGAPhotoHelper(File cameraFileDir) {
        mCameraFileDir = cameraFileDir;
    }

    public Intent getChooseSystemGalleryIntent() {
        return new Intent(Intent.ACTION_PICK).setType("image/*");
    }

    public Intent getTakePhotoIntent() throws IOException {
        File file = newFile("IMG_");
        mCameraFilePath = file.getAbsolutePath();
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri(file));
    }

    public Intent getCropIntent(String inputFilePath, int width, int height) throws IOException {
        File file = newFile("CROP_");
        mCropFilePath = file.getAbsolutePath();
        return new Intent("com.android.camera.action.CROP")
                .setDataAndType(uri(new File(inputFilePath)), "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                .putExtra("outputX", width)
                .putExtra("outputY", height)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri(file));
    }

    private static Uri uri(File file) {
        Context app = ActivityThread.currentApplication();
        return FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file);
    }

    private File newFile(String prefix) throws IOException {
        if (mCameraFileDir == null || (!mCameraFileDir.isDirectory() && !mCameraFileDir.mkdirs())) {
            throw new IOException("cannot create folder " + mCameraFileDir);
        }
        return new File(mCameraFileDir, prefix + System.currentTimeMillis() + ".jpg");
    }

    public String getCameraFilePath() {
        return mCameraFilePath;
    }

    public String getCropFilePath() {
        return mCropFilePath;
    }

    public void deleteCameraFile() {
        if (mCameraFilePath != null) new File(mCameraFilePath).delete();
        mCameraFilePath = null;
    }

    public void deleteCropFile() {
        if (mCropFilePath != null) new File(mCropFilePath).delete();
        mCropFilePath = null;
    }

    /** The file path of a file: Uri (the pickers here answer with those), else null. */
    public static String getFilePathFromUri(Uri uri) {
        return uri != null && "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }

    public static void onSaveInstanceState(BGAPhotoHelper photoHelper, Bundle savedInstanceState) {
        if (photoHelper != null && savedInstanceState != null) {
            savedInstanceState.putString(STATE_CAMERA_FILE_PATH, photoHelper.mCameraFilePath);
            savedInstanceState.putString(STATE_CROP_FILE_PATH, photoHelper.mCropFilePath);
        }
    }

    public static void onRestoreInstanceState(BGAPhotoHelper photoHelper, Bundle savedInstanceState) {
        if (photoHelper != null && savedInstanceState != null) {
            photoHelper.mCameraFilePath = savedInstanceState.getString(STATE_CAMERA_FILE_PATH);
            photoHelper.mCropFilePath = savedInstanceState.getString(STATE_CROP_FILE_PATH);
        }
    }
}
