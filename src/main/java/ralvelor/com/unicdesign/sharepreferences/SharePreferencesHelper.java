/*
 * Keeps typed key-value pairs in the app's private preferences file and adds static helpers for a
 * saved token and a user record stored as JSON text. The first getInstance() call opens the file
 * and its editor into static fields. put, remove and clear change values through that editor and
 * apply at once, while the readers query the preferences directly. getUserID chains getUserInfo,
 * which parses the stored JSON with fastjson, to the employee number.
 */
package ralvelor.com.unicdesign.sharepreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.bean.UserDetailBean;

/**
 * Singleton over the "share_ralvelor" preferences file; every write goes through one shared Editor.
 */
public class SharePreferencesHelper {

    private static SharePreferencesHelper helper;
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    public static final String FILE_NAME = "share_ralvelor";

    /**
     * Requires RalvelorSignApp.getInstance() to be available before the first getInstance() call.
     */
    private SharePreferencesHelper() {
        sharedPreferences = RalvelorSignApp.getInstance().getApplicationContext().getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public static SharePreferencesHelper getInstance() {
        // The outer check skips locking once the helper exists; the inner check stops a second
        // thread that also saw null from building another instance.
        if (helper == null) {
            synchronized (SharePreferencesHelper.class) {
                if (helper == null) {
                    helper = new SharePreferencesHelper();
                }
            }

        }
        return helper;
    }

    /**
     * The value's runtime type picks the typed setter; any other type is stored as its toString()
     * text, and a null value throws NullPointerException in that last branch.
     */
    public void put(String key, Object object) {
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        editor.apply();
    }

    /**
     * The default's type chooses the getter, so get("token", "") yields a String; a default of any
     * other type, or null, reads a String with a null fallback. A key stored under a different
     * type makes the typed getter throw ClassCastException.
     */
    public Object get(String key, Object object) {

        if (object instanceof String) {
            return sharedPreferences.getString(key, (String) object);
        } else if (object instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) object);
        } else if (object instanceof Long) {
            return sharedPreferences.getLong(key, (Long) object);
        }
        return sharedPreferences.getString(key, null);
    }

    public void remove(String key) {
        editor.remove(key);
        editor.apply();
    }

    public void clear() {
        // Wipes every key in the file, the token and user_info included.
        editor.clear();
        editor.apply();
    }

    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    public Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }

    public static void saveToken(String token) {
        getInstance().put("token", token);
    }

    public static String getToken() {
        // Yields "" when no token has been saved.
        return (String) getInstance().get("token", "");
    }

    public static void saveUserInfo(String userJson) {
        getInstance().put("user_info", userJson);
    }

    public static UserDetailBean getUserInfo() {
        String s = (String) getInstance().get("user_info", "");
        // A missing or empty user_info gives null instead of being parsed.
        if (TextUtils.isEmpty(s)) {
            return null;
        } else {
            return JSON.parseObject(s, UserDetailBean.class);
        }
    }

    public static String getUserID() {
        UserDetailBean u = getUserInfo();
        // null when no user record is stored.
        if (u != null) {
            return u.getEmployeeNo();
        }
        return null;
    }

}
