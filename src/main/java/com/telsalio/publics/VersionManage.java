/*
 * Reads the running app's own version name from the package manager and returns it, or a fixed
 * fallback text when the lookup throws; both outcomes are also printed to standard output.
 */
package com.telsalio.publics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionManage {
    public static String GetVersion(Context cxt) {
        String lsVersion = "";
        try {
            PackageManager manager = cxt.getPackageManager();
            // Flags 0 asks for no extra package details, since only versionName is read.
            PackageInfo info = manager.getPackageInfo(cxt.getPackageName(), 0);
            String version = info.versionName;
            System.out.println("当前版本为" + version);
            lsVersion = info.versionName;
        } catch (Exception e) {
            System.out.println("获取异常" + e.toString());
            e.printStackTrace();
            lsVersion = "未知";
        }
        return lsVersion;
    }
}
