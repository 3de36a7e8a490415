/*
 * Downloads a file through a Retrofit service into a local path, writing to a temporary ".dl" file
 * that is renamed only when the stream completes. downloadFile checks and prepares the files on
 * the calling thread, then enqueues the request. On response it hands the body to a new thread
 * that streams it to disk and reports through DownloadListener. stop() sets a volatile flag the
 * writer checks between chunks. Since the flag is never cleared, a stopped instance stays stopped.
 */
package com.ralvelor.base.update.download;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.ralvelor.base.api.BaseService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadUtil {

    private final static String TAG = "DownloadUtil";
    /**
     * Fallback directory under external storage, used only when no path was given at construction.
     */
    private final static String PATH_FILE = Environment.getExternalStorageDirectory() + "/DownloadFile";
    private BaseService mApi;
    private String mFilePath;
    private File mFile;
    private Thread mThread;
    //停止下载
    private volatile boolean isStop;

    public DownloadUtil() {
        if (mApi == null)
            mApi = ApiHelper.getInstance().buildRetrofit().createService(BaseService.class);
    }

    /**
     * downloadPath and fileName are concatenated as is, so downloadPath needs its own trailing
     * separator.
     */
    public DownloadUtil(String downloadPath, String fileName) {
        if (mApi == null)
            mApi = ApiHelper.getInstance().buildRetrofit().createService(BaseService.class);
        this.mFilePath = downloadPath + fileName;
    }


    public void downloadFile(String url, DownloadListener downloadListener) {

        if (TextUtils.isEmpty(mFilePath)) {
            if (!FileUtils.createOrExistsDir(PATH_FILE)) {
                Log.e(TAG, "downloadFile: 存储路径为空了");
                return;
            }
            // The extracted name keeps its leading slash, e.g. ".../apk/app.apk" gives PATH_FILE +
            // "/app.apk".
            int start = url.lastIndexOf('/');
            if (start != -1) {
                String fileName = url.substring(start);
                mFilePath = PATH_FILE + fileName;
            }
        }

        // An existing final file is treated as already downloaded. onFinish fires at once on the
        // calling thread and no request is made.
        mFile = new File(mFilePath);
        //判断是否已有此文件
        if (FileUtils.isFileExists(mFile)) {
            downloadListener.onFinish(mFilePath);
            return;
        } else {//不存在创建.dl文件用于下载写入
            // Deleting any earlier .dl file first means an interrupted attempt restarts from zero
            // rather than resuming.
            mFile = new File(mFilePath + ".dl");
            //先清理可能已存在的.dl同名文件
            FileUtils.deleteFile(mFile);
            //下载的.dl
            boolean created = FileUtils.createOrExistsFile(mFile);
            if (!created) {
                downloadListener.onFailure("无法创建下载文件");
                return;
            }
        }

        if (mApi == null) {
            Log.e(TAG, "downloadFile: 下载接口为空了");
            return;
        }
        mApi.downloadFile(url).enqueue(new Callback<ResponseBody>() {
            // Writing is moved off Retrofit's callback thread, which on Android is the main
            // thread. From here on, listener callbacks arrive on the new writer thread.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                //将文件真实写入
                mThread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        writeFile2Disk(response, mFile, downloadListener);
                    }
                };
                mThread.start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                downloadListener.onFailure("网络错误！");

            }
        });
    }

    /**
     * 从服务器返回的二进制流中写出文件
     *
     * @param response
     */
    private void writeFile2Disk(Response<ResponseBody> response, File file, DownloadListener downloadListener) {
        downloadListener.onStart();
        long currentLength = 0;
        OutputStream os = null;
        if (response.body() == null) {
            file.delete();
            downloadListener.onFailure("资源错误！");
            return;
        }
        InputStream is = response.body().byteStream();
        long totalLength = response.body().contentLength();
        try {
            os = new FileOutputStream(file);
            int len;
            byte[] buff = new byte[1024];
            // isStop is tested before every 1 KB read, so a stop takes effect within one chunk.
            while (!isStop && (len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
                currentLength += len;
                if (totalLength > 0) {
                    // The percent is computed in long arithmetic before widening to float, e.g.
                    // 1536 of 4096 bytes gives 37, not 37.5. Progress is skipped when the length
                    // is unknown (-1).
                    downloadListener.onProgress(100 * currentLength / totalLength, totalLength);
                }
            }
        } catch (FileNotFoundException e1) {
            downloadListener.onFailure("未找到文件！");
            e1.printStackTrace();
            return;
        } catch (IOException e1) {
            downloadListener.onFailure("IO错误！");
            e1.printStackTrace();
            return;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A stopped download reports onFinish with null and leaves the .dl file in place.
        // RetrofitHttpUtil treats null as no file.
        if (isStop) {
            //下载中断，已清除
            downloadListener.onFinish(null);
        } else {
            //下载完成去除.dl
            String fileName = mFile.getName().substring(0, mFile.getName().length() - 3);
            // Drops the three-character ".dl" suffix, so the rename restores the name built in
            // downloadFile, which mFilePath still holds.
            FileUtils.rename(mFile, fileName);
            downloadListener.onFinish(mFilePath);
        }

    }

    public void stop() {
        this.isStop = true;
    }
}
