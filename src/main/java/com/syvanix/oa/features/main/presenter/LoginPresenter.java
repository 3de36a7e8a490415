/*
 * Runs the login flow for LoginActivity in two chained requests. The first sends the account and a
 * hashed password; a "200" reply stores the token, a filtered menu list and the account, then
 * calls getUserInfo. Only when that second request succeeds does the view get loginSuccess, push
 * setup run and, if the user has a "消息" menu and chat credentials, the chat client log in. A
 * "uworker_1001" reply stores the token and sends the user to change the password. Each request
 * shows its own loading dialog, which its onComplete dismisses.
 */
package com.syvanix.oa.features.main.presenter;

import android.text.TextUtils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.RingLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.AppMenu;
import com.syvanix.oa.api.entity.UserDetailBean;
import com.syvanix.oa.api.response.LoginResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.jpush.JPushManager;
import com.syvanix.oa.features.main.LoginActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoginPresenter extends XPresent<LoginActivity> {
    public void login(String account, String password) {
        getV().showLoading("登录中...");
        Map<String, String> map = new HashMap<>();
        map.put("username", account);
        // The server receives the lowercase hex MD5 digest, not the raw password; the raw value is
        // what setLoginAccounts saves below.
        map.put("password", EncryptUtils.encryptMD5ToString(password).toLowerCase());
        // An IllegalArgumentException raised while building or sending the request is only logged
        // at debug level, and no view method is called for it.
        try {
            getV().sendRequest(DevRing.httpManager().getService(ApiService.class).login(map), new AuthObserver<BaseResponse<LoginResponse>>() {
                @Override
                public void onResult(BaseResponse<LoginResponse> response) {
                    super.onResult(response);
                    // The response code is a String, so success is tested by string equality with
                    // "200".
                    if (response.getCode().equals("200")) {
                        //上报userId
                        CrashReport.setUserId(account);
                        // The token is stored before getUserInfo is called at the end of this
                        // branch.
                        DataManager.setToken(response.getData().token);
                        //我的分类菜单
                        //同时存在新旧邮箱菜单时，去掉旧邮箱菜单
                        List<AppMenu> appMenus = response.getData().menus;
                        // Both flags are set in one pass. Example: titles [邮箱, 新邮箱, 审批] set both
                        // flags, so the branch below removes 邮箱 and leaves [新邮箱, 审批]. With only
                        // one of the two titles present, the list is kept as it is.
                        boolean hasOldEmail = false;
                        boolean hasNewEmail = false;
                        for (AppMenu appMenu : appMenus) {
                            if ("邮箱".equals(appMenu.title))
                                hasOldEmail = true;
                            if ("新邮箱".equals(appMenu.title))
                                hasNewEmail = true;
                        }
                        if (hasOldEmail && hasNewEmail) {
                            for (AppMenu appMenu : appMenus) {
                                if ("邮箱".equals(appMenu.title)) {
                                    // The break right after remove ends the for-each loop before
                                    // its iterator advances again, which would otherwise throw
                                    // ConcurrentModificationException. Only the first "邮箱" entry
                                    // is removed.
                                    appMenus.remove(appMenu);
                                    break;
                                }
                            }
                        }
                        // getUserInfo later reads this stored list through
                        // DataManager.getAppMenuList to decide whether to log in to chat.
                        DataManager.setAppMenu(appMenus);
                        //保存账号信息
                        DataManager.setLoginAccounts(account, password);
                        getUserInfo();
                    } else if (response.getCode().equals("uworker_1001")) {
                        // On a first login the token is still stored, but the saved password is
                        // blanked so no password is kept until it is changed.
                        DataManager.setToken(response.getData().token);
                        getV().loginFail("初次登录，请修改密码");
                        DataManager.setLoginAccounts(account, "");
                        getV().changePassWord();
                    } else {
                        getV().loginFail(response.getMessage());
                    }
                }

                // This only delegates to the base observer, so a failed login request gives the
                // view no loginFail call.
                @Override
                public void onError(String msg) {
                    super.onError(msg);
                }

                @Override
                public void noNetWork() {
                    super.noNetWork();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    getV().dismissLoading();
                }
            });
        } catch (IllegalArgumentException e) {
            LogUtils.d("IllegalArgumentException", e.toString());
        }
    }

    //获取当前用户信息
    private void getUserInfo() {
        // Fetches the logged-in user's details with the token just stored. It finishes the login:
        // loginSuccess is reported only from here.
        getV().showLoading("加载中...");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getMyUserInfo(), new AuthObserver<BaseResponse<UserDetailBean>>() {
            @Override
            public void onResult(BaseResponse<UserDetailBean> response) {
                super.onResult(response);
                if (response.getCode().equals("200")) {
                    UserDetailBean detailBean = response.getData();
                    // The user info is stored before loginSuccess, so the view and later code can
                    // read it from DataManager.
                    DataManager.setUserInfo(detailBean);
                    getV().loginSuccess();
                    JPushManager.loginInit();
                    //JMessage登录
                    if (!TextUtils.isEmpty(detailBean.getThirdA()) && !TextUtils.isEmpty(detailBean.getThirdP())) {
                        // The loop breaks at the first "消息" menu, so JMessageClient.login is
                        // called at most once per user-info response.
                        if (DataManager.getAppMenuList() != null) {
                            for (AppMenu appMenu : DataManager.getAppMenuList()) {
                                if ("消息".equals(appMenu.title)) {
                                    JMessageClient.login(detailBean.getThirdA(), detailBean.getThirdP(), new BasicCallback() {
                                        @Override
                                        public void gotResult(int responseCode, String responseMessage) {
                                            // Response code 0 counts as success. Any exception
                                            // from fetching conversations is swallowed, so
                                            // DataManager.conversationList keeps its previous
                                            // value.
                                            if (responseCode == 0) {
                                                try {
                                                    DataManager.conversationList = JMessageClient.getConversationList();
                                                } catch (Exception e) {
                                                    //忽略会话列表获取失败
                                                }
                                            } else {
                                                // A chat login failure is only logged, because
                                                // loginSuccess has already been reported to the
                                                // view.
                                                RingLog.e("JMessage 登录失败", "错误码:" + responseCode + ";错误原因:" + responseMessage);
                                            }
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // Here the token and menus are already stored, but the view is told that the
                    // user-info query failed.
                    getV().loginFail("查询用户信息失败");
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // Unlike login's onError, a network error here is shown to the view through
                // loginFail.
                getV().loginFail(msg);
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }
        });
    }
}
