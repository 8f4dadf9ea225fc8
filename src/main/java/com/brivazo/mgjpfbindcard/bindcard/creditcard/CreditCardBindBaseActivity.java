/*
 * Abstract base screen for the credit-card binding flow: a cashier activity that implements
 * BindCardView with empty bodies for the mobile, captcha-hint, real-name and phone-number setup
 * callbacks, so a subclass overrides only the ones its layout uses.
 */
package com.brivazo.mgjpfbindcard.bindcard.creditcard;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfbindcard.bindcard.BindCardView;

public abstract class CreditCardBindBaseActivity extends BaseCashierActivity implements BindCardView {

    public CreditCardBindBaseActivity() {
        // Boolean.FALSE unboxes to false, so this block does not run.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void setupMobileBindCardView() {
    }

    @Override
    public void setupCaptchaHint(String hint) {
    }

    @Override
    public void setupRealNameView(String realName, String certNo, boolean forceRealName) {
    }

    @Override
    public void setupMobileBindCardView(String userMobile) {
    }

    @Override
    public void setupPhoneNumView(String phoneNum) {
    }

}
