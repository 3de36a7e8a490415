/*
 * Hosts one web page in a DWebView and lets the page call native code through three JavaScript
 * objects. UIApi is handled by an H5PageBridge built over this activity, its presenter, the
 * toolbar and the web view; BusinessApi and FunctionApi are answered here. The activity serves as
 * the bridge's Host: it forwards activity results, presenter callbacks and destruction to the
 * bridge, and finishes when the bridge asks. initData relies on mModule, which initView reads from
 * the parcelable H5Module extra. Back navigation walks the web history before finishing.
 */
package com.syvanix.oa.features.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.platform.dsbridge.bridge.JsBusinessApi;
import com.ralvelor.platform.dsbridge.bridge.JsFunctionApi;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsBusinessInterface;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsFunctionInterface;
import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants;
import com.ralvelor.platform.dsbridge.bridge.model.request.BusinessRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.request.FunctionRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.response.BusinessResponseModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.StandbyCornerChangeEvent;
import com.syvanix.oa.api.response.GetImAccountResponse;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.jsbridge.JsUWorkerUIApi;
import com.syvanix.oa.features.web.present.H5ContainderPresenter;
import com.syvanix.oa.view.OAToolBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * H5 应用容器：打开 extra "H5Module" 的页面，页面通过 UIApi（H5PageBridge：标题与导航菜单、扫码、选人、聊天、
 * 微信分享、日程按钮、键盘、登录失效等）与 BusinessApi/FunctionApi 调用原生功能。
 * extra：isShowToolBar（默认显示标题栏）、isSchList（日程列表，标题栏由页面设置）、showCorner（关闭时刷新角标）、
 * isHomepageService 与 userName（服务号主页，右上角进入与该服务号的聊天）。
 */
public class H5ContainerActivity extends BaseActivity<H5ContainderPresenter> implements H5PageBridge.Host,
        IJsBusinessInterface, IJsFunctionInterface {

    @BindView(R.id.net_error_view)
    View netErrorView;
    private OAToolBar mOAToolBar;
    private DWebView mWebView;
    private H5ModuleResponse.Module mModule;
    private boolean isShowCorner;
    /**
     * Set once the page reports 100% progress; initData loads the URL only while this is false, so
     * a repeat initData after a full load does not reload.
     */
    private boolean isLoaded;
    private H5PageBridge mBridge;

    @Override
    protected int contentLayout() {
        return R.layout.activity_genh5;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mOAToolBar = findViewById(R.id.toolbar);
        mWebView = findViewById(R.id.webview);
        // The bridge has to exist before UIApi is registered, because the JS object wraps it; the
        // presenter comes from getP().
        mBridge = new H5PageBridge(this, getP(), mOAToolBar, mWebView);
        mWebView.addJavascriptObject(new JsUWorkerUIApi(mBridge), "UIApi");
        mWebView.addJavascriptObject(new JsBusinessApi(this), "BusinessApi");
        mWebView.addJavascriptObject(new JsFunctionApi(this), "FunctionApi");
        // DOM storage is switched on so pages that use localStorage or sessionStorage can keep
        // data.
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient() {
            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    isLoaded = true;
                }
            }
        });
        // The toolbar stays visible unless the extra is explicitly false.
        if (!getIntent().getBooleanExtra("isShowToolBar", true)) {
            mOAToolBar.setVisibility(View.GONE);
        }
        isShowCorner = getIntent().getBooleanExtra("showCorner", false);
        mModule = getIntent().getParcelableExtra("H5Module");
        // A null module or name gives an empty title; initData later finishes the activity if the
        // module or its URL is missing.
        mOAToolBar.setLeftImg(R.mipmap.ic_back)
                .toggleCloseBtn(true)
                .setTitle(mModule != null && mModule.getName() != null ? mModule.getName() : "");
        String userName = getIntent().getStringExtra("userName");
        // The "send message" action appears only for a service homepage with a non-empty userName;
        // it opens a single chat with that user, titled with the module name.
        if (getIntent().getBooleanExtra("isHomepageService", false) && !TextUtils.isEmpty(userName)) {
            mOAToolBar.setRightTxt("发消息", getResources().getColor(R.color.app_black_1))
                    .setOnRightListener(() -> startActivity(new Intent(this, ChatActivity.class)
                            .putExtra("isSingle", true)
                            .putExtra("userName", userName)
                            .putExtra("title", mModule != null ? mModule.getName() : "")));
        }
    }

    @Override
    protected void initEvent() {
        // The back icon acts like the system back key and steps through the web history, while the
        // close button finishes at once.
        mOAToolBar.setOnLeftListener(() -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }).setOnCloseListener(this::finish);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With no module or URL there is nothing to load, so the user gets a toast and the
        // activity finishes; the return keeps loadUrl from running on a null module.
        if (mModule == null || TextUtils.isEmpty(mModule.getWebUrl())) {
            ToastUtils.showShort("页面地址错误");
            finish();
            return;
        }
        if (!isLoaded) {
            mWebView.loadUrl(mModule.getWebUrl());
        }
    }

    @Override
    public void onAvailable() {
        super.onAvailable();
        // Network callbacks from the base activity show or hide the error overlay above the page.
        netErrorView.setVisibility(View.GONE);
    }

    @Override
    public void unAvailable() {
        netErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public H5ContainderPresenter newP() {
        return new H5ContainderPresenter();
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the bridge dispose the share subscriptions it still holds.
        mBridge.destroy();
        if (isShowCorner) {
            EventBus.getDefault().post(new StandbyCornerChangeEvent());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded; the bridge acts only on its own scan and people-picker
        // request codes and ignores a null intent.
        mBridge.onActivityResult(requestCode, data);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getThirdAccountSucceed(String type, String topicId, List<GetImAccountResponse.ThirdAccountBean> list,
                                       List<GetImAccountResponse.NoThirdAccountBean> noThirdAccounts) {
        // Result of the presenter's IM account lookup, handed back to the bridge that started it,
        // which builds the chat.
        mBridge.getThirdAccountSucceed(type, topicId, list, noThirdAccounts);
    }

    @Override
    public void closePage() {
        finish();
    }

    // ---------------- BusinessApi / FunctionApi ----------------

    @Override
    public void getUserInfo(BusinessRequestModel model, CompletionHandler<String> handler) {
        // Replies success with an empty BusinessResponseModel, so the page receives no user
        // fields.
        handler.complete(BaseModelConstants.generateSuccessRes(new BusinessResponseModel()));
    }

    @Override
    public void getPhoneInfo(FunctionRequestModel model, CompletionHandler<String> handler) {
        // This call and every FunctionApi call below reply with the unknown-result response, so
        // the page still gets an answer.
        H5PageBridge.unsupported(handler);
    }

    @Override
    public void imageViewer(FunctionRequestModel model, CompletionHandler<String> handler) {
        H5PageBridge.unsupported(handler);
    }

    @Override
    public void datePicker(FunctionRequestModel model, CompletionHandler<String> handler) {
        H5PageBridge.unsupported(handler);
    }

    @Override
    public void getCurrentLocation(FunctionRequestModel model, CompletionHandler<String> handler) {
        H5PageBridge.unsupported(handler);
    }

    @Override
    public void startShare(FunctionRequestModel model, CompletionHandler<String> handler) {
        H5PageBridge.unsupported(handler);
    }

    @Override
    public void scan(FunctionRequestModel model, CompletionHandler<String> handler) {
        H5PageBridge.unsupported(handler);
    }

    @Override
    public void callPhone(FunctionRequestModel model, CompletionHandler<String> handler) {
        H5PageBridge.unsupported(handler);
    }

    @Override
    public void firstSelector(FunctionRequestModel model, CompletionHandler<String> handler) {
        H5PageBridge.unsupported(handler);
    }
}
