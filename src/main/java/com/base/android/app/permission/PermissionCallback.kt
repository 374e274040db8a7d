package com.base.android.app.permission

/**
 * 权限请求回调
 */
interface PermissionCallback  {
    /**
     * 获取请求的code
     */
    fun getRequestCode(): Int

    /**
     * 需要申请的权限列表
     */
    fun getPermissions(): Array<String>

    /**
     * 当权限获取成功时回调
     */
    fun onPermissionGranted()

    /**
     * 当权限被拒绝时回调
     */
    fun onPermissionDenied()

}
