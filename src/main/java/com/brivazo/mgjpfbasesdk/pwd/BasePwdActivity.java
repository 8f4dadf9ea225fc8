package com.brivazo.mgjpfbasesdk.pwd;

import android.view.View;

import com.brivazo.mgjpfbasesdk.activity.BaseFloatingActivity;
import com.brivazo.mgjpfbasesdk.fragment.AnimatedPanel;

/**
 * A cashier screen that asks for the payment password in a panel over its content
 * (showPwdPanel with a PwdPayInfoFactory panel): a correct password comes to onPasswordEntered,
 * a refused one to the PwdDialog of createPwdCallback, a panel closed without one to
 * onPwdCancelled.
 */
public abstract class BasePwdActivity extends BaseFloatingActivity {

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        injectDependencies();
    }

    /** Fills the screen's injected fields before its views are made. */
    protected void injectDependencies() {
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        loadData();
    }

    /** Loads what the screen shows once its views are ready. */
    protected void loadData() {
    }

    public void showPwdPanel(AnimatedPanel panel) {
        hideKeyboard();
        showFloatingFragment(panel);
    }

    public void onPasswordEntered(String pwd) {
    }

    public void onPwdCancelled() {
    }

    /** By default a refused password offers to retry, or to find the password again. */
    public PwdDialog createPwdCallback() {
        return new PwdDialogHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PFFindPwdAct.launch(BasePwdActivity.this);
            }
        }, null);
    }
}
