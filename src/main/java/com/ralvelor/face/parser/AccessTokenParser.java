/*
 * Builds an AccessToken from a token response, keeping the raw text alongside the extracted token
 * and lifetime.
 */
package com.ralvelor.face.parser;

import com.ralvelor.face.exception.FaceError;
import com.ralvelor.face.model.AccessToken;
import com.ralvelor.face.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenParser implements Parser<AccessToken> {

    @Override
    public AccessToken parse(String response) throws FaceError {
        try {
            AccessToken accessToken = new AccessToken();
            // The raw response is stored before parsing, though a parse failure discards this
            // object.
            accessToken.setJson(response);
            JSONObject jsonObject = new JSONObject(response);
            LogUtil.i("ORC", "json token received");
            // Missing keys do not fail: optString yields an empty token and optInt an expiry of 0;
            // only malformed JSON raises FaceError 11000.
            accessToken.setAccessToken(jsonObject.optString("access_token"));
            accessToken.setExpiresIn(jsonObject.optInt("expires_in"));
            return accessToken;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new FaceError(11000, "Json parse error", e);
        }
    }
}
