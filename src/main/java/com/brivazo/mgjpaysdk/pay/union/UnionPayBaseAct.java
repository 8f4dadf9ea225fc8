/*
 * Shared base for the union-pay screens: it injects the event bus, cashier API and config, applies
 * a white title bar with a quit icon, and finishes the screen on final pay events. Subclasses
 * supply the layout and views and pass bus Intents to finishOnPayResult.
 */
package com.brivazo.mgjpaysdk.pay.union;

import android.content.Intent;
import android.view.ViewGroup;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.base.BaseSdkActivity;
import com.brivazo.mgjpaysdk.cashier.CashierApi;
import com.brivazo.mgjpaysdk.di.PayComponentHolder;
import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public abstract class UnionPayBaseAct extends BaseSdkActivity {
    /**
     * One of the actions that finishOnPayResult treats as a reason to close.
     */
    protected static final String ACTION_UNION_PAY_FAILED = "paysdk_action_union_pay_failed";

    @Inject
    Bus eventBus;

    @Inject
    CashierApi mPayService;

    @Inject
    CommonConfig commonConfig;

    @Override
    protected int getTitleRes() {
        return R.string.mgjpf_un_pay;
    }

    @Override
    protected void beforeCreate() {
        // Fills mPayService, commonConfig and eventBus through the pay component, as the field
        // injector does.
        PayComponentHolder.getComponent().injectUnionBaseAct(this);
    }

    @Override
    protected void initData() {
        backButton.setImageResource(R.drawable.mgjpf_cashier_index_quit);
        ((ViewGroup) backButton.getParent()).setBackgroundResource(R.color.white);
    }

    /**
     * 初始化样式
     */
    @Override
    protected void initPresenter() {
        mTitle.setTextColor(getResources().getColor(R.color.blackMoguAlpha));
    }

    @Override
    protected void initListeners() {
        subTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mgjpf_cashier_psd_service, 0, 0, 0);
        // Cleared so the sub-title shows only the service icon.
        subTitleView.setText("");
    }


    @Override
    protected boolean needMGEvent() {
        return true;
    }

    protected void finishOnPayResult(Intent intent) {
        // Finishes only when the action exactly equals one of these five strings; any other action
        // leaves the screen open.
        if (intent.getAction().equals("paysdk_action_success")
                || intent.getAction().equals("paysdk_action_fail")
                || intent.getAction().equals("paysdk_action_close")
                || intent.getAction().equals("action_modify_pwd_success")
                || intent.getAction().equals(ACTION_UNION_PAY_FAILED)) {
            finish();
        }
    }

}
