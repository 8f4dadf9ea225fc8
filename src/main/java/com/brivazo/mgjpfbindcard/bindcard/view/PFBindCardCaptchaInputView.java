/*
 * Runs the SMS-code step of card binding. init finds the views and wires the code field, the
 * resend button and the finish button once, and each button hands its action to the presenter held
 * by the hosting PFBindCardIndexAct. Finish is enabled only while the trimmed code is non-empty,
 * and a tap stores the code on the presenter before asking it to confirm. The presenter calls back
 * to fill in the phone, hint, tip, channel and code, and to start, reset or disable the countdown.
 * init must run before any of these callbacks, since every view field is set there.
 */
package com.brivazo.mgjpfbindcard.bindcard.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.data.PFSmsInfo;
import com.brivazo.mgjpfbasesdk.sms.SmsCaptchaUtils;
import com.brivazo.mgjpfbasesdk.widget.PFCaptchaButton;
import com.brivazo.mgjpfbindcard.R;
import com.brivazo.mgjpfbindcard.bindcard.BindCardStepPresenter;
import com.brivazo.mgjpfbindcard.bindcard.PFBindCardIndexAct;
import com.brivazo.mgjpfcommon.util.SimpleTextWatcher;

/**
 * The last step of binding a card: the SMS code the bank sent to the card's phone, with a
 * resend button that counts down; finishing confirms the binding.
 */
public class PFBindCardCaptchaInputView extends LinearLayout {
    private TextView phoneText;
    private TextView hintText;
    private TextView tipText;
    private TextView channelText;
    private EditText captchaEdit;
    private PFCaptchaButton captchaButton;
    private Button finishButton;
    /**
     * Guards the lookups and listener setup, so a second init does not add a second text watcher
     * to the field.
     */
    private boolean initialized;

    public PFBindCardCaptchaInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks the views up once; the resend countdown starts over each time the step shows.
     */
    public void init() {
        if (!initialized) {
            initialized = true;
            phoneText = (TextView) findViewById(R.id.pf_bind_card_captcha_phone);
            hintText = (TextView) findViewById(R.id.pf_bind_card_captcha_hint);
            tipText = (TextView) findViewById(R.id.pf_bind_card_captcha_tip);
            channelText = (TextView) findViewById(R.id.pf_bind_card_captcha_channel);
            captchaEdit = (EditText) findViewById(R.id.pf_bind_card_captcha_edit);
            captchaButton = (PFCaptchaButton) findViewById(R.id.pf_bind_card_captcha_button);
            finishButton = (Button) findViewById(R.id.pf_bind_card_captcha_finish);
            captchaEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Whitespace-only input counts as empty, so "  " keeps finish disabled.
                    finishButton.setEnabled(s.toString().trim().length() > 0);
                }
            });
            captchaButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().sendSmsCode();
                }
            });
            finishButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed code is handed over first and confirmBindCard is called right
                    // after, in this order, on every tap.
                    getPresenter().setVerifyCode(captchaEdit.getText().toString().trim());
                    getPresenter().confirmBindCard();
                }
            });
            // The watcher fires only on a change, so finish starts disabled until something is
            // typed or filled in.
            finishButton.setEnabled(false);
        }
        // This sits outside the guard, so it runs on every init call, the first included.
        captchaButton.reset();
    }

    public void setupPhoneNumView(String phoneNum) {
        phoneText.setText(phoneNum);
    }

    public void setupCaptchaHint(String hint) {
        hintText.setText(hint);
    }

    /**
     * An empty tip keeps the text shown before.
     */
    public void setupCaptchaTip(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            tipText.setText(tip);
        }
        // The tip view is made visible even when the tip is empty, which then shows whatever text
        // it already held.
        tipText.setVisibility(VISIBLE);
    }

    public void showSmsInfo(PFSmsInfo smsInfo) {
        // The trade mark reaches the presenter even when the channel is empty and the channel text
        // is left as it was.
        getPresenter().setTradeMark(smsInfo.tradeMark);
        if (!TextUtils.isEmpty(smsInfo.smsChannel)) {
            channelText.setText(smsInfo.smsChannel);
        }
    }

    public void startCaptchaCountdown() {
        captchaButton.start();
    }

    public void showCaptcha(SmsCaptchaUtils.SmsCaptchaEvent event) {
        // Setting the text runs the watcher, so a non-blank code enables finish without any
        // typing.
        captchaEdit.setText(event.captcha);
    }

    public void resetCaptcha() {
        // Clearing the field also runs the watcher, which disables finish again.
        captchaEdit.setText("");
        captchaButton.reset();
    }

    public void setCaptchaEnabled(boolean enabled) {
        captchaButton.setEnabled(enabled);
    }

    private BindCardStepPresenter getPresenter() {
        // Needs the view's context to be the PFBindCardIndexAct itself. Any other context makes
        // this cast throw ClassCastException.
        return ((PFBindCardIndexAct) getContext()).getPresenter();
    }
}
