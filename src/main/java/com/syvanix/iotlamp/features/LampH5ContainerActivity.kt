/*
 * Shows an H5 page in a DWebView and answers the page's UI bridge requests through the
 * IJsUIInterface methods. onCreate sets the layout, configures the web view with a JsUIApi built
 * on this activity and registered as "UIApi", then reads the page URL from the intent or the CC
 * navigate parameter and loads it. Resume, pause and back clicks are passed to the page through
 * named JS handlers. Back navigation walks the web history before finishing. Several bridge
 * methods only complete with success, while goBack, closeWebview, openInBrowser and
 * openNativeActivity act natively first.
 */
package com.syvanix.iotlamp.features

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCUtil
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.ralvelor.platform.dsbridge.bridge.JsUIApi
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsUIInterface
import com.ralvelor.platform.dsbridge.bridge.model.BaseH5ResponseEntity
import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants
import com.ralvelor.platform.dsbridge.bridge.model.request.UIRequestModel
import com.ralvelor.platform.dsbridge.bridge.model.response.UIResponseModel
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView
import com.syvanix.iotlamp.R

/**
 * 承载H5页面的WebView容器
 */
class LampH5ContainerActivity : Activity(), IJsUIInterface {
    /**
     * Assigned in initWebView, so it must not be touched before onCreate has run that step.
     */
    private lateinit var mWebView: DWebView

    //可以传下来的参数
    private var url: String? = null
    /**
     * Assigned before initWebView because the progress callback shows and hides it.
     */
    private lateinit var progressBar: ProgressBar

    //h5加载成功
    private var isFirstLoadSucceed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ADJUST_PAN pans the window to keep a focused input visible instead of resizing the
        // layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setContentView(R.layout.activity_lamp_h5)
        progressBar = findViewById(R.id.progressBar)
        // Must run before dataModule, which sets the web client on mWebView and loads the URL into
        // it.
        initWebView()
        dataModule()
    }

    private fun initWebView() {
        mWebView = findViewById(R.id.webview)
        DWebView.setWebContentsDebuggingEnabled(false)
        //注册js模块
        mWebView.addJavascriptObject(JsUIApi(this), "UIApi")
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(p0: WebView?, newProgress: Int) {
                // Progress 100 marks the first load as done and hides the bar. Later pages never
                // show it again. For example, a first load going 30 then 100 shows 30 and then
                // hides the bar, and a second page at 40 keeps it hidden.
                if (newProgress == 100) {
                    isFirstLoadSucceed = true
                    progressBar.visibility = View.GONE
                } else {
                    if (!isFirstLoadSucceed) {
                        progressBar.visibility = View.VISIBLE
                        progressBar.progress = newProgress
                    }

                }
            }
        }
        val webSettings = mWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        // A private "cache" directory in the app's data folder serves as the app cache path.
        val dir = applicationContext.getDir("cache", Context.MODE_PRIVATE)
        webSettings.setAppCachePath(dir.path)
        webSettings.setAppCacheEnabled(true)
        // LOAD_NO_CACHE makes each load fetch from the network rather than the HTTP cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.allowFileAccess = true
    }

    //数据模块
    private fun dataModule() {

        //①通过intent传输数据
        url = intent.getStringExtra("url")
        //②从view传下来的参数
        if (url.isNullOrEmpty()) {
            // Falls back to the "url" navigate param of the CC call, defaulting to empty.
            url = CCUtil.getNavigateParam(this, "url", "")
        }
        // With no URL from either source, no web client is set and nothing loads.
        if (url.isNullOrEmpty()) return

        //加载页面
        mWebView.webViewClient = WebViewClient()
        // The null-or-empty check above guarantees url is non-null here.
        mWebView.loadUrl(url!!)
    }

    /**
     * Tells the page it resumed via the argument-free onResumeListener handler, and onPause
     * mirrors this with onPauseListener.
     */
    override fun onResume() {
        super.onResume()
        //调用JS的方法
        mWebView.callHandler("onResumeListener", arrayOf())
    }

    override fun onPause() {
        super.onPause()
        //调用JS的方法
        mWebView.callHandler("onPauseListener", arrayOf())
    }

    override fun onDestroy() {
        // Releases the web view before the activity's own teardown.
        mWebView.destroy()
        super.onDestroy()

    }

    /**
     * Back first steps through web history and only closes the activity when no earlier page
     * exists.
     */
    override fun onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            finish()
        }
    }

    /**
     * Acknowledges with success without changing any title.
     */
    override fun setTitle(requestEntity: UIRequestModel, handler: CompletionHandler<String>) {
        handler.complete(BaseModelConstants.generateSuccessRes(null))
    }

    override fun alert(requestEntity: UIRequestModel, handler: CompletionHandler<String>) {
        // Replies through setProgressData with a dialog-show response instead of calling complete,
        // and confirm does the same.
        handler.setProgressData(BaseModelConstants.generateSuccessRes(UIResponseModel.genDialogShow() as BaseH5ResponseEntity))
    }

    override fun exit(requestEntity: UIRequestModel, handler: CompletionHandler<String>) {
        handler.complete(BaseModelConstants.generateSuccessRes(null))
    }

    override fun toast(requestEntity: UIRequestModel, handler: CompletionHandler<String>) {
        handler.complete(BaseModelConstants.generateSuccessRes(null))
    }

    override fun showLoading(requestEntity: UIRequestModel, handler: CompletionHandler<String>) {
        handler.complete(BaseModelConstants.generateSuccessRes(null))
    }

    override fun hideLoading(requestEntity: UIRequestModel, handler: CompletionHandler<String>) {
        handler.complete(BaseModelConstants.generateSuccessRes(null))
    }

    /**
     * Notifies the page via onBackClickListener, then applies the same history-or-finish rule as
     * onBackPressed.
     */
    override fun goBack(requestEntity: UIRequestModel, handler: CompletionHandler<String>) {
        //调用JS的方法
        mWebView.callHandler("onBackClickListener", arrayOf())
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            finish()
        }
        // finish only schedules the close, so the handler still gets its success result.
        handler.complete(BaseModelConstants.generateSuccessRes(null))
    }

    override fun confirm(requestEntity: UIRequestModel, handler: CompletionHandler<String>) {
        handler.setProgressData(BaseModelConstants.generateSuccessRes(UIResponseModel.genDialogShow() as BaseH5ResponseEntity))
    }

    override fun newWebview(requestEntity: UIRequestModel, handler: CompletionHandler<String>) {
        handler.complete(BaseModelConstants.generateSuccessRes(null))
    }

    /**
     * Closes the activity, then still completes the handler with success.
     */
    override fun closeWebview(requestEntity: UIRequestModel, handler: CompletionHandler<String>) {
        //退出h5界面并关闭
        finish()
        handler.complete(BaseModelConstants.generateSuccessRes(null))
    }

    override fun openInBrowser(requestEntity: UIRequestModel, handler: CompletionHandler<String>) {
        val builder = Intent()
        builder.action = "android.intent.action.VIEW"
        // The request's url is parsed as given and opened with ACTION_VIEW by whatever app handles
        // it.
        builder.data = Uri.parse(requestEntity.url)
        startActivity(builder)
        handler.complete(BaseModelConstants.generateSuccessRes(null))
    }

    override fun openNativeActivity(
        requestEntity: UIRequestModel,
        handler: CompletionHandler<String>
    ) {
        val url = requestEntity.url
        // Only the "ui/lock" route does anything: it calls ComponentLock's lockDetail action with
        // deviceName SIDE_DOOR2. Any other url is ignored yet still gets a success result.
        when (url) {
            "ui/lock" -> {
                //打开门锁页
                CC.obtainBuilder("ComponentLock").setActionName("lockDetail")
                    .addParam("deviceName", "SIDE_DOOR2").build().call()
            }
        }

        handler.complete(BaseModelConstants.generateSuccessRes(null))
    }


}
