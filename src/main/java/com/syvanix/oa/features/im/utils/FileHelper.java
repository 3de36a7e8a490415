/*
 * Copies chat files into the IM cache directory on a background thread and opens local files in
 * another app through a FileProvider content URI. copyFile reports on the activity's UI thread: a
 * toast on I/O failure, otherwise the file URI of the copy. openFileByPath guesses the MIME type
 * from the file extension and grants the receiving app read access.
 */
package com.syvanix.oa.features.im.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.ToastUtils;
import com.syvanix.oa.app.DataManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 聊天文件：复制到消息缓存目录，用系统中能打开它的应用打开。
 */
public class FileHelper {
    /**
     * Must match the authority of a FileProvider the app declares; getUriForFile throws otherwise.
     */
    private static final String AUTHORITY = "com.ralvelor.oa.fileprovider";
    /**
     * Created eagerly when the class loads; the instance holds no state.
     */
    private static FileHelper mInstance = new FileHelper();

    public static FileHelper getInstance() {
        return mInstance;
    }

    public interface CopyFileCallback {
        void copyCallback(Uri uri);
    }

    /**
     * 把 path 复制为缓存目录下的 fileName，在主线程回调复制后的文件
     */
    public void copyFile(final String fileName, final String path, final Activity context, final CopyFileCallback callBack) {
        new Thread(() -> {
            // A file of the same name already in the cache directory is overwritten.
            File target = new File(DataManager.getJMessageCacheFile(context), fileName);
            try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException e) {
                // On failure the callback is never called, so callers must not wait for it.
                context.runOnUiThread(() -> ToastUtils.showShort("文件复制失败"));
                return;
            }
            context.runOnUiThread(() -> callBack.copyCallback(Uri.fromFile(target)));
        }).start();
    }

    public static void openFileByPath(Context context, String path) {
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the viewer; the read grant lets the other app
        // open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(context, AUTHORITY, file), type == null ? "*/*" : type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("没有可以打开该文件的应用");
        }
    }
}
