package com.lannonex.novel.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppScanner {
    private static InstalledAppScanner instance;

    public static InstalledAppScanner getInstance() {
        if (instance == null) {
            instance = new InstalledAppScanner();
        }
        return instance;
    }

    /**
     * 返回用户安装的应用
     */
    private List<PackageInfo> getUserInstalledPackages(Context ctx) {
        // 获取已经安装的所有包信息
        List<PackageInfo> packList = ctx.getPackageManager().getInstalledPackages(0);
        List<PackageInfo> list = new ArrayList<PackageInfo>();
        for (int i = 0; i < packList.size(); i++) {
            PackageInfo pak = packList.get(i);
            // 判断是否为非系统预装的应用程序
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                list.add(pak);
            }
        }
        return list;
    }

    public String getInstalledAppsInfo(Context context) {
        PackageManager manager = context.getPackageManager();
        StringBuffer sbBuffer = new StringBuffer();
        List<PackageInfo> list = getUserInstalledPackages(context);
        for (PackageInfo packageInfo : list) {
            if (packageInfo != null) {
                sbBuffer.append(packageInfo.packageName + "!@#!@");
                try {
                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                    // getApplicationLabel returns a CharSequence. A label that is not a String
                    // throws here and is caught below.
                    String appName = (String) manager.getApplicationLabel(appInfo);
                    sbBuffer.append(appName + "!@#!@");
                } catch (Exception e) {
                    // Appends the text "null" so every app still contributes three fields.
                    sbBuffer.append(null + "!@#!@");
                }
                sbBuffer.append(packageInfo.versionCode + "!@#!@");
            }
        }
        String mAppInfo = sbBuffer.toString();
        if (mAppInfo.endsWith("!@#!@")) {
            mAppInfo = mAppInfo.substring(0, mAppInfo.lastIndexOf("!@#!@"));
        }
        return mAppInfo;
    }
}
