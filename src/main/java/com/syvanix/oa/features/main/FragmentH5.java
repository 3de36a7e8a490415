package com.syvanix.oa.features.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.ui.BaseFragment;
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
import com.syvanix.oa.api.response.GetImAccountResponse;
import com.syvanix.oa.api.response.WeiChatResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.LoginUtils;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.jsbridge.IUWorkerUIInterface;
import com.syvanix.oa.features.jsbridge.JsUWorkerUIApi;
import com.syvanix.oa.features.main.event.TabBarEvent;
import com.syvanix.oa.features.main.presenter.FragmentH5Presenter;
import com.syvanix.oa.view.OAToolBar;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 主界面中菜单类型为 html 的标签页：以参数 title、url 打开网页（切到本页时才加载，本站地址带上 token），返回键先回退网页。
 * 网页经 UIApi 设置标题、显示或隐藏导航栏与底部标签栏、发起单聊、登录过期时退出。
 */
public class FragmentH5 extends BaseFragment<FragmentH5Presenter> implements IUWorkerUIInterface {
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
        mWebView.addJavascriptObject(new JsUWorkerUIApi(this), "UIApi");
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
            mWebView.loadUrl(url.startsWith(JMessageManager.BASE_URL) ? url + (url.contains("?") ? "&token=" : "?token=") + DataManager.getToken() : url);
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

    @Override
    public void initiateIMChat(TongSqChatBean chatBean, CompletionHandler<String> handler) {
        if (chatBean != null && chatBean.getData() != null && !TextUtils.isEmpty(chatBean.getData().getEmployeeNO())) {
            List<String> allEmps = new ArrayList<>();
            allEmps.add(chatBean.getData().getEmployeeNO());
            showLoading("发起聊天");
            getP().getSingleThirdAccount(allEmps);
        }
    }

    @Override
    public void setNavAndTabbar(TongSQMenuBean bean, CompletionHandler<String> handler) {
        String show = bean.getData().getShowNavigationBar();
        mOAToolBar.setVisibility("1".equals(show) ? View.VISIBLE : View.GONE);
        DevRing.busManager().postEvent(new TabBarEvent(show));
    }

    @Override
    public void setNavTittle(SetNavTitleBean bean, CompletionHandler<String> handler) {
        if (bean != null && !TextUtils.isEmpty(bean.getData().getNavTittle())) mOAToolBar.setTitle(bean.getData().getNavTittle());
    }

    @Override
    public void userHasLoginOut(UserLoginOutEntity entity, CompletionHandler<String> handler) {
        ToastUtils.showShort("登录过期，请重新登录");
        LoginUtils.logout();
    }

    @Override public void setNavigation(JsMenuBean bean, CompletionHandler<String> handler) { }
    @Override public void reselectInvoiceList(UIRequestModel model, CompletionHandler<String> handler) { }
    @Override public void invoiveHasCommit(UIRequestModel model, CompletionHandler<String> handler) { }
    @Override public void tqsShowDiscussInput(TongSqDiscussInputBean bean, CompletionHandler<String> handler) { }
    @Override public void tqsShowBigImage(TongSqBigImageBean bean, CompletionHandler<String> handler) { }
    @Override public void openScanViewController(OpenScanEntity entity, CompletionHandler<JSONObject> handler) { }
    @Override public void syncScheduleToLocal(List<SyncScheduleToLocalDataBean> dataList, CompletionHandler<String> handler) { }
    @Override public void syncAddSchedule(AddScheduleMenu addScheduleMenu, CompletionHandler<String> handler) { }
    @Override public void jumpToPersonalDetails(TongSqToDetailBean bean, CompletionHandler<String> handler) { }
    @Override public void genIMChat(GenIMChatBean bean, CompletionHandler<String> handler) { }
    @Override public void genConversationAddMember(GenConversationAddMemberBean bean, CompletionHandler<String> handler) { }
    @Override public void closeWebview(UIRequestModel model, CompletionHandler<String> handler) { }
    @Override public void vChatShare(WeiChatResponse entity, CompletionHandler<String> handler) { }
    @Override public void webSelectPeople(WebSelectPeopleBean bean, CompletionHandler<String> handler) { }
    @Override public void webNeedAppShowKeyBoard(WebNeedAppShowKeyboardBean bean, CompletionHandler<String> handler) { }
    @Override public void zoomImageForWeb(JsMenuBean menuBean, CompletionHandler<String> handler) { }
    @Override public void HTMLOpenNewWebVC(HTMLOpenEntity bean, CompletionHandler<String> handler) { }
    @Override public void setTitle(UIRequestModel model, CompletionHandler<String> handler) { }
    @Override public void alert(UIRequestModel model, CompletionHandler<String> handler) { }
    @Override public void exit(UIRequestModel model, CompletionHandler<String> handler) { }
    @Override public void toast(UIRequestModel model, CompletionHandler<String> handler) { }
    @Override public void showLoading(UIRequestModel model, CompletionHandler<String> handler) { }
    @Override public void hideLoading(UIRequestModel model, CompletionHandler<String> handler) { }
    @Override public void goBack(UIRequestModel model, CompletionHandler<String> handler) { }
    @Override public void confirm(UIRequestModel model, CompletionHandler<String> handler) { }
    @Override public void newWebview(UIRequestModel model, CompletionHandler<String> handler) { }
    @Override public void openInBrowser(UIRequestModel model, CompletionHandler<String> handler) { }
    @Override public void openNativeActivity(UIRequestModel model, CompletionHandler<String> handler) { }
}
