/*
 * Runs the find-password screen: the user enters an account and a verification value, requests an
 * SMS captcha, and submits the six-digit code to move on to resetting the password. Text watchers
 * keep the captcha and confirm buttons enabled only when their fields hold the expected input.
 * requestSmsCode stores the bizNo from the send result so that verifyCode can pair the typed code
 * with that request. On success PFSetPwdAct opens in reset mode, and this screen finishes once a
 * PwdChangedEvent arrives.
 */
package com.brivazo.mgjpfbasesdk.pwd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfbasesdk.data.PFFindPwdSendSmsResult;
import com.brivazo.mgjpfbasesdk.data.PFPurseUserInfo;
import com.brivazo.mgjpfbasesdk.di.BaseComponentHolder;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbasesdk.sms.SmsCaptchaUtils;
import com.brivazo.mgjpfbasesdk.sms.ToastUtil;
import com.brivazo.mgjpfbasesdk.widget.PFCaptchaButton;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.mgjpfcommon.util.SimpleTextWatcher;
import com.brivazo.mgjpfcommon.util.StringUtils2;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class PFFindPwdAct extends BaseCashierActivity {

    /**
     * Query-parameter name shared by launchWithLabel, which writes it, and parseIntent, which
     * reads it back.
     */
    private static final String KEY_SHOW_PHONE_UNUSABLE_LABEL = "show_phone_unusable_label";

    @Inject
    PwdService pwdService;
    @Inject
    PurseUserInfoRepo purseService;

    private EditText captchaInput;
    private EditText accountEdit;
    private EditText verifyEdit;
    private PFCaptchaButton captchaButton;
    private TextView confirmButton;
    private TextView noticeView;

    private String bizNo;
    /**
     * Defaults to true, so the notice stays visible when the intent has no data URI or the URI
     * lacks the parameter.
     */
    private boolean showPhoneUnusableLabel = true;

    public static void launch(Context context) {
        launchWithLabel(context, true);
    }

    public static void launchWithLabel(Context context, boolean hasLabel) {
        // The flag is appended as text, so launchWithLabel(ctx, false) puts the value "false" in
        // the query, which getBooleanQueryParameter reads back as false.
        String uriString = "mgjpf://findpwd" + "?" + KEY_SHOW_PHONE_UNUSABLE_LABEL +
                "=" + hasLabel;
        SchemeUtil.toUriAct(context, uriString);
    }

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        // Fills the injected pwdService and purseService that every request on this screen goes
        // through.
        BaseComponentHolder.getComponent().injectFindPwd(this);
    }

    @Override
    protected int getTitleRes() {
        return R.string.find_password;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.pf_activity_find_pwd;
    }

    @Override
    protected void parseIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            // A missing parameter falls back to true, matching the field default.
            showPhoneUnusableLabel = uri.getBooleanQueryParameter(KEY_SHOW_PHONE_UNUSABLE_LABEL, true);
        }
    }

    @Override
    protected void initContentViews() {
        accountEdit = (EditText) contentContainer.findViewById(R.id.pf_account_input);
        accountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
            }
        });

        verifyEdit = (EditText) contentContainer.findViewById(R.id.pf_user_id_card_input);
        verifyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
            }
        });

        captchaInput = (EditText) contentContainer.findViewById(R.id.pf_activity_captcha_input);
        captchaInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Exactly six characters enables confirm, and any other length disables it. This
                // relies on confirmButton being assigned further down in this method before the
                // user first edits the field.
                boolean enable = editable.toString().length() == 6;
                if (enable) {
                    hideKeyboard();
                }
                confirmButton.setEnabled(enable);
            }
        });

        captchaButton = (PFCaptchaButton) contentContainer.findViewById(R.id.pf_activity_captcha_button);
        captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestSmsCode();
            }
        });

        confirmButton = (TextView) contentContainer.findViewById(R.id.pf_activity_cfmbtn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyCode();
            }
        });

        noticeView = (TextView) contentContainer.findViewById(R.id.pf_unable_phone_notice);
        // When the label is off, the notice is hidden and gets no click handler; otherwise tapping
        // it opens a help page through SchemeUtil.
        if (showPhoneUnusableLabel) {
            noticeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SchemeUtil.toUriAct(PFFindPwdAct.this, "https://help.example/pocket/notice/1694");
                }
            });
        } else {
            noticeView.setVisibility(View.GONE);
        }

        showKeyboard();
        ToastUtil.showDefaultToast(this);
    }

    private void updateSubmitState() {
        String account = accountEdit.getText().toString();
        String verify = verifyEdit.getText().toString();
        // Make sure count-down is end before calling {@link Button#setEnabled}.
        if (!captchaButton.isCounting()) {
            // Enabled only when both account and verification text are non-empty; while the
            // countdown runs, the button's state is left to the countdown.
            captchaButton.setEnabled(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(verify));
        }
    }

    @Override
    protected void onViewReady() {
        // Loads the user's member info and formats its phone into the hint text above the inputs.
        addSubscription(purseService.fetchUserMemberInfo().subscribe(new ApiSubscriber<PFPurseUserInfo>(this) {
            @Override
            public void onNext(PFPurseUserInfo userInfo) {
                setPhoneText(userInfo);
            }

            public void setPhoneText(PFPurseUserInfo userInfo) {
                TextView phoneTextView = (TextView) contentContainer.findViewById(R.id.pf_account_phone_text);
                String text = getString(R.string.find_pwd_input_bank_bindid_hint, userInfo.phone);
                phoneTextView.setText(text);
            }
        }));
    }

    private void requestSmsCode() {
        String account = accountEdit.getText().toString();
        String verify = verifyEdit.getText().toString();
        // Both fields are checked again here, although updateSubmitState already gates the button.
        if (StringUtils2.isEmpty(account) || StringUtils2.isEmpty(verify)) {
            showToast(getString(R.string.pf_input_phone_and_id_card));
            return;
        }

        // Disabling the button first blocks repeat sends while the request is in flight. onError
        // re-enables it, and on success the countdown takes over.
        captchaButton.setEnabled(false);
        captchaInput.requestFocus();
        addSubscription(pwdService.sendFindPwdSms(account, verify).subscribe(new ApiSubscriber<PFFindPwdSendSmsResult>(this) {
            @Override
            public void onNext(PFFindPwdSendSmsResult pfFindPwdSendSmsResult) {
                handleSendResult(pfFindPwdSendSmsResult);
            }

            public void handleSendResult(PFFindPwdSendSmsResult sendSmsResult) {
                closeView();
                captchaButton.start();
                if (sendSmsResult != null) {
                    showToast(sendSmsResult.sendMsg);
                    // bizNo ties the typed captcha to this SMS request in verifyCode. A null
                    // result still starts the countdown but leaves bizNo unchanged.
                    bizNo = sendSmsResult.bizNo;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                captchaButton.setEnabled(true);
            }
        }));
    }

    private void verifyCode() {
        // If no send has succeeded yet, bizNo is still null when this request is made.
        addSubscription(pwdService.verifyFindPwdSms(captchaInput.getText().toString(), bizNo)
                .subscribe(new ApiSubscriber<String>(this) {
                    @Override
                    public void onNext(String s) {
                        // Passes isFirstSet as false, so PFSetPwdAct opens in reset mode and calls
                        // resetPwd.
                        boolean isFirstSet = true;
                        PFSetPwdAct.launch(PFFindPwdAct.this, !isFirstSet);
                    }

                }));
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Subscribe
    public void onCaptchaReceivedEvent(SmsCaptchaUtils.SmsCaptchaEvent event) {
        // A captcha delivered by SmsCaptchaUtils fills the field only when isInputValid passes;
        // setting the text also fires the six-character watcher above.
        if (isInputValid()) {
            captchaInput.setText(event.captcha);
            closeView();
        }
    }

    @Subscribe
    public void onFindPwdDoneEvent(PwdChangedEvent event) {
        finish();
    }
}
