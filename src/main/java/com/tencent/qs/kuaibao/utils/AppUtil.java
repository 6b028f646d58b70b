/*
 * Reports whether a package is installed with a launchable activity, queried through the
 * application's PackageManager.
 */
package com.tencent.qs.kuaibao.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.tencent.qs.kuaibao.GameDownloadApplication;

import java.util.List;

/**
 * App操作相关工具类
 */

public class AppUtil {
    /**
     * 应用是否已安装
     */
    public static boolean isInstallApp(String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;

        try {
            PackageManager packageManager = GameDownloadApplication.getContext().getPackageManager();
            // A null launch intent means the package is absent or has no launcher entry, and both
            // cases count as not installed.
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);

            if (launchIntent == null) {
                return false;
            }
            List<ResolveInfo> apps = packageManager.queryIntentActivities(launchIntent, 0);
            return !apps.isEmpty();
        } catch (Exception ex) {
            // Any lookup failure is printed and reported as not installed.
            ex.printStackTrace();
        }
        return false;

    }
}
