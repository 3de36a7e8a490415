// Stand-in for EZUIKit (com.ezvizuikit.open), the EZVIZ camera player, not served by any registry here and built on a
// native player: the SDK's set-up, holding the app key and access token that the player needs to play.
package com.ezvizuikit.open;

import android.app.Application;

public class EZUIKit {

    static String sAppKey;
    static String sAccessToken;

    public static void initWithAppKey(Application application, String appKey) {
        sAppKey = appKey;
    }

    public static void setAccessToken(String accessToken) {
        sAccessToken = accessToken;
    }
}
