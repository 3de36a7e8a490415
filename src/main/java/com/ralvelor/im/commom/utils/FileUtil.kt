/*
 * Resolves the app's storage directories. When the external cache or files directory is null, it
 * falls back to the internal one. Named subdirectories are created on demand.
 */
package com.ralvelor.im.commom.utils

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * 文件目录：外部存储是否可用，应用的缓存/文件根目录，以及其下的子目录（不存在时创建）。
 */
object FileUtil {

    @JvmStatic
    fun isSDCardAvailable(): Boolean = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    @JvmStatic
    fun getExternalCacheDir(context: Context): File = context.externalCacheDir ?: context.cacheDir

    @JvmStatic
    fun getCacheDir(context: Context): File = context.cacheDir

    @JvmStatic
    fun getExternalFilesDir(context: Context, type: String): File = context.getExternalFilesDir(type) ?: context.filesDir

    @JvmStatic
    fun getFilesDir(context: Context): File = context.filesDir

    /**
     * An existing directory is returned as is. A missing one is created together with any missing
     * parents.
     */
    @JvmStatic
    fun getDirectory(parent: File, name: String): File = File(parent, name).apply { if (!exists()) mkdirs() }
}
