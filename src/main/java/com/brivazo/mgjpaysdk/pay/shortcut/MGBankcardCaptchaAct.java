/*
 * Shortcut (bound bank card) payment screen that collects an SMS captcha, a card CVV, or both, and
 * then submits the payment. Intent extras decide which inputs are shown and whether the SMS is
 * sent on open. Sending the SMS returns a trade mark, which is stored in PayDataKeeper. Confirm
 * copies the typed inputs into PayDataKeeper and calls paymentService.shortcutPay. The outcome is
 * posted on the event bus as a PayResultEvent tagged with reqCode. Bus intents for pay success,
 * pay failure or a password change close the screen.
 */
package com.brivazo.mgjpaysdk.pay.shortcut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixronex.mgevent.MgEventHelper;
import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.base.BaseSdkActivity;
import com.brivazo.mgjpaysdk.cashier.BankCardData;
import com.brivazo.mgjpaysdk.cashier.PaymentService;
import com.brivazo.mgjpaysdk.data.TradeMarkData;
import com.brivazo.mgjpaysdk.data.keeper.GlobalPayListener;
import com.brivazo.mgjpaysdk.data.keeper.PayDataKeeper;
import com.brivazo.mgjpaysdk.di.PayComponentHolder;
import com.brivazo.mgjpaysdk.event.PayResultEvent;
import com.brivazo.mgjpaysdk.helper.PayTracker;
import com.brivazo.mgjpaysdk.callback.PayChannel;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.callback.PayResultState;
import com.brivazo.mgjpfbasesdk.data.PFShortcutPayResult;
import com.brivazo.mgjpfcommon.util.SimpleTextWatcher;
import com.brivazo.mgjpfbasesdk.sms.SmsCaptchaUtils;
import com.brivazo.mgjpfbasesdk.sms.ToastUtil;
import com.brivazo.mgjpfbasesdk.widget.PFCaptchaButton;
import com.brivazo.mgjpfbasesdk.widget.PFCaptchaEchoView;
import com.brivazo.mgjpfcommon.api.PFRequestFailedException;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.mgjpfcommon.util.SimpleTextWatcher;
import com.brivazo.mgjpfbasesdk.sms.ViewUtil;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import rx.functions.Action1;

public class MGBankcardCaptchaAct extends BaseSdkActivity {
    /**
     * A server code meaning the captcha was wrong. It clears the input and shows a toast, and no
     * result is posted, so the user can retry.
     */
    private static final int ERROR_CODE_CAPTCHA_WRONG = 672001;

    private boolean needCvv;
    private boolean needSmsVerification;
    private String smsChannel;
    private int action;
    /**
     * This value is copied into PayResultEvent.requestCode so the caller can match the event to
     * its request.
     */
    private int reqCode;

    @Inject
    PayTracker payTracker;
    @Inject
    PaymentService paymentService;

    private TextView channelDesc;
    private EditText cvvInput;
    private EditText captchaInput;
    private TextView mobileText;
    private PFCaptchaButton captchaButton;
    private PFCaptchaEchoView captchaEcho;

    private Button confirmButton;

    private View captchaSection;

    /**
     * Uses startActivity, so reqCode is not an activity request code; it travels only in the
     * posted result event.
     */
    public static void start(Context context, int action, String channelDesc, boolean needCvv,
                             boolean needAuthCode, int reqCode) {
        Intent intent = createIntent(context, action, channelDesc, needCvv, needAuthCode, reqCode);
        context.startActivity(intent);
    }

    @NonNull
    public static Intent createIntent(Context context, int action, String channelDesc,
                               boolean needCvv, boolean needAuthCode, int reqCode) {
        Intent intent = new Intent(context, MGBankcardCaptchaAct.class);
        intent.putExtra("action", action);
        // The extra keys differ from the parameter names: channelDesc is stored as "smsChannel"
        // and needAuthCode as "needSmsVerification".
        intent.putExtra("smsChannel", channelDesc);
        intent.putExtra("needCvv", needCvv);
        intent.putExtra("needSmsVerification", needAuthCode);
        intent.putExtra("reqCode", reqCode);
        return intent;
    }
    @Override
    protected void beforeCreate() {
        // Injects payTracker and paymentService through the pay component; the click listeners and
        // sendSmsCode use them.
        PayComponentHolder.getComponent().injectCaptchaAct(this);
    }

    @Override
    protected void parseIntent(Intent intent) {
        // With a null intent every field keeps its default: no CVV, no SMS, a null channel and
        // reqCode 0.
        if (intent == null) {
            return;
        }

        action = intent.getIntExtra("action", 0);
        smsChannel = intent.getStringExtra("smsChannel");
        needCvv = intent.getBooleanExtra("needCvv", false);
        needSmsVerification = intent.getBooleanExtra("needSmsVerification", false);
        reqCode = intent.getIntExtra("reqCode", 0);
    }

    @Override
    protected int getTitleRes() {
        return R.string.mgjpf_base_title_shortcut_captcha;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.cashier_shortcut_act_cashier_shortcut_captcha;
    }

    @Override
    protected void initContentViews() {
        // When GlobalPayListener reports the activity as recreated, the screen closes without
        // building any views.
        if (GlobalPayListener.isActRecreated()) {
            finish();
            return;
        }

        confirmButton = (Button) findViewById(R.id.mgjpf_confirm_btn);
        // Confirm starts disabled; updateConfirmEnabled turns it on once the required inputs are
        // filled.
        disableConfirm();

        captchaButton = (PFCaptchaButton) findViewById(R.id.mgjpf_captcha_button);
        captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a CVV is required, the SMS request is blocked until one is typed, because
                // sendSmsCode sends the CVV with the card data.
                if(needCvv && ViewUtil.getTrimmedText(cvvInput).length() == 0) {
                    showToast(getString(R.string.mgjpf_cvv_input_hint));
                } else {
                    sendSmsCode();
                    payTracker.onCaptchaRequested(PayDataKeeper.ins().payId);
                }
            }
        });

        captchaInput = (EditText)findViewById(R.id.mgjpf_captcha_input);
        captchaInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String smsCode = s.toString();
                boolean isEmpty = TextUtils.isEmpty(smsCode);
                // Once the input holds text it becomes fully transparent and captchaEcho draws the
                // code instead. When it is empty it shows at full alpha.
                captchaInput.setAlpha(isEmpty ? 1f : 0f);
                captchaEcho.setText(smsCode);
            }
        });
        // The echo view is looked up after the watcher is attached; this works because the watcher
        // runs only on later text changes.
        captchaEcho = (PFCaptchaEchoView) findViewById(R.id.mgjpf_sms_captcha_echo);

        TextView bankTypeName = (TextView) findViewById(R.id.mgjpf_bank_name);
        bankTypeName.setText(PayDataKeeper.ins().getFullBankName(this));
        TextView bankTypeCode = (TextView) findViewById(R.id.mgjpf_bank_type);
        bankTypeCode.setText(PayDataKeeper.ins().cardNo);

        mobileText = (TextView) findViewById(R.id.mgjpf_pf_bind_bankcard_mobile);
        mobileText.setText(PayDataKeeper.ins().mobile);

        captchaSection = findViewById(R.id.mgjpf_sms_captcha_layout);
        channelDesc = (TextView) findViewById(R.id.mgjpf_sms_channel_desc);
        channelDesc.setVisibility(View.GONE);

        bindListeners();

        // The SMS is sent automatically only when a captcha is needed and no CVV is required. With
        // a CVV, the user types it first and then taps the captcha button.
        if (needSmsVerification && !needCvv) {
            sendSmsCode();
        }
        if (!TextUtils.isEmpty(smsChannel)) {
            captchaButton.start();
            channelDesc.setVisibility(View.VISIBLE);
            channelDesc.setText(smsChannel);
            captchaSection.setVisibility(View.VISIBLE);
            captchaSection.requestFocus();
        }

        ToastUtil.showDefaultToast(this);

        findViewById(R.id.mgjpf_sign_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TipDialogHelper.showTipDialog(MGBankcardCaptchaAct.this);
            }
        });

        // cvvInput is looked up after the possible auto-send at 340. This is safe because that
        // send happens only when needCvv is false, and sendSmsCode reads cvvInput only when
        // needCvv is true.
        cvvInput = (EditText) findViewById(R.id.mgjpf_cvv_input);
        cvvInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateConfirmEnabled();
            }
        });

        ViewUtil.setVisible(findViewById(R.id.mgjpf_cvv_input_layout), needCvv);
        // These calls run last, so they override any visibility set earlier in this method.
        ViewUtil.setVisible(captchaSection, needSmsVerification);
    }

    @Override
    protected String getPageUrl2() {
        return "mgjpf://standardcashierverifyverificationcode";
    }

    private void bindListeners() {
        captchaInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmEnabled();

                // The keyboard is hidden once the captcha reaches 6 characters.
                if (s.length() == 6) {
                    hideKeyboard();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed inputs are written into the shared PayDataKeeper before
                // submitPayment, which calls shortcutPay with no arguments.
                if(needSmsVerification){
                    PayDataKeeper.ins().verifyCode = captchaInput.getText().toString().trim();
                }

                if(needCvv){
                    PayDataKeeper.ins().secNo = cvvInput.getText().toString().trim();
                }
                submitPayment();
            }
        });
    }

    private void updateConfirmEnabled() {
        // If neither a CVV nor an SMS is needed, no branch runs and the button keeps its current
        // state, which is disabled from initContentViews.
        if (needSmsVerification && needCvv) {
            confirmButton.setEnabled(ViewUtil.allNotEmpty(cvvInput, captchaInput));
        } else if (needCvv) {
            confirmButton.setEnabled(ViewUtil.allNotEmpty(cvvInput));
        } else if (needSmsVerification) {
            confirmButton.setEnabled(ViewUtil.allNotEmpty(captchaInput));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1001 with RESULT_OK closes this screen; other results are ignored
        // here.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            finish();
        }
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Subscribe
    public void onEvent(Intent intent) {
        String action = intent.getAction();
        // Any of these three actions arriving on the event bus closes the screen.
        if (action.equals("paysdk_action_success")
                || action.equals("paysdk_action_fail")
                || action.equals("action_modify_pwd_success")) {
            finish();
        }
    }

    @Subscribe
    public void onCaptchaReceivedEvent(SmsCaptchaUtils.SmsCaptchaEvent e) {
        // An SMS code read by SmsCaptchaUtils is filled in only when isInputValid() allows it. The
        // cursor goes to the end of the code, or to 0 when the captcha is null.
        if (isInputValid()) {
            String captcha = e.captcha;
            captchaInput.setText(captcha);
            captchaInput.setSelection(captcha == null ? 0 : captcha.length());
            closeView();
        }
    }

    private void sendSmsCode() {
        showProgress();
        enableAutoFill();
        BankCardData cardData = PayDataKeeper.ins().getBankCard();
        // The secNo on the card data is the trimmed CVV when one is required, and otherwise the
        // empty string.
        cardData.secNo = needCvv ? cvvInput.getText().toString().trim() : "";
        paymentService.sendShortcutSms(PayDataKeeper.ins().payId, PayDataKeeper.ins().outPayId, cardData)
                .subscribe(new ApiSubscriber<Object>(this) {
                    @Override
                    public void onNext(Object data) {
                        // The service observable is typed as Object, so the response is cast to
                        // TradeMarkData here.
                        handleTradeMark((TradeMarkData) data);
                    }

                    public void handleTradeMark(TradeMarkData data) {
                        onTradeMarkReceived(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The base subscriber handles the error first, then confirm is disabled
                        // because no trade mark was obtained.
                        disableConfirm();
                    }
                });
    }

    private void disableConfirm() {
        confirmButton.setEnabled(false);
    }

    private void enableConfirm() {
        confirmButton.setEnabled(true);
    }

    private void showPayResult(PayResultState resultState) {
        postPayResult(resultState, "");
    }

    private void postPayResult(PayResultState resultState, String msg) {
        PayResultEvent event = new PayResultEvent();
        event.requestCode = reqCode;
        // The channel is always SHORTCUT. Success passes an empty message; failures pass the
        // exception message.
        PayResult result = new PayResult(resultState, PayChannel.SHORTCUT, msg);
        event.payResult = result;

        MgEventHelper.getBus().post(event);
    }

    private void clearCaptchaInput() {
        captchaInput.setText("");
    }

    private void onTradeMarkReceived(TradeMarkData data) {
        hideProgress();

        // The countdown starts only after the SMS request succeeds.
        captchaButton.start();

        // The trade mark from the SMS response is kept in PayDataKeeper for the payment that
        // follows.
        PayDataKeeper.ins().tradeMark = data.getTradeMark();

        captchaSection.setVisibility(View.VISIBLE);
        captchaSection.requestFocus();

        // The channel description from the server replaces the one shown earlier only when it is
        // non-empty.
        if (!TextUtils.isEmpty(data.getChannelDes())) {
            channelDesc.setVisibility(View.VISIBLE);
            channelDesc.setText(data.getChannelDes());
        }

        showKeyboard();
    }

    private void submitPayment() {
        // Confirm stays disabled while the request is in flight; both callbacks enable it again.
        disableConfirm();

        resetSteps();
        paymentService.shortcutPay()
                .subscribe(new Action1<PFShortcutPayResult>() {
                    @Override
                    public void call(PFShortcutPayResult data) {
                        handleSuccess(data);
                    }

                    public void handleSuccess(PFShortcutPayResult data) {
                        enableConfirm();
                        hideProgress();
                        showPayResult(PayResultState.SUCCESS);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        enableConfirm();
                        hideProgress();
                        // Errors that are not PFRequestFailedException keep errorCode -1 and end
                        // in FAIL. For example, a timeout exception posts FAIL, while a
                        // PFRequestFailedException with code 504 posts UNKNOW.
                        int errorCode = -1;
                        String msg = throwable.getMessage();
                        if (throwable instanceof PFRequestFailedException) {
                            errorCode = ((PFRequestFailedException) throwable).getCode();
                        }

                        if (errorCode == 504) {
                            postPayResult(PayResultState.UNKNOW, msg);
                        } else if (errorCode == ERROR_CODE_CAPTCHA_WRONG) {
                            clearCaptchaInput();
                            showToast(throwable.getMessage());
                        } else {
                            postPayResult(PayResultState.FAIL, msg);
                        }
                    }
                });
        // The tracker is notified right after the request is subscribed, before any result
        // arrives.
        payTracker.onPaySubmitted(PayDataKeeper.ins().payId);
    }
}
