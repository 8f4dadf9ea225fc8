/*
 * Runs an SMS code verification screen that talks to the rest of the payment flow only through the
 * event bus. It posts SmsVerifyEvent requests to send a code, verify a code or cancel, each
 * stamped with the session id from the launching SmsVerifyInfo. It reacts only to result events
 * that carry that same id. verifyInfo is set only in parseIntent, and the title, the view setup
 * and every request read it, so parseIntent must have run first. A captcha event fills the input
 * box on its own, and every verify outcome closes the screen.
 */
package com.brivazo.mgjpfbasesdk.smsverify;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfcommon.util.SimpleTextWatcher;
import com.brivazo.mgjpfbasesdk.sms.ToastUtil;
import com.brivazo.mgjpfbasesdk.sms.SmsCaptchaUtils;
import com.brivazo.mgjpfbasesdk.widget.PFCaptchaButton;
import com.brivazo.mgjpfcommon.router.UriLauncher;
import com.squareup.otto.Subscribe;

public class PFSmsVerifyActivity extends BaseCashierActivity {

    private static final int REQUEST_CODE = 1;

    /**
     * Key under which start() stores the SmsVerifyInfo and parseIntent reads it back, so the two
     * must keep using the same constant.
     */
    public static final String EXTRA_SMS_VERIFY_INFO = "extra_serial_sms_verify_info";

    /**
     * Source of the title, the tips text and the info rows; its sessionId stamps outgoing requests
     * and filters incoming results.
     */
    private SmsVerifyInfo verifyInfo;

    private PFCaptchaButton captchaButton;

    private Button submitButton;

    private TextView messageView;

    private EditText codeInput;

    private ViewGroup infoContainer;

    @Override
    protected void parseIntent(Intent intent) {
        // The launcher must supply this extra; if it is missing, verifyInfo stays null and
        // getTitleRes, initContentViews and newRequest throw NullPointerException.
        verifyInfo = (SmsVerifyInfo) intent.getSerializableExtra(EXTRA_SMS_VERIFY_INFO);
    }

    @Override
    protected int getTitleRes() {
        return verifyInfo.titleRes;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_sms_verify;
    }

    @Override
    protected void initContentViews() {
        codeInput = (EditText) findViewById(R.id.input_sms_verify);
        captchaButton = (PFCaptchaButton) findViewById(R.id.button_sms_captcha);
        messageView = (TextView) findViewById(R.id.text_sms_message);
        submitButton = (Button) findViewById(R.id.button_submit_sms);

        // The listener returns true for every editor action, so all IME actions are consumed, and
        // only Done leads to a submit.
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitCode();
                }
                return true;
            }
        });
        codeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Submit is enabled only while the box holds at least one character, which keeps
                // empty codes away from the button path.
                submitButton.setEnabled(!TextUtils.isEmpty(text));
                // Reaching six characters only hides the keyboard; the user still has to press
                // submit or Done.
                if (text.length() == 6) {
                    hideKeyboard();
                }
            }
        });
        captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCode();
            }
        });

        infoContainer = (ViewGroup) findViewById(R.id.payinfo_container);
        // One row per item, in the order added; addItem has already dropped any pair with an empty
        // title or value.
        for (SmsVerifyInfo.InfoItem item : verifyInfo.getItems()) {
            SmsVerifyInfoItemView itemView = new SmsVerifyInfoItemView(this, item.title, item.value);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            infoContainer.addView(itemView, layoutParams);
        }

        TextView tipsView = (TextView) findViewById(R.id.static_tips_text);
        tipsView.setText(verifyInfo.message);
        // Tapping the payment info title opens a fixed help page through UriLauncher.
        findViewById(R.id.payinfo_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UriLauncher.toUriAct(PFSmsVerifyActivity.this, "https://help.example/pocket/notice/1694");
            }
        });

        ToastUtil.showDefaultToast(this);
    }

    @Override
    protected void onViewReady() {
        // The first code is requested as soon as the views are ready, and progress stays visible
        // until an SMS_CODE_SENT_ result arrives.
        requestSmsCode();
    }

    private void requestSmsCode() {
        // Also reached from the captcha button, so each tap posts a new send request and shows
        // progress again.
        getEventBus().post(newRequest(
                SmsVerifyEvent.EventType.REQUEST_SEND_SMS_CODE, null, null
        ));
        showProgress();
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Subscribe
    public void onCaptchaReceivedEvent(SmsCaptchaUtils.SmsCaptchaEvent event) {
        String captcha = event.captcha;
        codeInput.setText(captcha);
        codeInput.setSelection(captcha == null ? 0 : captcha.length());
    }

    /**
     * Shared by the Done key and the submit button; empty input posts nothing.
     */
    private void submitCode() {
        String code = codeInput.getText().toString();
        if (!TextUtils.isEmpty(code)) {
            verifyCode(code);
        }
    }

    /**
     * Posts the code with this session's id, then locks the submit button until a verify result
     * comes back.
     */
    protected void verifyCode(String code) {
        getEventBus().post(newRequest(
                SmsVerifyEvent.EventType.REQUEST_VERIFY_CODE, code, null
        ));
        setSubmitting(true);
    }

    /**
     * The true branch resets the base class steps and disables submit but does not show progress;
     * the false branch hides progress and enables submit again.
     */
    private void setSubmitting(boolean submitting) {
        if (submitting) {
            resetSteps();
            submitButton.setEnabled(false);
        } else {
            hideProgress();
            submitButton.setEnabled(true);
        }
    }

    @Override
    protected void handleBackPressed() {
        // The cancel request is posted before the base class handles back, so the flow hears of
        // the cancel while this screen still exists.
        getEventBus().post(newRequest(
                SmsVerifyEvent.EventType.CANCEL_VERIFY, null, null
        ));
        super.handleBackPressed();
    }

    /**
     * Every request carries verifyInfo.sessionId so the handler can answer with a matching id.
     */
    private SmsVerifyEvent newRequest(SmsVerifyEvent.EventType type, String code, String msg) {
        return new SmsVerifyEvent(verifyInfo.sessionId, type, code, msg);
    }

    @Subscribe
    public void onSmsVerifyEvent(SmsVerifyEvent event) {
        // Events from other sessions are ignored. Request types such as REQUEST_SEND_SMS_CODE and
        // CANCEL_VERIFY have no case here, so if one is delivered back to this subscriber it does
        // nothing.
        if (event.sessionId == verifyInfo.sessionId) {
            switch (event.type) {
                case SMS_CODE_SENT_SUCCED: {
                    // The captcha countdown starts only after a confirmed send; the success
                    // message replaces the text in messageView.
                    captchaButton.start();
                    hideProgress();
                    messageView.setText(event.msg);
                    break;
                }

                case SMS_CODE_SENT_FAILED: {
                    hideProgress();
                    showToast(event.msg);
                    break;
                }

                case VERIFY_SUCCED:{
                    setSubmitting(false);
                    finish();
                    break;
                }

                // A failed verify shows the message and then closes the screen, so the user cannot
                // retry on this screen.
                case VERIFY_FAILED : {
                    setSubmitting(false);
                    showToast(event.msg);
                    setSubmitting(false);
                    finish();
                    break;
                }

                case PAY_FAILED_OTHER_REASONS : {
                    setSubmitting(false);
                    finish();
                    break;
                }
            }
        }
    }

    /**
     * Helper to launch the screen. verifyInfo and its items travel as a Serializable extra.
     */
    public static void start(Activity activity, SmsVerifyInfo verifyInfo) {
        Intent intent = new Intent(activity, PFSmsVerifyActivity.class);
        intent.putExtra(PFSmsVerifyActivity.EXTRA_SMS_VERIFY_INFO, verifyInfo);
        activity.startActivity(intent);
    }

}
