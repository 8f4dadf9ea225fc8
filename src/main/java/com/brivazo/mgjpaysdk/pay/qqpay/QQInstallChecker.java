/*
 * Reports whether the QQ app package appears among the installed packages and, when asked, shows a
 * "QQ not installed" toast through the shared pay session. The one-argument overload always asks
 * for the toast.
 */
package com.brivazo.mgjpaysdk.pay.qqpay;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.di.PayComponentHolder;

import java.util.ArrayList;
import java.util.List;

public class QQInstallChecker {

    public static boolean isQQInstalled(Activity activity) {
        return isQQInstalled(activity, true);
    }

    public static boolean isQQInstalled(Activity activity, boolean showTip) {
        final PackageManager packageManager = activity.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // Package names are copied into a list and then searched; a null result from
        // getInstalledPackages leaves the list empty, so the answer is false.
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }

        boolean isInstalled = pName.contains("com.tencent.mobileqq");
        // The toast appears only for a missing app with showTip set; an installed app never
        // triggers it.
        if(!isInstalled && showTip) {
           PayComponentHolder.getComponent().paySession().showToast(R.string.mgjpf_qq_uninstalled_tip);
        }

        return isInstalled;
    }

    /**
     * Filled once, by the static block below, with a single channel string.
     */
    private static ArrayList<String> qwalletChannels = new ArrayList<>();
    static {
        qwalletChannels.add("QWALLETPAY__WAPGWCARD");
    }
}
