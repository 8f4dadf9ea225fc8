/*
 * Runs the change-password screen on top of PwdInputBaseAct. It first loads the password status
 * and closes itself when no password is set or input is locked; otherwise the base class collects
 * the old and new passwords. onPwdConfirmed then calls modifyPwd, and on success it shows a toast,
 * posts PwdChangedEvent with the new password and finishes.
 */
package com.brivazo.mgjpfbasesdk.pwd;

import android.content.Context;
import android.text.format.DateFormat;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.data.PwdStatusData;
import com.brivazo.mgjpfbasesdk.di.BaseComponentHolder;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.mgjpfcommon.util.ErrorHandlingAction;

import javax.inject.Inject;

import rx.functions.Action1;

public class PFModifyPwdAct extends PwdInputBaseAct {

    @Inject
    PwdService pwdService;

    public static void launch(Context context) {
        SchemeUtil.toUriAct(context, "mgjpf://modifypwd");
    }

    @Override
    protected int getTitleRes() {
        return R.string.pf_modify_password_label;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.pf_activity_modify_pwd;
    }

    @Override
    protected void beforeCreate() {
        // Fills pwdService, which both the status load and the modify request use.
        BaseComponentHolder.getComponent().injectModifyPwd(this);
    }

    @Override
    protected void onViewReady() {
        addSubscription(pwdService.fetchPwdStatus().subscribe(new ApiSubscriber<PwdStatusData>(this) {
            @Override
            public void onNext(PwdStatusData pwdStatusData) {
                onStatusLoaded(pwdStatusData);
            }

            public void onStatusLoaded(PwdStatusData data) {
                handleStatus(data);
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed status load closes the screen, because the set and lock checks cannot
                // be made.
                super.onError(throwable);
                finish();
            }
        }));
    }

    private void handleStatus(PwdStatusData data) {
        // A null status leaves the screen open without any checks.
        if (data == null) {
            return;
        }

        if (!data.isSetPassword) {
            showToast(getString(R.string.pf_pwd_not_set_hint_modify_pwd));
            finish();
            return;
        }

        // State 2 reports when the lock ends, state 3 shows the locked-today message, and both
        // close the screen; any other value lets input proceed.
        switch (data.getLockState()) {
            case 2:
                CharSequence time = DateFormat.format(
                        "yyyy-MM-dd kk:mm:ss ", Long.valueOf(data.getFreeLockTime()) * 1000);
                showToast(getString(R.string.pf_pwd_input_is_locked_modify_pwd, time));
                finish();
                break;
            case 3:
                showToast(getString(R.string.pf_pwd_input_is_locked_today));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onInitData() {
        // The inherited state starts at 0 here, against 1 in PFSetPwdAct.
        state = 0;
    }

    @Override
    protected void onPwdConfirmed(final String oldPwd, final String newPwdo) {
        addSubscription(pwdService.modifyPwd(oldPwd, newPwdo)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        handleModifySuccess(s);
                    }

                    public void handleModifySuccess(String modifystatus) {
                        hideProgress();
                        showToast(getString(R.string.pf_set_pwd_successfully));
                        // Posting the new password lets subscribers such as PFFindPwdAct react to
                        // the change.
                        getEventBus().post(new PwdChangedEvent(newPwdo));
                        finish();
                    }
                }, new ErrorHandlingAction(this, this)));
    }
}
