/*
 * Runs an app-update check through the update library and shows its dialog when the server reports
 * a newer build. The builder is wired to RetrofitHttpUtil, so the check is a POST to the version
 * service. parseJson maps that service's fields onto the library's UpdateAppBean. A manual check
 * toasts the library's message when nothing is new; an automatic one instead lets the user ignore
 * a version. destory removes the dialog fragment afterwards.
 */
package com.ralvelor.base.update;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.data.AppData;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtils {

    private static final String updateUrl = "https://raw.githubusercontent.com/WVector/AppUpdateDemo/master/json/json.txt";

    /**
     * isManual is unboxed, so it must not be null. versionCode is compared against the server's
     * verSequenceNum to decide whether an update exists.
     */
    public static void updateDiy(final Activity activity, final Boolean isManual, final int versionCode, int topPicResId, int themeColor) {
        Map<String, String> params = new HashMap<>();
        final UpdateAppManager.Builder builder = new UpdateAppManager.Builder();
        // Only automatic checks offer an ignore-this-version choice, so a manual check always
        // shows its result.
        if (!isManual) {
            builder.showIgnoreVersion();
        }
        builder.setAppKey("abc123")
                .setActivity(activity)
                .setHttpManager(new RetrofitHttpUtil(activity))
                .setUpdateUrl(updateUrl)
                .handleException(throwable -> {
                    throwable.printStackTrace();
                })
                .setPost(true)
                .setIgnoreDefParams(true)
                .setParams(params)
                .setTopPic(topPicResId)
                .setThemeColor(themeColor)
                .setUpdateDialogFragmentListener(updateAppBean -> {
                });

        builder.build().checkNewApp(new UpdateCallback() {
            /**
             * 解析json,自定义协议
             *
             * @param json 服务器返回的json
             * @return UpdateAppBean
             */
            @Override
            protected UpdateAppBean parseJson(String json) {
                UpdateAppBean updateAppBean = new UpdateAppBean();

                try {
                    JSONObject object = new JSONObject(json);

                    final String version = object.optString("newVersion");
                    final int verSequenceNum = object.optInt("verSequenceNum");
                    // Strictly greater: an equal sequence number counts as no update, e.g. server
                    // 12 against local 12 gives "No".
                    final boolean hasNewVersion = verSequenceNum > versionCode;
                    // 是否有新版本
                    AppData.hasNewVersion(hasNewVersion);
                    // Defaults to 0 when absent. The title shows it divided by 1000 with an "M"
                    // suffix, e.g. 3450 becomes "3.45M".
                    final float targetSize = (float) object.optDouble("targetSize", 0);
                    // Only the value 1 forces the update; a missing field defaults to 0, which
                    // leaves it optional.
                    final int constraintUpdate = object.optInt("constraintupdate", 0);

                    // The title joins version and verSequenceNum with a dot, e.g. "1.2" and 7 show
                    // as V1.2.7. An empty or missing newMd5 is replaced by a fixed placeholder, so
                    // the bean always carries a non-empty MD5.
                    updateAppBean.setUpdate(hasNewVersion ? "Yes" : "No")
                            //（必须）是否更新Yes,No
                            .setNewVersion(version)
                            //（必须）新版本号，
                            .setApkFileUrl(object.optString("apkFileUrl"))
                            //（必须）下载地址
                            .setUpdateDefDialogTitle(String.format("最新版本：V%s.%s\n新版本大小：%s", version, object.optString("verSequenceNum"), targetSize / 1000 + "M"))
                            //测试替换标题
                            .setUpdateLog(String.format("更新内容：\n%s", object.optString("updateLog")))
                            //（必须）更新日志
                            .setConstraint(constraintUpdate == 1)
                            //是否强制更新  1 强制更新  0 不强制
                            .setNewMd5(TextUtils.isEmpty(object.optString("newMd5")) ? "abc123" : object.optString("newMd5"));
                    //（必须）新版本MD5，，用于校验文件或者增量更新的MD5
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the JSONObject constructor can throw here, since the opt getters do not. On
                // malformed text the bean is therefore returned unfilled.
                return updateAppBean;
            }

            @Override
            public void onBefore() {
            }

            @Override
            protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                //自定义对话框
                updateAppManager.showDialogFragment();
            }

            @Override
            public void noNewApp(String error) {
                if (isManual)
                    ToastUtils.showShort(error);
            }
        });
    }

    /**
     * Detaches the fragment tagged "dialog" if it is still attached. commitAllowingStateLoss lets
     * this run even after the activity has saved its state. A null activity is ignored.
     */
    public static void destory(FragmentActivity activity) {
        if (activity != null) {
            Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null && !prev.isDetached()) {
                activity.getSupportFragmentManager().beginTransaction()
                        .detach(prev).commitAllowingStateLoss();
            }
        }
    }
}
