/*
 * Shows which mobile number is bound and then verifies the user by an SMS code before the number
 * can be changed. onCreate builds the views and then calls checkBindMobile. That call either fills
 * the mobile hint or closes the screen when no number is bound. The send button asks for a
 * change-mobile SMS and adds captcha token and code whenever the captcha view is shown; failure
 * code 40010003 brings the captcha up. Next sends the typed code for checking, and a returned
 * token opens the third-bind page. The identity link and bus events route to identity checks or
 * close the screen.
 */
package com.brivazo.login.component.act;

import com.brivazo.login.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bellano.activity.MGBaseLyAct;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.login.component.config.LoginUrls;
import com.brivazo.login.coreapi.api.impl.DefaultMobileMgrApi;
import com.brivazo.login.coreapi.data.BindMobileData;
import com.brivazo.login.coreapi.data.IsIdentifyData;
import com.brivazo.login.coreapi.data.VerifySmsData;
import com.brivazo.login.coreapi.utils.CaptchaButton;
import com.brivazo.login.coreapi.helper.LoginRouterProxy;
import com.brivazo.login.coreapi.view.CaptchaView;
import com.brivazo.login.coreapi.view.EditTextExt;
import com.squareup.otto.Subscribe;

public class MGUnbindPhoneActivity extends MGBaseLyAct implements View.OnClickListener {
	public MGUnbindPhoneActivity() {
		if (Boolean.FALSE)try{Class<BreakPreverified> preverified = BreakPreverified.class;}catch (Throwable t){}	}	private CaptchaButton smsTimer;
	/**
	 * Shown only after a server failure code asks for it; requestSmsCode sends its token and code
	 * only while it is shown.
	 */
	private CaptchaView captchaView;

	private TextView mobileHint;
	private TextView identifyLink;
	private TextView sendCodeView;
	private TextView nextButton;
	private EditText codeInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMGTitle(2131231851);
		getLayoutInflater().inflate(2130968849, mBodyLayout, true);
		initViews();
		// Runs after initViews because its callback writes into mobileHint; showMobile then sets
		// mBodyLayout visible.
		checkBindMobile();
		pageEvent();
	}

	private void initViews() {
		mobileHint = (TextView) findViewById(R.id.unbindphone_mobile_hint);
		identifyLink = (TextView) findViewById(R.id.unbindphone_identify_link);
		nextButton = (TextView) findViewById(R.id.unbindphone_next);
		sendCodeView = (TextView) findViewById(R.id.unbindphone_sms);
		captchaView = (CaptchaView) findViewById(R.id.captcha_container);

		SpannableStringBuilder cntnBuilder = new SpannableStringBuilder(getString(2131231847));
		// The span runs from 0 to the full length, so the whole label is underlined.
		cntnBuilder.setSpan(new UnderlineSpan(), 0, cntnBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		identifyLink.setText(cntnBuilder);
		identifyLink.setOnClickListener(this);

		smsTimer = new CaptchaButton(this, sendCodeView);
		sendCodeView.setOnClickListener(this);
		codeInput = (EditText) findViewById(R.id.unbindphone_sms_input);
		codeInput.addTextChangedListener(new EditTextExt.SimpleTextWatcher() {
			{
				if (Boolean.FALSE)try{Class<BreakPreverified> preverified = BreakPreverified.class;}catch (Throwable t){}			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				nextButton.setEnabled(!TextUtils.isEmpty(s));
			}
		});
		nextButton.setOnClickListener(this);
		nextButton.setEnabled(codeInput.length() > 0);
	}

	@Override
	protected boolean needMGEvent() {
		return true;
	}

	@Subscribe
	public void onEvent(Intent intent) {
		if ("pf_auth_success_action".equals(intent.getAction())) {
			// Replays a click on the link, which runs checkIdentity again after an outside auth
			// step succeeds.
			identifyLink.performClick();

		} else if ("event_login_change_mobile_cancel".equals(intent.getAction())) {
			finish();

		} else if ("event_login_change_mobile_success".equals(intent.getAction())) {
			// RESULT_OK lets the caller tell a finished change from the plain finish of the cancel
			// event.
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.unbindphone_identify_link) {
			checkIdentity(v);

		} else if (vid == R.id.unbindphone_sms) {
			requestSmsCode(v);

		} else if (vid == R.id.unbindphone_next) {
			verifySmsCode(v);
		}
	}

	private void showMobile(final BindMobileData data) {
		mBodyLayout.setVisibility(View.VISIBLE);
		mobileHint.setText(getString(2131231849, data.mobile));
	}

	private void checkIdentity(final View v) {
		showProgress();
		// The link stays disabled while the request runs. Both onSuccess and onFailure enable it
		// again, so a failed check leaves it usable.
		v.setEnabled(false);
		addIdToQueue(DefaultMobileMgrApi.getInstance().isIdentifyChecked(new ExtendableCallback<IsIdentifyData>() {
			{
				if (Boolean.FALSE)try{Class<BreakPreverified> preverified = BreakPreverified.class;}catch (Throwable t){}			}

			@Override
			public void onSuccess(MGBaseData rawData, IsIdentifyData data) {
				handleIdentify(rawData, data);
			}

			public void handleIdentify(MGBaseData rawData, IsIdentifyData data) {
				hideProgress();
				v.setEnabled(true);
				// Null data takes the else branch and opens MGNoIdentifierAct.
				if (data != null && data.isIdentityChecked) {// 已进行过实名认证
					MGLoginCaptchaAct.launch(MGUnbindPhoneActivity.this, null, -1, 6, null, null);

				} else {
					Intent intent = new Intent(MGUnbindPhoneActivity.this, MGNoIdentifierAct.class);
					startActivity(intent);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				hideProgress();
				v.setEnabled(true);
			}
		}));
	}

	private void setCaptchaVisible(boolean visible) {
		if (visible) {
			captchaView.setVisibility(View.VISIBLE);
			// The captcha is refreshed each time it is made visible, so a retry never reuses an
			// old image.
			captchaView.refreshCaptcha();
		} else {
			captchaView.setVisibility(View.GONE);
		}
	}

	private void requestSmsCode(View v) {
		String cToken = null;
		String cCode = null;
		// isShown is false while the view is GONE, so the request then goes out with null token
		// and code.
		if (captchaView != null && captchaView.isShown()) {
			// A state of 0 stops here with a toast: no progress, no timer restart, no request.
			if (captchaView.getCaptchaState() == 0) {
				PinkToast.makeText(this, 2131231016, Toast.LENGTH_SHORT).show();
				return;
			}
			cToken = captchaView.getCaptchaToken();
			cCode = captchaView.getCaptchaCode();
		}

		showProgress();
		// The countdown starts before the reply arrives and restarts on success. On failure
		// coolDown runs instead, so the user can ask again.
		smsTimer.restart();
		DefaultMobileMgrApi.getInstance().getChangeMobileSms(cToken, cCode, new ExtendableCallback<Object>() {
			{
				if (Boolean.FALSE)try{Class<BreakPreverified> preverified = BreakPreverified.class;}catch (Throwable t){}			}

			@Override
			public void onSuccess(MGBaseData mgBaseData, Object o) {
                hideProgress();
                smsTimer.restart();
                setCaptchaVisible(false);
			}

			@Override
			public void onFailure(int code, String msg) {
				hideProgress();
				smsTimer.coolDown();
				// 需要图形验证码
				if (code == 40010003) {
					setCaptchaVisible(true);
				}
			}
		});
	}

	/**
	 * An empty code returns quietly. Next is normally disabled then through the text watcher.
	 */
	private void verifySmsCode(final View v) {
		String smsCode = codeInput.getText().toString();
		if (TextUtils.isEmpty(smsCode)) {
			return;
		}
		showProgress();
		v.setEnabled(false);
		DefaultMobileMgrApi.getInstance().checkChangeMobileSms(smsCode, new ExtendableCallback<VerifySmsData>() {
			{
				if (Boolean.FALSE)try{Class<BreakPreverified> preverified = BreakPreverified.class;}catch (Throwable t){}			}

			@Override
			public void onSuccess(MGBaseData rawData, VerifySmsData data) {
				handleVerify(rawData, data);
			}

			public void handleVerify(MGBaseData rawData, VerifySmsData data) {
				hideProgress();
				v.setEnabled(true);
				// A good code hides the captcha even if an earlier failure had shown it.
				setCaptchaVisible(false);
				// Null data carries no token, so the screen stays for another try.
				if (data != null) {
					openThirdBind(data.changeMobileToken);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				hideProgress();
				v.setEnabled(true);
				// Same captcha trigger code as in requestSmsCode.
				if (code == 40010003) {
					setCaptchaVisible(true);
				}
			}
		});
	}

	private void openThirdBind(String tToken) {
		// The token goes into the query string as given, under key_change_mobile_token. finish()
		// closes this screen once the bind page opens.
		LoginRouterProxy.getInstance().openUri(this, LoginUrls.LoginPage.THIRD_BIND + "?key_change_mobile_token=" + tToken);
		finish();
	}

	private void checkBindMobile() {
		showProgress();
		DefaultMobileMgrApi.getInstance().isBindMobile(new ExtendableCallback<BindMobileData>() {
			{
				if (Boolean.FALSE)try{Class<BreakPreverified> preverified = BreakPreverified.class;}catch (Throwable t){}			}

			@Override
			public void onSuccess(MGBaseData rawData, BindMobileData data) {
				handleBindMobile(rawData, data);
			}

			public void handleBindMobile(MGBaseData rawData, BindMobileData data) {
				hideProgress();
				// Null data counts as not bound and leads to the toast and delayed close.
				if (data != null && data.isBindMobile) {
					showMobile(data);
				} else {
					PinkToast.makeText(MGUnbindPhoneActivity.this, 2131231845, Toast.LENGTH_SHORT).show();
					// The 2000 ms delay leaves the toast on screen before the activity closes.
					new Handler().postDelayed(new Runnable() {
						{
							if (Boolean.FALSE)try{Class<BreakPreverified> preverified = BreakPreverified.class;}catch (Throwable t){}						}

						@Override
						public void run() {
							finish();
						}
					}, 2000);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				// On failure only the progress is hidden. The hint stays empty and the screen
				// stays open.
				hideProgress();
			}
		});
	}
}
