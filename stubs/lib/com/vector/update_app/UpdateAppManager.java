// Stand-in for AppUpdate (com.vector.update_app), a library no registry serves here: the version check and update
// dialog, only the members this project calls.
package com.vector.update_app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;

import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;

import java.util.HashMap;
import java.util.Map;

/**
 * checkNewApp asks the update url through the app's HttpManager and hands the answer to the callback;
 * showDialogFragment offers the new version, downloads it with progress through the same HttpManager and
 * opens the installer. A version the user chose to ignore is not offered again when showIgnoreVersion.
 */
public class UpdateAppManager {

    /**
     * These names only tie the stored ignored version to what UpdateDialogFragment writes when the
     * user chooses to ignore one.
     */
    static final String PREFERENCES = "update_app";
    static final String IGNORE_VERSION = "ignore_version";

    final Activity mActivity;
    final HttpManager mHttpManager;
    final boolean mShowIgnoreVersion;
    final int mTopPic;
    final int mThemeColor;
    final IUpdateDialogFragmentListener mDialogListener;
    private final String mAppKey;
    private final String mUpdateUrl;
    private final ExceptionHandler mExceptionHandler;
    private final boolean mPost;
    private final boolean mIgnoreDefParams;
    private final Map<String, String> mParams;
    UpdateAppBean mUpdateApp;

    private UpdateAppManager(Builder builder) {
        mActivity = builder.mActivity;
        mHttpManager = builder.mHttpManager;
        mShowIgnoreVersion = builder.mShowIgnoreVersion;
        mTopPic = builder.mTopPic;
        mThemeColor = builder.mThemeColor;
        mDialogListener = builder.mDialogListener;
        mAppKey = builder.mAppKey;
        mUpdateUrl = builder.mUpdateUrl;
        mExceptionHandler = builder.mExceptionHandler;
        mPost = builder.mPost;
        mIgnoreDefParams = builder.mIgnoreDefParams;
        mParams = builder.mParams;
    }

    public void checkNewApp(UpdateCallback callback) {
        callback.onBefore();
        Map<String, String> params = new HashMap<>();
        if (!mIgnoreDefParams) {
            params.put("appKey", mAppKey);
            params.put("version", versionName());
        }
        if (mParams != null) {
            params.putAll(mParams);
        }
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                try {
                    UpdateAppBean updateApp = callback.parseJson(result);
                    String ignored = mActivity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(IGNORE_VERSION, null);
                    if (updateApp != null && updateApp.isUpdate()
                            && !(mShowIgnoreVersion && updateApp.getNewVersion() != null && updateApp.getNewVersion().equals(ignored))) {
                        mUpdateApp = updateApp;
                        callback.hasNewApp(updateApp, UpdateAppManager.this);
                    } else {
                        callback.noNewApp("没有新版本");
                    }
                } catch (Exception e) {
                    report(e);
                    callback.noNewApp(String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onError(String error) {
                callback.noNewApp(error);
            }
        };
        try {
            if (mPost) {
                mHttpManager.asyncPost(mUpdateUrl, params, answer);
            } else {
                mHttpManager.asyncGet(mUpdateUrl, params, answer);
            }
        } catch (Exception e) {
            report(e);
        }
    }

    /** Offers mUpdateApp in a dialog tagged "dialog" (the activity must be a FragmentActivity). */
    public void showDialogFragment() {
        if (mUpdateApp == null || mActivity.isFinishing()) {
            return;
        }
        UpdateDialogFragment dialog = new UpdateDialogFragment();
        dialog.mManager = this;
        ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction()
                .add(dialog, "dialog").commitAllowingStateLoss();
    }

    void report(Exception e) {
        if (mExceptionHandler != null) {
            mExceptionHandler.onException(e);
        }
    }

    private String versionName() {
        try {
            return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static class Builder {

        private Activity mActivity;
        private HttpManager mHttpManager;
        private String mAppKey;
        private String mUpdateUrl;
        private ExceptionHandler mExceptionHandler;
        private boolean mPost;
        private boolean mIgnoreDefParams;
        private Map<String, String> mParams;
        private int mTopPic;
        private int mThemeColor = Color.parseColor("#3F7FEE");
        private IUpdateDialogFragmentListener mDialogListener;
        private boolean mShowIgnoreVersion;

        public Builder setActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            mHttpManager = httpManager;
            return this;
        }

        public Builder setAppKey(String appKey) {
            mAppKey = appKey;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            mUpdateUrl = updateUrl;
            return this;
        }

        public Builder handleException(ExceptionHandler handler) {
            mExceptionHandler = handler;
            return this;
        }

        public Builder setPost(boolean post) {
            mPost = post;
            return this;
        }

        /** true: send only the params set, without appKey and version. */
        public Builder setIgnoreDefParams(boolean ignoreDefParams) {
            mIgnoreDefParams = ignoreDefParams;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            mParams = params;
            return this;
        }

        /** The picture at the dialog's top. */
        public Builder setTopPic(int topPicResId) {
            mTopPic = topPicResId;
            return this;
        }

        /** The colour of the dialog's button and progress. */
        public Builder setThemeColor(int themeColor) {
            mThemeColor = themeColor;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener listener) {
            mDialogListener = listener;
            return this;
        }

        /** Lets the dialog offer "忽略此版本". */
        public Builder showIgnoreVersion() {
            mShowIgnoreVersion = true;
            return this;
        }

        /**
         * The library's build refuses a missing activity, HttpManager or update url; this stub
         * builds with them null and fails only where one is first used.
         */
        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
