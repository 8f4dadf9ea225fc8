/*
 * Runs the set-password screen in two modes chosen by the isFirstSet query parameter: first-time
 * setup calls setPwd, while the reset mode opened from PFFindPwdAct calls resetPwd.
 * PwdInputBaseAct collects the input and hands the final password to onPwdConfirmed. On success
 * both paths post PwdChangedEvent and finish, so subscribers such as PFFindPwdAct close too.
 */
package com.brivazo.mgjpfbasesdk.pwd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.di.BaseComponentHolder;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.brivazo.mgjpfcommon.util.ErrorSubscriber;

import javax.inject.Inject;

import rx.functions.Action1;

/**
 * 用户设置支付密码, 忘记密码时 isFirstSet 为 false
 */
public class PFSetPwdAct extends PwdInputBaseAct {

    private static final String KEY_IS_FIRST_SET = "isFirstSet";

    @Inject
    PwdService pwdService;

    /**
     * False unless the URI says true; false selects reset mode and the find_password title.
     */
    private boolean isFirstSet;

    /**
     * @param context    Context to use.
     * @param isFirstSet {@code true} to set password on first time, and {@code false}
     *                   to reset password.
     */
    public static void launch(Context context, boolean isFirstSet) {
        String uriString = "mgjpf://setpwd" + "?" + KEY_IS_FIRST_SET +
                "=" + isFirstSet;
        SchemeUtil.toUriAct(context, uriString);
    }

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        BaseComponentHolder.getComponent().injectSetPwd(this);
    }

    @Override
    protected void parseIntent(Intent intent) {
        CheckUtils.check(intent != null, "intent == null!!!");
        if (intent != null) {
            Uri uri = intent.getData();
            // Without a data URI, or without the parameter, isFirstSet stays false.
            if (uri != null) {isFirstSet = uri.getBooleanQueryParameter(KEY_IS_FIRST_SET, false);}
        }
    }

    @Override
    protected int getTitleRes() {
        // Reset mode uses the same find_password title as PFFindPwdAct.
        return isFirstSet ? R.string.set_password : R.string.find_password;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.pf_activity_set_pwd;
    }

    @Override
    protected void onInitData() {
        // The inherited state starts at 1 here, against 0 in PFModifyPwdAct.
        state = 1;
    }

    @Override
    protected void onPwdConfirmed(String firstInput, final String password) {
        if (isFirstSet) {
            setFirstPassword(password);
        } else {
            resetPassword(password);
        }
    }

    private void resetPassword(final String password) {
        addSubscription(pwdService.resetPwd(password).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                onResetSuccess(s);
            }

            public void onResetSuccess(String str) {
                hideProgress();
                showToast(getString(R.string.pf_pwd_loss_set_success));
                // Posting the event lets PFFindPwdAct, which subscribes to it, finish as well.
                getEventBus().post(new PwdChangedEvent(password));
                finish();
            }
        }, new ErrorSubscriber(this)));
    }

    private void setFirstPassword(final String password) {
        // The same password fills both arguments of setPwd.
        addSubscription(pwdService.setPwd(password, password)
                .subscribe(new ApiSubscriber<String>(this) {
                    @Override
                    public void onNext(String s) {
                        getEventBus().post(new PwdChangedEvent(password));
                        finish();
                    }
                }));
    }
}
