package com.syvanix.oa.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.im.android.api.model.Conversation;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvelor.base.entity.bean.AccountBean;
import com.syvanix.oa.api.entity.AppMenu;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.api.entity.UserDetailBean;
import com.syvanix.oa.api.response.AppMenusResponse;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录状态与用户数据：token、用户信息、菜单、登录过的账号等保存在本地，缓存数据放在内存。
 */
public class DataManager {
    private static final String PREFS = "data_manager";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_INFO = "userInfo";
    private static final String KEY_APP_MENU = "appMenu";
    private static final String KEY_LOGIN_ACCOUNTS = "loginAccounts";
    private static final String KEY_IS_LOGINED = "isLogined";
    private static final String KEY_KEYBOARD_HEIGHT = "softKeyboardHeight";
    private static final String KEY_CARD_SEARCH = "cardSearchList";
    private static final Gson GSON = new Gson();

    /** IM 会话列表 */
    public static List<Conversation> conversationList = new ArrayList<>();
    /** 邮箱到 IM 账号的对应 */
    public static Map<String, String> emailToThirdIdMap = new HashMap<>();
    /** 通讯录人员 */
    public static List<StaffBean> staffBeanList = new ArrayList<>();

    private static List<AppMenusResponse> sMainAppList;

    private static SharedPreferences prefs() {
        return MApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static <T> T read(String key, Type type) {
        String json = prefs().getString(key, null);
        return json == null ? null : GSON.<T>fromJson(json, type);
    }

    private static void write(String key, Object value) {
        prefs().edit().putString(key, value == null ? null : GSON.toJson(value)).apply();
    }

    public static String getToken() {
        return prefs().getString(KEY_TOKEN, "");
    }

    public static void setToken(String token) {
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    /** 未登录时返回空的用户信息 */
    public static UserDetailBean getUserInfo() {
        UserDetailBean userInfo = read(KEY_USER_INFO, UserDetailBean.class);
        return userInfo != null ? userInfo : new UserDetailBean();
    }

    public static void setUserInfo(UserDetailBean userInfo) {
        write(KEY_USER_INFO, userInfo);
    }

    public static List<AppMenu> getAppMenuList() {
        return read(KEY_APP_MENU, new TypeToken<List<AppMenu>>() {
        }.getType());
    }

    public static void setAppMenu(List<AppMenu> appMenus) {
        write(KEY_APP_MENU, appMenus);
    }

    /** 登录过的账号，最近一次在前 */
    public static List<AccountBean> getLoginAccounts() {
        List<AccountBean> accounts = read(KEY_LOGIN_ACCOUNTS, new TypeToken<List<AccountBean>>() {
        }.getType());
        return accounts != null ? accounts : new ArrayList<>();
    }

    public static void setLoginAccounts(String userName, String password) {
        List<AccountBean> accounts = getLoginAccounts();
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (userName.equals(accounts.get(i).userName)) {
                accounts.remove(i);
            }
        }
        accounts.add(0, new AccountBean(userName, password));
        write(KEY_LOGIN_ACCOUNTS, accounts);
    }

    /** 自动登录的账号：已登录且保存了密码时为最近的账号，否则为 null */
    public static AccountBean getAccount() {
        List<AccountBean> accounts = getLoginAccounts();
        if (!isLogined() || accounts.isEmpty() || TextUtils.isEmpty(accounts.get(0).password)) {
            return null;
        }
        return accounts.get(0);
    }

    public static boolean isLogined() {
        return prefs().getBoolean(KEY_IS_LOGINED, false);
    }

    public static void setIsLogined(boolean isLogined) {
        prefs().edit().putBoolean(KEY_IS_LOGINED, isLogined).apply();
    }

    public static List<AppMenusResponse> getMainAppList() {
        return sMainAppList;
    }

    public static void setMainAppList(List<AppMenusResponse> mainAppList) {
        sMainAppList = mainAppList;
    }

    public static int getSoftKeyboardHeight() {
        return prefs().getInt(KEY_KEYBOARD_HEIGHT, 0);
    }

    public static void saveSoftKeyboardHeight(int height) {
        prefs().edit().putInt(KEY_KEYBOARD_HEIGHT, height).apply();
    }

    /** 名片搜索历史 */
    public static List<String> getCardSearchList() {
        List<String> list = read(KEY_CARD_SEARCH, new TypeToken<List<String>>() {
        }.getType());
        return list != null ? list : new ArrayList<>();
    }

    public static void setCardSearchList(List<String> list) {
        write(KEY_CARD_SEARCH, list);
    }

    /** IM 文件的下载目录 */
    public static File getJMessageCacheFile(Context context) {
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "jmessage");
        dir.mkdirs();
        return dir;
    }

    /**
     * 邮箱对应的同事有头像时显示头像，否则显示文字头像。
     */
    public static void initHeadImage(String mail, TextView name, CircleImageView header, String ctv) {
        StaffBean staff = null;
        if (!TextUtils.isEmpty(mail) && staffBeanList != null) {
            for (StaffBean bean : staffBeanList) {
                if (mail.equalsIgnoreCase(bean.getEmail())) {
                    staff = bean;
                    break;
                }
            }
        }
        if (staff != null && !TextUtils.isEmpty(staff.getHeadImg())) {
            name.setVisibility(View.GONE);
            header.setVisibility(View.VISIBLE);
            AvatarUtils.displayServerAvatar(header, staff.getHeadImg(), staff.getSex());
        } else {
            header.setVisibility(View.GONE);
            name.setVisibility(View.VISIBLE);
            name.setText(ctv);
        }
    }
}
