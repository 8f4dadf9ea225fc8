/*
 * Static helpers for third-party apps: one checks whether a package is installed, the other opens
 * a market search for it.
 */
package com.brivazo.mgjpaysdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class Utils {

    /**
     * 检测第三方应用程序是否已安装
     */
    public static boolean checkApkExist(Context context, String packageName) {
        // A null or empty package name returns false without asking the PackageManager, and
        // NameNotFoundException also gives false.
        boolean isExist = false;
        if (packageName != null && !"".equals(packageName)) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                isExist = true;
            } catch (PackageManager.NameNotFoundException e) {
                isExist = false;
            }
        }
        return isExist;
    }

    /**
     * 跳转到应用市场搜索相应APP
     */
    public static void toMarket(Context ctx, String packageName) {
        if (packageName != null && ctx != null) {
            try {
                Uri uri = Uri.parse("market://search?q=pname:".concat(packageName));
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                ctx.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
