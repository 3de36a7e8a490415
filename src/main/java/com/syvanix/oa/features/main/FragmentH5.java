/*
 * initView builds the H5PageBridge around the DWebView and registers it as the UIApi JavaScript
 * object; initData reads the arguments and loads at once only if the tab is visible, and later tab
 * switches call loadUrl, which loads at most once thanks to isLoaded. A load error shows
 * noNetView, and tapping it calls reloadView. Results from other screens and third-account lookups
 * are forwarded to the bridge, which is destroyed together with the fragment.
 */
package com.syvanix.oa.features.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.ljy.devring.DevRing;
import com.ralvelor.base.ui.BaseFragment;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.TongSQMenuBean;
import com.syvanix.oa.api.response.GetImAccountResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.jsbridge.JsUWorkerUIApi;
import com.syvanix.oa.features.main.event.TabBarEvent;
import com.syvanix.oa.features.web.H5PageBridge;
import com.syvanix.oa.features.web.present.H5ContainderPresenter;
import com.syvanix.oa.view.OAToolBar;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

/**
 * 主界面中菜单类型为 html 的标签页：以参数 title、url 打开网页（切到本页时才加载，本站地址带上 token），返回键先回退网页。
 * 网页的 UIApi 调用与 H5 容器一样由 H5PageBridge 应答；导航栏显示或隐藏时底部标签栏随之，关闭页面时回退网页。
 */
public class FragmentH5 extends BaseFragment<H5ContainderPresenter> implements H5PageBridge.Host {
    FrameLayout backFragment;
    OAToolBar mOAToolBar;
    View noNetView;
    private DWebView mWebView;
    private H5PageBridge mBridge;
    private String url;
    /**
     * Set before the first load starts; after that loadUrl does nothing and reloadView uses
     * reload.
     */
    private boolean isLoaded = false;

    @Override
    public H5ContainderPresenter newP() {
        return new H5ContainderPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_genh5;
    }

    @Override
    protected void initView() {
        mWebView = requireView().findViewById(R.id.webview);
        // Anonymous subclass: after the normal handling it posts a TabBarEvent with the page's
        // showNavigationBar value so the tab bar outside this fragment can follow.
        mBridge = new H5PageBridge(this, getP(), mOAToolBar, mWebView) {
            @Override
            public void setNavAndTabbar(TongSQMenuBean bean, CompletionHandler<String> handler) {
                super.setNavAndTabbar(bean, handler);
                DevRing.busManager().postEvent(new TabBarEvent(bean.getData().getShowNavigationBar()));
            }
        };
        mWebView.addJavascriptObject(new JsUWorkerUIApi(mBridge), "UIApi");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Any reported load error shows the no-network view over the page; it stays until
        // reloadView hides it.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                noNetView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initEvent() {
        noNetView.setOnClickListener(v -> reloadView());
    }

    @Override
    protected void initData() {
        // Either value is null when the fragment has no arguments; a null url means loadUrl never
        // loads anything.
        String title = getArguments() == null ? null : getArguments().getString("title");
        url = getArguments() == null ? null : getArguments().getString("url");
        if (!TextUtils.isEmpty(title)) {
            mOAToolBar.setTitle(title);
        }
        // If the tab is not visible yet, loading waits until loadUrl is called when the tab is
        // selected.
        if (getUserVisibleHint()) {
            loadUrl();
        }
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    /** 切到本页时调用：首次才加载网页 */
    public void loadUrl() {
        if (mWebView != null && !isLoaded && !TextUtils.isEmpty(url)) {
            isLoaded = true;
            // Only pages under BASE_URL get the token: "?token=" when the URL has no query,
            // "&token=" when it has one. BASE_URL+"a" becomes BASE_URL+"a?token=T" and
            // BASE_URL+"a?b=1" becomes BASE_URL+"a?b=1&token=T"; other URLs load unchanged.
            mWebView.loadUrl(url.startsWith(JMessageManager.BASE_URL) ? url + (url.contains("?") ? "&token=" : "?token=") + DataManager.getToken() : url);
        }
    }

    /** 再次点击标签时刷新 */
    public void reloadView() {
        if (mWebView != null) {
            noNetView.setVisibility(View.GONE);
            // A failed first load has already set isLoaded, so a retry uses reload.
            if (isLoaded) {
                mWebView.reload();
            } else {
                loadUrl();
            }
        }
    }

    public void onBackPressed() {
        // With no web history left, the user is sent to the home screen instead of leaving the
        // activity, so the app moves to the background.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (getActivity() != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only the request code and data; resultCode is not passed to the bridge.
        mBridge.onActivityResult(requestCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBridge != null) {
            mBridge.destroy();
        }
    }

    //查询单个人imaccount回调（FragmentH5Presenter）
    public void getSingleThirdAccountSucceed(List<GetImAccountResponse.ThirdAccountBean> list, List<GetImAccountResponse.NoThirdAccountBean> noThirdAccounts) {
        // Routes a single-person lookup to the bridge as TYPE_SINGLE with no topic id.
        mBridge.getThirdAccountSucceed(H5PageBridge.TYPE_SINGLE, null, list, noThirdAccounts);
    }

    @Override
    public void getThirdAccountSucceed(String type, String topicId, List<GetImAccountResponse.ThirdAccountBean> list,
                                       List<GetImAccountResponse.NoThirdAccountBean> noThirdAccounts) {
        mBridge.getThirdAccountSucceed(type, topicId, list, noThirdAccounts);
    }

    /** 标签页不关闭：回退网页 */
    @Override
    public void closePage() {
        // With no history left nothing happens and the tab stays as it is.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }
}
