/*
 * Hosts one workflow item's web page in a bridged WebView, with a native toolbar and popup menus
 * around it. The page URL comes from the intent's module, and the item, its source code and the
 * chat flag come from the intent too. initView reads these extras first, then builds the operation
 * popup, registers the three JavaScript bridge objects and loads the page. Page calls arrive
 * through the interface methods below and are answered through their completion handlers. Native
 * screens started for a result (scanner, address book, file picker) report back through
 * onActivityResult, which completes the scan handler or the upload callback stored when the
 * request began.
 */
package com.syvanix.oa.features.work.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.platform.dsbridge.bridge.JsBusinessApi;
import com.ralvelor.platform.dsbridge.bridge.JsFunctionApi;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsBusinessInterface;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsFunctionInterface;
import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants;
import com.ralvelor.platform.dsbridge.bridge.model.request.BusinessRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.request.FunctionRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.request.UIRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.response.BusinessResponseModel;
import com.ralvelor.platform.dsbridge.bridge.model.response.UIResponseModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.ralvelor.platform.dsbridge.lib_dsbridge.OnReturnValue;
import com.ralvelor.platform.uikit.sweetalertdialog.SweetAlertDialog;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.AddScheduleMenu;
import com.syvanix.oa.api.entity.GenConversationAddMemberBean;
import com.syvanix.oa.api.entity.GenIMChatBean;
import com.syvanix.oa.api.entity.HTMLOpenEntity;
import com.syvanix.oa.api.entity.JsMenuBean;
import com.syvanix.oa.api.entity.OpenScanEntity;
import com.syvanix.oa.api.entity.ProcessDetailEntity;
import com.syvanix.oa.api.entity.SetNavTitleBean;
import com.syvanix.oa.api.entity.SyncScheduleToLocalDataBean;
import com.syvanix.oa.api.entity.TongSQMenuBean;
import com.syvanix.oa.api.entity.TongSqBigImageBean;
import com.syvanix.oa.api.entity.TongSqChatBean;
import com.syvanix.oa.api.entity.TongSqDiscussInputBean;
import com.syvanix.oa.api.entity.TongSqToDetailBean;
import com.syvanix.oa.api.entity.UserLoginOutEntity;
import com.syvanix.oa.api.entity.WebNeedAppShowKeyboardBean;
import com.syvanix.oa.api.entity.WebSelectPeopleBean;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.api.response.WeiChatResponse;
import com.syvanix.oa.app.LoginUtils;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.addressbook.AddressBookActivity;
import com.syvanix.oa.features.attendance.activity.CaptureActivity;
import com.syvanix.oa.features.jsbridge.IUWorkerUIInterface;
import com.syvanix.oa.features.jsbridge.JsUWorkerUIApi;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.features.web.JsMenuPopup;
import com.syvanix.oa.features.work.presenter.ProcessDetailPresenter;
import com.syvanix.oa.utils.matcher.WeChatShareUtils;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.dialog.ProcessDialog;
import com.zaaach.toprightmenu.MenuItem;
import com.zaaach.toprightmenu.TopRightMenu;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;
import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

/**
 * 流程详情
 */
public class ProcessDetailActivity extends BaseActivity<ProcessDetailPresenter> implements View.OnClickListener,
        IUWorkerUIInterface, IJsBusinessInterface, IJsFunctionInterface {
    /**
     * Intent key for the serializable ProcessDetailEntity read in initView and onNewIntent; the
     * same literal key is used to pass the entity on to the member list screens.
     */
    public static final String EXTRA_PROCESS = "extra_process";
    public static final int RQ_MAIL = 101;
    public static final int RQ_CHAT = 102;
    /**
     * Request code for picking a transfer target in the address book; the result opens the
     * transfer reason dialog in onActivityResult.
     */
    private static final int RQ_TRANSFER = 103;
    /**
     * Collects the disposables returned by WeChat shares so that onDestroy can dispose them all at
     * once.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private ProcessDetailEntity entity;
    /**
     * Set from the "extra_from" extra, or -1 when it is absent; createPopup uses it to pick which
     * operations to hide, and the value 4 together with isFromChat suppresses the operation menu
     * entirely.
     */
    private int from;
    private OAToolBar mOAToolBar;
    private TopRightMenu mTopRightMenu;
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * Supplies the page URL; it is read only from the activity's intent, so it stays null when no
     * module extra was sent.
     */
    private H5ModuleResponse.Module module;
    /**
     * Becomes true once page progress first reaches 100; onAvailable reloads the page only while
     * this is still false.
     */
    private boolean isLoaded = false;
    private boolean isFromChat = false;
    /**
     * Request code that choosePicture uses for the picker; onActivityResult feeds its result into
     * whichever upload callback is pending.
     */
    public static final int FILECHOOSER_RESULTCODE = 5173;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
    /**
     * Pending single-Uri upload callback from the legacy openFileChooser entry points; it is set
     * before the picker opens and cleared after one delivery.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-Uri callback from onShowFileChooser; it is cleared after one delivery so the
     * same callback is never answered twice.
     */
    private ValueCallback<Uri[]> mUploadMessage5;
    /**
     * Operation popup; it stays null when there is no entity or when the page was opened from chat
     * with from 4, and showRightList branches on whether it exists.
     */
    private BasePopupWindow quickPopup;
    /**
     * Discussion popup, built lazily on first use and then reused by every later showDiscuss call.
     */
    private QuickPopup discussPopup;
    public static final String EXTRA_MODULE = "H5Module";
    public static final String IS_FROM_CHAT = "fromChat";
    /**
     * Completion handler kept from openScanViewController until the scanner returns with request
     * code 1003.
     */
    private CompletionHandler<JSONObject> handler;
    /**
     * Latest back-press fallback timer, kept so that onDestroy can cancel a pending goBack.
     */
    private Timer backTimer;
    /**
     * Network error overlay, shown by unAvailable and hidden by onAvailable.
     */
    @BindView(R.id.net_error_view)
    View netErrorView;
    /**
     * Navigation items sent by the page through setNavigation; the list is replaced on each call
     * and shown by JsMenuPopup.
     */
    private List<JsMenuBean.NavigationBean> list = new ArrayList<>();

    @Override
    protected int contentLayout() {
        return R.layout.activity_process_detail;
    }

    /**
     * The loading dialog shown here is dismissed only when page progress reaches 100 or the page
     * calls hideLoading.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        mOAToolBar = (OAToolBar) findViewById(R.id.toolbar);
        mOAToolBar.setTitle("流程详情");
        showLoading("加载中...");

        // The extras must be read before initWebViewTitle, because the popup's contents depend on
        // entity and from.
        entity = (ProcessDetailEntity) getIntent().getSerializableExtra(EXTRA_PROCESS);
        from = getIntent().getIntExtra("extra_from", -1);
        isFromChat = getIntent().getBooleanExtra(IS_FROM_CHAT, false);
        // The web view has to be set up by initWebView before dataModule sets its client and loads
        // the URL.
        initWebViewTitle();
        initWebView();
        dataModule();
    }

    /**
     * Runs the same setup as initView for a new intent, reading the entity and source code from
     * that intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        entity = (ProcessDetailEntity) intent.getSerializableExtra(EXTRA_PROCESS);
        from = intent.getIntExtra("extra_from", -1);
        initWebViewTitle();
        initWebView();
        dataModule();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvent() {
        // The left button steps back through web history first and closes the screen only when
        // there is no earlier page.
        mOAToolBar.setOnLeftListener(() -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }).setOnRightListener(() -> {
            showRightList();
        }).toggleCloseBtn(true).setOnCloseListener(() -> {
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the page the screen is visible again; pages without this handler simply get no
        // callback.
        mWebView.callHandler("onResumeListener", new Object[]{});
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.callHandler("onPauseListener", new Object[]{});
    }

    /**
     * Opens a system chooser for any openable file type; the result returns under
     * FILECHOOSER_RESULTCODE and goes to the pending upload callback.
     */
    private void choosePicture() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        startActivityForResult(
                Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
    }

    /**
     * Cancelling the back timer stops its delayed goBack from running against a destroyed screen,
     * and the WebView is destroyed before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        mCompositeDisposable.dispose();
        if (backTimer != null) {
            backTimer.cancel();
        }
        dismissLoading();
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds the operation popup and the right-hand toolbar label only when an entity exists, and
     * skips both when the screen came from chat with from 4.
     */
    public void initWebViewTitle() {
        if (entity != null) {
            entity.isFinish();
        }
        if (entity != null && isFromChat && from == 4) {
        } else if (entity != null) {
            createPopup();
            mOAToolBar.setRightTxt("操作", getResources().getColor(R.color.app_black_1));
        }
    }

    public DWebView mWebView;

    /**
     * Registers the UI, business and function bridge objects under the namespaces the page calls
     * through, then sets storage, caching, file access and the chooser and download hooks.
     */
    private void initWebView() {
        mWebView = findViewById(R.id.webview);
        // Remote debugging of the page's contents stays off.
        DWebView.setWebContentsDebuggingEnabled(false);
        mWebView.addJavascriptObject(new JsUWorkerUIApi(this), "UIApi");
        mWebView.addJavascriptObject(new JsBusinessApi(this), "BusinessApi");
        mWebView.addJavascriptObject(new JsFunctionApi(this), "FunctionApi");
        WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);//允许安卓woveview内使用本地存储
        settings.setDatabaseEnabled(true);//允许安卓woveview内使用网页数据库
        String appCachePath = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);//设置web缓存
        settings.setAppCacheEnabled(true);//允许安卓woveview缓存
        // With this cache mode the page is always fetched from the network rather than from the
        // cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true); // 启用WebView访问文件数据
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 marks the page as loaded, and onAvailable relies on that flag to
                // decide whether to reload.
                if (newProgress == 100) {
                    dismissLoading();
                    isLoaded = true;
                }
            }

            // Returning true tells the WebView that the app will answer valueCallback, which
            // onActivityResult does after the picker closes.
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> valueCallback,
                                             FileChooserParams fileChooserParams) {
                mUploadMessage5 = valueCallback;
                choosePicture();
                return true;
            }

            // Each legacy entry point stores the single-Uri callback and then opens the same
            // picker.
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                choosePicture();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                mUploadMessage = uploadMsg;
                choosePicture();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                choosePicture();
            }
        });
        // Any download started by the page is handed to an external app instead of being fetched
        // inside the WebView.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> downloadByBrowser(url));
    }

    /**
     * Sends the URL to an app that can view browsable links, and shows a toast instead when the
     * device has none.
     */
    private void downloadByBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("没有可打开此链接的应用");
        }
    }

    /**
     * Without a module, no WebViewClient is set and no URL is loaded.
     */
    private void dataModule() {
        module = getIntent().getParcelableExtra(EXTRA_MODULE);
        if (module == null) return;
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the request instead of proceeding with it.
                handler.cancel();
            }
        });
        // The URL is loaded only after the client is attached, so the SSL rule applies to the
        // first request as well.
        mWebView.loadUrl(module.getWebUrl());
        LogUtils.d("url=" + module.getWebUrl());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * Builds the bottom-right operation popup with four actions; revocation, restore and transfer
     * pass true to withClick, while discuss dismisses the popup itself inside showDiscuss.
     */
    private void createPopup() {
        quickPopup = QuickPopupBuilder.with(this)
                .contentView(R.layout.popup_process_operator)
                .wrapContentMode()
                .config(new QuickPopupConfig()
                        .gravity(Gravity.BOTTOM | Gravity.RIGHT)
                        .blurBackground(false)
                        .withClick(R.id.tv_discuss, v -> {
                            showDiscuss();
                        })
                        .withClick(R.id.tv_revocation, v -> {
                            showRevocation();
                        }, true)
                        .withClick(R.id.tv_restore, v -> {
                            showRestore();
                        }, true)
                        .withClick(R.id.tv_transfer, v -> {
                            showTransfer();
                        }, true))
                .build();
        quickPopup.setAlignBackground(true);
        // The colour gives the area behind the popup a semi-transparent dark tint.
        quickPopup.setBackgroundColor(Color.parseColor("#42000000"));
        View content = quickPopup.getContentView();

        // Hides entries by source: case 1 looks further at "extra_page", case 2 hides restore,
        // revocation and the discuss divider, case 3 hides revocation and transfer, and any other
        // value keeps every entry.
        switch (from) {
            case 1:
                if (content != null) {
                    // Pages 2 and 3 hide every action except discuss; any other page, including -1
                    // when the extra is missing, hides only transfer and its divider.
                    int page = getIntent().getIntExtra("extra_page", -1);
                    switch (page) {
                        case 2:
                        case 3:
                            content.findViewById(R.id.tv_restore).setVisibility(View.GONE);
                            content.findViewById(R.id.dl_revocation).setVisibility(View.GONE);
                            content.findViewById(R.id.tv_revocation).setVisibility(View.GONE);
                            content.findViewById(R.id.dl_discuss).setVisibility(View.GONE);
                            content.findViewById(R.id.tv_transfer).setVisibility(View.GONE);
                            content.findViewById(R.id.dl_restore).setVisibility(View.GONE);
                            break;
                        default:
                            content.findViewById(R.id.tv_transfer).setVisibility(View.GONE);
                            content.findViewById(R.id.dl_restore).setVisibility(View.GONE);
                            break;
                    }
                }
                break;
            case 2:
                if (content != null) {
                    content.findViewById(R.id.tv_restore).setVisibility(View.GONE);
                    content.findViewById(R.id.dl_revocation).setVisibility(View.GONE);
                    content.findViewById(R.id.tv_revocation).setVisibility(View.GONE);
                    content.findViewById(R.id.dl_discuss).setVisibility(View.GONE);
                    content.findViewById(R.id.dl_revocation).setVisibility(View.GONE);
                }
                break;
            case 3:
                if (content != null) {
                    content.findViewById(R.id.tv_revocation).setVisibility(View.GONE);
                    content.findViewById(R.id.dl_revocation).setVisibility(View.GONE);
                    content.findViewById(R.id.tv_transfer).setVisibility(View.GONE);
                    content.findViewById(R.id.dl_restore).setVisibility(View.GONE);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Opens the address book with type 0 for a result; the chosen ids come back under RQ_TRANSFER.
     */
    private void showTransfer() {
        Intent intent = new Intent(this, AddressBookActivity.class);
        intent.putExtra("type", 0);
        startActivityForResult(intent, RQ_TRANSFER);

    }

    /**
     * Asks for confirmation and only then asks the presenter to restore the process, using the
     * type, process and task ids of the current entity.
     */
    private void showRestore() {
        new ProcessDialog(this, new ProcessDialog.Config()
                .setPositiveText("确定")
                .setPositiveListener((di, which) -> {
                    di.dismiss();
                    getP().restoreProcess(entity.getProcessTypeID(),
                            entity.getProcessID(), entity.getTaskID());
                })
                .setNegativeText("取消")
                .setNegativeListener((di, which) -> {
                    di.dismiss();
                })
                .setTitle("确定撤回")
                .setContent("撤回之后请在【我的待办】中查看"))
                .show();
    }

    /**
     * Shows a dialog with an input field; the entered reason is passed to the presenter together
     * with the type and process ids.
     */
    private void showRevocation() {
        new ProcessDialog(this, new ProcessDialog.Config()
                .setPositiveText("确定")
                .setEdit(true)
                .setInputHint("请填写原因")
                .setInputListener(msg -> {
                    getP().revocationProcess(entity.getProcessTypeID(),
                            entity.getProcessID(), msg);
                })
                .setNegativeText("取消")
                .setNegativeListener((di, which) -> {
                    di.dismiss();
                })
                .setTitle("确定撤签")
                .setContent("撤签之后从【我的申请】列表中删除"))
                .show();
    }

    /**
     * Closes the operation popup first so the two popups never show at once, then shows the
     * discussion popup centred; touching outside does not dismiss it.
     */
    private void showDiscuss() {
        if (quickPopup != null) quickPopup.dismiss();
        if (discussPopup == null) {
            discussPopup = QuickPopupBuilder.with(this)
                    .wrapContentMode()
                    .contentView(R.layout.popup_process_discuss)
                    .config(QuickPopupConfig.generateDefault()
                            .blurBackground(false)
                            .withClick(R.id.tv_mail, v -> {
                                if (discussPopup != null) discussPopup.dismiss();

                                // When the application's mail index is -1, a toast is shown and no
                                // member list opens.
                                if (MApplication.mailCurrIndex == -1) {
                                    ToastUtils.showShort("暂不支持邮箱功能");
                                    return;
                                }

                                // The member list screens receive "extra_type" 1 for mail, 2 for
                                // phone and 3 for in-app messaging, along with the entity.
                                Intent intent = new Intent(this, ProcessMultipleMemberListActivity.class);
                                intent.putExtra("extra_type", 1);
                                intent.putExtra("extra_process", entity);
                                startActivity(intent);
                            })
                            .withClick(R.id.tv_phone, v -> {
                                if (discussPopup != null) discussPopup.dismiss();

                                Intent intent = new Intent(this, ProcessSingleMemberListActivity.class);
                                intent.putExtra("extra_type", 2);
                                intent.putExtra("extra_process", entity);
                                startActivity(intent);
                            })
                            .withClick(R.id.tv_wechat, v -> {
                                if (discussPopup != null) discussPopup.dismiss();

                                // Brings WeChat to the front if it is installed, then sends the
                                // share request whether or not that launch worked.
                                Intent launchIntent = getPackageManager().
                                        getLaunchIntentForPackage("com.tencent.mm");
                                if (launchIntent == null) showToast("启动微信失败");
                                else startActivity(launchIntent);

                                //微信分享功能
                                IWXAPI wxapi = MApplication.wxAPI;
                                String navUrl = module.getWebUrl();
                                // Builds the share link from the page URL with the token parameter
                                // removed; for example "p?id=1&token=ab&x=2" becomes "p?id=1&x=2".
                                String newUrl = "http://oa.example/web/share.html?url=";
                                newUrl += navUrl.replaceAll("[&]?token=[^&]+", "");
                                // The process ids are appended only if the URL does not already
                                // carry them, so they are never duplicated.
                                if (!newUrl.contains("processDefId=")) {
                                    newUrl += "&processDefId=" + entity.getProcessTypeID();
                                }
                                if (!newUrl.contains("processId=")) {
                                    newUrl += "&processId=" + entity.getProcessID();
                                }
                                WXWebpageObject wxWebpageObject = new WXWebpageObject();
                                wxWebpageObject.webpageUrl = newUrl;
                                LogUtils.d("wxWebpageObject.webpageUrl", wxWebpageObject.webpageUrl);
                                WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
                                // Title and description are the process name, followed by "-" and
                                // the content when the content is not empty.
                                msg.title = entity.getProcessName() + (StringUtils.isEmpty(entity.getContent()) ? "" : "-" + entity.getContent());
                                msg.description = entity.getProcessName() + (StringUtils.isEmpty(entity.getContent()) ? "" : "-" + entity.getContent());

                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // The current time in milliseconds serves as the transaction id
                                // that tags this request.
                                req.transaction = String.valueOf(System.currentTimeMillis());
                                req.message = msg;
                                //目标场景，发送到会话
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                wxapi.sendReq(req);

                            })
                            .withClick(R.id.tv_jim, v -> {
                                if (discussPopup != null) discussPopup.dismiss();
                                Intent intent = new Intent(this, ProcessMultipleMemberListActivity.class);
                                intent.putExtra("extra_type", 3);
                                intent.putExtra("extra_process", entity);
                                intent.putExtra("extra_module", module == null ? null : module.getWebUrl());
                                startActivity(intent);
                            })
                            .withClick(R.id.iv_close, v -> {
                                if (discussPopup != null) discussPopup.dismiss();
                            })
                    )
                    .build();
        }
        discussPopup.setPopupGravity(Gravity.CENTER);
        discussPopup.setAllowDismissWhenTouchOutside(false);
        discussPopup.showPopupWindow();
    }

    /**
     * Asks the page whether it handles back itself; if no answer comes within 500 ms, the timer
     * falls back to native goBack on the UI thread.
     */
    @Override
    public void onBackPressed() {
        final Timer timer = new Timer();
        backTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(() -> goBack(null, null));
            }
        }, 500);

        mWebView.hasJavascriptMethod("onBackClickListener", new OnReturnValue<Boolean>() {
            @Override
            public void onValue(Boolean retValue) {
                // An answer arrived, so the fallback timer is cancelled before the page's choice
                // is acted on.
                timer.cancel();
                if (retValue) {
                    //  has js method
                    mWebView.callHandler("onBackClickListener", new Object[]{}, new OnReturnValue<JSONObject>() {
                        @Override
                        public void onValue(JSONObject jsonObject) {
                            try {
                                // needsAPPSelfBack equal to "1" closes the screen at once; any
                                // other value, or no such key, goes back through web history
                                // first.
                                if (jsonObject.has("needsAPPSelfBack")) {
                                    if ("1".equals(jsonObject.getString("needsAPPSelfBack"))) {
                                        finish();
                                    } else {
                                        goBack(null, null);
                                    }
                                } else {
                                    goBack(null, null);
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
     * Uses the operation popup when one exists; otherwise shows the page-supplied menu, or sends
     * "0" to the page when there are no menu items.
     */
    private void showRightList() {
        if (quickPopup != null) {
            quickPopup.showPopupWindow(mOAToolBar.getRightBtn());
            return;
        }

        if (mTopRightMenu == null || menuItems.size() == 0) {
            mWebView.callHandler("onTopRightClickListener", new Object[]{"0"});
        } else {
            // The menu is drawn 400 by 260, anchored under the right button and shifted 120 pixels
            // left.
            mTopRightMenu
                    .setHeight(400)
                    .setWidth(260)
                    .showIcon(false)
                    .addMenuList(menuItems)
                    .showAsDropDown(mOAToolBar.getRightBtn(), -120, 0);
        }
    }


    /**
     * One method serves scan results (1003), transfer picks (RQ_TRANSFER) and file picks, each
     * told apart by its request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-empty scan result completes the stored handler with code "200" and the scanned
        // text under data.value; an empty result completes nothing.
        if (requestCode == 1003 && handler != null && data != null) {
            String scanResult = data.getStringExtra("scanResult");
            if (!TextUtils.isEmpty(scanResult)) {
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("code", "200");
                    JSONObject jsonValue = new JSONObject();
                    jsonValue.put("value", scanResult);
                    resultJson.put("data", jsonValue);
                    handler.complete(resultJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        if (resultCode == Activity.RESULT_OK
                && requestCode == RQ_TRANSFER) {
            if (data == null) return;
            // Only the first chosen id is used as the transfer target; a missing or empty array
            // ends the handling.
            String[] transfers = data.getStringArrayExtra("idArr");
            if (transfers == null || transfers.length <= 0) return;
            new ProcessDialog(this, new ProcessDialog.Config()
                    .setPositiveText("确定")
                    .setEdit(true)
                    .setInputHint("请填写原因")
                    .setInputListener(msg -> {
                        getP().transferProcess(entity.getProcessTypeID(),
                                entity.getProcessID(), entity.getTaskID(),
                                transfers[0], msg);
                    })
                    .setNegativeText("取消")
                    .setNegativeListener((di, which) -> {
                        di.dismiss();
                    })
                    .setTitle("转办")
                    .setContent("转办之后从【我的待办】列表中删除"))
                    .show();
        }
        //文件上传选中
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // Both pending callbacks are answered. Cancelling the picker or getting no data still
            // delivers null, which ends the WebView's pending file request.
            if (null == mUploadMessage && null == mUploadMessage5)
                return;
            Uri result = null;
            if (mUploadMessage != null) {
                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
            if (mUploadMessage5 != null) {
                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }
                if (result != null) {
                    // The multi-Uri callback receives a one-element array on success and null
                    // otherwise.
                    mUploadMessage5.onReceiveValue(new Uri[]{result});
                } else {
                    mUploadMessage5.onReceiveValue(null);
                }
                mUploadMessage5 = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessage5)
                return;
            Uri result = (data == null | resultCode != Activity.RESULT_OK) ? null : data.getData();
            mUploadMessage5.onReceiveValue(new Uri[]{result});
            mUploadMessage5 = null;
        }
    }


    /**
     * Applies whichever title, right text, right image and text colour values are non-empty; a
     * colour string that cannot be parsed is logged and left unapplied.
     */
    @Override
    public void setTitle(UIRequestModel uiRequestModel, CompletionHandler<String> handler) {
        if (!TextUtils.isEmpty(uiRequestModel.getTitle()))
            mOAToolBar.setTitle(uiRequestModel.getTitle());
        if (!TextUtils.isEmpty(uiRequestModel.getBgColor())) {
        }
        if (!TextUtils.isEmpty(uiRequestModel.getBtnRightText()))
            mOAToolBar.setRightTxt(uiRequestModel.getBtnRightText(),
                    getResources().getColor(R.color.app_black_1));
        if (!TextUtils.isEmpty(uiRequestModel.getBtnRightImg()))
            mOAToolBar.setRightImg(uiRequestModel.getBtnRightImg());
        if (!TextUtils.isEmpty(uiRequestModel.getTextColor())) {
            try {
                mOAToolBar.setTitleColor(Color.parseColor(uiRequestModel.getTextColor()));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // A non-empty button list replaces earlier menu items and creates a new TopRightMenu,
        // which showRightList then displays.
        if (uiRequestModel.getBtnRightList() != null && uiRequestModel.getBtnRightList().size() > 0) {
            mTopRightMenu = new TopRightMenu(this);
            menuItems.clear();
            for (String name : uiRequestModel.getBtnRightList()) {
                menuItems.add(new MenuItem(name));
            }

            mTopRightMenu
                    .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(final int position) {
                            // Positions are sent to the page counting from 1, so the first item
                            // sends "1"; this keeps "0" free to mean the right button was tapped
                            // with no menu.
                            String index = position + 1 + "";
                            mWebView.callHandler("onTopRightClickListener", new Object[]{index});
                        }
                    });
        }

        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    /**
     * Only acknowledges success; the screen stays open.
     */
    @Override
    public void exit(UIRequestModel uiRequestModel, CompletionHandler<String> handler) {
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    /**
     * A non-null handler means the page itself asked, so the page is notified first; native
     * callers pass null and skip both the notification and the completion.
     */
    @Override
    public void goBack(UIRequestModel uiRequestModel, CompletionHandler<String> handler) {
        if (handler != null)
            mWebView.callHandler("onBackClickListener", new Object[]{});
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
        if (handler != null)
            handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    /**
     * finish only schedules the close, so the completion still reaches the page afterwards.
     */
    @Override
    public void closeWebview(UIRequestModel uiRequestModel, CompletionHandler<String> handler) {
        finish();
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    /**
     * The share's disposable joins the composite so that it is disposed in onDestroy.
     */
    @Override
    public void vChatShare(WeiChatResponse weiChatResponse, CompletionHandler<String> handler) {
        if (weiChatResponse == null) return;
        WeiChatResponse.DataBean shareData = weiChatResponse.getData();
        if (shareData != null) {
            Disposable disposable = WeChatShareUtils.wechatShare(shareData.getTitle(), shareData.getDes(),
                    shareData.getHerf(), shareData.getImageUrl(), shareData.getWxType());
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Stores the handler for the scan result delivered in onActivityResult; "isFromH5" tells the
     * scanner that the request came from a web page.
     */
    @Override
    public void openScanViewController(OpenScanEntity openScanEntity, CompletionHandler<JSONObject> handler) {
        this.handler = handler;
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("isFromH5", true);
        startActivityForResult(intent, 1003);
    }

    /**
     * Shows an expiry toast and then logs the user out through LoginUtils.
     */
    @Override
    public void userHasLoginOut(UserLoginOutEntity userLoginOutEntity, CompletionHandler<String> handler) {
        ToastUtils.showShort("登录过期，请重新登录");
        LoginUtils.logout();
    }


    /**
     * Reports progress in order: show right after display, then left or right on a button press,
     * and finally dismiss, which completes the call.
     */
    @Override
    public void confirm(UIRequestModel data, CompletionHandler<String> handler) {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(data.getTitle())
                .setContentText(data.getContent())
                .setCancelText(getString(R.string.dialog_cancel))
                .setConfirmText(getString(R.string.dialog_ok))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        handler.setProgressData(BaseModelConstants.generateSuccessRes(UIResponseModel.genDialogLeft()));
                        sweetAlertDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        handler.setProgressData(BaseModelConstants.generateSuccessRes(UIResponseModel.genDialogRight()));
                        sweetAlertDialog.dismiss();
                    }
                });
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.complete(BaseModelConstants.generateSuccessRes(UIResponseModel.genDialogDiss()));
            }
        });
        handler.setProgressData(BaseModelConstants.generateSuccessRes(UIResponseModel.genDialogShow()));
    }

    /**
     * Opens the URL in a separate web container, wrapped in a module under the same key that
     * dataModule reads.
     */
    @Override
    public void newWebview(UIRequestModel data, CompletionHandler<String> handler) {
        Intent intent = new Intent(this, H5ContainerActivity.class);
        H5ModuleResponse.Module m = new H5ModuleResponse.Module();
        m.setWebUrl(data.getUrl());
        intent.putExtra(EXTRA_MODULE, m);
        startActivity(intent);
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }


    /**
     * Passes the URL to whichever app handles a plain view action, then reports success.
     */
    @Override
    public void openInBrowser(UIRequestModel data, CompletionHandler<String> handler) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");    //action
        Uri content_url = Uri.parse(data.getUrl());
        intent.setData(content_url);
        startActivity(intent);
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    /**
     * A single-button warning dialog; its confirm press is reported to the page as the left event,
     * before dismissal completes the call.
     */
    @Override
    public void alert(UIRequestModel data, CompletionHandler<String> handler) {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(data.getTitle())
                .setContentText(data.getContent())
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        handler.setProgressData(BaseModelConstants.generateSuccessRes(UIResponseModel.genDialogLeft()));
                        sweetAlertDialog.dismiss();
                    }
                });
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.complete(BaseModelConstants.generateSuccessRes(UIResponseModel.genDialogDiss()));
            }
        });
        handler.setProgressData(BaseModelConstants.generateSuccessRes(UIResponseModel.genDialogShow()));
    }

    @Override
    public void toast(UIRequestModel data, CompletionHandler<String> handler) {
        showToast(data.getTips());
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    @Override
    public void showLoading(UIRequestModel data, CompletionHandler<String> handler) {
        // Shows the loading dialog with empty text; the page is expected to call hideLoading, or
        // the indicator stays until progress reaches 100.
        showLoading("");
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    @Override
    public void hideLoading(UIRequestModel data, CompletionHandler<String> handler) {
        dismissLoading();
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    /**
     * Answers with an empty business response model, whatever the request contains.
     */
    @Override
    public void getUserInfo(BusinessRequestModel data, CompletionHandler<String> handler) {
        handler.complete(BaseModelConstants.generateSuccessRes(new BusinessResponseModel()));
    }

    /**
     * Like the function handlers that follow, this reports success with no data and never reads
     * the request.
     */
    @Override
    public void getPhoneInfo(FunctionRequestModel data, CompletionHandler<String> handler) {

        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    @Override
    public void chooseImage(FunctionRequestModel data, CompletionHandler<String> handler) {
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    @Override
    public void imageViewer(FunctionRequestModel data, CompletionHandler<String> handler) {
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    @Override
    public void datePicker(FunctionRequestModel data, CompletionHandler<String> handler) {
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    @Override
    public void getCurrentLocation(FunctionRequestModel data, CompletionHandler<String> handler) {
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    @Override
    public void startShare(FunctionRequestModel data, CompletionHandler<String> handler) {

        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }


    @Override
    public void scan(FunctionRequestModel data, CompletionHandler<String> handler) {

        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    @Override
    public void callPhone(FunctionRequestModel data, CompletionHandler<String> handler) {
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    /**
     * Creates the presenter that the restore, revocation and transfer dialogs reach through
     * getP().
     */
    @Override
    public ProcessDetailPresenter newP() {
        return new ProcessDetailPresenter();
    }

    /**
     * Replaces the stored navigation items and, outside the from-chat-with-4 case, makes the right
     * button open a JsMenuPopup instead of the handler set in initEvent.
     */
    @Override
    public void setNavigation(JsMenuBean bean, CompletionHandler<String> handler) {

        if (bean != null) {
            List<JsMenuBean.NavigationBean> navigation = bean.getNavigation();
            if (navigation != null) {
                list.clear();
                for (JsMenuBean.NavigationBean navigationBean : navigation) {
                    addMenu(navigationBean);
                }
                if (!isFromChat || from != 4) {
                    mOAToolBar.setRightTxt("操作", getResources().getColor(R.color.app_black_1));
                    mOAToolBar.setOnRightListener(() -> {
                        final JsMenuPopup popup = new JsMenuPopup(this, list, item -> {
                            // A chosen item fires the page event named by the item, passing the
                            // item's own parameter.
                            mWebView.callHandler(item.getCallbackEventName(), new Object[]{item.getCallbackEventParam()});
                        });
                        popup.setPopupGravity(Gravity.BOTTOM | Gravity.END);
                        popup.showPopupWindow(mOAToolBar);
                    });
                }
            }
        }
        // The page is told of success even when the bean or its navigation list is null.
        handler.complete(BaseModelConstants.generateSuccessRes(null));

    }

    private void addMenu(JsMenuBean.NavigationBean bean) {
        list.add(bean);
    }

    /**
     * Acts only while the error overlay is visible: it hides the overlay on the UI thread and
     * reloads only a page that never finished loading.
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
            if (mWebView != null && !isLoaded) {
                mWebView.reload();
            }
        }
    }

    /**
     * Shows the overlay only if it is currently gone, so repeated loss notifications change
     * nothing.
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

    @Override
    public void invoiveHasCommit(UIRequestModel param, CompletionHandler<String> handler) {

    }

    @Override
    public void reselectInvoiceList(UIRequestModel param, CompletionHandler<String> handler) {

    }

    @Override
    public void jumpToPersonalDetails(TongSqToDetailBean param, CompletionHandler<String> handler) {
    }

    @Override
    public void zoomImageForWeb(JsMenuBean param, CompletionHandler<String> handler) {

    }

    @Override
    public void setNavAndTabbar(TongSQMenuBean bean,CompletionHandler<String> handler) {

    }

    @Override
    public void setNavTittle(SetNavTitleBean setNavTitleBean, CompletionHandler<String> handler) {

    }

    @Override
    public void webSelectPeople(WebSelectPeopleBean webSelectPeopleBean, CompletionHandler<String> handler) {

    }

    @Override
    public void genConversationAddMember(GenConversationAddMemberBean addMemberBean, CompletionHandler<String> handler) {

    }

    @Override
    public void genIMChat(GenIMChatBean genIMBean, CompletionHandler<String> handler) {

    }

    @Override
    public void initiateIMChat(TongSqChatBean tongSqChatBean, CompletionHandler<String> handler) {

    }

    @Override
    public void webNeedAppShowKeyBoard(WebNeedAppShowKeyboardBean bean, CompletionHandler<String> handler) {

    }

    @Override
    public void tqsShowDiscussInput(TongSqDiscussInputBean bean, CompletionHandler<String> handler) {

    }

    @Override
    public void tqsShowBigImage(TongSqBigImageBean bean, CompletionHandler<String> handler) {

    }

    @Override
    public void syncAddSchedule(AddScheduleMenu addScheduleMenu, CompletionHandler<String> handler) {

    }

    @Override
    public void syncScheduleToLocal(List<SyncScheduleToLocalDataBean> schedules, CompletionHandler<String> handler) {

    }


    @Override
    public void openNativeActivity(UIRequestModel data, CompletionHandler<String> handler) {

    }



    @Override
    public void firstSelector(FunctionRequestModel param, CompletionHandler<String> handler) {
    }

    @Override
    public void HTMLOpenNewWebVC(HTMLOpenEntity htmlOpenEntity, CompletionHandler<String> handler) {

    }


}
