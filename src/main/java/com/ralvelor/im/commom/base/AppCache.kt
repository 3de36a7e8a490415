/*
 * Resolves the folder for each kind of app data. Each function picks an external root when
 * FileUtil.isSDCardAvailable() reports true, and an internal root otherwise. It then passes that
 * root and a fixed subfolder name to FileUtil.getDirectory. The first four functions use the cache
 * roots and the last two use the files roots. The check runs on every call, so the same function
 * can return different paths if storage availability changes.
 */
package com.ralvelor.im.commom.base

import android.content.Context
import android.os.Environment
import com.ralvelor.im.commom.utils.FileUtil
import java.io.File

class AppCache {
    companion object {

        /**
         * 接口缓存文件
         * （sd卡：Android/data/[包名]/cache/）
         */
        fun httpCacheFile(context: Context): File = FileUtil.getDirectory(
                if (FileUtil.isSDCardAvailable()) {
                    FileUtil.getExternalCacheDir(context)
                } else {
                    // The internal fallback keeps the same subfolder name, so callers get
                    // "http_cache" under whichever root was chosen; the three cache functions
                    // below follow the same pattern.
                    FileUtil.getCacheDir(context)
                }, "http_cache")

        /**
         * 通用文件缓存路径
         * （sd卡：Android/data/[包名]/cache/）
         */
        fun fileCacheFile(context: Context): File = FileUtil.getDirectory(
                if (FileUtil.isSDCardAvailable()) {
                    FileUtil.getExternalCacheDir(context)
                } else {
                    FileUtil.getCacheDir(context)
                }, "file_cache")

        /**
         * 图片缓存路径
         * （sd卡：Android/data/[包名]/cache/）
         */
        fun imageCacheFile(context: Context): File = FileUtil.getDirectory(
                if (FileUtil.isSDCardAvailable()) {
                    FileUtil.getExternalCacheDir(context)
                } else {
                    FileUtil.getCacheDir(context)
                }, "image_cache")

        /**
         * 验证码缓存路径
         * （sd卡：Android/data/[包名]/cache/）
         */
        fun imageCodeCacheFile(context: Context): File = FileUtil.getDirectory(
                if (FileUtil.isSDCardAvailable()) {
                    FileUtil.getExternalCacheDir(context)
                } else {
                    FileUtil.getCacheDir(context)
                }, "image_code")

        /**
         * 应用目录 （sd卡：Android/data/[包名]/files/Documents/）
         */
        fun sysCacheFile(context: Context): File = FileUtil.getDirectory(
                if (FileUtil.isSDCardAvailable()) {
                    // The external branch adds a Documents level, but the internal fallback below
                    // uses the files root directly, so the two layouts differ by one folder.
                    FileUtil.getExternalFilesDir(
                            context, Environment.DIRECTORY_DOCUMENTS)
                } else {
                    FileUtil.getFilesDir(context)
                }, "sys_file")
        /**
         * 应用目录 （sd卡：Android/data/[包名]/files/Documents/）
         */
        fun skinCacheFile(application: Context): File = FileUtil.getDirectory(
                if (FileUtil.isSDCardAvailable()) {
                    FileUtil.getExternalFilesDir(
                            application, Environment.DIRECTORY_DOCUMENTS)
                } else {
                    FileUtil.getFilesDir(application)
                }, "skin")
    }
}
