/*
 * Static helpers built on the running Application from ApplicationHolder: they compare its package
 * name against two fixed values and install a digital certificate for the current user.
 */
package com.brivazo.mgjpfbasesdk.sms;

import android.app.Application;

import com.ixronex.utils.ApplicationHolder;
import com.brivazo.mgjpfbasesdk.user.UserManager;
import com.brivazo.mgjsecuritysdk.digitalcertificate.DigitalCertificateApi;

//这里放一些通用方法
public class AppUtils {
    private AppUtils() {
    }

    public static boolean isMainApp() {
        String packageName = getApplication().getPackageName();
        return "com.brivazo".equals(packageName);
    }

    public static boolean isSisterApp() {
        String packageName = getApplication().getPackageName();
        return "com.meilishuo".equals(packageName);
    }

    public static Application getApplication() {
        return ApplicationHolder.getInstance().getApplication();
    }

    public static void sendCertificate(final String fingerprint, final String url) {
        // The uid comes from UserManager, so a UserInfoProvider should be set first; otherwise its
        // check fails and an empty uid may be passed on.
        DigitalCertificateApi.install(UserManager.getInstance().getUid(), fingerprint , url);
    }
}
