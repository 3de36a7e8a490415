/*
 * Collects a feedback text and up to nine photos, uploads the photos one at a time as multipart
 * forms, then posts the text, the type id and the unids returned by the successful uploads. A
 * submit click resets the shared counters and either starts the upload chain or submits at once.
 * upLoadPic calls itself from its own callbacks, moving uploadNum forward each time, and calls
 * submitFeedBack once every picture has been tried. picList, uploadNum, uploadLength and unidList
 * are shared by these callbacks, and one loading dialog is reused for progress text. Photo-grid
 * delegate clicks open the picker (after a permission check) or the preview, and onActivityResult
 * writes their result back into the grid.
 */
package com.syvanix.oa.features.feedback;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.body.ProgressInfo;
import com.ljy.devring.http.support.observer.UploadObserver;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ljy.devring.other.permission.PermissionListener;
import com.ljy.devring.util.RxLifecycleUtil;
import com.ljy.devring.util.SystemTypeUtil;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.base.ui.MaterialDialog;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.feedback.bean.UploadFeedBackBean;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.UpLoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * desc：提交反馈意见
 */
public class FeedbackSubmitActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate {
    /**
     * Request codes that tell onActivityResult whether the result came from the picker or from the
     * preview.
     */
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int RC_PHOTO_PREVIEW = 2;

    @BindView(R.id.toolbarLayout)
    LinearLayout toolbarLayout;
    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.tv_feedback_type)
    TextView tvFeedbackType;
    @BindView(R.id.snpl_moment_add_photos)
    BGASortableNinePhotoLayout mPhotosSnpl;
    @BindView(R.id.submit_btn)
    AppCompatButton submitAcbtn;
    @BindView(R.id.edit_feedback)
    EditText feedBackEdit;
    @BindView(R.id.tv_edit_tip)
    TextView tvEditTip;
    @BindView(R.id.tv_add_pic)
    TextView tvAddPicTip;

    /**
     * Grid capacity. When the grid data holds MAX_PIC_COUNT + 1 entries, one of them is the empty
     * path that the click handlers strip out.
     */
    public static int MAX_PIC_COUNT = 9;
    /**
     * Intent extra keys. The type name is only shown in the header, while the id is what gets sent
     * as "tid".
     */
    public static final String FEEDBACK_TYPE = "type";
    public static final String FEEDBACK_TYPE_ID = "typeID";

    private String feedbackType;
    /**
     * Stays -1 when the caller passes no id, and -1 is then sent as "tid" as it is.
     */
    private int feedBackTypeID = -1;
    /**
     * Index of the next picture to upload and also the count of attempts made, whether they
     * succeeded or failed. uploadLength is fixed at the click.
     */
    private int uploadNum= 0;
    private int uploadLength= 0;
    private List<String> picList = new ArrayList<>();
    /**
     * Server unids of the successfully uploaded images, in upload order. A skipped failure adds
     * nothing, so this list can be shorter than picList.
     */
    private List<String> unidList = new ArrayList<>();
    private UpLoadingDialog mLoadingDialog;

    @Override
    public Object newP() {
        return null;
    }


    @Override
    protected int contentLayout() {
        MApplication.setStatuBarIsLight(this,false);
        return R.layout.activity_feedback_submit;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Pads the top by the status bar height so the toolbar content sits below the status bar.
        toolbarLayout.setPadding(0,(int)MApplication.getStatusBarHeight(this),0,0);
        toolbar.setTitle("意见反馈")
                .setOnLeftListener(this::onBackPressed);

        feedbackType = this.getIntent().getStringExtra(FEEDBACK_TYPE);
        feedBackTypeID = this.getIntent().getIntExtra(FEEDBACK_TYPE_ID, -1);
        tvFeedbackType.setText("问题类型："+ feedbackType);

        //进行mPhotosSnpl的配置初始化
        mPhotosSnpl.setMaxItemCount(MAX_PIC_COUNT);
        mPhotosSnpl.setEditable(true);
        //不进行图片拖拽
        mPhotosSnpl.setSortable(false);

        // The delegate methods below handle add, delete and tap clicks on the grid.
        mPhotosSnpl.setDelegate(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {
        this.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picList = mPhotosSnpl.getData();
                // Resetting these on every click makes a repeated submit start from the first
                // picture with an empty unid list.
                uploadNum = 0;
                unidList.clear();
                //列表满时去掉占位的空路径，避免数据获取不准确
                if(picList.size() == MAX_PIC_COUNT + 1){
                    picList.remove("");
                }
                // For example, three photos give progress texts "(1/3)", "(2/3)" and "(3/3)" and
                // then the submit.
                uploadLength = picList.size();
                if(uploadLength > 0){
                    upLoadPic();
                }else{
                    // Only the no-photo path shows the dialog here, because upLoadPic sets its own
                    // progress message.
                    showUpLoading("提交中...");
                    submitFeedBack();
                }
            }
        });
    }

    /**
     * Each call uploads picList[uploadNum]. Its callback increments uploadNum and calls this
     * again, so only one upload request is in flight at a time. When uploadNum reaches
     * uploadLength, the text is submitted.
     */
    private void upLoadPic(){
        if(uploadNum < uploadLength){
            // One-based number for the progress text. uploadNum 0 of 2 shows "(1/2)".
            int uploadIndex = uploadNum + 1;
            LogUtils.d("uploadIndex",uploadIndex);
            showUpLoading("图片上传中..."+"("+uploadIndex+"/"+uploadLength+")");
            File file = new File(picList.get(uploadNum));
            // The part is declared as image/png and sent with the user's employee number.
            RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), body)
                    .addFormDataPart("employeeNo", DataManager.getUserInfo().getEmployeeNo())
                    .build();
            // bindUntilDestroy ends the subscription when the activity is destroyed, which stops
            // the chain there.
            DevRing.httpManager().uploadRequest(DevRing.httpManager().getService(ApiService.class).uploadFeedBackFile(requestBody), new UploadObserver<BaseResponse<UploadFeedBackBean>>() {
                @Override
                public void onProgress(ProgressInfo progressInfo) {

                }

                @Override
                public void onError(long errCode, HttpThrowable httpThrowable) {
                    //上传失败的图片跳过，继续上传下一张
                    uploadNum++;
                    upLoadPic();
                }

                @Override
                public void onResult(BaseResponse<UploadFeedBackBean> uploadFeedBackBeanBaseResponse) {
                    // The response code is compared as the string "200".
                    if ("200".equals(uploadFeedBackBeanBaseResponse.getCode())) {
                        unidList.add(uploadFeedBackBeanBaseResponse.getData().getUnid());
                        uploadNum++;
                        upLoadPic();
                        LogUtils.d("uploadFeedBack", uploadFeedBackBeanBaseResponse.getData().getUnid());
                    } else {
                        // A non-200 response goes through the same skip path: the picture is
                        // counted, but no unid is recorded.
                        onError(0, null);
                    }
                }
            }, RxLifecycleUtil.bindUntilDestroy(this));
        } else {
            //所有图片均上传完成之后，进行意见反馈内容提交
            submitFeedBack();
        }
    }

    private void submitFeedBack() {
        Map<String, Object> params = new HashMap<>();
        params.put("employeeNo", DataManager.getUserInfo().getEmployeeNo());
        params.put("tid", feedBackTypeID);
        params.put("content", feedBackEdit.getText().toString());
        LogUtils.d("submitFeedBack", feedBackEdit.getText().toString());
        // Sent as an Object array of unids. It is empty when there were no pictures or every
        // upload failed.
        params.put("funid", unidList.toArray());
        sendRequest(DevRing.httpManager()
                .getService(ApiService.class)
                .submitFeedBack(params), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse baseResponse) {
                super.onResult(baseResponse);
                // The dialog is closed on both outcomes. The screen finishes only on code 200 and
                // otherwise stays open with the text and photos kept, so the user can submit
                // again.
                dismissUpLoading();
                if ("200".equals(baseResponse.getCode())) {
                    ToastUtils.showShort("反馈意见已提交");
                    finish();
                }else{
                    ToastUtils.showShort(baseResponse.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                dismissUpLoading();
                ToastUtils.showShort(msg);
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }

    /**
     * Invoked by the bound TextWatcher after every edit of the feedback field.
     */
    public void afterTextChanged() {
        checkBtnStatus();
    }

    private void checkBtnStatus() {
        String text = feedBackEdit.getText().toString();
        // The counter shows the current character count, and the button is enabled only while the
        // text is non-empty.
        tvEditTip.setText(String.valueOf(text.length()));
        submitAcbtn.setEnabled(!TextUtils.isEmpty(text));
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, int i, int i1, ArrayList<String> arrayList) {

    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, ArrayList<String> arrayList) {
        choicePhotoWrapper();
    }

    /**
     * 如果已经获取了相应的权限，直接进行权限所支持的操作；如果没有权限则先申请权限
     */
    private void choicePhotoWrapper() {
        // Asks for camera and storage read together. On grant, the picker opens with the grid's
        // current paths preselected and the grid's maximum as its cap.
        DevRing.permissionManager().requestEachCombined(this,
                new PermissionListener() {
                    @Override
                    public void onGranted(String permission) {
                        // Photos taken with the camera are stored in this folder under external
                        // storage.
                        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "FeedBackTakePhoto");
                        Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(FeedbackSubmitActivity.this)
                                .cameraFileDir(takePhotoDir) // 拍照存放路径
                                .maxChooseCount(mPhotosSnpl.getMaxItemCount()) // 相册选择最大数量
                                .selectedPhotos(mPhotosSnpl.getData()) // 当前已选中的图片路径集合
                                .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                                .build();
                        startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
                    }

                    // A plain denial does nothing, so tapping add again asks again.
                    @Override
                    public void onDenied(String permission) {

                    }

                    @Override
                    public void onDeniedWithNeverAsk(String permission) {
                        //若用户选择了拒绝并不再提示，则提示去系统设置中开启权限
                        MaterialDialog dialog = new MaterialDialog(FeedbackSubmitActivity.this);
                        dialog.setMessage("上传头像需要以下权限\n\n1.访问设备上的照片\n\n2.拍照");
                        dialog.setPositiveButton("前往授权", view -> {
                            dialog.dismiss();
                            startActivity(SystemTypeUtil.getAppDetailSettingIntent(FeedbackSubmitActivity.this));
                        });
                        dialog.setNegativeButton("取消", view -> dialog.dismiss());
                        dialog.show();
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }


    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {
        mPhotosSnpl.removeItem(i);
        //判断是否为空列表
        if(mPhotosSnpl.getData() != null && mPhotosSnpl.getData().size() == 0){
            tvAddPicTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {
        // Strips the same empty path before the list goes to the preview, so the preview's indexes
        // match real photos.
        if(arrayList.size() == MAX_PIC_COUNT + 1){
            arrayList.remove("");
        }
        // The list is passed both as the preview set and as the selection. The edited selection
        // comes back under RC_PHOTO_PREVIEW.
        startActivityForResult(new FeedBackPreviewActivity.IntentBuilder(this)
                .previewPhotos(arrayList) // 当前预览的图片路径集合
                .selectedPhotos(arrayList) // 当前已选中的图片路径集合
                .currentPosition(i) // 当前预览图片的索引
                .build(), RC_PHOTO_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            mPhotosSnpl.setData(BGAPhotoPickerActivity.getSelectedPhotos(data));

        } else if (requestCode == RC_PHOTO_PREVIEW) {
            // This branch does not check resultCode and takes whatever selection the preview
            // returns.
            mPhotosSnpl.setData(FeedBackPreviewActivity.getSelectedPhotos(data));
        }

        // Hides the hint once the grid has any photo. Only the delete handler shows it again.
        if(mPhotosSnpl.getData() != null && mPhotosSnpl.getData().size() > 0){
            tvAddPicTip.setVisibility(View.GONE);
        }
    }

    public void dismissUpLoading(){
        // Does nothing if the dialog was never shown.
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
    }

    public void showUpLoading(String msg){
        // Created on first use and reused afterwards, so each upload step only replaces the
        // message.
        if (mLoadingDialog == null){
            mLoadingDialog = new UpLoadingDialog(this);
        }
        mLoadingDialog.setMessage(msg)
                .show();
    }
}
