/*
 * Wraps runtime permission calls so they only run on Android M (API 23) and later. Callers get the
 * missing permissions from getDeniedPermissions, pass them to requestPermissions, and receive the
 * result in the activity's onRequestPermissionsResult under the same request code.
 */
package com.base.android.app.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

class PermissionHelper {
 companion object{

        fun requestPermissions(activity: Activity, permList:Array<String>, requestCode:Int) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(permList, requestCode)
            }
        }

        /**
         * Returns null both below API 23 and when every permission is granted, so null means there
         * is nothing to request.
         */
        fun getDeniedPermissions(context: Context, permList:Array<String>):Array<String>? {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val deniedPermList = ArrayList<String>()
                for (i in permList.indices) {
                    val p = permList[i]
                    //检查单个权限获取情况
                    val result = context.checkSelfPermission(p)
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        deniedPermList.add(p)
                    }
                }

                if (deniedPermList.size > 0) {
                    return deniedPermList.toTypedArray()
                }
            }

            return null
        }


    }
}
