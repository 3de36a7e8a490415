/*
 * Carries out the UIApi calls a page makes through the web view, turning each into toolbar
 * changes, dialogs, new activities, IM chats or shares, and answering through the
 * CompletionHandler. It reaches the screen only through Host, so any screen implementing Host can
 * use it. Two flows span several calls. Scan and people picking start an activity whose result the
 * host must pass to onActivityResult. Chat creation asks the presenter for IM accounts, and the
 * host must pass that answer to getThirdAccountSucceed.
 */
package com.syvanix.oa.features.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.MaterialDialog;
import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants;
import com.ralvelor.platform.dsbridge.bridge.model.request.UIRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.response.UIResponseModel;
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
import com.syvanix.oa.api.response.GetImAccountResponse;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.api.response.WeiChatResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.LoginUtils;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.addressbook.JsAddressBookActivity;
import com.syvanix.oa.features.attendance.activity.CaptureActivity;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.im.activity.ViewImageActivity;
import com.syvanix.oa.features.jsbridge.IUWorkerUIInterface;
import com.syvanix.oa.features.web.present.H5ContainderPresenter;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.utils.matcher.WeChatShareUtils;
import com.syvanix.oa.view.OAToolBar;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页的 UIApi（标题与导航菜单、扫码、选人、单聊与群聊、微信分享、日程按钮、键盘、对话框、登录失效等）：
 * H5 容器（H5ContainerActivity）与主界面的 H5 标签页（FragmentH5）共用，页面所在的界面经 Host 提供。
 */
public class H5PageBridge implements IUWorkerUIInterface {
    /**
     * Request codes matched in onActivityResult; any result carrying one of these codes is treated
     * as a scan or picker result.
     */
    private static final int REQUEST_SELECT_PEOPLE = 1001;
    private static final int REQUEST_SCAN = 1003;
    /** getThirdAccount 的类型：单聊与创建群聊 */
    public static final String TYPE_SINGLE = "single";
    private static final String TYPE_GROUP = "group";

    /** 页面所在的界面：H5ContainderPresenter 的视图，为页面打开其他界面、显示加载、关闭页面 */
    public interface Host {
        Activity getActivity();

        void startActivityForResult(Intent intent, int requestCode);

        void showLoading(String message);

        void dismissLoading();

        void sendRequest(Observable observable, Observer observer);

        /** H5ContainderPresenter.getThirdAccount 的结果，交给 H5PageBridge.getThirdAccountSucceed */
        void getThirdAccountSucceed(String type, String topicId, List<GetImAccountResponse.ThirdAccountBean> list,
                                    List<GetImAccountResponse.NoThirdAccountBean> noThirdAccounts);

        /** 页面要求关闭（closeWebview、exit，goBack 时已无上一页） */
        void closePage();
    }

    private final Host host;
    private final H5ContainderPresenter presenter;
    private final OAToolBar mOAToolBar;
    private final DWebView mWebView;
    /**
     * Task description kept between genIMChat and getThirdAccountSucceed to name the new group; it
     * holds whatever the last genIMChat set.
     */
    private String mGroupName;
    /**
     * Handler from the most recent openScanViewController; only that request is answered when a
     * scan result arrives.
     */
    private CompletionHandler<JSONObject> mScanHandler;
    /**
     * Gathers share subscriptions so destroy can dispose them together.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public H5PageBridge(Host host, H5ContainderPresenter presenter, OAToolBar toolBar, DWebView webView) {
        this.host = host;
        this.presenter = presenter;
        this.mOAToolBar = toolBar;
        this.mWebView = webView;
    }

    /** 界面销毁时调用 */
    public void destroy() {
        mCompositeDisposable.dispose();
    }

    /** 扫码与选人的结果（界面的 onActivityResult 交来）回传页面 */
    public void onActivityResult(int requestCode, Intent data) {
        // A null intent ends here, so neither the scan handler nor the page's picker callback
        // hears anything.
        if (data == null) {
            return;
        }
        //扫码结果回传页面
        if (requestCode == REQUEST_SCAN && mScanHandler != null) {
            String qrCode = data.getStringExtra("scanResult");
            if (!TextUtils.isEmpty(qrCode)) {
                try {
                    JSONObject result = new JSONObject();
                    // The scan reply is JSON with code "200" and data.value holding the text, for
                    // example {"code":"200","data":{"value":"ABC"}}.
                    result.put("code", "200");
                    result.put("data", new JSONObject().put("value", qrCode));
                    mScanHandler.complete(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        //选人结果回传页面：姓名(工号)
        if (requestCode == REQUEST_SELECT_PEOPLE) {
            String[] idArr = data.getStringArrayExtra("idArr");
            String[] nameArr = data.getStringArrayExtra("nameArr");
            if (idArr == null || nameArr == null) {
                return;
            }
            // Each selected person becomes name(id), paired by index; for example, name A with id
            // 12 gives "A(12)". The array length follows nameArr.
            String[] result = new String[nameArr.length];
            for (int i = 0; i < nameArr.length; i++) {
                result[i] = nameArr[i] + "(" + idArr[i] + ")";
            }
            Map<String, Object> map = new HashMap<>();
            map.put("employeeNOArray", result);
            // Sent by calling the page's selectPeopleCompelete handler with a single map argument
            // that holds employeeNOArray.
            mWebView.callHandler("selectPeopleCompelete", new Object[]{map});
        }
    }

    private static void success(CompletionHandler<String> handler) {
        // The generic success reply with no data, used by calls that have nothing to return.
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    /** 页面请求的功能此处不提供 */
    public static void unsupported(CompletionHandler<String> handler) {
        handler.complete(BaseModelConstants.generateUnknowRes());
    }

    private void openH5(String url) {
        // Wraps a bare URL in a Module so H5ContainerActivity can read it from the H5Module extra;
        // the module has no name, so the new page's title starts empty.
        H5ModuleResponse.Module module = new H5ModuleResponse.Module();
        module.setWebUrl(url);
        host.getActivity().startActivity(new Intent(host.getActivity(), H5ContainerActivity.class).putExtra("H5Module", module));
    }

    // ---------------- UIApi ----------------

    @Override
    public void setTitle(UIRequestModel model, CompletionHandler<String> handler) {
        mOAToolBar.setTitle(model.getTitle());
        success(handler);
    }

    @Override
    public void setNavTittle(SetNavTitleBean bean, CompletionHandler<String> handler) {
        if (bean != null && bean.getData() != null && !TextUtils.isEmpty(bean.getData().getNavTittle())) {
            mOAToolBar.setTitle(bean.getData().getNavTittle());
        }
        success(handler);
    }

    @Override
    public void setNavAndTabbar(TongSQMenuBean bean, CompletionHandler<String> handler) {
        // The toolbar shows only when showNavigationBar is exactly "1"; a missing data object
        // hides it.
        boolean show = bean.getData() != null && "1".equals(bean.getData().getShowNavigationBar());
        mOAToolBar.setVisibility(show ? View.VISIBLE : View.GONE);
        success(handler);
    }

    /**
     * 一个菜单项时显示在标题栏右侧，多个时收在“操作”弹出菜单中；点击回调页面的 callbackEventName。
     */
    @Override
    public void setNavigation(JsMenuBean bean, CompletionHandler<String> handler) {
        // A null bean, a null list or an empty list removes the right-hand item.
        List<JsMenuBean.NavigationBean> navigation = bean == null ? null : bean.getNavigation();
        if (navigation == null || navigation.isEmpty()) {
            mOAToolBar.setRightGone();
        } else if (navigation.size() == 1) {
            JsMenuBean.NavigationBean item = navigation.get(0);
            mOAToolBar.setRightTxt(item.getName(), host.getActivity().getResources().getColor(R.color.app_black_1))
                    .setOnRightListener(() -> onNavigator(item));
        } else {
            mOAToolBar.setRightTxt("操作", host.getActivity().getResources().getColor(R.color.app_black_1))
                    .setOnRightListener(() -> {
                        JsMenuPopup popup = new JsMenuPopup(host.getActivity(), navigation, this::onNavigator);
                        popup.setPopupGravity(Gravity.BOTTOM | Gravity.END);
                        popup.showPopupWindow(mOAToolBar);
                    });
        }
        success(handler);
    }

    private void onNavigator(JsMenuBean.NavigationBean item) {
        // Items marked doNative do nothing here; any other item calls the page handler named by
        // callbackEventName, with callbackEventParam as its only argument.
        if (!item.isDoNative()) {
            mWebView.callHandler(item.getCallbackEventName(), new Object[]{item.getCallbackEventParam()});
        }
    }

    @Override
    public void syncAddSchedule(AddScheduleMenu menu, CompletionHandler<String> handler) {
        // With no schedule the right action is hidden; otherwise tapping it calls the page's
        // callbackEventName with no arguments.
        AddScheduleMenu.Schedule schedule = menu == null ? null : menu.getSchedule();
        if (schedule == null) {
            mOAToolBar.setRightGone();
        } else {
            mOAToolBar.setRightTxt(schedule.getName(), host.getActivity().getResources().getColor(R.color.app_black_1))
                    .setOnRightListener(() -> mWebView.callHandler(schedule.getCallbackEventName(), new Object[]{}));
        }
        success(handler);
    }

    @Override
    public void syncScheduleToLocal(List<SyncScheduleToLocalDataBean> dataList, CompletionHandler<String> handler) {
        // Acknowledges the request without writing anything locally.
        success(handler);
    }

    @Override
    public void toast(UIRequestModel model, CompletionHandler<String> handler) {
        ToastUtils.showShort(model.getTips());
        success(handler);
    }

    @Override
    public void alert(UIRequestModel model, CompletionHandler<String> handler) {
        // alert shows only a positive button, and confirm adds a negative one.
        showDialog(model, null, "确定", handler);
    }

    @Override
    public void confirm(UIRequestModel model, CompletionHandler<String> handler) {
        showDialog(model, "取消", "确定", handler);
    }

    /**
     * 对话框的显示、按钮点击与关闭依次回传页面。
     */
    private void showDialog(UIRequestModel model, String left, String right, CompletionHandler<String> handler) {
        // The page gets progress replies in order: shown, then the side pressed (left or right),
        // then a final dismissed reply through complete. The dialog cannot be cancelled by back or
        // an outside touch, so the page learns the end only through a button.
        MaterialDialog dialog = new MaterialDialog(host.getActivity()).setTitle(model.getTitle()).setMessage(model.getContent());
        if (left != null) {
            dialog.setNegativeButton(left, v -> {
                handler.setProgressData(BaseModelConstants.generateSuccessRes(UIResponseModel.genDialogLeft()));
                dialog.dismiss();
                handler.complete(BaseModelConstants.generateSuccessRes(UIResponseModel.genDialogDiss()));
            });
        }
        dialog.setPositiveButton(right, v -> {
            handler.setProgressData(BaseModelConstants.generateSuccessRes(UIResponseModel.genDialogRight()));
            dialog.dismiss();
            handler.complete(BaseModelConstants.generateSuccessRes(UIResponseModel.genDialogDiss()));
        });
        dialog.setCancelable(false);
        dialog.show();
        // The shown reply goes out right after show(), before any button can be pressed.
        handler.setProgressData(BaseModelConstants.generateSuccessRes(UIResponseModel.genDialogShow()));
    }

    @Override
    public void showLoading(UIRequestModel model, CompletionHandler<String> handler) {
        // An empty title falls back to the default loading text.
        host.showLoading(TextUtils.isEmpty(model.getTitle()) ? "加载中..." : model.getTitle());
        success(handler);
    }

    @Override
    public void hideLoading(UIRequestModel model, CompletionHandler<String> handler) {
        host.dismissLoading();
        success(handler);
    }

    @Override
    public void goBack(UIRequestModel model, CompletionHandler<String> handler) {
        // The reply goes out before navigation; with no history left the host closes the page,
        // just as the back icon does.
        success(handler);
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            host.closePage();
        }
    }

    @Override
    public void exit(UIRequestModel model, CompletionHandler<String> handler) {
        success(handler);
        host.closePage();
    }

    @Override
    public void closeWebview(UIRequestModel model, CompletionHandler<String> handler) {
        success(handler);
        host.closePage();
    }

    @Override
    public void newWebview(UIRequestModel model, CompletionHandler<String> handler) {
        // Opens the URL in a new H5ContainerActivity and acknowledges at once, without waiting for
        // that page.
        openH5(model.getUrl());
        success(handler);
    }

    @Override
    public void HTMLOpenNewWebVC(HTMLOpenEntity bean, CompletionHandler<String> handler) {
        String url = bean == null || bean.getData() == null ? null : bean.getData().getOpenUrl();
        if (!TextUtils.isEmpty(url)) {
            // Only URLs under the IM base URL get the session token, joined with '?' or '&'
            // depending on whether a query exists; for example, base/x becomes base/x?token=T and
            // base/x?a=1 becomes base/x?a=1&token=T.
            if (url.startsWith(JMessageManager.BASE_URL)) {
                url += (url.contains("?") ? "&token=" : "?token=") + DataManager.getToken();
            }
            openH5(url);
        }
    }

    @Override
    public void openInBrowser(UIRequestModel model, CompletionHandler<String> handler) {
        // Hands the URL to whichever app handles ACTION_VIEW for it.
        host.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.getUrl())));
        success(handler);
    }

    @Override
    public void openNativeActivity(UIRequestModel model, CompletionHandler<String> handler) {
        unsupported(handler);
    }

    @Override
    public void reselectInvoiceList(UIRequestModel model, CompletionHandler<String> handler) {
        success(handler);
    }

    @Override
    public void invoiveHasCommit(UIRequestModel model, CompletionHandler<String> handler) {
        success(handler);
    }

    @Override
    public void tqsShowDiscussInput(TongSqDiscussInputBean bean, CompletionHandler<String> handler) {
        unsupported(handler);
    }

    @Override
    public void tqsShowBigImage(TongSqBigImageBean bean, CompletionHandler<String> handler) {
        unsupported(handler);
    }

    @Override
    public void zoomImageForWeb(JsMenuBean menuBean, CompletionHandler<String> handler) {
        if (menuBean != null && !TextUtils.isEmpty(menuBean.getApp_key())) {
            host.getActivity().startActivity(new Intent(host.getActivity(), ViewImageActivity.class).putExtra("imgUrl", menuBean.getApp_key()));
        }
    }

    @Override
    public void webNeedAppShowKeyBoard(WebNeedAppShowKeyboardBean bean, CompletionHandler<String> handler) {
        // The web view takes focus first, so the implicit show request applies to it.
        InputMethodManager imm = (InputMethodManager) host.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            mWebView.requestFocus();
            imm.showSoftInput(mWebView, InputMethodManager.SHOW_IMPLICIT);
        }
        success(handler);
    }

    @Override
    public void openScanViewController(OpenScanEntity entity, CompletionHandler<JSONObject> handler) {
        // Only the latest scan handler is kept; the result returns through onActivityResult under
        // REQUEST_SCAN as a JSON object.
        mScanHandler = handler;
        host.startActivityForResult(new Intent(host.getActivity(), CaptureActivity.class).putExtra("isFromH5", true), REQUEST_SCAN);
    }

    @Override
    public void webSelectPeople(WebSelectPeopleBean bean, CompletionHandler<String> handler) {
        WebSelectPeopleBean.DataBean data = bean == null ? null : bean.getData();
        if (data == null) {
            return;
        }
        Intent intent = new Intent(host.getActivity(), JsAddressBookActivity.class);
        // Preselected and locked employee numbers are passed only when non-empty, copied into
        // ArrayLists as putStringArrayListExtra requires.
        if (data.getEmployeeNOArray() != null && !data.getEmployeeNOArray().isEmpty()) {
            intent.putStringArrayListExtra("extra_select", new ArrayList<>(data.getEmployeeNOArray()));
        }
        if (data.getNoEditEmployeeNOArray() != null && !data.getNoEditEmployeeNOArray().isEmpty()) {
            intent.putStringArrayListExtra("noedit_extra_select", new ArrayList<>(data.getNoEditEmployeeNOArray()));
        }
        if (!TextUtils.isEmpty(bean.getMaxPeopleSize())) {
            // maxNum is passed as an Integer parsed from the page's string.
            intent.putExtra("maxNum", Integer.valueOf(bean.getMaxPeopleSize()));
        }
        host.startActivityForResult(intent, REQUEST_SELECT_PEOPLE);
    }

    @Override
    public void jumpToPersonalDetails(TongSqToDetailBean bean, CompletionHandler<String> handler) {
        if (bean != null && bean.getData() != null && !TextUtils.isEmpty(bean.getData().getEmployeeNO())) {
            host.getActivity().startActivity(new Intent(host.getActivity(), UserInfoActivity.class).putExtra("id", bean.getData().getEmployeeNO()));
        }
    }

    @Override
    public void vChatShare(WeiChatResponse entity, CompletionHandler<String> handler) {
        WeiChatResponse.DataBean data = entity == null ? null : entity.getData();
        if (data != null) {
            // The share subscription is added to the container so destroy can dispose it.
            mCompositeDisposable.add(WeChatShareUtils.wechatShare(data.getTitle(), data.getDes(), data.getHerf(),
                    data.getImageUrl(), data.getWxType()));
        }
    }

    @Override
    public void userHasLoginOut(UserLoginOutEntity entity, CompletionHandler<String> handler) {
        ToastUtils.showShort("登录过期，请重新登录");
        // Shows a toast, then logs the user out.
        LoginUtils.logout();
    }

    // ---------------- IM ----------------

    /** 与某员工单聊：先查询其 IM 账号 */
    @Override
    public void initiateIMChat(TongSqChatBean bean, CompletionHandler<String> handler) {
        // A missing employee number is treated like a user without IM and stops before any lookup.
        String employeeNO = bean == null || bean.getData() == null ? null : bean.getData().getEmployeeNO();
        if (TextUtils.isEmpty(employeeNO)) {
            ToastUtils.showShort("当前用户暂未开通即时通许服务");
            return;
        }
        List<String> emps = new ArrayList<>();
        emps.add(employeeNO);
        // The loading indicator stays until getThirdAccountSucceed dismisses it.
        host.showLoading("发起聊天");
        presenter.getThirdAccount(TYPE_SINGLE, null, emps);
    }

    /** 打开已有群聊，或为任务（genTaskId）创建群聊 */
    @Override
    public void genIMChat(GenIMChatBean bean, CompletionHandler<String> handler) {
        if (bean == null || bean.getData() == null) {
            return;
        }
        String conversation = bean.getData().getConversation();
        if (!TextUtils.isEmpty(conversation)) {
            // An existing conversation string is parsed as a group id, and that group's chat opens
            // directly.
            openGroup(Long.valueOf(conversation));
        } else {
            // The task description is kept so the group can be named when the account lookup
            // returns.
            mGroupName = bean.getData().getGenTaskDes();
            host.showLoading("创建群聊");
            presenter.getThirdAccount(TYPE_GROUP, bean.getData().getGenTaskId(), bean.getData().getEmployeeNOArray());
        }
    }

    public void getThirdAccountSucceed(String type, String topicId, List<GetImAccountResponse.ThirdAccountBean> list,
                                       List<GetImAccountResponse.NoThirdAccountBean> noThirdAccounts) {
        host.dismissLoading();
        // The current user and accounts with no IM id are dropped; for example, a lookup of [me,
        // A, B with no id] keeps only A's IM account.
        String me = DataManager.getUserInfo().getEmployeeNo();
        List<String> imAccounts = new ArrayList<>();
        if (list != null) {
            for (GetImAccountResponse.ThirdAccountBean account : list) {
                if (!account.getEmployeeNo().equals(me) && !TextUtils.isEmpty(account.getThirdA())) {
                    imAccounts.add(account.getThirdA());
                }
            }
        }
        if (TYPE_SINGLE.equals(type)) {
            // An empty lookup means the person has no IM account. A non-empty lookup that filters
            // down to nothing means the person was the current user.
            if (list == null || list.isEmpty()) {
                ToastUtils.showShort("当前用户暂未开通即时通许服务");
            } else if (imAccounts.isEmpty()) {
                ToastUtils.showShort("暂不支持和自己聊天");
            } else {
                host.getActivity().startActivity(new Intent(host.getActivity(), ChatActivity.class)
                        .putExtra("isSingle", true)
                        .putExtra("title", list.get(0).getName())
                        .putExtra("userName", imAccounts.get(0)));
            }
            return;
        }
        if (imAccounts.isEmpty()) {
            ToastUtils.showShort("当前没有人员可以发起群聊");
        } else {
            // Names longer than 7 characters are cut to 5 plus "...", so an 8-character name keeps
            // its first 5; names of 6 or 7 pass unchanged, and no name gives an empty group name.
            String groupName = TextUtils.isEmpty(mGroupName) ? "" : mGroupName.length() > 7 ? mGroupName.substring(0, 5) + "..." : mGroupName;
            createGroup(groupName, imAccounts, topicId);
        }
        // For group requests only, people without IM accounts are listed in one comma-joined toast
        // after group creation starts.
        if (noThirdAccounts != null && !noThirdAccounts.isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (GetImAccountResponse.NoThirdAccountBean account : noThirdAccounts) {
                names.append(names.length() > 0 ? "," : "").append(account.getName());
            }
            ToastUtils.showShort(names + ",未开通即时通讯服务");
        }
    }

    private void createGroup(String groupName, List<String> imAccounts, String topicId) {
        host.showLoading("创建群聊");
        // Creation runs in steps: create the group, record its id against the task through the
        // presenter, add the members, and open the chat only if adding succeeded.
        JMessageClient.createGroup(groupName, "还没有添加群组描述", new CreateGroupCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, long groupId) {
                host.dismissLoading();
                if (responseCode != 0) {
                    ToastUtils.showShort("创建群组失败");
                    return;
                }
                // The id is stored as a decimal string against the topic before members are added,
                // so the record exists even if adding fails.
                presenter.addConversationByTopcId(topicId, groupId + "");
                JMessageClient.addGroupMembers(groupId, imAccounts, new BasicCallback() {
                    @Override
                    public void gotResult(int code, String message) {
                        if (code == 0) {
                            openGroup(groupId);
                        } else {
                            ToastUtils.showShort("添加失败");
                        }
                    }
                });
            }
        });
    }

    private void openGroup(long groupId) {
        // The conversation is built only to read its title for the chat screen.
        Conversation conversation = Conversation.createGroupConversation(groupId);
        host.getActivity().startActivity(new Intent(host.getActivity(), ChatActivity.class)
                .putExtra("fromGenTask", true)
                .putExtra("isSingle", false)
                .putExtra("groupId", groupId)
                .putExtra("title", conversation.getTitle()));
    }

    /** 向群聊添加员工（按本地通讯录换成 IM 账号） */
    @Override
    public void genConversationAddMember(GenConversationAddMemberBean bean, CompletionHandler<String> handler) {
        if (bean == null || bean.getData() == null || TextUtils.isEmpty(bean.getData().getConversation())
                || bean.getData().getNewAddMemberArray() == null) {
            return;
        }
        List<String> imAccounts = new ArrayList<>();
        // Employee numbers are mapped to IM accounts through every locally stored staff record;
        // staff absent locally or without an IM id are skipped.
        for (StaffBean staff : DaoHelper.getSession().getStaffBeanDao().queryBuilder().list()) {
            if (bean.getData().getNewAddMemberArray().contains(staff.getEmployeeNo()) && !TextUtils.isEmpty(staff.getThirdA())) {
                imAccounts.add(staff.getThirdA());
            }
        }
        // The conversation string is parsed as the group id; success gives no feedback, and only
        // failure shows a toast.
        JMessageClient.addGroupMembers(Long.parseLong(bean.getData().getConversation()), imAccounts, new BasicCallback() {
            @Override
            public void gotResult(int code, String message) {
                if (code != 0) {
                    ToastUtils.showShort("添加失败");
                }
            }
        });
    }
}
