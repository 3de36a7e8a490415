package com.syvanix.oa.features.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseFragment;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.syvanix.oa.R;
import com.syvanix.oa.api.response.GetImAccountResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.main.presenter.FragmentH5Presenter;
import com.syvanix.oa.view.OAToolBar;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

/**
 * 主界面中菜单类型为 html 的标签页：以参数 title、url 打开网页（切到本页时才加载），返回键先回退网页。
 */
public class FragmentH5 extends BaseFragment<FragmentH5Presenter> {
    FrameLayout backFragment;
    OAToolBar mOAToolBar;
    View noNetView;
    private DWebView mWebView;
    private String url;
    private boolean isLoaded = false;

    @Override
    public FragmentH5Presenter newP() {
        return new FragmentH5Presenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_genh5;
    }

    @Override
    protected void initView() {
        mWebView = requireView().findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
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
        String title = getArguments() == null ? null : getArguments().getString("title");
        url = getArguments() == null ? null : getArguments().getString("url");
        if (!TextUtils.isEmpty(title)) {
            mOAToolBar.setTitle(title);
        }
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
            mWebView.loadUrl(url);
        }
    }

    /** 再次点击标签时刷新 */
    public void reloadView() {
        if (mWebView != null) {
            noNetView.setVisibility(View.GONE);
            if (isLoaded) {
                mWebView.reload();
            } else {
                loadUrl();
            }
        }
    }

    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (getActivity() != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    //查询单个人imaccount回调
    public void getSingleThirdAccountSucceed(List<GetImAccountResponse.ThirdAccountBean> list, List<GetImAccountResponse.NoThirdAccountBean> noThirdAccounts) {
        if (list != null) {
            if (list.isEmpty()) {
                ToastUtils.showShort("当前用户暂未开通即时通许服务");
            } else if (list.get(0).getEmployeeNo().equals(DataManager.getUserInfo().getEmployeeNo())) {
                ToastUtils.showShort("暂不支持和自己聊天");
            } else {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("isSingle", true);
                intent.putExtra("title", list.get(0).getName());
                intent.putExtra("userName", list.get(0).getThirdA());
                startActivity(intent);
            }
        }
    }
}
