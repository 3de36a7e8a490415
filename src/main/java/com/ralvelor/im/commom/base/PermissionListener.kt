/*
 * Result callbacks that PermissionManager invokes with the permission name.
 */
package com.ralvelor.im.commom.base

interface PermissionListener {

    /**
     * 申请的权限被允许
     */
    fun onGranted(permissionName: String)

    /**
     * 申请的权限被拒绝，下次可以申请
     */
    fun onDenied(permissionName: String)

    /**
     * 申请的权限被拒绝，下次不再询问，这里需要引导用户到设置中去开启权限
     */
    fun onDeniedWithNeverAsk(permissionName: String)

}
