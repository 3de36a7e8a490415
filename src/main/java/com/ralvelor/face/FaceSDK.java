package com.ralvelor.face;

import android.content.Context;

import com.ralvelor.face.model.AccessToken;
import com.ralvelor.face.utils.OnResultListener;

/**
 * Start of the face component: gets the face service's access token with the app's key pair.
 */
public class FaceSDK {

    public static void init(Context context, OnResultListener<AccessToken> listener) {
        APIService.getInstance().initAccessTokenWithAkSk(listener, Config.apiKey, Config.secretKey);
    }
}
