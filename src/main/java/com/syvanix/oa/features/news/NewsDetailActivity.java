/*
 * Shows one news item in a web view that is wired to a JavaScript bridge. initData reads the
 * serialized news bean from the launching intent, registers three bridge objects that route page
 * calls back into this activity, configures the web settings and loads a detail page URL built
 * from the item id and the current token. When page progress reaches 100, the loading indicator is
 * hidden and isLoaded is set; onAvailable later reads that flag to decide whether a network
 * recovery should reload the page. Most bridge callbacks are empty, but image zoom, sharing,
 * scanning and logout do work. The scan path keeps its completion handler in a field until
 * onActivityResult delivers the scanned code.
 */
package com.syvanix.oa.features.news;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.platform.dsbridge.bridge.JsBusinessApi;
import com.ralvelor.platform.dsbridge.bridge.JsFunctionApi;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsBusinessInterface;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsFunctionInterface;
import com.ralvelor.platform.dsbridge.bridge.model.request.BusinessRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.request.FunctionRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.request.UIRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.AddScheduleMenu;
import com.syvanix.oa.api.entity.GenConversationAddMemberBean;
import com.syvanix.oa.api.entity.GenIMChatBean;
import com.syvanix.oa.api.entity.HTMLOpenEntity;
import com.syvanix.oa.api.entity.JsMenuBean;
import com.syvanix.oa.api.entity.OpenScanEntity;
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
import com.syvanix.oa.api.response.NewsResponse;
import com.syvanix.oa.api.response.WeiChatResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.LoginUtils;
import com.syvanix.oa.features.attendance.activity.CaptureActivity;
import com.syvanix.oa.features.im.activity.ViewImageActivity;
import com.syvanix.oa.features.jsbridge.IUWorkerUIInterface;
import com.syvanix.oa.features.jsbridge.JsUWorkerUIApi;
import com.syvanix.oa.utils.matcher.WeChatShareUtils;
import com.syvanix.oa.view.OAToolBar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the UI, business and function bridge interfaces so that the three objects registered
 * in initData can call back into this activity; the three annotated fields below are filled by
 * NewsDetailActivity_ViewBinding.
 */
public class NewsDetailActivity extends BaseActivity implements IUWorkerUIInterface, IJsBusinessInterface, IJsFunctionInterface {

    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.webview)
    DWebView webView;
    @BindView(R.id.net_error_view)
    View netErrorView;

    /**
     * Set from the intent extra "item" in initData, and its information id becomes the id query
     * parameter of the loaded page; if the extra is absent, the cast yields null and building the
     * URL throws a NullPointerException.
     */
    private NewsResponse.NewsBean mNewsBean;
    /**
     * Becomes true the first time progress reaches 100 and is never reset, so a network recovery
     * reloads only a page that had not finished loading.
     */
    private boolean isLoaded = false;
    /**
     * Holds the subscriptions started by vChatShare so that onDestroy can dispose them together.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected int contentLayout() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The left toolbar button behaves like the system back key.
        toolbar.setTitle("新闻详情")
                .setOnLeftListener(this::onBackPressed);
        // The indicator stays up until the page reports full progress or the activity is
        // destroyed.
        showLoading("加载中...");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mNewsBean = (NewsResponse.NewsBean) getIntent().getSerializableExtra("item");
        DWebView.setWebContentsDebuggingEnabled(false);
        // The second argument is the namespace the page uses to reach each object; each wrapper is
        // given this activity, which implements the interface it expects.
        webView.addJavascriptObject(new JsUWorkerUIApi(this), "UIApi");
        webView.addJavascriptObject(new JsBusinessApi(this), "BusinessApi");
        webView.addJavascriptObject(new JsFunctionApi(this), "FunctionApi");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Only the final progress value ends loading; intermediate values are ignored.
                if (newProgress == 100) {
                    dismissLoading();
                    isLoaded = true;
                }
            }
        });
        // For id 42 the URL ends in "#/information/infoShow?id=42&token=<token>&isUworker=true";
        // the parameters follow the hash, so the page's client-side router reads them and they are
        // not part of the HTTP request path.
        webView.loadUrl(JMessageManager.BASE_URL + "web-oa/page/index.html#/information/infoShow?id=" + mNewsBean.getInformationId() + "&token=" + DataManager.getToken() + "&isUworker=true");
        // Downloads are not handled in-app: any download the page triggers is passed to
        // downloadByBrowser, which hands it to an external app.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            downloadByBrowser(url);
        });
    }


    @Override
    protected void onDestroy() {
        // Share work still pending is disposed before the web view is torn down.
        mCompositeDisposable.dispose();
        dismissLoading();
        // webView is null if the view binding has already been cleared by unbind.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Opens the URL with ACTION_VIEW in any browsable app. If no app can handle it, a short toast
     * is shown instead.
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


    @Override
    public boolean isUseFragment() {
        return true;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public Object newP() {
        // No presenter is used, so null is returned to the base class.
        return null;
    }

    /**
     * This and the other empty bridge methods ignore the request and never call complete on the
     * handler, so the page receives no reply from them.
     */
    @Override
    public void goBack(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void newWebview(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void openNativeActivity(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void setTitle(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void showLoading(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void hideLoading(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void alert(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void confirm(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void toast(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void reselectInvoiceList(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void invoiveHasCommit(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void openInBrowser(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void closeWebview(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void exit(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void jumpToPersonalDetails(TongSqToDetailBean tongSqToDetailBean, CompletionHandler<String> handler) {

    }

    @Override
    public void initiateIMChat(TongSqChatBean tongSqChatBean, CompletionHandler<String> handler) {

    }

    @Override
    public void genIMChat(GenIMChatBean genIMChatBean, CompletionHandler<String> handler) {

    }

    @Override
    public void genConversationAddMember(GenConversationAddMemberBean genConversationAddMemberBean, CompletionHandler<String> handler) {

    }

    @Override
    public void webSelectPeople(WebSelectPeopleBean webSelectPeopleBean, CompletionHandler<String> handler) {

    }

    @Override
    public void zoomImageForWeb(JsMenuBean jsMenuBean, CompletionHandler<String> handler) {
        // Requires a non-empty app_key, which is passed to the image viewer as "imgUrl"; otherwise
        // the call does nothing. The handler is not completed in either case.
        if (null != jsMenuBean && !TextUtils.isEmpty(jsMenuBean.getApp_key())) {
            Intent intent = new Intent(this, ViewImageActivity.class);
            intent.putExtra("imgUrl", jsMenuBean.getApp_key());
            startActivity(intent);
        }
    }

    @Override
    public void HTMLOpenNewWebVC(HTMLOpenEntity htmlOpenEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void setNavigation(JsMenuBean jsMenuBean, CompletionHandler<String> handler) {
    }

    @Override
    public void vChatShare(WeiChatResponse weiChatResponse, CompletionHandler<String> handler) {
        // A null payload or a missing data block skips sharing without any reply to the page.
        if (weiChatResponse == null) {
            return;
        }
        WeiChatResponse.DataBean dataBean = weiChatResponse.getData();
        if (dataBean != null) {
            String describe = dataBean.getDes();
            Disposable wx = WeChatShareUtils.wechatShare(dataBean.getTitle(), describe,
                    dataBean.getHerf(), dataBean.getImageUrl(), dataBean.getWxType());
            // Tracking the disposable lets onDestroy cancel a share that is still running.
            mCompositeDisposable.add(wx);
        }
    }

    @Override
    public void imageViewer(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void startShare(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void getPhoneInfo(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void callPhone(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void datePicker(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void getCurrentLocation(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void scan(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void firstSelector(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void syncAddSchedule(AddScheduleMenu addScheduleMenu, CompletionHandler<String> handler) {
        
    }

    @Override
    public void syncScheduleToLocal(List<SyncScheduleToLocalDataBean> list, CompletionHandler<String> handler) {
    }

    @Override
    public void getUserInfo(BusinessRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void setNavTittle(SetNavTitleBean setNavTitleBean, CompletionHandler<String> handler) {

    }

    @Override
    public void setNavAndTabbar(TongSQMenuBean tongSQMenuBean, CompletionHandler<String> handler) {

    }

    @Override
    public void tqsShowDiscussInput(TongSqDiscussInputBean tongSqDiscussInputBean, CompletionHandler<String> handler) {

    }

    @Override
    public void tqsShowBigImage(TongSqBigImageBean tongSqBigImageBean, CompletionHandler<String> handler) {

    }

    @Override
    public void webNeedAppShowKeyBoard(WebNeedAppShowKeyboardBean webNeedAppShowKeyboardBean, CompletionHandler<String> handler) {

    }


    @Override
    public void openScanViewController(OpenScanEntity openScanEntity, CompletionHandler<JSONObject> completionHandler) {
        // The handler is kept until onActivityResult runs; starting a second scan before the first
        // returns replaces it, so only the latest caller can be answered.
        this.handler = completionHandler;
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("isFromH5", true);
        // Request code 1003 is what onActivityResult matches to recognise this scan, and the
        // isFromH5 extra is set as a flag for the scanner screen.
        startActivityForResult(intent, 1003);
    }

    @Override
    public void userHasLoginOut(UserLoginOutEntity userLoginOutEntity, CompletionHandler<String> completionHandler) {
        // Shows an expiry toast and logs out regardless of the payload; the completion handler is
        // never called.
        ToastUtils.showShort("登录过期，请重新登录");
        LoginUtils.logout();
    }

    /**
     * Written by openScanViewController and read in onActivityResult; it is not cleared after use,
     * so any later 1003 result with data would complete it again.
     */
    private CompletionHandler<JSONObject> handler;

    @Override
    public void onAvailable() {
        super.onAvailable();
        // Recovery acts only while the error view is showing, which means unAvailable ran earlier.
        if (null != netErrorView && netErrorView.getVisibility() == View.VISIBLE) {
            netErrorView.setVisibility(View.GONE);
            // A page that already finished loading is left as it is; only an incomplete load is
            // retried.
            if (null != webView && !isLoaded) {
                webView.reload();
            }
        }
    }

    @Override
    public void unAvailable() {
        // Shows the error view over the page, but the web view itself is not stopped.
        if (null != netErrorView && netErrorView.getVisibility() == View.GONE) {
            netErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, or with an empty scanResult, is ignored, and the page then gets
        // no reply.
        if (requestCode == 1003 && handler != null && data != null) {
            String qrCode = data.getStringExtra("scanResult");
            if (!TextUtils.isEmpty(qrCode)) {
                // For example, a scanned value "ABC" is returned as
                // {"code":"200","data":{"value":"ABC"}}, where code is a string and not a number.
                JSONObject result = new JSONObject();
                try {
                    result.put("code", "200");
                    JSONObject dataInfo = new JSONObject();
                    dataInfo.put("value", qrCode);
                    result.put("data", dataInfo);
                    handler.complete(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
