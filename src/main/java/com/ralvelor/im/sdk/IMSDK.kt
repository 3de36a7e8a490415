package com.ralvelor.im.sdk

import android.app.Application

import cn.jpush.im.android.api.JMessageClient

/**
 * The IM component's entry point: the host application starts it once at launch.
 */
object IMSDK {

    fun init(application: Application) {
        JMessageClient.init(application, true)
    }
}
