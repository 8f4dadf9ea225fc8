/*
 * Runs the SMS captcha step of card binding inside the hosting PFBindCardIndexAct, whose presenter
 * receives every user action. initOnce must run before the other methods that use cached views,
 * because setupViews is what looks those views up and attaches listeners. Typing enables the
 * finish button, and the finish button or the keyboard's done action asks the presenter to submit.
 * The presenter drives the view back through startCountdown, showSmsInfo, fillCaptcha,
 * clearCaptcha and the page-opening methods.
 */
package com.brivazo.mgjpfbasesdk.bindcard.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.bindcard.BindCardPresenter;
import com.brivazo.mgjpfbasesdk.bindcard.PFBindCardIndexAct;
import com.brivazo.mgjpfbasesdk.bindcard.PFBindCardResultAct;
import com.brivazo.mgjpfbasesdk.data.PFSmsInfo;
import com.brivazo.mgjpfbasesdk.utils.SmsCaptchaData;
import com.brivazo.mgjpfbasesdk.utils.ViewUtils;
import com.brivazo.mgjpfbasesdk.widget.PFCaptchaButton;
import com.brivazo.mgjpfcommon.utils.TextWatcherAdapter;
import com.brivazo.mgjpfcommon.utils.uri.UriLauncher;

public class PFBindCardCaptchaInputView extends LinearLayout {
    private EditText captchaEditText;
    private TextView phoneTextView;
    private TextView smsChannelTextView;
    private Button finishButton;
    private PFCaptchaButton captchaButton;
    /**
     * Guards setupViews so view lookups and listeners are attached only once, however often
     * initOnce is called.
     */
    boolean initialized;

    public PFBindCardCaptchaInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up children by id, so it needs the layout already inflated; every cached view field
     * stays null until this runs.
     */
    protected void setupViews() {
        finishButton = (Button) findViewById(R.id.finish_btn);
        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        smsChannelTextView = (TextView) findViewById(R.id.mgjpf_bind_card_captcha_sms_channel_tv);
        phoneTextView = (TextView) findViewById(R.id.mgjpf_bind_card_captcha_phone_tv);
        captchaEditText = ((EditText) findViewById(R.id.mgjpf_bind_card_captcha_et));
        captchaEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action submits, and only when the finish button is enabled, which
                // means the field is non-empty; returning true consumes every editor action,
                // including ones that do nothing here.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (finishButton.isEnabled()) {
                        submit();
                    }
                }
                return true;
            }
        });
        captchaEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Ties the button to the field on each edit: any non-empty text enables it, and
                // clearing the field disables it again.
                finishButton.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });

        captchaButton = (PFCaptchaButton) findViewById(R.id.mgjpf_bind_card_captcha_btn);
        captchaButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter only requests a new code here; the button's countdown starts
                // separately, through startCountdown.
                getPresenter().requestCaptcha();
            }
        });
    }

    /**
     * Finds the tip view on each call instead of caching it; a null or empty tip keeps the view's
     * current text but still makes it visible.
     */
    public void showTip(String tip){
        TextView captchaTip = (TextView) findViewById(R.id.mgjpf_bind_card_captcha_tip);
        if(!TextUtils.isEmpty(tip)){
            captchaTip.setText(tip);
        }
        captchaTip.setVisibility(VISIBLE);
    }

    public void setupPhoneNumView(String phoneNum) {
        phoneTextView.setText(phoneNum);
    }

    private void resetCaptchaButton() {
        captchaButton.reset();
    }

    /**
     * Setup happens once, but the captcha button is reset on every call, so returning to this step
     * clears any previous countdown state.
     */
    public void initOnce(){
        if(!initialized) {
            setupViews();
            initialized = true;
        }
        resetCaptchaButton();
    }

    /**
     * Focus moves to the captcha field so the user can type while the button counts down.
     */
    public void startCountdown(){
        captchaEditText.requestFocus();
        captchaButton.start();
    }

    /**
     * Hides the host's progress indicator and stores the trade mark in the presenter; a null or
     * empty channel leaves the channel text view's visibility unchanged.
     */
    public void showSmsInfo(PFSmsInfo smsInfo) {
        getIndexActivity().hideProgress();
        getPresenter().setTradeMark(smsInfo.tradeMark);
        if (!TextUtils.isEmpty(smsInfo.smsChannel)) {
            smsChannelTextView.setVisibility(VISIBLE);
            smsChannelTextView.setText(smsInfo.smsChannel);
        }
        ViewUtils.prepareActivity(getIndexActivity());
    }

    public void fillCaptcha(SmsCaptchaData.SmsCaptchaItem smsCaptchaData) {
        String captcha = smsCaptchaData.captcha;
        captchaEditText.setText(captcha);
        // Puts the cursor after the filled text, for example at 6 for a six-character code; a null
        // captcha gives position 0.
        captchaEditText.setSelection(captcha == null ? 0 : captcha.length());
    }

    /**
     * An empty field is silently ignored, with no error shown.
     */
    public void verifyCode() {
        String captcha = captchaEditText.getText().toString();
        if (!TextUtils.isEmpty(captcha)) {
            getPresenter().verifyCaptcha(captcha);
        }
    }

    private void submit() {
        getPresenter().submitCaptcha();
    }

    public void clearCaptcha() {
        // The null check lets this run before initOnce has looked the field up.
        if (captchaEditText != null) {
            captchaEditText.setText("");
        }
    }

    public void openUrl(String url) {
        UriLauncher.toUriAct(getContext(), url);
    }

    public void openResultPage(boolean success) {
        PFBindCardResultAct.start(getContext(), success);
    }

    /**
     * The view's context must be the index activity; any other context makes this cast throw
     * ClassCastException.
     */
    private PFBindCardIndexAct getIndexActivity() {
        return (PFBindCardIndexAct) getContext();
    }

    /**
     * Fetched from the activity on every call rather than cached in the view.
     */
    private BindCardPresenter getPresenter() {
        return getIndexActivity().getPresenter();
    }
}
