/*
 * Shows one web page in a DWebView and answers the page's bridge calls on the native side. The
 * three bridge objects are built on this activity, so the page's calls come back to the interface
 * methods below. Most of those complete at once with an empty success, while goBack, closeWebview
 * and openInBrowser act on the activity. A progress bar follows only the first full page load, and
 * back navigation walks the page history before finishing. The web view is destroyed in onDestroy,
 * so nothing may use it afterwards.
 */
package com.ralvelor.iot.lock.features.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.billy.cc.core.component.CCUtil;
import com.ralvelor.iot.R;
import com.ralvelor.platform.dsbridge.bridge.JsBusinessApi;
import com.ralvelor.platform.dsbridge.bridge.JsFunctionApi;
import com.ralvelor.platform.dsbridge.bridge.JsUIApi;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsBusinessInterface;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsFunctionInterface;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsUIInterface;
import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants;
import com.ralvelor.platform.dsbridge.bridge.model.request.BusinessRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.request.FunctionRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.request.UIRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.response.BusinessResponseModel;
import com.ralvelor.platform.dsbridge.bridge.model.response.UIResponseModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 物联网H5页面容器 (智能灯控, 智慧种植, 环境监测, 视频监控): loads the CC param url in a DWebView with the
 * UIApi, BusinessApi and FunctionApi bridges.
 */
public class H5iotContainerActivity extends Activity implements IJsUIInterface, IJsBusinessInterface, IJsFunctionInterface {

    /**
     * Set once in onCreate and destroyed in onDestroy.
     */
    private DWebView mWebView;
    private ProgressBar progressBar;
    /**
     * Becomes true at the first progress of 100 and is never reset, so later navigations don't
     * show the bar.
     */
    private boolean isFirstLoadSucceed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lamp_h5);
        progressBar = findViewById(R.id.progressBar);
        mWebView = findViewById(R.id.webview);
        // Turns off web-contents debugging before any page loads.
        DWebView.setWebContentsDebuggingEnabled(false);
        // Registered under the names the page's scripts use; each wraps this activity, and all
        // three are added before loadUrl below.
        mWebView.addJavascriptObject(new JsUIApi(this), "UIApi");
        mWebView.addJavascriptObject(new JsBusinessApi(this), "BusinessApi");
        mWebView.addJavascriptObject(new JsFunctionApi(this), "FunctionApi");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Example: progress 30 shows the bar at 30, then 100 hides it and sets the flag,
                // and a later 40 leaves it hidden.
                if (newProgress == 100) {
                    isFirstLoadSucceed = true;
                    progressBar.setVisibility(View.GONE);
                } else if (!isFirstLoadSucceed) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Each load goes to the network instead of the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A missing url param gives an empty string, and then nothing is loaded, leaving the page
        // blank.
        String url = CCUtil.getNavigateParam(this, "url", "");
        if (!TextUtils.isEmpty(url)) {
            // With a WebViewClient set, pages the view navigates to load inside it instead of
            // being passed to another app.
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the web view; the bridge handlers must not reach it after this.
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Shared by the back key and the bridge goBack call: page history first, then finish.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Completes a bridge call with a success result carrying no data; methods that call only this
     * do nothing else.
     */
    private static void success(CompletionHandler<String> handler) {
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    @Override
    public void setTitle(UIRequestModel data, CompletionHandler<String> handler) {
        success(handler);
    }

    @Override
    public void alert(UIRequestModel data, CompletionHandler<String> handler) {
        // Reports a dialog-shown result as progress data and does not complete the handler; no
        // dialog is shown here.
        handler.setProgressData(BaseModelConstants.generateSuccessRes(UIResponseModel.genDialogShow()));
    }

    @Override
    public void exit(UIRequestModel data, CompletionHandler<String> handler) {
        success(handler);
    }

    @Override
    public void toast(UIRequestModel data, CompletionHandler<String> handler) {
        success(handler);
    }

    @Override
    public void showLoading(UIRequestModel data, CompletionHandler<String> handler) {
        success(handler);
    }

    @Override
    public void hideLoading(UIRequestModel data, CompletionHandler<String> handler) {
        success(handler);
    }

    @Override
    public void goBack(UIRequestModel data, CompletionHandler<String> handler) {
        // The page's onBackClickListener handler is called before the native back, which may
        // finish the activity; success is sent after both.
        mWebView.callHandler("onBackClickListener", new Object[]{});
        onBackPressed();
        success(handler);
    }

    @Override
    public void confirm(UIRequestModel data, CompletionHandler<String> handler) {
        // Same answer as alert: progress data only, and the handler is not completed.
        handler.setProgressData(BaseModelConstants.generateSuccessRes(UIResponseModel.genDialogShow()));
    }

    @Override
    public void newWebview(UIRequestModel data, CompletionHandler<String> handler) {
        success(handler);
    }

    @Override
    public void closeWebview(UIRequestModel data, CompletionHandler<String> handler) {
        // finish only schedules the teardown, so the handler can still complete afterwards.
        finish();
        success(handler);
    }

    @Override
    public void openInBrowser(UIRequestModel data, CompletionHandler<String> handler) {
        // Opens the page's url in another app; if no app handles ACTION_VIEW, startActivity throws
        // ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl())));
        success(handler);
    }

    @Override
    public void openNativeActivity(UIRequestModel data, CompletionHandler<String> handler) {
        success(handler);
    }

    @Override
    public void getUserInfo(BusinessRequestModel data, CompletionHandler<String> handler) {
        // Answers success with a freshly built BusinessResponseModel; nothing is set on it here.
        handler.complete(BaseModelConstants.generateSuccessRes(new BusinessResponseModel()));
    }

    @Override
    public void getPhoneInfo(FunctionRequestModel data, CompletionHandler<String> handler) {
        success(handler);
    }

    @Override
    public void chooseImage(FunctionRequestModel data, CompletionHandler<String> handler) {
        success(handler);
    }

    @Override
    public void imageViewer(FunctionRequestModel data, CompletionHandler<String> handler) {
        success(handler);
    }

    @Override
    public void datePicker(FunctionRequestModel data, CompletionHandler<String> handler) {
        success(handler);
    }

    @Override
    public void getCurrentLocation(FunctionRequestModel data, CompletionHandler<String> handler) {
        success(handler);
    }

    @Override
    public void startShare(FunctionRequestModel data, CompletionHandler<String> handler) {
        success(handler);
    }

    @Override
    public void scan(FunctionRequestModel data, CompletionHandler<String> handler) {
        success(handler);
    }

    @Override
    public void callPhone(FunctionRequestModel data, CompletionHandler<String> handler) {
        success(handler);
    }

    @Override
    public void firstSelector(FunctionRequestModel data, CompletionHandler<String> handler) {
        success(handler);
    }
}
