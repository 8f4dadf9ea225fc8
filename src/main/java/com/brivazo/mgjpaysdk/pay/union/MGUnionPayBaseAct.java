/*
 * Base activity for union pay screens that recolours the title bar, puts an icon on the right
 * button, and finishes itself when a pay result or password change action arrives.
 */
package com.brivazo.mgjpaysdk.pay.union;

import android.content.Intent;
import android.view.ViewGroup;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.activity.PaySDKBaseAct;
import com.brivazo.mgjpaysdk.util.MGConst;

public abstract class MGUnionPayBaseAct extends PaySDKBaseAct {

    @Override
    protected int getActTitleId() {
        return R.string.paysdk_up_title_text;
    }

    @Override
    protected void customizeLeftTitleBtn() {
        // The back icon is set, and the button's parent is painted with the title background so
        // the whole left area matches.
        mLeftTitleBtn.setImageResource(R.drawable.paysdk_up_back_btn);
        ((ViewGroup) mLeftTitleBtn.getParent())
                .setBackgroundResource(R.color.paysdk_up_title_bg_color);
    }

    @Override
    protected void customizeMGTitle() {
        mTitle.setTextColor(getResources().getColor(R.color.mgjpf_white));
    }

    @Override
    protected void customizeRightTitleBtn() {
        mRightTitleBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.paysdk_up_titlebar_up_icon,
                0, 0, 0);
        // The text is cleared so only the left drawable shows on the right button.
        mRightTitleBtn.setText("");
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    /**
     * Finishes on any of the four MGConst actions (success, fail, close, password modified) and
     * ignores all others; the intent's action must not be null.
     */
    protected void receiveEvent(Intent intent) {
        if (intent.getAction().equals(MGConst.ACTION_PAY_SUCCESS)
                || intent.getAction().equals(MGConst.ACTION_PAY_FAIL)
                || intent.getAction().equals(MGConst.ACTION_PAY_CLOSE)
                || intent.getAction().equals(MGConst.ACTION_MODIFY_PWD_SUCCESS)) {
            finish();
        }
    }
}
