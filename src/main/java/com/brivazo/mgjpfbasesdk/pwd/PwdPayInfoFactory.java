package com.brivazo.mgjpfbasesdk.pwd;

import android.app.Activity;
import android.os.Bundle;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.data.CheckPasswordResult;
import com.brivazo.mgjpfbasesdk.di.BaseComponentHolder;
import com.brivazo.mgjpfbasesdk.fragment.AnimatedPanel;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import com.brivazo.mgjpfcommon.util.ErrorSubscriber;

import javax.inject.Inject;

import rx.functions.Action1;

/**
 * The payment password panel of a BasePwdActivity: six digits typed on its keyboard are checked
 * with the PwdService; a correct password closes the panel and goes to the screen's
 * onPasswordEntered, a refused one to the screen's PwdDialog; closed without one, the screen gets
 * onPwdCancelled.
 */
public class PwdPayInfoFactory extends AnimatedPanel {
    private static final String KEY_PAGE = "pwd_panel_page";

    @Inject
    PwdService pwdService;

    private PwdInputController inputController;
    private boolean entered;

    public static PwdPayInfoFactory create() {
        return create("");
    }

    /** page names the screen that asks for the password, for the logs. */
    public static PwdPayInfoFactory create(String page) {
        PwdPayInfoFactory panel = new PwdPayInfoFactory();
        Bundle args = new Bundle();
        args.putString(KEY_PAGE, page);
        panel.setArguments(args);
        BaseComponentHolder.getComponent().injectPwdFragment(panel);
        return panel;
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.mgjpf_floating_fragment_input_pwd_content;
    }

    @Override
    protected int getTitleRes() {
        return R.string.mgjpf_input_pwd_act_title;
    }

    @Override
    protected void onContentInflated() {
        entered = false;
        final PFInputPwdKeyboard keyboard = (PFInputPwdKeyboard) getContentView().findViewById(R.id.pf_input_keyboard);
        inputController = new PwdInputController(
                (PFInputPwdEchoView) getContentView().findViewById(R.id.pf_input_values), keyboard,
                new PFInputPwdKeyboard.PwdInputListener() {
                    @Override
                    public void onLengthChanged(int length) {
                        if (length == PFInputPwdKeyboard.MAX_LENGTH) {
                            checkPassword(keyboard.getPassword());
                        }
                    }
                });
    }

    private void checkPassword(final String pwd) {
        final BasePwdActivity host = (BasePwdActivity) getActivity();
        ErrorLogger.d("checking the password for " + getArguments().getString(KEY_PAGE));
        host.showProgress();
        addSubscription(pwdService.checkPassword(pwd).subscribe(new Action1<CheckPasswordResult>() {
            @Override
            public void call(CheckPasswordResult result) {
                host.hideProgress();
                if (result.isCorrect()) {
                    entered = true;
                    dismiss();
                    host.onPasswordEntered(pwd);
                } else {
                    inputController.reset();
                    host.createPwdCallback().showPasswordDialog(host, result.type, result.desc);
                }
            }
        }, new ErrorSubscriber(host)));
    }

    /** The host is taken before the pop: the popped panel has no activity any more. */
    @Override
    protected void popBackStack() {
        Activity host = getActivity();
        super.popBackStack();
        if (!entered && host instanceof BasePwdActivity) {
            ((BasePwdActivity) host).onPwdCancelled();
        }
    }
}
