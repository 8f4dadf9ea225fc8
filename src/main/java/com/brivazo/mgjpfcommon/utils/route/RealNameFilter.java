/*
 * Guards one route, matched by scheme and host, and lets it through only when its isRealName query
 * flag is true; otherwise it shows a short toast and cancels the route.
 */
package com.brivazo.mgjpfcommon.utils.route;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.bellano.view.PinkToast;
import com.brivazo.mgjpfcommon.R;

/**
 * 对mgjloader://PasswordManagerFragment的路由添加拦截器，未实名认证用户不允许打开密码设置页面
 */
public class RealNameFilter extends AbstractRouteFilter {

    public final static String PURSE_DY_SCHEME = "mgjloader";
    public final static String PWD_SETTING_HOST = "PasswordManagerFragment";

    @Override
    public Uri doFilter(Context context, Uri uri) {
        // A missing isRealName parameter counts as false, so such a URI is blocked.
        boolean isRealAuthed = uri.getBooleanQueryParameter("isRealName", false);
        if (isRealAuthed){
            return uri;
        }
        PinkToast.makeText(context, R.string.pfcommon_real_name_auth_note, Toast.LENGTH_SHORT).show();
        // Returning Uri.EMPTY makes RouteManager.doFilter stop running further filters and hand
        // Uri.EMPTY back to its caller.
        return Uri.EMPTY;
    }

    @Override
    public boolean applies(Uri uri) {
        return PURSE_DY_SCHEME.equals(uri.getScheme())
                && PWD_SETTING_HOST.equals(uri.getHost());
    }
}
