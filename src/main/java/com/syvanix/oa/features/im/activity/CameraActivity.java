/*
 * Full-screen portrait screen that lets the user take a photo or record a video, then hands the
 * saved file path back to the caller as the activity result. The caller picks the allowed actions
 * with the "type" extra, which also picks the hint text. initView finds the camera view, initData
 * configures it, and initEvent wires the result listeners. The resume and pause callbacks forward
 * to the view so the camera follows the activity lifecycle.
 */
package com.syvanix.oa.features.im.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.ToastUtils;
import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.cjt2325.cameralibrary.util.DeviceUtil;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;

import java.io.File;

public class CameraActivity extends BaseActivity {

    private JCameraView jcameraview;
    private int type = 0;

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so the bars are hidden again after the user returns to the
        // activity. KitKat and later use sticky immersive mode; older versions only hide the
        // status bar.
        View decorView = getWindow().getDecorView();
        //隐藏状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_camera;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // initData and initEvent both use this field, so they must run after this lookup.
        jcameraview = (JCameraView) findViewById(R.id.jcameraview);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra defaults to 259, one of the three feature values that gets its own hint.
        // Any other value still sets the features but leaves the hint unset.
        type = getIntent().getIntExtra("type", 259);
        //设置视频保存路径
        jcameraview.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "JMessage");
        jcameraview.setFeatures(type);

        if (type == 259) {
            jcameraview.setTip("轻触拍照，长按摄像");
        } else if (type == 257) {
            jcameraview.setTip("轻触拍照");
        } else if (type == 258) {
            jcameraview.setTip("长按摄像");
        }
        jcameraview.setMediaQuality(2000000);
    }

    @Override
    protected void initEvent() {
        // On a camera error the caller still receives RESULT_OK, but with an intent that carries
        // no "path" extra, so callers must check for that key.
        jcameraview.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                Log.i("CJT", "camera error");
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void AudioPermissionError() {
                ToastUtils.showShort("给点录音权限可以?");
            }
        });

        //JCameraView监听
        jcameraview.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //获取图片bitmap
                Log.i("JCameraView", "bitmap = " + bitmap.getWidth());
                // The photo is written under the JMessage folder, and its path goes back under the
                // "path" key.
                String bitmapPath = FileUtil.saveBitmap("JMessage", bitmap);
                setResult(RESULT_OK, new Intent().putExtra("path", bitmapPath));
                finish();
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                //获取视频路径
                String firstFramePath = FileUtil.saveBitmap("JMessage", firstFrame);
                // For a video, "path" holds the recording file and "bitmap" holds the path of the
                // saved first-frame image.
                setResult(RESULT_OK, new Intent().putExtra("path", url).putExtra("bitmap", firstFramePath));
                finish();
            }
        });

        jcameraview.setLeftClickListener(() -> onBackPressed());

        jcameraview.setRightClickListener(() -> {

        });
        Log.i("CJT", DeviceUtil.getDeviceModel());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This keeps the camera view in step with the activity; onPause below makes the matching
        // call.
        jcameraview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        jcameraview.onPause();
    }
}
