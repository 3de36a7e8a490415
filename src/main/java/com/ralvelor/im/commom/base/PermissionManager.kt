/*
 * Wraps RxPermissions to turn permission results into PermissionListener calls. Each result is
 * classified in order: granted goes to onGranted, a set rationale flag goes to onDenied, and
 * anything else goes to onDeniedWithNeverAsk. requestEach emits one result per permission, while
 * requestEachCombined emits one merged result for the whole group.
 */
package com.ralvelor.im.commom.base

import android.support.v4.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions

object PermissionManager {

    /**
     * 权限申请方法，可一次性申请多个权限
     * @param listener 此回调接口方法是针对每个权限请求的回调
     */
    fun requestEach(activity: FragmentActivity, listener: PermissionListener, vararg permissions: String) {
        RxPermissions(activity)
                .requestEach(*permissions)
                .subscribe {
                    // The check order matters: a granted result never reaches the rationale test.
                    if (it.granted) {
                        // 用户已经同意该权限
                        listener.onGranted(it.name)
                    } else if (it.shouldShowRequestPermissionRationale) {
                        // 用户拒绝了该权限，没有选中『不再询问』,可以弹窗提示用户再次申请。
                        listener.onDenied(it.name)
                    } else {
                        // 用户拒绝了该权限，并且选中『不再询问』,需要弹窗提示用户，引导用户到设置中去开启权限
                        listener.onDeniedWithNeverAsk(it.name)
                    }
                }
    }

    /**
     * 权限申请方法，可一次性申请多个权限
     * @param listener 此回调接口方法是针对一组权限的回调
     */
    fun requestEachCombined(activity: FragmentActivity, listener: PermissionListener, vararg permissions: String) {
        // The listener gets a single callback here, and it.name covers the whole group rather than
        // one permission.
        RxPermissions(activity)
                .requestEachCombined(*permissions)
                .subscribe {
                    if (it.granted) {
                        // 用户已经同意该权限
                        listener.onGranted(it.name)
                    } else if (it.shouldShowRequestPermissionRationale) {
                        // 用户拒绝了该权限，没有选中『不再询问』,可以弹窗提示用户再次申请。
                        listener.onDenied(it.name)
                    } else {
                        // 用户拒绝了该权限，并且选中『不再询问』,需要弹窗提示用户，引导用户到设置中去开启权限
                        listener.onDeniedWithNeverAsk(it.name)
                    }
                }
    }
}
