package com.brivazo.mgjpfbasesdk.utils;

import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.brivazo.mgjpfcommon.utils.LogUtils;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * URI 转化为 ACTIVITY
 * 
 */
public class PFUriToActUtils {

    private static final String MGJ_SCHEME = "mgjclient";
    private static final String MGJ_SCHEME_SHORT = "mgj";
    private static final String MGJ_WEB_COMPONENT_SCHEME = "mgjweb";

    /**
     * This is shared by every caller in the process. A null or empty value means the default
     * scheme is used.
     */
    private static String sAppScheme;

    /**
     * 用于手动设置APP的scheme(默认为mgjclient)
     *
     * @param appScheme
     */
    public static void setAppScheme(String appScheme) {
        sAppScheme = appScheme;
    }

    private static String getAppScheme() {
        return TextUtils.isEmpty(sAppScheme) ? MGJ_SCHEME : sAppScheme;
    }

    /**
     * 通过解析URI， 跳转到相应的Activity
     * @param context   Activity 上下文
     * @param uriStr 通过mgj://、http://以及mgjclient://类型的uri跳转到相应的Activity
     */
    public static void toUriAct(Context context, String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            return;
        }

        String appScheme = getAppScheme();
        CheckUtils.checkAssert(!TextUtils.isEmpty(appScheme), "appScheme = " + appScheme);

        if (TextUtils.isEmpty(appScheme)) {
            return;
        }

        uriStr = uriStr.trim();
        Uri uri = Uri.parse(uriStr);

        String scheme = uri.getScheme();

        if (MGJ_SCHEME_SHORT.equals(scheme)) {
            //兼容mgj://
            uri = Uri.parse(uriStr.replace(MGJ_SCHEME_SHORT + "://", appScheme + "://"));
        } else if ("http".equals(scheme) || "https".equals(scheme) ||
                MGJ_WEB_COMPONENT_SCHEME.equals(scheme)) {
            //链接网页的URL， 构建成 appScheme://web?url=%s
            uri = Uri.parse(appScheme + "://web?url=" + uriStr);
        }

        // A failure to start the activity, such as no activity handling the intent, is logged here
        // and not passed to the caller.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logStackTrace(e);
        }
    }
}
