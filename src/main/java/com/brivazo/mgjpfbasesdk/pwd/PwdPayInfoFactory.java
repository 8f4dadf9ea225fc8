package com.brivazo.mgjpfbasesdk.pwd;

import com.brivazo.mgjpfbasesdk.di.BaseComponentHolder;

import javax.inject.Inject;

/**
 * The password panel's state: the PwdService it checks passwords with.
 */
public class PwdPayInfoFactory {
    @Inject
    PwdService pwdService;

    public static PwdPayInfoFactory newInstance() {
        PwdPayInfoFactory panel = new PwdPayInfoFactory();
        BaseComponentHolder.getComponent().injectPwdFragment(panel);
        return panel;
    }
}
