/*
 * Route filter that takes over password-manager links and, after an asynchronous server check,
 * either opens the link or sends the user to password setup.
 */
package com.brivazo.mgjpfbasesdk.pwd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.bellano.view.PinkToast;
import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.data.PFPwdSetInfo;
import com.brivazo.mgjpfbasesdk.data.PFUICallback;
import com.brivazo.mgjpfcommon.utils.route.AbstractRouteFilter;

/**
 * 拦截mgjloader://PasswordManagerFragment路由
 * 已设置密码时打开原链接，否则跳转到设置密码页面
 */
public class PwdSettingUriFilter extends AbstractRouteFilter {
    @Override
    public Uri doFilter(final Context context, final Uri uri) {
        // Without isRealName=true in the query, only a note toast is shown and no request is made.
        boolean isRealName = uri.getBooleanQueryParameter("isRealName", false);
        if (isRealName) {
            // prePerform and afterCompletion bracket the request, and both the success and failure
            // callbacks call afterCompletion so the waiting UI ends either way.
            getAsyncUIHandler().prePerform(context);
            PFPwdApi.checkPwdSet(new PFUICallback<PFPwdSetInfo>() {
                @Override
                public void onSuccess(PFPwdSetInfo pwdSetInfo) {
                    getAsyncUIHandler().afterCompletion(context);
                    if (pwdSetInfo.isSetPassword) {
                        // Reopens the original link unchanged, query parameters included.
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } else {
                        PinkToast.makeText(context, R.string.mgjpf_pwd_not_set_note, Toast.LENGTH_SHORT).show();
                        // 跳转到设置密码页面
                        PFSetPwdAct.launch(context, true);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    getAsyncUIHandler().afterCompletion(context);
                }
            });
        } else {
            PinkToast.makeText(context, R.string.pfcommon_real_name_auth_note, Toast.LENGTH_SHORT).show();
        }

        // Returned at once, before the check answers, so the router itself opens nothing; any
        // navigation happens later in the callback.
        return Uri.EMPTY;
    }

    @Override
    public boolean applies(Uri uri) {
        return "mgjloader".equals(uri.getScheme()) && "PasswordManagerFragment".equals(uri.getHost());
    }
}
