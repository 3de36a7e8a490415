/*
 * Screen that lets a user enroll, re-enroll or delete their stored face record. onCreate, and
 * onNewIntent for a reused instance, read the user name, uid and url from the navigation
 * parameters and configure the shared face tracker. They start a face-list lookup that both
 * toggles the buttons and captures a face token. The detect and update buttons open
 * FaceDetectActivity for a result, and an OK result moves the screen to its update/delete state.
 * The delete button sends the current token to the server and, on success, clears the stored
 * enrolled flag and restores the detect button. faceToken, mUid, isUpdateFace and the three
 * buttons' visibility are shared by the click handler, the activity result and both background
 * tasks.
 */
package com.ralvelor.face;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.billy.cc.core.component.CCUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.face.aip.FaceSDKManager;
import com.ralvelor.face.exception.FaceError;
import com.ralvelor.face.model.RegResult;
import com.ralvelor.face.utils.OnResultListener;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenRegActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Preference key for whether this device has enrolled a face. findView reads it to pick the
     * first button layout, a successful faceReg writes true and a successful delete writes false.
     */
    public static final String IS_FACE_ADD = "isfaceadd";
    private static final int REQUEST_CODE_PICK_IMAGE = 1001;

    private ImageView avatarIv;
    private Bitmap mHeadBmp;
    private String mName ;
    private String mUid ;
    /**
     * Id of the face record the delete request targets. It comes from the first entry of the
     * fetched face list, the detection result extra or a registration response, and the delete
     * button does nothing while it is empty.
     */
    private String faceToken ;

    private Button detectBtn ;

    private Button updateBtn ;

    private Button deleteBtn ;
    private String addFaceUrl;

    /**
     * Set by whichever button launched detection. It is passed on as the "update" extra and to
     * reg, and it picks the success or failure wording of the toasts.
     */
    private boolean isUpdateFace = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_open);
        mName = CCUtil.getNavigateParam(this, "userName", "");
        mUid = CCUtil.getNavigateParam(this, "uid", "");
        addFaceUrl = CCUtil.getNavigateParam(this,"url","");
        LogUtils.d("addFaceUrl",addFaceUrl);
        // Starting the lookup before findView is harmless: onPostExecute runs on the main thread
        // only after onCreate returns, so detectBtn is assigned by the time it is touched.
        new GetFaceListAsyncTask().execute();
        init();
        findView();
        addListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getNavigateParam reads getIntent(), so the new intent replaces the one that opened this.
        setIntent(intent);
        mName = CCUtil.getNavigateParam(this, "userName", "");
        mUid = CCUtil.getNavigateParam(this, "uid", "");
        addFaceUrl = CCUtil.getNavigateParam(this,"url","");
        new GetFaceListAsyncTask().execute();
        init();
        findView();
        addListener();
    }

    /**
     * The stored flag only gives a first guess at the layout; GetFaceListAsyncTask and
     * onActivityResult switch it to update/delete once the server shows a face.
     */
    private void findView() {
        detectBtn = (Button) findViewById(R.id.detect_btn);
        updateBtn = (Button) findViewById(R.id.update_btn);
        deleteBtn = (Button) findViewById(R.id.delete_btn);
        boolean is_face_add = SPUtils.getInstance().getBoolean(IS_FACE_ADD);
        if (is_face_add) {
            detectBtn.setVisibility(View.GONE);
            updateBtn.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.VISIBLE);
        }else{
            detectBtn.setVisibility(View.VISIBLE);
            updateBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
        }
        TextView headTxt = (TextView) findViewById(R.id.headTxt);
        headTxt.setText("人脸采集");
        avatarIv = (ImageView) findViewById(R.id.avatar_iv);
    }

    private void addListener() {
        findViewById(R.id.btnClose).setOnClickListener(this);
        detectBtn.setOnClickListener(this);
        updateBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);

    }

    private void init() {

        // The tracker settings are applied again on every onCreate and onNewIntent: a minimum face
        // size of 120, quality checking and liveness verification.
        FaceSDKManager.getInstance().getFaceTracker(this).set_min_face_size(120);
        FaceSDKManager.getInstance().getFaceTracker(this).set_isCheckQuality(true);
        // 设置姿态角的阈值
        FaceSDKManager.getInstance().getFaceTracker(this).set_eulur_angle_thr(10, 10, 10);
        FaceSDKManager.getInstance().getFaceTracker(this).set_isVerifyLive(true);

    }

    @Override
    public void onClick(View v) {
        // Every button, including close, is gated on the camera permission. Without it the tap
        // only triggers a permission request (request code 100), and the tapped action is not
        // performed on that tap.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
            return;
        }
        if (v.getId() == R.id.btnClose) {
            finish();
        } else if (v.getId() == R.id.detect_btn) {
            isUpdateFace = false;
            // Detect and update open the same screen with identical extras; only the "update"
            // boolean differs.
            Intent intent = new Intent(this, FaceDetectActivity.class);
            intent.putExtra("userName",mName);
            intent.putExtra("uid",mUid);
            intent.putExtra("url",addFaceUrl);
            intent.putExtra("update",isUpdateFace);
            startActivityForResult(intent, REQUEST_CODE_DETECT_FACE);
        }else if (v.getId() == R.id.update_btn){
            isUpdateFace = true;
            Intent intent = new Intent(this, FaceDetectActivity.class);
            intent.putExtra("userName",mName);
            intent.putExtra("uid",mUid);
            intent.putExtra("url",addFaceUrl);
            intent.putExtra("update",isUpdateFace);
            startActivityForResult(intent, REQUEST_CODE_DETECT_FACE);
        }else if (v.getId() == R.id.delete_btn){
            // With no token known yet, such as before the list lookup returns, a delete tap is
            // ignored.
            if (!TextUtils.isEmpty(faceToken)){
                new DeleteFaceTask().execute();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Matched in onActivityResult to recognise results from FaceDetectActivity.
     */
    private static final int REQUEST_CODE_DETECT_FACE = 1000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results leave the layout and the token untouched.
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_DETECT_FACE == requestCode) {
            // The switch runs only from the detect state, so repeated successful results keep the
            // update/delete layout.
            if (detectBtn.getVisibility() == View.VISIBLE){
                detectBtn.setVisibility(View.GONE);
                updateBtn.setVisibility(View.VISIBLE);
                deleteBtn.setVisibility(View.VISIBLE);
            }
            // An OK result is expected to carry a data intent. When it holds no token, the list is
            // fetched again so delete has one.
            faceToken = data.getStringExtra("faceToken");
            if (TextUtils.isEmpty(faceToken)){
                new GetFaceListAsyncTask().execute();
            }

        }

    }

    /**
     * Resolves a content URI to a file path through the DATA column of the first row. When the
     * resolver returns no cursor, the URI's own path is used instead.
     */
    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }


    /**
     * 用本地图片文件注册人脸
     *
     * @param file 图片文件路径
     */
    private void reg(String file) {
        // A missing file stops here with a toast and no upload.
        final File bmpFile = new File(file);
        if (!bmpFile.exists()) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_LONG).show();
            return;
        }
        // The Handler is bound to the calling thread's looper, so faceReg runs there about 200 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                faceReg(bmpFile);

            }
        },200);
    }


    /**
     * 上传图片注册或更新人脸
     * @param bmpFile 图片文件
     */
    private void faceReg(File bmpFile) {
        // Sends the image file, uid, name and update flag to the registration call. The listener
        // below handles the outcome.
        APIService.getInstance().reg(new OnResultListener<RegResult>() {
            @Override
            public void onResult(RegResult result) {
                Log.i("wtf", "orientation->" + result.getJsonRes());
                RingToast.show(isUpdateFace? "更新成功！" : "注册成功！");
                // The enrolled flag is stored as soon as the call reports success, before and
                // regardless of whether a token can be parsed.
                SPUtils.getInstance().put(IS_FACE_ADD, true);
                try {
                    // For a response like {"result":{"face_token":"t1"}}, faceToken becomes "t1".
                    // Without "result" or "face_token" the previous token stays, and malformed
                    // JSON is only logged.
                    JSONObject jsonObject = new JSONObject(result.getJsonRes());
                    if (jsonObject.has("result")){
                        JSONObject resultObject = jsonObject.getJSONObject("result");
                        if (resultObject.has("face_token")){
                            faceToken = resultObject.getString("face_token");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(FaceError error) {
                RingToast.show(isUpdateFace? "更新失败" : "注册失败");
            }
        }, bmpFile, mUid, mName, isUpdateFace);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The head bitmap is recycled only if one was set.
        if (mHeadBmp != null) {
            mHeadBmp.recycle();
        }

    }


    /**
     * 获取人脸列表
     */
    class GetFaceListAsyncTask extends AsyncTask<String,Void,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a worker thread and returns the raw JSON text of this uid's faces in the
            // configured group, which onPostExecute parses on the main thread.
            return APIService.getInstance().getUserFaceList(mUid, Config.groupID);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // An empty reply changes nothing and shows nothing.
                if (!TextUtils.isEmpty(s)) {
                    JSONObject jsonObject = new JSONObject(s);
                    int errorCode = jsonObject.getInt("error_code");
                    if (errorCode == 0) {
                        if (jsonObject.has("result")) {
                            JSONObject resultObj = jsonObject.getJSONObject("result");
                            if (resultObj.has("face_list")) {
                                JSONArray face_list = resultObj.getJSONArray("face_list");
                                // Any non-empty list counts as enrolled and switches the layout
                                // from detect to update/delete.
                                if (face_list != null && face_list.length() > 0) {
                                    if (detectBtn.getVisibility()==View.VISIBLE){
                                        detectBtn.setVisibility(View.GONE);
                                        updateBtn.setVisibility(View.VISIBLE);
                                        deleteBtn.setVisibility(View.VISIBLE);
                                    }
                                   // Only the first face is used. With two faces listed, faceToken
                                   // becomes the token at index 0 and the second is ignored.
                                   JSONObject faceObj =  face_list.getJSONObject(0);
                                    faceToken = faceObj.getString("face_token");

                                }
                            }
                        }
                    } else if (223103 != errorCode) {
                        String errorMsg = jsonObject.getString("error_msg");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            RingToast.show(errorMsg);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }



    /**
     * 删除人脸
     */
    class DeleteFaceTask extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // faceToken is read when the worker runs, so it uses whatever token the main thread
            // last stored.
            return APIService.getInstance().deleteUserFace(mUid,Config.groupID,faceToken);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A failed request (no network, HTTP error) answers null.
            if (TextUtils.isEmpty(s)) {
                RingToast.show("删除失败");
                return;
            }
            Log.d("DeleteFaceTask",s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                int errorCode = jsonObject.getInt("error_code");
                // A zero error_code clears the enrolled flag and puts the detect button back so
                // the user can enroll again.
                if (errorCode == 0){
                    RingToast.show("删除成功,请重新注册");
                    SPUtils.getInstance().put(IS_FACE_ADD,false);
                    if (detectBtn.getVisibility()==View.GONE){
                        detectBtn.setVisibility(View.VISIBLE);
                        updateBtn.setVisibility(View.GONE);
                        deleteBtn.setVisibility(View.GONE);
                    }
                }else{
                    // Any other code shows the server's message; the layout and the flag stay
                    // unchanged.
                    String errorMsg = jsonObject.getString("error_msg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        RingToast.show(errorMsg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
