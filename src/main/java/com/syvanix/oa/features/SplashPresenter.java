/*
 * Runs the background login started by the splash screen and reports the outcome to it. login
 * sends the user name and hashed password; on success it stores the token, the filtered menu list
 * and the credentials, then calls getUserInfo. That second request stores the user details, tells
 * the view it succeeded and starts push. When the account has chat credentials and a messages
 * menu, it also logs in to JMessage. Each failure, error or missing network ends in the view's
 * loginFail while the view is still attached.
 */
package com.syvanix.oa.features;

import android.text.TextUtils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.RingLog;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.AppMenu;
import com.syvanix.oa.api.entity.UserDetailBean;
import com.syvanix.oa.api.response.LoginResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.jpush.JPushManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SplashPresenter extends XPresent<SplashActivity> {

    void login(String userName, String password) {
        LogUtils.d("SplashPresenterlogin", "调用登录接口");
        Map<String, String> loginMap = new HashMap<>();
        loginMap.put("username", userName);
        // The server receives the MD5 digest of the password as lowercase hex, not the password
        // itself.
        loginMap.put("password", EncryptUtils.encryptMD5ToString(password).toLowerCase());
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).login(loginMap), new AuthObserver<BaseResponse<LoginResponse>>() {
            @Override
            public void onResult(BaseResponse<LoginResponse> response) {
                super.onResult(response);
                // Code "200" is success. "uworker_1001" means a first login that must change its
                // password, so the token is kept but the view is still sent to the login screen.
                // Any other code is treated as wrong credentials.
                if (response.getCode().equals("200")) {
                    DataManager.setToken(response.getData().token);
                    LogUtils.d("FragmentAccountNew111");
                    List<AppMenu> appMenus = response.getData().menus;
                    boolean hasOldMail = false;
                    boolean hasNewMail = false;
                    // Records whether both the old mailbox entry and the new one are present.
                    // Example: titles [邮箱, 新邮箱, 消息] set both flags, and the removal below leaves
                    // [新邮箱, 消息].
                    for (AppMenu appMenu : appMenus) {
                        if ("邮箱".equals(appMenu.title)) {
                            hasOldMail = true;
                        }
                        if ("新邮箱".equals(appMenu.title)) {
                            hasNewMail = true;
                        }
                    }
                    // 同时存在新旧邮箱时移除旧邮箱
                    if (hasOldMail && hasNewMail) {
                        for (AppMenu appMenu : appMenus) {
                            if ("邮箱".equals(appMenu.title)) {
                                // Only the first old-mailbox entry is removed. The break right
                                // after it stops the for-each loop before it steps over the
                                // changed list.
                                appMenus.remove(appMenu);
                                break;
                            }
                        }
                    }
                    DataManager.setAppMenu(appMenus);
                    // The un-hashed password argument is saved here, not the digest sent above.
                    DataManager.setLoginAccounts(userName, password);
                    // The view only hears of success after the user details request also succeeds.
                    getUserInfo();
                } else if (response.getCode().equals("uworker_1001")) {
                    DataManager.setToken(response.getData().token);
                    if (getV() != null) {
                        getV().loginFail("初次登录，请修改密码");
                    }
                } else {
                    if (getV() != null) {
                        getV().loginFail("用户名或密码错误，请重新输入");
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                if (getV() != null) {
                    getV().loginFail(msg);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                if (getV() != null) {
                    getV().loginFail("");
                }
            }
        });
    }

    private void getUserInfo() {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getMyUserInfo(), new AuthObserver<BaseResponse<UserDetailBean>>() {
                    @Override
                    public void onResult(BaseResponse<UserDetailBean> response) {
                        super.onResult(response);
                        if (response.getCode().equals("200")) {
                            UserDetailBean result = response.getData();
                            DataManager.setUserInfo(result);
                            if (getV() != null) {
                                // Success is reported before push and chat setup, so those still
                                // run even if the splash screen has already moved on.
                                getV().loginSuccess();
                            }
                            //启动极光推送
                            JPushManager.loginInit();
                            // Chat login needs both third-party fields to be non-empty and a menu
                            // titled 消息 (messages) in the stored list; if no menu list was stored,
                            // it is skipped.
                            if (!TextUtils.isEmpty(result.getThirdA()) && !TextUtils.isEmpty(result.getThirdP())) {
                                if (DataManager.getAppMenuList() == null) {
                                    return;
                                }
                                for (AppMenu item : DataManager.getAppMenuList()) {
                                    if ("消息".equals(item.title)) {
                                        loginJmessage(result.getThirdA(), result.getThirdP());
                                        return;
                                    }
                                }
                            }
                        } else {
                            if (getV() != null) {
                                getV().loginFail("查询用户信息失败");
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        if (getV() != null) {
                            getV().loginFail(msg);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The loading indicator is dismissed here once the user details request
                        // completes, not in login's onComplete.
                        super.onComplete();
                        if (getV() != null) {
                            getV().dismissLoading();
                        }

                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        if (getV() != null) {
                            getV().loginFail("");
                        }
                    }
                }
        );
    }

    /**
     * Logs in to JMessage asynchronously; nothing is reported to the view either way.
     */
    void loginJmessage(String name, String password) {
        JMessageClient.login(name, password, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                // Result 0 means success, after which the conversation list is cached. An
                // exception while fetching it is swallowed, so the cache is left as it was.
                if (i == 0) {
                    try {
                        DataManager.conversationList = JMessageClient.getConversationList();
                    } catch (Exception ignore) {
                    }
                } else {
                    RingLog.e("JMessage 登录失败", "错误码:" + i + ";错误原因:" + s);
                }
            }
        });

    }

}
