// Stand-in for the CC component bus (com.billy.cc), a library no registry serves here: a call's result,
// only the members this project calls.
package com.billy.cc.core.component;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CCResult {

    public static final int CODE_SUCCESS = 0;
    /** The component answered with an error. */
    public static final int CODE_ERROR_BUSINESS = 1;
    /** No component of that name is registered. */
    public static final int CODE_ERROR_NO_COMPONENT_FOUND = -1;
    /** The component ended the call without sending a result. */
    public static final int CODE_ERROR_NO_RESULT = -2;
    /** A synchronous call waited too long for its result. */
    public static final int CODE_ERROR_TIMEOUT = -3;
    /** The component threw. */
    public static final int CODE_ERROR_EXCEPTION = -4;

    private final int mCode;
    private final String mErrorMessage;
    private final Map<String, Object> mData = new HashMap<>();

    private CCResult(int code, String errorMessage) {
        mCode = code;
        mErrorMessage = errorMessage;
    }

    public static CCResult success() {
        return new CCResult(CODE_SUCCESS, null);
    }

    public static CCResult success(String key, Object value) {
        CCResult result = success();
        result.mData.put(key, value);
        return result;
    }

    public static CCResult error(String message) {
        return error(CODE_ERROR_BUSINESS, message);
    }

    static CCResult error(int code, String message) {
        return new CCResult(code, message);
    }

    public boolean isSuccess() {
        return mCode == CODE_SUCCESS;
    }

    public int getCode() {
        return mCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataItem(String key) {
        return (T) mData.get(key);
    }

    /** As JSON. */
    @Override
    public String toString() {
        try {
            return new JSONObject().put("success", isSuccess()).put("code", mCode)
                    .put("errorMessage", mErrorMessage).put("data", new JSONObject(mData)).toString();
        } catch (JSONException e) {
            return String.valueOf(mData);
        }
    }
}
