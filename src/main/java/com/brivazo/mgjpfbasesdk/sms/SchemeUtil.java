/*
 * Opens a target URI through an ACTION_VIEW intent after mapping it onto the app's own scheme. The
 * scheme is kept in a static field set by setAppScheme, which also hands it to UriRouter. When the
 * field is unset or empty, "mgjclient" is used.
 */
package com.brivazo.mgjpfbasesdk.sms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import com.brivazo.mgjpfcommon.router.UriRouter;

/**
 * 路由Util, 做App scheme转换
 */
public class SchemeUtil {
    private static final String WEB_SCHEME = "mgjweb";
    private static final String CLIENT_SCHEME = "mgjclient";
    private static final String MGJ_SCHEME = "mgj";
    private static String appScheme;

    public static void setAppScheme(String appScheme) {
        SchemeUtil.appScheme = appScheme;
        UriRouter.getInstance().setAppScheme(appScheme);
    }

    private static String getAppScheme() {
        return TextUtils.isEmpty(appScheme) ? CLIENT_SCHEME : appScheme;
    }

    public static void toUriAct(Context context, String targetUri) {
        if (TextUtils.isEmpty(targetUri)) {
            return;
        }

        String actualAppScheme = getAppScheme();
        CheckUtils.check(!TextUtils.isEmpty(actualAppScheme), "appScheme = " + actualAppScheme);
        if (TextUtils.isEmpty(actualAppScheme)) {
            return;
        }

        // Trimming before parsing keeps surrounding whitespace from hiding the scheme.
        targetUri = targetUri.trim();
        Uri uri = Uri.parse(targetUri);
        String scheme = uri.getScheme();
        // "mgj" links keep their path and query, with only the scheme swapped. http, https and
        // "mgjweb" addresses are percent-encoded whole into the url parameter of the app scheme's
        // "web" host. Any other scheme is opened as given.
        if (MGJ_SCHEME.equals(scheme)) {
            uri = Uri.parse(targetUri.replace("mgj://", actualAppScheme + "://"));
        } else if ("http".equals(scheme) || "https".equals(scheme) || WEB_SCHEME.equals(scheme)) {
            uri = Uri.parse(actualAppScheme + "://web?url=" + Uri.encode(targetUri));
        }
        // A missing handler or any other failure to start the activity is logged and not rethrown,
        // so callers get no signal.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
