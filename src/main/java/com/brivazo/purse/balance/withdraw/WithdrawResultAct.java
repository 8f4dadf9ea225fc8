/*
 * Result page for withdrawals: reuses PayResultActivity and only replaces the title with the
 * withdrawal title.
 */
package com.brivazo.purse.balance.withdraw;

import com.brivazo.purse.R;
import com.brivazo.purse.balance.PayResultActivity;

public class WithdrawResultAct extends PayResultActivity {
    @Override
    protected int getTitleRes() {
        return R.string.pf_withdraw_title;
    }
}
