package ralvelor.com.unicdesign.jpush;

import android.text.TextUtils;

public class JPushUtil {

    /** JPush accepts tags and aliases of letters, digits, Chinese characters and _!@#$&*+=.| only. */
    public static boolean isValidTagAndAlias(String s) {
        return !TextUtils.isEmpty(s) && s.matches("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
    }
}
