/*
 * Adapts the update library's HttpManager to this app: version checks go through the DevRing HTTP
 * service, and APK downloads go through DownloadUtil. The context given at construction ties
 * requests to its lifecycle. It must be an Activity, because download progress and failures are
 * posted to its UI thread. Only one DownloadUtil is held at a time: starting a new download stops
 * the previous one, and stop() halts the current one.
 */
package com.ralvelor.base.update;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.observer.CommonObserver;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ljy.devring.util.RxLifecycleUtil;
import com.ralvelor.base.api.BaseService;
import com.ralvelor.base.entity.response.AppVersionResponse;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.update.download.DownloadListener;
import com.ralvelor.base.update.download.DownloadUtil;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

public class RetrofitHttpUtil implements HttpManager {

    private static final long serialVersionUID = -7459387985042481987L;

    private DownloadUtil downloadUtil;
    private Context mCtx;

    RetrofitHttpUtil(Context mCtx) {
        this.mCtx = mCtx;
    }



    /**
     * Answers with the embedded JSON text at once, on the calling thread, without contacting the
     * given URL.
     */
    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callback) {

        // 模拟测试Json格式
        String responseData = "{\n" +
                "  \"update\": \"Yes\",\n" +
                "  \"new_version\": \"0.8.3\",\n" +
                "  \"apk_file_url\": \"https://raw.githubusercontent.com/WVector/AppUpdateDemo/master/apk/sample-debug.apk\",\n" +
                "  \"update_log\": \"1，添加删除信用卡接口。\\r\\n2，添加vip认证。\\r\\n3，区分自定义消费，一个小时不限制。\\r\\n4，添加放弃任务接口，小时内不生成。\\r\\n5，消费任务手动生成。\",\n" +
                "  \"target_size\": \"3.45M\",\n" +
                "  \"new_md5\":\"b97bea014531123f94c3ba7b7afbaad2\",\n" +
                "  \"constraint\": true\n" +
                "}";
        callback.onResponse(responseData);
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, final Callback callBack) {
        // Requests the version from the getAppVersion service rather than from the given URL. The
        // subscription ends when mCtx is destroyed.
        DevRing.httpManager()
                .commonRequest(DevRing.httpManager().getService(BaseService.class).getAppVersion(),
                        new CommonObserver<BaseResponse<AppVersionResponse>>() {

                            @Override
                            public void onResult(BaseResponse<AppVersionResponse> response) {
                                // Only the code string "200" counts as success. The data is
                                // re-serialized with Gson so the library's parseJson receives it
                                // as JSON text; any other code passes the server message to
                                // onError.
                                if (response.getCode().equals("200")) {
                                    AppVersionResponse version = response.getData();
                                    callBack.onResponse(new Gson().toJson(version));
                                }else {
                                    callBack.onError(response.getMessage());
                                }
                            }

                            @Override
                            public void onError(HttpThrowable t) {
                                callBack.onError("检查版本出错");
                            }
                        },
                        RxLifecycleUtil.bindUntilDestroy(mCtx));
    }

    @Override
    public void download(String url, String target, String fileName, final FileCallback callback) {

        callback.onBefore();
        // Ends the earlier transfer before the field is replaced, since only the instance held in
        // downloadUtil can be stopped later.
        if (downloadUtil != null) {
            downloadUtil.stop();
        }
        // Strips the configured base URL from target, leaving a local directory path. DownloadUtil
        // appends fileName to it directly, so that path must end with a separator.
        String downloadPath = target.replace(DevRing.configureHttp().getBaseUrl(), "");
        downloadUtil = new DownloadUtil(downloadPath, fileName);
        downloadUtil.downloadFile(url, new DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(final float progress, final long total) {
                // Runs on the writer thread. If mCtx is not an Activity the cast fails, and that
                // exception is caught and printed so the download loop keeps going.
                try {
                    ((Activity) mCtx).runOnUiThread(() -> callback.onProgress(progress, total));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish(final String path) {
                // A null path means the download was stopped, so the library is told of no file.
                // This call runs on the writer thread, not the UI thread.
                if (!StringUtils.isEmpty(path)) {
                    callback.onResponse(new File(path));
                }
            }

            @Override
            public void onFailure(final String msg) {
                ((Activity) mCtx).runOnUiThread(() -> callback.onError(msg));
            }
        });
    }

    @Override
    public void stop() {
        if (downloadUtil != null) {
            downloadUtil.stop();
        }
    }
}
