/*
 * Asks the server whether the user has a payment password and routes the host screen by the
 * answer. If one is set, it shows the object from PwdPayInfoFactory as a floating fragment. If
 * not, it shows a hint toast and opens the set-password screen.
 */
package com.brivazo.mgjpfbasesdk.pwd;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.activity.BaseFloatingActivity;
import com.brivazo.mgjpfbasesdk.data.PFPwdSetInfo;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;

public class PwdSetStatusPresenter {

    private BaseFloatingActivity host;
    private PwdPayInfoFactory pwdSetParams;

    public PwdSetStatusPresenter(BaseFloatingActivity host) {
        this.host = host;
    }

    public void checkSetPassword() {
        PwdService.getInstance().queryPwdSetInfo().subscribe(new ApiSubscriber<PFPwdSetInfo>(host) {
            @Override
            public void onNext(PFPwdSetInfo info) {
                if (info.isSetPassword) {
                    // Created on the first positive answer and reused by later calls on this
                    // presenter.
                    if (pwdSetParams == null) {
                        pwdSetParams = PwdPayInfoFactory.create();
                    }
                    host.showFloatingFragment(pwdSetParams);
                } else {
                    host.showToast(host.getString(R.string.pf_unset_pwd_hint));
                    PFSetPwdAct.launch(host, true);
                }
            }
        });
    }
}
