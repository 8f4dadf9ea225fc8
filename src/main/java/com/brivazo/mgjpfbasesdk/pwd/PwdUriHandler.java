/*
 * Router handler for password-manager URIs that holds each URI behind an asynchronous server check
 * and then sends the same URI again as a view intent. When the isRealName query flag is true, it
 * checks that a payment password is set; otherwise it checks real-name verification. A failed
 * check shows a toast, and a missing password also opens the set-password screen. handle returns
 * Uri.EMPTY at once, before either check completes.
 */
package com.brivazo.mgjpfbasesdk.pwd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.bellano.view.PinkToast;
import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.data.PFPwdSetInfo;
import com.brivazo.mgjpfbasesdk.data.PFRealNameInfo;
import com.brivazo.mgjpfbasesdk.realname.RealNameService;
import com.brivazo.mgjpfcommon.router.AbstractUriHandler;

import rx.functions.Action1;

public class PwdUriHandler extends AbstractUriHandler {

    @Override
    public boolean accepts(Uri uri) {
        // Calling equals on the literal keeps a URI with no scheme or host from throwing. Both
        // parts must match exactly, including case.
        return "mgjloader".equals(uri.getScheme())
                && "PasswordManagerFragment".equals(uri.getHost());
    }

    @Override
    public Uri handle(final Context context, final Uri uri) {

        // An absent flag gives false. Android reads a present value as false only for "false" or
        // "0", so ?isRealName=1 takes this branch.
        if (uri.getBooleanQueryParameter("isRealName", false)) {
            getProgressCallback().beginProgress(context);

            PwdService.getInstance().queryPwdSetInfo().subscribe(new Action1<PFPwdSetInfo>() {
                @Override
                public void call(PFPwdSetInfo info) {
                    // Progress is ended on both the success and error paths, so the indicator
                    // started above does not stay on screen.
                    getProgressCallback().endProgress(context);
                    if (info.isSetPassword) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);

                    } else {
                        PinkToast.makeText(context, R.string.pf_unset_pwd_hint, Toast.LENGTH_SHORT).show();
                        PFSetPwdAct.launch(context, true);
                    }

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    getProgressCallback().endProgress(context);
                }
            });
        } else {
            //实名认证拦截
            getProgressCallback().beginProgress(context);
            RealNameService.getInstance().getRealName().subscribe(new Action1<PFRealNameInfo>() {
                @Override
                public void call(PFRealNameInfo info) {
                    getProgressCallback().endProgress(context);
                    if (info.isRealName) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);

                    } else {
                        PinkToast.makeText(context, R.string.pf_rn_complete_account_alert, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    getProgressCallback().endProgress(context);
                }
            });
        }

        return Uri.EMPTY;
    }
}
