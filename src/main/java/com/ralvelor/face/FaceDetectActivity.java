/*
 * Captures a face photo, checks it and sends it to the face service as a new or replacement
 * registration. The camera view calls captureSuccess with the picture. The face tracker's check
 * returns a tip to show when the picture is unsuitable; otherwise the picture is saved to the
 * cache and passed to onFace. onFace reads the update, uid and userName extras, and on success
 * returns RESULT_OK with the face token before finishing. Subclasses override onFace to use the
 * photo in other ways.
 */
package com.ralvelor.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.face.aip.FaceSDKManager;
import com.ralvelor.face.exception.FaceError;
import com.ralvelor.face.model.RegResult;
import com.ralvelor.face.utils.OnResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 人脸采集: takes a picture with the camera, checks it with the face tracker and registers it (or,
 * with the extra update, replaces) as the face of uid; returns the face token as faceToken.
 */
public class FaceDetectActivity extends AppCompatActivity {

    protected JCameraView mCameraView;
    protected TextView mTipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detect);
        mCameraView = findViewById(R.id.face_camera);
        mTipText = findViewById(R.id.face_tip);
        // 257: capture only
        mCameraView.setFeatures(257);
        mCameraView.setTip("请正对屏幕，轻触拍照");
        // The camera's left button closes the screen without setting a result.
        mCameraView.setLeftClickListener(this::finish);
        mCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                String tip = FaceSDKManager.getInstance().getFaceTracker(FaceDetectActivity.this).check(bitmap);
                // A non-null tip means the tracker rejected the picture; the tip is shown and the
                // user stays on the camera to try again.
                if (tip != null) {
                    mTipText.setText(tip);
                    return;
                }
                try {
                    onFace(saveFace(bitmap));
                } catch (IOException e) {
                    mTipText.setText("图片保存失败");
                }
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
            }
        });
    }

    /**
     * The picture as a JPEG file in the cache.
     */
    protected File saveFace(Bitmap bitmap) throws IOException {
        // Every capture writes to the same cache file, so each new capture replaces the file
        // handed to onFace by the previous one.
        File file = new File(getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a quality-90 JPEG; try-with-resources closes the stream even if compress
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    protected void onFace(File file) {
        boolean update = getIntent().getBooleanExtra("update", false);
        mTipText.setText(update ? "更新中..." : "注册中...");
        APIService.getInstance().reg(new OnResultListener<RegResult>() {
            @Override
            public void onResult(RegResult result) {
                // If the reply has no result object or is not JSON, the token stays empty and the
                // screen still reports success.
                String faceToken = "";
                try {
                    faceToken = new JSONObject(result.getJsonRes()).getJSONObject("result").optString("face_token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RingToast.show(update ? "更新成功！" : "注册成功！");
                setResult(Activity.RESULT_OK, new Intent().putExtra("faceToken", faceToken));
                finish();
            }

            @Override
            public void onError(FaceError error) {
                // On failure the screen stays open, showing the service's message, so the user can
                // capture again.
                mTipText.setText((update ? "更新失败：" : "注册失败：") + error.getErrorMessage());
            }
        }, file, getIntent().getStringExtra("uid"), getIntent().getStringExtra("userName"), update);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle calls are forwarded to the camera view so it can start and stop together with
        // the Activity.
        mCameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCameraView.onPause();
    }
}
