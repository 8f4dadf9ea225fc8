/*
 * Shows the recharge result screen. start builds a PayResult marked successful with localized
 * success text and opens the screen by URI scheme, and the title matches the recharge screen.
 */
package com.brivazo.purse.balance.recharge;

import android.content.Context;

import com.brivazo.mgjpfbasesdk.data.PFShortcutPayResult;
import com.brivazo.purse.R;
import com.brivazo.purse.balance.PayResult;
import com.brivazo.purse.balance.PayResultActivity;

/**
 * The recharge's result: the card payment that the captcha confirmed has been made.
 */
public class RechargeResultAct extends PayResultActivity {

    public static void start(Context context, PFShortcutPayResult result) {
        PayResult payResult = new PayResult();
        // resultType is carried as the string form of the parent's RESULT_SUCCESS constant.
        payResult.resultType = String.valueOf(RESULT_SUCCESS);
        payResult.resultDesc = context.getString(R.string.acc_text_topup_success);
        launchWithResult(context, "mgjpf://rechargeresult", payResult);
    }

    @Override
    protected int getTitleRes() {
        return R.string.pf_recharge_title;
    }
}
