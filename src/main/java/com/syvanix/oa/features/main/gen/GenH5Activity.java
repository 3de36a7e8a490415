/*
 * Shows a web page in a DWebView and lets its scripts call native features through three bridge
 * objects, each given this activity as the implementation of IUWorkerUIInterface,
 * IJsBusinessInterface or IJsFunctionInterface. The launching Intent supplies the URL and title,
 * and bridge calls then change the toolbar, start one-to-one or group IM chats and open other
 * screens; account lookups go through GenPresenter and come back in the *Succeed callbacks, and
 * groups are made with JMessageClient. Screens started for a result (scanner, people picker,
 * camera/file chooser) answer in onActivityResult, which passes data back through a stored
 * CompletionHandler, a pending file-chooser callback or callHandler. Back presses first ask the
 * page's onBackClickListener, with a 250 ms fallback, and network callbacks toggle an error view
 * and reload a page that never finished.
 */
package com.syvanix.oa.features.main.gen;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.permission.PermissionListener;
import com.ljy.devring.util.SystemTypeUtil;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.base.ui.MaterialDialog;
import com.ralvelor.platform.dsbridge.bridge.JsBusinessApi;
import com.ralvelor.platform.dsbridge.bridge.JsFunctionApi;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsBusinessInterface;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsFunctionInterface;
import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants;
import com.ralvelor.platform.dsbridge.bridge.model.request.BusinessRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.request.FunctionRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.request.UIRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.ralvelor.platform.dsbridge.lib_dsbridge.OnReturnValue;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.AddScheduleMenu;
import com.syvanix.oa.api.entity.GenConversationAddMemberBean;
import com.syvanix.oa.api.entity.GenIMChatBean;
import com.syvanix.oa.api.entity.HTMLOpenEntity;
import com.syvanix.oa.api.entity.JsMenuBean;
import com.syvanix.oa.api.entity.OpenScanEntity;
import com.syvanix.oa.api.entity.SetNavTitleBean;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.api.entity.SyncScheduleToLocalDataBean;
import com.syvanix.oa.api.entity.TongSQMenuBean;
import com.syvanix.oa.api.entity.TongSqBigImageBean;
import com.syvanix.oa.api.entity.TongSqChatBean;
import com.syvanix.oa.api.entity.TongSqDiscussInputBean;
import com.syvanix.oa.api.entity.TongSqToDetailBean;
import com.syvanix.oa.api.entity.UserLoginOutEntity;
import com.syvanix.oa.api.entity.WebNeedAppShowKeyboardBean;
import com.syvanix.oa.api.entity.WebSelectPeopleBean;
import com.syvanix.oa.api.event.StandbyCornerChangeEvent;
import com.syvanix.oa.api.response.GetImAccountResponse;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.api.response.WeiChatResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.LoginUtils;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.addressbook.JsAddressBookActivity;
import com.syvanix.oa.features.attendance.activity.CaptureActivity;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.im.activity.ViewImageActivity;
import com.syvanix.oa.features.jsbridge.IUWorkerUIInterface;
import com.syvanix.oa.features.jsbridge.JsUWorkerUIApi;
import com.syvanix.oa.features.main.presenter.GenPresenter;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.features.web.JsMenuPopup;
import com.syvanix.oa.utils.ClickUtils;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.utils.matcher.WeChatShareUtils;
import com.syvanix.oa.view.OAToolBar;
import com.zaaach.toprightmenu.MenuItem;
import com.zaaach.toprightmenu.TopRightMenu;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来打开gen端的h5
 */

public class GenH5Activity extends BaseActivity<GenPresenter> implements
IUWorkerUIInterface, IJsBusinessInterface, IJsFunctionInterface {

    /**
     * Request code for the camera/gallery chooser started by takePhoto; onActivityResult uses it
     * to route the result to whichever file-chooser callback is pending. The other request codes,
     * 1001 for the people picker and 1003 for the scanner, are written inline.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1009;
    @BindView(R.id.leftBtn)
    FrameLayout backFragment;

    @BindView(R.id.toolbar)
    OAToolBar mOAToolBar;
    @BindView(R.id.net_error_view)
    View netErrorView;
    /**
     * Hosts the page; every bridge reply and every native-to-page call made with callHandler goes
     * through this view.
     */
    public DWebView mWebView;
    /**
     * Registered in initView and unregistered in onDestroy, so it listens only while the activity
     * exists.
     */
    private DownloadCompleteReceiver receiver;
    private TopRightMenu mTopRightMenu;
    private String url;
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * Entries shown in the "操作" popup when setNavigation receives more than one item; cleared and
     * refilled on each such call so older entries don't pile up.
     */
    private List<JsMenuBean.NavigationBean> list = new ArrayList<>();
    /**
     * Last menu description passed to setNavigation, kept for the activity's lifetime.
     */
    private JsMenuBean menuBean;

    @Override
    protected int contentLayout() {
        return R.layout.activity_genh5;
    }


    /**
     * Set once page progress reaches 100; onAvailable reloads on network recovery only while this
     * is still false, so a finished page is not reloaded.
     */
    private boolean isLoaded = false;
    /**
     * Limits the "部分人员未开通IM功能" toast to one per genConversationAddMember call; it is reset to
     * false after the matching loop.
     */
    private boolean isShowToast = false;


    @Override
    protected void initView(Bundle savedInstanceState) {
        // The dialog stays up until the WebChromeClient reports progress 100.
        showLoading("加载中...");
        receiver = new DownloadCompleteReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        this.registerReceiver(receiver, intentFilter);
        backFragment.setVisibility(View.VISIBLE);
        mWebView = findViewById(R.id.webview);
        // Remote debugging of page content is turned off.
        DWebView.setWebContentsDebuggingEnabled(false);
        // Registers the three bridge namespaces page scripts call into; each bridge object is
        // built with this activity as the object it reports to.
        mWebView.addJavascriptObject(new JsUWorkerUIApi(this), "UIApi");
        mWebView.addJavascriptObject(new JsBusinessApi(this), "BusinessApi");
        mWebView.addJavascriptObject(new JsFunctionApi(this), "FunctionApi");


        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        // LOAD_NO_CACHE sends every load to the network, so the page reflects the server's current
        // version.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);

        // This client only logs page start, finish and errors; the loading dialog is driven by the
        // chrome client instead.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap favicon) {
                super.onPageStarted(webView, s, favicon);
                LogUtils.d("webViewLog", "onPageStarted" + s);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                LogUtils.d("webViewLog", "onPageFinished" + s);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                LogUtils.d("webViewLog", "onReceivedError" + description);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 counts as loaded: isLoaded is set and the loading dialog closed.
                // This can fire for each navigation, not only the first.
                if (newProgress == 100) {
                    isLoaded = true;
                    dismissLoading();
                }
            }

            // Older single-Uri file-chooser entry point: stores the callback and opens the chooser
            // directly, without the permission request that onShowFileChooser makes, reading
            // videoFlag as last left by onShowFileChooser.
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mUploadMessage = valueCallback;
                if (!videoFlag) {
                    takePhoto();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadMessage5 = filePathCallback;
                if (fileChooserParams.getAcceptTypes() != null && (fileChooserParams.getAcceptTypes()[0]).startsWith("video")) {
                    videoFlag = true;
                } else {
                    videoFlag = false;
                }
                if (!videoFlag) {
                    DevRing.permissionManager().requestEachCombined(GenH5Activity.this,
                            new PermissionListener() {
                                @Override
                                public void onGranted(String permission) {
                                    takePhoto();
                                }

                                @Override
                                public void onDenied(String permission) {
                                    // A denial must still answer the pending callback with null,
                                    // otherwise the page's file input is left waiting.
                                    cancelFileChooser();
                                }

                                // enable settings to manually grant permission to app in force mode
                                @Override
                                public void onDeniedWithNeverAsk(String permission) {
                                    // Permanently denied: the page gets null first, then a dialog
                                    // offers to open the app's system settings page.
                                    cancelFileChooser();
                                    final MaterialDialog dialog = new MaterialDialog(GenH5Activity.this);
                                    dialog.setMessage("上传头像需要以下权限\n\n1.访问设备上的照片\n\n2.拍照");
                                    dialog.setPositiveButton("前往授权", v -> {
                                        dialog.dismiss();
                                        startActivity(SystemTypeUtil.getAppDetailSettingIntent(GenH5Activity.this));
                                    });
                                    dialog.setNegativeButton("取消", v -> {
                                        dialog.dismiss();
                                    });
                                    dialog.show();
                                }
                            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);

                } else {
                    cancelFileChooser();
                }


                // Returning true tells the WebView this code owns the callback and will deliver a
                // value later.
                return true;
            }

        });
        // Downloads requested by the page are handed to an outside app through downloadByBrowser
        // instead of being fetched here.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            downloadByBrowser(url);
        });

    }

    /**
     * Pending callback of the older single-Uri chooser; null when no request is waiting.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback of the Uri-array chooser; delivered and cleared in onActivityResultAboveL
     * or cancelFileChooser.
     */
    private ValueCallback<Uri[]> mUploadMessage5;
    /**
     * True when the latest onShowFileChooser asked for video; such requests are cancelled rather
     * than shown.
     */
    private boolean videoFlag;
    /**
     * File the camera is asked to write into; onActivityResultAboveL checks its length to tell
     * whether a photo was actually taken.
     */
    private File imageFile;
    /**
     * Uri handed to the camera as EXTRA_OUTPUT and returned to the page when the camera path is
     * taken.
     */
    private Uri imageUri;

    /**
     * Answers whichever callbacks are pending with null and clears them, so each request gets a
     * single reply; with nothing pending it does nothing.
     */
    private void cancelFileChooser() {
        if (mUploadMessage5 != null) {
            mUploadMessage5.onReceiveValue(null);
            mUploadMessage5 = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    /**
     * Builds one chooser offering a file picker plus one camera intent per installed camera
     * activity, all writing into a fresh JPEG under Pictures/SDK; the result returns to
     * onActivityResult under FILE_CHOOSER_REQUEST_CODE.
     */
    private void takePhoto() {
        final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SDK");
        if (!dir.exists()) dir.mkdirs();
        // The millisecond timestamp gives each capture its own name, in the form IMG_<millis>.jpg.
        imageFile = new File(dir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        imageUri = Uri.fromFile(imageFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(MApplication.getInstance(), "com.ralvelor.oa.fileprovider", imageFile);
        }
        final List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = MApplication.getInstance().getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Each camera activity gets its own explicit intent carrying EXTRA_OUTPUT, so whichever
        // one the user picks writes into imageFile.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(intent);
        }

        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("*/*");

        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
        // EXTRA_INITIAL_INTENTS lists the camera intents as extra choices beside the file picker.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
        startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST_CODE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        dataModule();
    }

    /**
     * Reads title, url and showCorner from the launching Intent. The title replaces the toolbar
     * text only when non-empty, and an empty url leaves the WebView without any page.
     */
    private void dataModule() {
        String title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        isShowCorner = getIntent().getBooleanExtra("showCorner", false);
        if (!TextUtils.isEmpty(title)) {
            mOAToolBar.setTitle(title);
        }
        mOAToolBar.setLeftImg(R.mipmap.ic_back);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mWebView.loadUrl(url);

        LogUtils.d("url", url);
    }

    /**
     * The left toolbar button walks back through page history and finishes at its start, while the
     * close button always finishes; keyboard height changes are forwarded to the page.
     */
    @Override
    protected void initEvent() {
        mOAToolBar
        .setOnLeftListener(() -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        })
        .toggleCloseBtn(true)
        .setOnCloseListener(() -> finish());

        //键盘变化监听
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The first height callback is dropped; only later changes are sent.
                if (isFirstKeyBoardEvent) {
                    isFirstKeyBoardEvent = false;
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    // Height is converted from pixels to dp and sent as a string, e.g. 600 px at
                    // density 2.0 becomes "300", to the page's noticeWebKeyBoardHeight handler.
                    jsonObject.put("keyBoardHeight", "" + SizeUtils.px2dp(height));
                    mWebView.callHandler("noticeWebKeyBoardHeight", new Object[]{jsonObject});
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Holds the vChatShare subscriptions and the delayed back fallback; disposing it in onDestroy
     * stops them reaching a destroyed activity.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private boolean isFirstKeyBoardEvent = true;

    /**
     * Releases what initView and the bridge calls set up: pending Rx work, the loading dialog and
     * the download receiver. An activity opened with showCorner also posts
     * StandbyCornerChangeEvent on EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.dispose();
        dismissLoading();
        if (receiver != null) {
            this.unregisterReceiver(receiver);
        }
        if (isShowCorner) {
            EventBus.getDefault().post(new StandbyCornerChangeEvent());
        }
    }

    /**
     * Supplies the presenter returned by getP(), which the IM methods use for account lookups and
     * for recording a task's group.
     */
    @Override
    public GenPresenter newP() {
        return new GenPresenter();
    }


    @Override
    public void tqsShowDiscussInput(TongSqDiscussInputBean requestEntity, CompletionHandler<String> handler) {

    }


    /**
     * Scanner reply handler saved by openScanViewController and completed in onActivityResult for
     * request 1003; a newer scan request replaces it.
     */
    private CompletionHandler<JSONObject> handler;

    /**
     * Routes three request codes: 1003 answers through the stored handler,
     * FILE_CHOOSER_REQUEST_CODE through the pending chooser callback, and 1001 through callHandler
     * to the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫码
        if (requestCode == 1003 && handler != null && data != null) {
            // A non-empty scan result is wrapped as {"code":"200","data":{"value":<scanResult>}};
            // an empty or missing result leaves the handler uncompleted.
            String qrCode = data.getStringExtra("scanResult");
            if (!TextUtils.isEmpty(qrCode)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", "200");
                    JSONObject valueJson = new JSONObject();
                    valueJson.put("value", qrCode);
                    jsonObject.put("data", valueJson);
                    handler.complete(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        //选择文件
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (mUploadMessage == null && mUploadMessage5 == null) {
                return;
            }
            // For the older single-Uri callback, a cancelled result or missing data gives null;
            // the camera file is not considered there.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

            // When the array callback is pending it takes precedence and gets the full handling,
            // camera fallback included.
            if (mUploadMessage5 != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        }

        //webivew获取人员
        if (requestCode == 1001) {
            if (data == null) {
                return;
            }
            String[] idArr = data.getStringArrayExtra("idArr");
            String[] nameArr = data.getStringArrayExtra("nameArr");
            if (idArr == null || nameArr == null) {
                return;
            }
            // Each entry becomes "name(id)", e.g. names ["A"] and ids ["1001"] give ["A(1001)"];
            // idArr must hold at least as many entries as nameArr.
            String[] reusltArr = new String[nameArr.length];
            for (int i = 0; i < nameArr.length; i++) {
                reusltArr[i] = nameArr[i] + "(" + idArr[i] + ")";
            }
            //封装
            Map map = new HashMap();
            map.put("employeeNOArray", reusltArr);
            // The Map with key employeeNOArray is passed to the page's selectPeopleCompelete
            // handler.
            mWebView.callHandler("selectPeopleCompelete", new Object[]{map});
        }

    }

    /**
     * Chooses the Uris for the array callback. With RESULT_OK and no Intent it takes the camera's
     * imageUri; with an Intent it collects ClipData items from a multi-select and lets a single
     * data Uri replace them if present. Every path ends with one onReceiveValue and the field
     * cleared.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || mUploadMessage5 == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (data == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When both are present the single data Uri wins, so the result has one element.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // A null result, whether cancelled or OK with an Intent carrying neither field, still
        // falls back to imageFile: a non-empty file means the camera wrote a photo, so its Uri is
        // returned; otherwise the page gets null.
        if (results != null) {
            mUploadMessage5.onReceiveValue(results);
            mUploadMessage5 = null;
        } else {
            if (imageFile.length() > 0) {
                Uri[] uris = new Uri[]{imageUri};
                mUploadMessage5.onReceiveValue(uris);
                mUploadMessage5 = null;
            } else {
                mUploadMessage5.onReceiveValue(null);
                mUploadMessage5 = null;
            }
        }

    }


    /**
     * Starts a one-to-one chat: the employee number goes to GenPresenter.getSingleThirdAccount,
     * whose answer arrives in getSingleThirdAccountSucceed. An empty number only shows a toast,
     * and a null request or data does nothing.
     */
    @Override
    public void initiateIMChat(TongSqChatBean requestEntity, CompletionHandler<String> handler) {
        if (requestEntity != null && requestEntity.getData() != null){
            String employeeNO = requestEntity.getData().getEmployeeNO();
            if (TextUtils.isEmpty(employeeNO)){
                ToastUtils.showShort("当前用户暂未开通即时通许服务");
            }else {//有值

                List<String> allEmps = new ArrayList<>();
                allEmps.add(employeeNO);
                showLoading("发起聊天");
                getP().getSingleThirdAccount(allEmps);
            }
        }
    }

    //查询单个人imaccount回调
    public void getSingleThirdAccountSucceed(List<GetImAccountResponse.ThirdAccountBean> list,List<GetImAccountResponse.NoThirdAccountBean> noThirdAccounts) {
        // Only the first account in list is used: an empty list toasts, an account whose employee
        // number is the logged-in user's is refused, and otherwise ChatActivity opens with the
        // account as userName. A null list does nothing, and noThirdAccounts is not read.
        if (list != null) {
            if (list.isEmpty()) {
                ToastUtils.showShort("当前用户暂未开通即时通许服务");
            } else {
                if (list.get(0).getEmployeeNo().equals(DataManager.getUserInfo().getEmployeeNo())){
                    ToastUtils.showShort("暂不支持和自己聊天");
                }else {
                    String imAccount = list.get(0).getThirdA();
                    String name = list.get(0).getName();
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("isSingle", true);
                    intent.putExtra("title", name);
                    intent.putExtra("userName", imAccount);
                    intent.putExtra("fromGenTask", true);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * A non-empty conversation string is taken as the existing group ID and opened directly;
     * otherwise the employees' IM accounts are looked up through GenPresenter.getThirdAccount,
     * leading to getThirdAccountSucceed and createGroup.
     */
    @Override
    public void genIMChat(GenIMChatBean requestEntity, CompletionHandler<String> handler) {

        if (ClickUtils.fastClick(1000)) return;
        LogUtils.d("requestEntity.getData().getConversation()", requestEntity);
        if (requestEntity != null && requestEntity.getData() != null) {
            String genTaskDes = requestEntity.getData().getGenTaskDes();
            String genTaskId = requestEntity.getData().getGenTaskId();
            List<String> allEmps = requestEntity.getData().getEmployeeNOArray();
            LogUtils.d("requestEntity.getData().getConversation()", requestEntity.getData().getConversation());
            if (requestEntity.getData().getConversation() != null && !requestEntity.getData().getConversation().isEmpty()) {
                // Long.valueOf needs the conversation value to be numeric; other text throws
                // NumberFormatException.
                openGroup(Long.valueOf(requestEntity.getData().getConversation()));
            } else {
                showLoading("创建群聊");
                getP().getThirdAccount(genTaskDes, genTaskId, allEmps);
            }
        }

    }

    //查询多人imaccount回调，成功后创建群聊
    public void getThirdAccountSucceed(String genTaskDes, String genTaskId, List<GetImAccountResponse.ThirdAccountBean> list, List<GetImAccountResponse.NoThirdAccountBean> noThirdAccounts) {
        // Builds the member list from list, leaving out the logged-in user, and creates the group
        // unless nobody remains. The noThirdAccounts warning runs after group creation starts or
        // when list is null; the early returns skip it.
        if (list != null) {
            if (list.isEmpty()) {
                dismissLoading();
                ToastUtils.showShort("当前没有人员可以发起群聊");
                return;
            }
            List<String> idArr = new ArrayList<>();
            for (GetImAccountResponse.ThirdAccountBean bean : list) {
                if (!DataManager.getUserInfo().getEmployeeNo().equals(bean.getEmployeeNo())) {
                    idArr.add(bean.getThirdA());
                }
            }
            String groupName = genTaskDes;
            if (!TextUtils.isEmpty(groupName)) {
                // Names longer than 7 characters are cut to their first 5 plus "...", e.g.
                // "ABCDEFGHIJ" becomes "ABCDE...", while a 7-character name stays whole; a null or
                // empty description gives an empty name.
                if (groupName.length() > 7) {
                    groupName = groupName.substring(0, 5) + "...";
                }
            } else {
                groupName = "";
            }
            // Only the user themself had an account, so there is nobody to add.
            if (idArr.size() <= 0) {
                dismissLoading();
                ToastUtils.showShort("当前没有人员可以发起群聊");
                return;
            }
            createGroup(groupName, idArr, genTaskId);
        }
        if (noThirdAccounts != null && !noThirdAccounts.isEmpty()) {
            // Names are comma-joined without a trailing comma, e.g. A and B give "A,B,未开通即时通讯服务".
            StringBuilder names = new StringBuilder();
            int size = noThirdAccounts.size();
            for (int i = 0; i < size; i++) {
                GetImAccountResponse.NoThirdAccountBean bean = noThirdAccounts.get(i);
                if (i == size - 1) {
                    names.append(bean.getName());
                } else {
                    names.append(bean.getName());
                    names.append(",");
                }
            }
            ToastUtils.showShort(names.toString() + ",未开通即时通讯服务");
        }
    }

    /**
     * On code 0 the link between genTaskId and the new group ID is recorded through
     * GenPresenter.addConversationByTopcId before members are added, so it exists even if adding
     * fails; the chat opens only when adding also returns 0. Loading is dismissed as soon as
     * creation answers.
     */
    private void createGroup(final String finalName, final List<String> idArr,
                             final String genTaskId) {
        JMessageClient.createGroup(finalName, "还没有添加群组描述", new CreateGroupCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, final long groupId) {
                dismissLoading();
                if (responseCode == 0) {
                    getP().addConversationByTopcId(genTaskId, groupId + "");
                    if (idArr == null || idArr.isEmpty()) {
                        openGroup(groupId);
                    } else {
                        JMessageClient.addGroupMembers(groupId, idArr, new BasicCallback() {
                            @Override
                            public void gotResult(int responseCode, String responseMessage) {
                                if (responseCode == 0) {
                                    openGroup(groupId);
                                } else if (responseCode == 810007) {
                                    ToastUtils.showShort("不能添加自己");
                                } else {
                                    ToastUtils.showShort("添加失败");
                                }
                            }
                        });
                    }
                } else if (responseCode == 871300) {
                    ToastUtils.showShort("创建群组失败(IM账号未登录)");
                } else {
                    ToastUtils.showShort("创建群组失败");
                }
            }
        });
    }


    /**
     * Opens ChatActivity for the group, titled with the title of the group conversation object
     * created for the ID.
     */
    private void openGroup(Long groupId) {
        Conversation mConv = Conversation.createGroupConversation(groupId);
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("fromGenTask", true);
        intent.putExtra("isSingle", false);
        intent.putExtra("groupId", groupId);
        intent.putExtra("title", mConv.getTitle());
        startActivity(intent);
    }




    @Override
    public void startShare(FunctionRequestModel maPluginInfo, CompletionHandler<String> callback) {
    }

    @Override
    public void getCurrentLocation(FunctionRequestModel maPluginInfo, CompletionHandler<String> callback) {
    }

    @Override
    public void scan(FunctionRequestModel maPluginInfo, CompletionHandler<String> callback) {

    }

    @Override
    public void getPhoneInfo(FunctionRequestModel maPluginInfo, CompletionHandler<String> callback) {
    }

    @Override
    public void callPhone(FunctionRequestModel maPluginInfo, CompletionHandler<String> callback) {

    }

    @Override
    public void datePicker(FunctionRequestModel maPluginInfo, CompletionHandler<String> callback) {

    }

    @Override
    public void firstSelector(FunctionRequestModel maPluginInfo, CompletionHandler<String> callback) {
    }

    @Override
    public void chooseImage(FunctionRequestModel maPluginInfo, CompletionHandler<String> callback) {

    }

    @Override
    public void imageViewer(FunctionRequestModel maPluginInfo, CompletionHandler<String> callback) {

    }

    @Override
    public void getUserInfo(BusinessRequestModel maPluginInfo, CompletionHandler<String> callback) {
    }

    @Override
    public void alert(UIRequestModel maPluginInfo, CompletionHandler<String> callback) {
    }


    @Override
    public void confirm(UIRequestModel maPluginInfo, CompletionHandler<String> callback) {

    }

    @Override
    public void toast(UIRequestModel maPluginInfo, CompletionHandler<String> callback) {
    }

    /**
     * Only answers success; it does not close or navigate.
     */
    @Override
    public void exit(UIRequestModel maPluginInfo, CompletionHandler<String> callback) {
        callback.complete(BaseModelConstants.generateSuccessRes(null));
    }


    /**
     * Notifies the page's onBackClickListener without waiting for its reply, then steps back in
     * history or finishes. onBackPressed calls this with both arguments null, so callback is
     * optional.
     */
    @Override
    public void goBack(UIRequestModel maPluginInfo, CompletionHandler<String> callback) {
        mWebView.callHandler("onBackClickListener", new Object[]{});
        webGoBackOrFinish();

        if (callback != null){
            callback.complete(BaseModelConstants.generateSuccessRes(null));
        }

    }

    /**
     * finish only schedules destruction, so the success reply is still sent afterwards.
     */
    @Override
    public void closeWebview(UIRequestModel maPluginInfo, CompletionHandler<String> callback) {
        LogUtils.d("closeWebview", "sdfsdfsdfsdfsdf");
        finish();
        callback.complete(BaseModelConstants.generateSuccessRes(null));
    }

    @Override
    public void hideLoading(UIRequestModel maPluginInfo, CompletionHandler<String> callback) {

    }

    @Override
    public void setTitle(UIRequestModel maPluginInfo, CompletionHandler<String> callback) {
    }

    @Override
    public void showLoading(UIRequestModel maPluginInfo, CompletionHandler<String> callback) {
    }

    @Override
    public void newWebview(UIRequestModel maPluginInfo, CompletionHandler<String> callback) {
    }

    @Override
    public void openNativeActivity(UIRequestModel maPluginInfo, CompletionHandler<String> callback) {
    }

    /**
     * Adds employees to an existing group: each employee number is matched against the locally
     * stored staff table to get its IM account, and all accounts found go into one addGroupMembers
     * call. Success is silent; only failures toast.
     */
    @Override
    public void genConversationAddMember(GenConversationAddMemberBean requestEntity, CompletionHandler<String> handler) {

        if (requestEntity != null && requestEntity.getData() != null && !TextUtils.isEmpty(requestEntity.getData().getConversation())) {
            List<String> allEmps = requestEntity.getData().getNewAddMemberArray();
            // The conversation string must be numeric; Long.parseLong throws otherwise.
            long groupId = Long.parseLong(requestEntity.getData().getConversation());
            List<String> accountArr = new ArrayList<>();

            List<StaffBean> staffBeanList = DaoHelper.getSession().getStaffBeanDao().queryBuilder().list();
            // An empty local staff table means nothing is added and no call is made.
            if (!staffBeanList.isEmpty()) {
                for (String employeeNo : allEmps) {
                    if (TextUtils.isEmpty(employeeNo)) {
                        continue;
                    }
                    // The whole table is scanned for each employee, so several rows sharing an
                    // employee number each contribute their account.
                    for (StaffBean staff : staffBeanList) {
                        if (employeeNo.equals(staff.getEmployeeNo())) {
                            String thirdA = staff.getThirdA();
                            // Employees without an IM account are skipped, and at most one toast
                            // per call reports them.
                            if (TextUtils.isEmpty(thirdA)) {
                                if (!isShowToast) {
                                    ToastUtils.showShort("部分人员未开通IM功能");
                                    isShowToast = true;
                                }
                                continue;
                            }
                            accountArr.add(thirdA);
                        }
                    }
                }
                isShowToast = false;
                JMessageClient.addGroupMembers(groupId, accountArr, new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        if (responseCode != 0) {
                            if (responseCode == 810007) {
                                ToastUtils.showShort("不能添加自己");
                            } else {
                                ToastUtils.showShort("添加失败");
                            }
                        }
                    }
                });

            }
        }


    }

    @Override
    public void openInBrowser(UIRequestModel maPluginInfo, CompletionHandler<String> callback) {
    }

    /**
     * Sets the right toolbar button from the page's menu: one item becomes a text button calling
     * that item's JS handler, and more items become a "操作" button opening JsMenuPopup. An empty
     * item list takes the multi-item branch. The page always gets a success reply, even for a null
     * menu.
     */
    @Override
    public void setNavigation(JsMenuBean menuBean, CompletionHandler<String> callback) {
        LogUtils.d("setNavigation", (menuBean != null ? menuBean.getHref() : null) + "     " + "sdfsfs");
        if (menuBean != null) {
            this.menuBean = menuBean;
            List<JsMenuBean.NavigationBean> beans = menuBean.getNavigation();

            if (beans != null) {
                if (beans.size() == 1) {
                    JsMenuBean.NavigationBean bean = beans.get(0);
                    mOAToolBar.setRightTxt(bean.getName(), getResources().getColor(R.color.app_black_1));
                    mOAToolBar.setOnRightListener(() -> {
                        // An item flagged doNative does nothing on click here.
                        if (!bean.isDoNative()) {
                            mWebView.callHandler(bean.getCallbackEventName(), new Object[]{bean.getCallbackEventParam()});
                        }
                    });
                } else {
                    list.clear();
                    for (JsMenuBean.NavigationBean bean : beans) {
                        addMenu(bean);
                    }
                    mOAToolBar.setRightTxt("操作", getResources().getColor(R.color.app_black_1));
                    mOAToolBar.setOnRightListener(() -> {

                        final JsMenuPopup popup = new JsMenuPopup(GenH5Activity.this, list,
                        bean -> {
                            // Native items, "1002" and "1003" included, lead to no action; others
                            // call the page handler named by the item, passing its param.
                            if (bean.isDoNative()) {
                                switch (bean.getCallbackEventName()) {
                                    case "1002":
                                        break;
                                    case "1003":
                                        break;
                                }
                            } else {
                                mWebView.callHandler(bean.getCallbackEventName(), new Object[]{bean.getCallbackEventParam()});
                            }
                        });
                        // The popup is anchored to the toolbar and aligned bottom-end.
                        popup.setPopupGravity(Gravity.BOTTOM | Gravity.END);
                        popup.showPopupWindow(mOAToolBar);
                    });
                }
            }
        }
        callback.complete(BaseModelConstants.generateSuccessRes(null));

    }

    @Override
    public void tqsShowBigImage(TongSqBigImageBean requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void webNeedAppShowKeyBoard(WebNeedAppShowKeyboardBean requestEntity, CompletionHandler<String> handler) {

    }

    /**
     * The image URL arrives in the bean's app_key field and goes to ViewImageActivity as imgUrl;
     * an empty value opens nothing.
     */
    @Override
    public void zoomImageForWeb(JsMenuBean menuBean, CompletionHandler<String> handler) {
        if (menuBean != null && !TextUtils.isEmpty(menuBean.getApp_key())) {
            Intent intent = new Intent(this, ViewImageActivity.class);
            intent.putExtra("imgUrl", menuBean.getApp_key());
            startActivity(intent);
        }

    }

    @Override
    public void syncScheduleToLocal(List<SyncScheduleToLocalDataBean> requestEntity, CompletionHandler<String> handler) {

    }

    /**
     * A schedule entry turns the right toolbar button into that entry's text, and a click calls
     * the page handler it names with no arguments; a null menu or schedule hides the button.
     */
    @Override
    public void syncAddSchedule(AddScheduleMenu menu, CompletionHandler<String> handler) {
        if (menu != null) {
            AddScheduleMenu.Schedule bean = menu.getSchedule();
            if (bean != null) {
                mOAToolBar.setRightTxt(bean.getName(), getResources().getColor(R.color.app_black_1));
                mOAToolBar.setOnRightListener(() -> {
                    mWebView.callHandler(bean.getCallbackEventName(), new Object[]{});
                });
            } else {
                mOAToolBar.setRightGone();
            }
        } else {
            mOAToolBar.setRightGone();
        }

    }

    /**
     * Only the value "1" shows the toolbar; any other value, null included, hides it.
     * requestEntity and its data must be non-null.
     */
    @Override
    public void setNavAndTabbar(TongSQMenuBean requestEntity, CompletionHandler<String> handler) {

        String showNavigationBar = requestEntity.getData().getShowNavigationBar();
        if ("1".equals(showNavigationBar)) {
            mOAToolBar.setVisibility(View.VISIBLE);
        } else {
            mOAToolBar.setVisibility(View.GONE);
        }
    }

    /**
     * Opens UserInfoActivity with the employee number as id; null or empty input does nothing.
     */
    @Override
    public void jumpToPersonalDetails(TongSqToDetailBean requestEntity, CompletionHandler<String> handler) {
        if (requestEntity != null && requestEntity.getData() != null) {
            String employeeNO = requestEntity.getData().getEmployeeNO();
            if (!TextUtils.isEmpty(employeeNO)) {
                Intent intent = new Intent(this, UserInfoActivity.class);
                intent.putExtra("id", employeeNO);
                startActivity(intent);
            }
        }
    }

    /**
     * An empty title keeps the current one; when requestEntity is non-null, its data and title
     * must be too.
     */
    @Override
    public void setNavTittle(SetNavTitleBean requestEntity, CompletionHandler<String> handler) {

        if (requestEntity != null && !requestEntity.getData().getNavTittle().isEmpty())
            mOAToolBar.setTitle(requestEntity.getData().getNavTittle());
    }

    /**
     * Passes title, description, link, image URL and share type to WeChatShareUtils.wechatShare;
     * the returned Disposable is kept so onDestroy can cancel pending share work.
     */
    @Override
    public void vChatShare(WeiChatResponse requestEntity, CompletionHandler<String> handler) {
        if (requestEntity == null) {
            return;
        }

        WeiChatResponse.DataBean data = requestEntity.getData();
        if (data != null) {
            String description = data.getDes();
            Disposable disposable = WeChatShareUtils.wechatShare(data.getTitle(),
                    description,
                    data.getHerf(),
                    data.getImageUrl(),
                    data.getWxType());
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Opens the URL in a new H5ContainerActivity. URLs starting with JMessageManager.BASE_URL get
     * the session token appended: "<base>/page" becomes "<base>/page?token=T" and
     * "<base>/page?a=1" becomes "<base>/page?a=1&token=T"; other URLs pass unchanged.
     */
    @Override
    public void HTMLOpenNewWebVC(HTMLOpenEntity requestEntity, CompletionHandler<String> handler) {
        if (requestEntity != null) {
            HTMLOpenEntity.DataBean data = requestEntity.getData();
            if (data != null) {
                String openUrl = data.getOpenUrl();
                if (!TextUtils.isEmpty(openUrl)) {
                    if (openUrl.startsWith(JMessageManager.BASE_URL)) {
                        if (openUrl.contains("?")) {
                            openUrl = openUrl + "&token=" + DataManager.getToken();
                        } else {
                            openUrl = openUrl + "?token=" + DataManager.getToken();
                        }
                    }
                    H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                    module.setWebUrl(openUrl);
                    Intent intent = new Intent(this, H5ContainerActivity.class);
                    intent.putExtra("H5Module", module);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Opens JsAddressBookActivity for result 1001 with preselected and locked employee numbers and
     * an optional maximum; the choice comes back through onActivityResult to the page's
     * selectPeopleCompelete handler.
     */
    @Override
    public void webSelectPeople(WebSelectPeopleBean requestEntity, CompletionHandler<String> handler) {
        if (requestEntity != null) {

            WebSelectPeopleBean.DataBean data = requestEntity.getData();
            if (data != null) {
                Intent intent = new Intent(this, JsAddressBookActivity.class);
                List<String> employeeNOArray = data.getEmployeeNOArray();
                List<String> noEditEmployeeNOArray = data.getNoEditEmployeeNOArray();
                String maxPeopleSize = requestEntity.getMaxPeopleSize();
                if (employeeNOArray != null && !employeeNOArray.isEmpty()) {
                    // These casts need the parsed lists to be ArrayList instances.
                    intent.putStringArrayListExtra("extra_select", (ArrayList<String>) employeeNOArray);
                }
                if (noEditEmployeeNOArray != null && !noEditEmployeeNOArray.isEmpty()) {
                    intent.putStringArrayListExtra("noedit_extra_select", (ArrayList<String>) noEditEmployeeNOArray);
                }
                if (!TextUtils.isEmpty(maxPeopleSize)) {
                    // maxPeopleSize must be a decimal integer string such as "5"; other text
                    // throws NumberFormatException.
                    intent.putExtra("maxNum", Integer.valueOf(maxPeopleSize));
                }

                startActivityForResult(intent, 1001);

            }


        }
    }

    /**
     * Stores the handler and starts CaptureActivity flagged isFromH5; the reply is sent from
     * onActivityResult only when a non-empty scan result comes back.
     */
    @Override
    public void openScanViewController(OpenScanEntity entity, CompletionHandler<JSONObject> handler) {
        this.handler = handler;
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("isFromH5", true);
        startActivityForResult(intent, 1003);
    }

    @Override
    public void reselectInvoiceList(UIRequestModel maPluginInfo, CompletionHandler<String> callback) {

    }

    @Override
    public void invoiveHasCommit(UIRequestModel maPluginInfo, CompletionHandler<String> callback) {

    }

    /**
     * Shows a login-expired toast and leaves sign-out to LoginUtils.logout; this activity does not
     * finish itself here.
     */
    @Override
    public void userHasLoginOut(UserLoginOutEntity entity, CompletionHandler<String> handler) {
        ToastUtils.showShort("登录过期，请重新登录");
        LoginUtils.logout();
    }

    /**
     * Lets the page decide what back does. A default goBack is scheduled 250 ms ahead on the main
     * thread; if hasJavascriptMethod answers first, that default is cancelled and the answer
     * decides. Without an onBackClickListener on the page, goBack runs at once.
     * super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed() {
        // If the bridge never answers, this delayed fallback still performs the back step.
        Disposable disposable = Observable.just("")
        .delay(250, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(s -> {
            goBack(null, null);
        });
        mCompositeDisposable.add(disposable);

        mWebView.hasJavascriptMethod("onBackClickListener", new OnReturnValue<Boolean>() {
            @Override
            public void onValue(Boolean retValue) {
                // 已知js方法是否存在，取消延时的默认返回
                disposable.dispose();
                // With a listener, its reply decides: needsAPPSelfBack "1" finishes at once, and
                // any other value or a missing key steps back in history first. A reply that
                // throws JSONException leaves the press unhandled.
                if (retValue) {
                    mWebView.callHandler("onBackClickListener", new Object[]{}, new OnReturnValue<JSONObject>() {
                        @Override
                        public void onValue(JSONObject jsonObject) {
                            try {
                                if (jsonObject.has("needsAPPSelfBack")) {
                                    if ("1".equals(jsonObject.getString("needsAPPSelfBack"))) {
                                        finish();
                                    } else {
                                        webGoBackOrFinish();
                                    }
                                } else {
                                    webGoBackOrFinish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    goBack(null, null);
                }
            }
        });
    }

    /**
     * Hands the URL to any app that views browsable links; with no such app a toast is shown
     * instead of a crash.
     */
    private void downloadByBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("没有可打开此链接的应用");
        }
    }
    
    /**
     * Queues the file with the system DownloadManager into the public Downloads folder;
     * DownloadCompleteReceiver then opens it when the completion broadcast arrives.
     */
    private void downloadBySystem(String url, String contentDisposition, String mimeType) {
        // 指定下载地址
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.allowScanningByMediaScanner();
        // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 不允许在计费流量下下载
        request.setAllowedOverMetered(false);
        // 该记录在下载管理界面不可见
        request.setVisibleInDownloadsUi(false);
        // 允许漫游时下载
        request.setAllowedOverRoaming(true);
        // 允许下载的网络类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        // 设置下载文件保存的路径和文件名
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        LogUtils.d("fileName:{}", fileName);
        // guessFileName takes the name from Content-Disposition or else the URL path, e.g.
        // ".../report.pdf" with no disposition gives "report.pdf".
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // 添加一个下载任务
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        long downloadId = downloadManager.enqueue(request);
        LogUtils.d("downloadId:{}", downloadId);
    }
    
    /**
     * Opens a finished download with whatever app handles its MIME type, acting on the download ID
     * carried by each ACTION_DOWNLOAD_COMPLETE broadcast it receives.
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("onReceive. intent:{}", intent == null ? null : intent.toUri(0));
            if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // -1 is the default when the extra is missing.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                LogUtils.d("downloadId:{}", downloadId);
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
                String mime = downloadManager.getMimeTypeForDownloadedFile(downloadId);
                LogUtils.d("getMimeTypeForDownloadedFile:{}", mime);
                mime = TextUtils.isEmpty(mime) ? "*/*" : mime;
                Uri data = downloadManager.getUriForDownloadedFile(downloadId);
                LogUtils.d("UriForDownloadedFile:{}", data);
                // A null Uri means the manager has no file for the ID, so nothing is opened.
                if (data != null) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(data, mime);
                    context.startActivity(install);
                }
            }
        }
    }

    /**
     * Appends to list; setNavigation clears list before its loop.
     */
    private void addMenu(JsMenuBean.NavigationBean info) {
        list.add(info);
    }

    /**
     * Shared back step: one page back in WebView history, or finish when there is none.
     */
    private void webGoBackOrFinish() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * On network recovery, hides the error view if shown, posting the change to the UI thread, and
     * reloads the page only if it never reached progress 100.
     */
    @Override
    public void onAvailable() {
        super.onAvailable();
        if (netErrorView != null && netErrorView.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    netErrorView.setVisibility(View.GONE);
                }
            });
            // This check sits inside the visible-error branch, so a reload happens only after an
            // outage was shown.
            if (mWebView != null && !isLoaded) {
                mWebView.reload();
            }
        }
    }

    /**
     * When the network drops, shows the error view if it is hidden, posting to the UI thread; the
     * page itself is left alone.
     */
    @Override
    public void unAvailable() {
        if (netErrorView != null && netErrorView.getVisibility() == View.GONE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    netErrorView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Read from the showCorner extra in dataModule; decides whether onDestroy posts
     * StandbyCornerChangeEvent.
     */
    private boolean isShowCorner = false;
}
