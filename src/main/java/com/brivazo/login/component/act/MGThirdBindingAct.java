/*
 * Activity that binds a phone number to an account by SMS verification: the user enters a number,
 * requests a code, then submits number and code. onCreate reads flags and tokens from the
 * launching intent and an optional bindingType query parameter. initPresenter then fixes a mode
 * and the matching MobileActionCallback, and that mode drives the title bar, the cancel path and
 * the success handling. Clicks are checked here and passed to the presenter, which reports back
 * through the MobileActionHost methods such as showAlert and goToStep. An SMS receiver fills in
 * the code automatically, and an event subscriber updates the country prefix that goes with each
 * request.
 */
package com.brivazo.login.component.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.mgevent.MgEventHelper;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.view.PinkToast;
import com.brivazo.R;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.login.component.act.bind.BindMobileAction;
import com.brivazo.login.component.act.bind.MobileActionCallback;
import com.brivazo.login.component.act.bind.MobileActionHost;
import com.brivazo.login.component.act.bind.PhoneBindPresenter;
import com.brivazo.login.component.act.bind.ThirdBindPresenter;
import com.brivazo.login.component.config.LoginUrls;
import com.brivazo.login.component.utils.AccountHelper;
import com.brivazo.login.component.listener.EditFocusTracker;
import com.brivazo.login.coreapi.data.AlertData;
import com.brivazo.login.coreapi.data.CountryInfo;
import com.brivazo.login.coreapi.utils.CaptchaButton;
import com.brivazo.login.coreapi.helper.IntentUtils;
import com.brivazo.login.coreapi.helper.LoginRouterProxy;
import com.brivazo.login.coreapi.helper.SmsCodeParser;
import com.brivazo.login.coreapi.view.CaptchaView;
import com.brivazo.login.coreapi.view.EditTextExt;
import com.brivazo.uikit.dialog.ConfirmDialog;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

/**
 * Acts as the MobileActionHost for whichever presenter is chosen, giving it the captcha view, the
 * countdown button and the alert and step callbacks.
 */
public class MGThirdBindingAct extends MGBaseLyAct implements View.OnClickListener, MobileActionHost {

    /**
     * Needs one or more digits and nothing else, so "13800000000" passes while "+86 138" fails on
     * the plus sign and the space.
     */
    private static final String digitsPattern = "^\\d+$";
    /**
     * Used as the filter for the SMS receiver, and checked again inside onReceive before any
     * parsing.
     */
    private static final String smsReceivedAction = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Mode constants; initPresenter picks exactly one per screen instance and it is not changed
     * afterwards.
     */
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_BIND_PHONE = 1;
    private static final int MODE_CHANGE_MOBILE = 2;
    private static final int MODE_BIND_TOKEN = 3;

    private EditText phoneEdit;
    private ImageView clearPhoneView;
    private EditText codeEdit;
    private TextView getCodeButton;
    private TextView bindButton;
    /**
     * Given to ThirdBindPresenter in the default mode; a non-empty key also shows
     * cacheKeyContainer.
     */
    private String mCacheKey;
    private String changeMobileToken = "";
    private String bindToken = "";
    private ConfirmDialog exitDialog;
    private ConfirmDialog alertDialog;
    private SmsReceiver smsReceiver;
    private boolean fromUserInfo;
    private CaptchaView captchaView;
    private CaptchaButton getCodeHelper;
    private TextView serviceLink;
    private boolean isNewUser;
    private LinearLayout cacheKeyContainer;
    private boolean isBindPhone = false;
    /**
     * Stays -1 when the launching intent carries no request code; passed to PhoneBindPresenter and
     * ThirdBindPresenter.
     */
    private int mRequestCode = -1;
    private String mPhoneNum;
    /**
     * Sender filter handed to SmsCodeParser together with codeRegex.
     */
    private static final String smsSenderNumber = "10690000000";
    /**
     * A run of four or more digits, so "123" cannot qualify but "123456" can; how it is matched
     * against the message is up to SmsCodeParser.
     */
    private static final String codeRegex = "\\d{4,}";
    private String loginSource;
    private String transactionId;
    private HashMap<String, Object> eventParams;
    private int mode;
    /**
     * Typed as MobileActionCallback so every mode shares one call surface: sendBindSms,
     * verifyBindSms, confirm, confirmContinueBind and the smsSent and captcha state.
     */
    private MobileActionCallback presenter;

    private RelativeLayout mCountryLayout = null;
    private TextView mCountryName = null;
    private TextView countryCodeText = null;

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        isBindPhone = IntentUtils.getBoolean(intent, "key_third_binging_bind_phone", false);
        isNewUser = IntentUtils.getBoolean(intent, "key_third_binding_is_new", false);
        mCacheKey = IntentUtils.getString(intent, "key_third_binding_CACHE_KEY", "");
        fromUserInfo = IntentUtils.getBoolean(intent, "key_third_binding_form_user_info", false);
        mRequestCode = IntentUtils.getInt(intent, "key_login_request_code", -1);
        // Both tokens default to null; TextUtils.isEmpty treats null and "" alike, so either means
        // the token is absent.
        bindToken = IntentUtils.getString(intent, "bindToken", null);
        changeMobileToken = IntentUtils.getString(intent, "key_change_mobile_token", null);
        loginSource = IntentUtils.getString(intent, "login_source", "login_unknown");
        // With no transaction id supplied, the current time in milliseconds is used as a string,
        // so each untagged launch gets its own id.
        transactionId = IntentUtils.getString(intent, "login_transaction_id", System.currentTimeMillis() + "");
        if (mUri != null) {
            String bindingType = mUri.getQueryParameter("bindingType");
            // The query parameter can only switch bind-phone mode on: a bindingType of "1" forces
            // it, while any other value keeps the intent flag.
            isBindPhone = isBindPhone || "1".equals(bindingType);
        }
        // Capacity 2 fits the two entries; the same map is sent with every click event below.
        eventParams = new HashMap<>(2);
        eventParams.put("login_source", loginSource);
        eventParams.put("login_transaction_id", transactionId);
        // The layout must be inflated into mBodyLayout before initViews, because every
        // findViewById there looks inside it.
        getLayoutInflater().inflate(R.layout.login_third_binding_layout, mBodyLayout, true);
        initViews();
        // Must follow initViews and come before refreshTitleBar and restoreViewState: the title
        // bar reads mode, and restoring reads and sets captcha state on the presenter.
        initPresenter();

        refreshTitleBar();
        restoreViewState(savedInstanceState);

        smsReceiver = new SmsReceiver();
        IntentFilter filter = new IntentFilter(smsReceivedAction);
        // Highest filter priority, so this receiver is ordered first among system receivers for
        // the SMS action.
        filter.setPriority(Integer.MAX_VALUE);
        // The receiver is registered both locally and with the system, and onDestroy removes both
        // registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver, filter);
        registerReceiver(smsReceiver, filter);
        // Without a page URL from the base class, the fixed third-bind page is reported instead.
        if (TextUtils.isEmpty(mPageUrl)) {
            pageEvent(LoginUrls.LoginPage.THIRD_BIND);
        } else {
            pageEvent();
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // mPhoneNum is kept current by the phone field's text watcher, so it holds whatever was
        // typed last.
        outState.putString("key_phone_number", mPhoneNum);
        outState.putBoolean("key_captcha_state", presenter.isCaptchaShown());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean canInteractWithUIWhenProgressIsShowing() {
        return false;
    }

    /**
     * Sets title and title-button visibility per mode, then the final check below overrides the
     * right button in every mode. Example: MODE_CHANGE_MOBILE shows the right button, but with
     * fromUserInfo true it ends up hidden.
     */
    private void refreshTitleBar() {
        switch (mode) {
            case MODE_DEFAULT:
                setMGTitle(R.string.login_third_binding_instruction);
                mLeftBtn.setVisibility(View.VISIBLE);
                mRightBtn.setVisibility(View.VISIBLE);
                break;

            case MODE_BIND_PHONE:
                setMGTitle(R.string.login_third_binding_instruction);
                mLeftBtn.setVisibility(View.VISIBLE);
                mRightBtn.setVisibility(View.GONE);
                break;

            case MODE_CHANGE_MOBILE:
                setMGTitle(R.string.login_change_mobile_title);
                mLeftBtn.setVisibility(View.GONE);
                mRightBtn.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_text1)).setText(R.string.login_choose_new_mobile);
                break;

            case MODE_BIND_TOKEN:
                setMGTitle(R.string.login_third_binding_instruction);
                mLeftBtn.setVisibility(View.GONE);
                mRightBtn.setVisibility(View.VISIBLE);
                break;

        }

        cacheKeyContainer.setVisibility(TextUtils.isEmpty(mCacheKey) ? View.GONE : View.VISIBLE);
        if (fromUserInfo || isBindPhone) {
            mRightBtn.setVisibility(View.GONE);
        } else {
            mRightBtn.setVisibility(View.VISIBLE);
            // New users get a different label for the skip button.
            mRightBtn.setText(getString(isNewUser ? R.string.login_not_bind_huge : R.string.login_not_bind));
        }
    }

    private void initViews() {
        cacheKeyContainer = (LinearLayout) findViewById(R.id.tab_bar);
        serviceLink = (TextView) findViewById(R.id.service_link);
        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        clearPhoneView = (ImageView) findViewById(R.id.iv_clear_phone_num);
        codeEdit = (EditText) findViewById(R.id.et_invoke_code);
        bindButton = (TextView) findViewById(R.id.btn_bind);
        getCodeButton = (TextView) findViewById(R.id.btn_get_code);
        captchaView = (CaptchaView) findViewById(R.id.login_captcha_view);
        mCountryLayout = (RelativeLayout) findViewById(R.id.country);
        mCountryName = (TextView) findViewById(R.id.country_name);
        countryCodeText = (TextView) findViewById(R.id.pre_code_text);

        bindButton.setText(R.string.login_bind);
        getCodeButton.setText("获取验证码");

        // Both title buttons and both action buttons go through onClick, which tells them apart by
        // view id.
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        serviceLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginRouterProxy.getInstance().openUri(MGThirdBindingAct.this,getServiceUrl());
            }
        });
        mCountryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		// The country choice comes back as a "post_country" event handled in onEvent.
        		BufferedCollectionPipe.getInstance().event("016000005");
                LoginRouterProxy.getInstance().openUri(MGThirdBindingAct.this, LoginUrls.LoginPage.SELECT_COUNTRY);
            }
        });

        clearPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the text watcher, which hides this icon and disables the bind
                // button.
                phoneEdit.setText(null);
            }
        });

        phoneEdit.addTextChangedListener(new EditTextExt.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mPhoneNum = s.toString();
                clearPhoneView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Only checks that both fields are non-empty; the digits check happens on submit
                // and on code request.
                bindButton.setEnabled(isInputValid());
            }
        });
        phoneEdit.setOnFocusChangeListener(new EditFocusTracker("016000002"));

        codeEdit.addTextChangedListener(new EditTextExt.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bindButton.setEnabled(isInputValid());
            }
        });
        codeEdit.setOnFocusChangeListener(new EditFocusTracker("016000004"));
        // Both fields start empty, so the bind button starts disabled.
        bindButton.setEnabled(isInputValid());
        // The presenter reaches this helper through getCountdownTimer.
        getCodeHelper = CaptchaButton.init(this, getCodeButton);
    }

    // Service page URL from the theme, with a built-in fallback.
    private String getServiceUrl() {
        TypedValue typedValue = new TypedValue();
        // typedValue.string stays null when the attribute is missing or not a string, and
        // TextUtils.isEmpty then selects the fallback.
        getTheme().resolveAttribute(R.attr.login_service_url, typedValue, true);
        return TextUtils.isEmpty(typedValue.string) ? "http://portal.shopping.example/service" : typedValue.string.toString();
    }

    private void restoreViewState(Bundle savedInstanceState) {
        // Only runs when the activity is being re-created; a fresh launch keeps the empty fields.
        if (savedInstanceState != null) {
            mPhoneNum = savedInstanceState.getString("key_phone_number");
            // If no state was saved under this key, the presenter's current captcha state is kept.
            boolean captchaVisible = savedInstanceState.getBoolean("key_captcha_state", presenter.isCaptchaShown());
            presenter.setCaptchaVisible(captchaVisible);
            // setText fires the text watcher, which reassigns mPhoneNum and refreshes the clear
            // icon and bind button.
            phoneEdit.setText(mPhoneNum);
        }
    }

    private boolean isInputValid() {
        return codeEdit.length() > 0 && phoneEdit.length() > 0;
    }

    /**
     * Checks in priority order: bind-phone flag, change-mobile token, bind token, then default.
     * Example: with both tokens present, the change-mobile branch wins and bindToken is never
     * used.
     */
    private void initPresenter() {
        if (isBindPhone) {
            mode = MODE_BIND_PHONE;
            // Bind-phone mode reuses BindMobileAction with an empty token instead of a
            // change-mobile token.
            presenter = new BindMobileAction(this, this, "");
        }  else if (!TextUtils.isEmpty(changeMobileToken)) {
            mode = MODE_CHANGE_MOBILE;
            presenter = new BindMobileAction(this, this, changeMobileToken);
        } else if (!TextUtils.isEmpty(bindToken)) {
            mode = MODE_BIND_TOKEN;
            presenter = new PhoneBindPresenter(this, this, bindToken, mRequestCode);
        } else {
            mode = MODE_DEFAULT;
            presenter = new ThirdBindPresenter(this, this, mCacheKey, mRequestCode);
        }
    }

    @Override
    public CaptchaView getCaptchaView() {
        return captchaView;
    }

    @Override
    public CaptchaButton getCountdownTimer() {
        return getCodeHelper;
    }

    @Override
    public void onStop() {
        // Any alert still open is dismissed when the screen stops.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onStop();
    }

    /**
     * Every finish call, including those from goToStep and the dialogs, passes through here; while
     * an SMS is marked sent, an exit confirmation appears instead of closing.
     */
    @Override
    public void finish() {
        phoneEdit.clearFocus();
        codeEdit.clearFocus();
        hideKeyboard();
        // Callers that must close regardless clear smsSent first or call super.finish directly.
        if (presenter.isSmsSent()) {
            showExitConfirm();
        } else {
            super.finish();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.base_title_left_btn) {
            BufferedCollectionPipe.getInstance().event("19004", eventParams);
            // Goes through the overridden finish, so it may prompt instead of closing.
            finish();
        } else if (viewId == R.id.base_title_right_btn) {
            BufferedCollectionPipe.getInstance().event("19005", eventParams);
            cancelBinding();
        } else if (viewId == R.id.btn_bind) {
            submitBinding();
        } else if (viewId == R.id.btn_get_code) {
        	BufferedCollectionPipe.getInstance().event("016000003");
            requestSmsCode();
        }
    }

    /**
     * Calls super.finish so it skips the sent-SMS exit prompt. New users get a progress indicator
     * and the login is completed; in change-mobile mode a cancel event is posted instead.
     */
    private void cancelBinding() {
        if (isNewUser) {
            showProgress();
            presenter.setSmsSent(false);
            AccountHelper.finishLogin(this);
        } else if (mode == MODE_CHANGE_MOBILE) {
            // Sent on the same event bus that goToStep uses for the change-mobile success event.
            MgEventHelper.getBus().post(new Intent("event_login_change_mobile_cancel"));
        }
        super.finish();
    }

    /**
     * Checks the number, then passes the country code exactly as shown in countryCodeText, prefix
     * text included, to the presenter.
     */
    private void requestSmsCode() {
        String phoneNum = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum) || !phoneNum.matches(digitsPattern)) {
            PinkToast.makeText(this, R.string.login_mobile_invalid, Toast.LENGTH_SHORT).show();
        } else {
            String countryNum = countryCodeText.getText().toString();
            BufferedCollectionPipe.getInstance().event("19001",eventParams);
            // Focus moves to the code field so the user can type the code once it arrives.
            codeEdit.requestFocus();
            presenter.sendBindSms(countryNum, phoneNum);
        }
    }

    /**
     * The code is checked before the number, so with both invalid only the empty-code message
     * shows.
     */
    private void submitBinding() {
        String invokeCode = codeEdit.getText().toString();

        if (TextUtils.isEmpty(invokeCode)) {
            PinkToast.makeText(this, R.string.login_input_invoke_code_empty, Toast.LENGTH_LONG).show();
        } else {
            String phoneNum = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phoneNum) || !phoneNum.matches(digitsPattern)) {
                PinkToast.makeText(this, R.string.login_mobile_invalid, Toast.LENGTH_SHORT).show();
            } else {
                phoneEdit.clearFocus();
                codeEdit.clearFocus();
                String countryNum = countryCodeText.getText().toString();
                BufferedCollectionPipe.getInstance().event("19002",eventParams);
                presenter.verifyBindSms(countryNum, phoneNum, invokeCode);
            }
        }
    }

    /**
     * The requestType given here is later passed to processConfirmToken if the user picks a
     * continue button.
     */
    @Override
    public void showAlert(AlertData data, int requestType) {
        showAlert2(data, requestType);
    }

    /**
     * Step 1 finishes login plainly and step 2 with loginSource; other values skip this. The mode
     * then picks the success event and toast, where bind-token mode has neither, and the result is
     * set to OK before finishing.
     */
    @Override
    public void goToStep(int step) {
        switch (step) {
            case 1:
                AccountHelper.finishLogin(this);
            break;

            case 2:
                AccountHelper.finishLoginWithSource(this, loginSource);
            break;
            
        }
        switch (mode) {
            case MODE_DEFAULT:
                PinkToast.makeText(this, R.string.login_third_binding_success, Toast.LENGTH_SHORT).show();
                break;

            case MODE_BIND_PHONE:
                MgEventHelper.getBus().post(new Intent("event_bind_phone_success"));
                PinkToast.makeText(this, R.string.login_change_mobile_success, Toast.LENGTH_SHORT).show();
                break;

            case MODE_CHANGE_MOBILE:
                MgEventHelper.getBus().post(new Intent("event_login_change_mobile_success"));
                PinkToast.makeText(this, R.string.login_change_mobile_success, Toast.LENGTH_SHORT).show();
                break;
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The dialog is built once and reused on later calls; the isFinishing check avoids showing a
     * dialog on a closing activity.
     */
    private void showExitConfirm() {
        if (isFinishing()) {
            return;
        }

        if (exitDialog == null) {
            exitDialog = new ConfirmDialog.ConfirmDialogBuilder(this)
                    .setBodyText(R.string.login_mobile_binding_canceling)
                    .setNegativeButtonText("等待")
                    .setPositiveButtonText("返回")
                    .build();

            exitDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onOKButtonClick(ConfirmDialog dialog) {
                    // smsSent is cleared first because finish would otherwise see it still set and
                    // reopen this dialog.
                    presenter.setSmsSent(false);
                    finish();
                }

                @Override
                public void onCancelButtonClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                }
            });
        }
        exitDialog.show();
    }

    /**
     * Replaces any open alert with one built from the server data: buttons[0] becomes the negative
     * button and buttons[1] the positive one. Example: a single-button alert only sets the
     * negative text.
     */
    private void showAlert2(final AlertData alertData, final int requestType) {
        if (this.isFinishing()) {
            return;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        final AlertData.Button[] buttons = alertData.getButtons();
        final ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.setTitleText(alertData.title);
        builder.setBodyText(alertData.message);

        if (buttons!=null&&buttons.length>0) builder.setNegativeButtonText(buttons[0].text);
        if (buttons!=null&&buttons.length>1) builder.setPositiveButtonText(buttons[1].text);
        alertDialog=builder.build();
        alertDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onOKButtonClick(ConfirmDialog dialog) {
                dialog.dismiss();
                // The OK button maps to index 1 and cancel to index 0, matching the button order
                // set above.
                handleAlertButton(alertData, 1, requestType);
            }

            @Override
            public void onCancelButtonClick(ConfirmDialog dialog) {
                dialog.dismiss();
                handleAlertButton(alertData, 0, requestType);
            }
        });
        alertDialog.show();
    }

    private void handleAlertButton(AlertData alertData, int index, int requestType) {
        AlertData.Button[] buttons = alertData.getButtons();
        // Example: with one button, an OK click asks for index 1, which is not below length 1, so
        // nothing happens.
        if (buttons == null || index < 0 || index >= buttons.length) {
            return;
        }
        AlertData.Button btn = buttons[index];
        if (btn == null) {
            return;
        }

        // 1: go to login, 2: continue with the confirm token, 3: close the page
        switch (btn.action) {
            case 1:
                // Cleared before gotoLogin because it calls finish, which would otherwise prompt.
                presenter.setSmsSent(false);
                gotoLogin();
                break;
            case 2:
                String confirmToken = alertData.confirmToken;
                processConfirmToken(confirmToken, requestType);
                break;

            case 3:
                presenter.setSmsSent(false);
                finish();
                break;

            default:
                break;
        }
    }

    private void gotoLogin() {
        Intent i = new Intent();
        i.setData(Uri.parse(LoginUrls.LoginPage.LOGIN));
        // CLEAR_TOP with SINGLE_TOP brings an existing login screen in this task forward instead
        // of stacking a new one.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        finish();
    }

    /**
     * requestType 1 continues the bind and 2 confirms; any other type drops the token.
     */
    private void processConfirmToken(String confirmToken, int requestType) {
        if (requestType == 1) {
            presenter.confirmContinueBind(confirmToken);
        } else if (requestType == 2) {
            presenter.confirm(confirmToken);
        }
    }

    // Fills in the verification code taken from an incoming SMS.
    private class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (smsReceivedAction.equals(intent.getAction())) {
                // Without extras there is no message data to parse.
                if (intent.getExtras() == null) {
                    return;
                }
                String code = SmsCodeParser.extractSmsCode(intent,codeRegex,smsSenderNumber);
                if (!TextUtils.isEmpty(code)) {
                    // Once a code arrives the sent flag is cleared, so leaving the page no longer
                    // prompts.
                    presenter.setSmsSent(false);
                    codeEdit.setText(code);
                    int length = codeEdit.length();
                    // Puts the cursor after the filled-in code.
                    codeEdit.setSelection(length);
                }
            }
        }
    }

    /**
     * Subscriber for Intents posted on the event bus; only the country picker's "post_country"
     * action is handled.
     */
    @Subscribe
    public void onEvent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getAction().equals("post_country") ) {
            CountryInfo countryInfo = (CountryInfo) intent.getSerializableExtra("countryInfo");
            if (countryInfo != null) {
                mCountryName.setText(countryInfo.getCountryName());
                // The country number written here is what requestSmsCode and submitBinding later
                // send to the presenter.
                countryCodeText.setText(countryInfo.getCountryNum());
            }
        }
    }
}
