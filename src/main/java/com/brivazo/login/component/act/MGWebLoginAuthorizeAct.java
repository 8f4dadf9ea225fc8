/*
 * Confirms a web login from a scanned code. The code comes from the "code" query parameter of the
 * launching URI. The authorize button sends that code and a signature built from the current uid
 * to qrLoginConfirm. The returned securityLevel then picks the next step: a toast, the captcha
 * screen or the third-bind page. Cancel and exit only close the screen.
 */
package com.brivazo.login.component.act;

import com.brivazo.login.R;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bellano.activity.MGBaseAct;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.login.component.config.LoginUrls;
import com.brivazo.login.coreapi.api.impl.DefaultLoginApi;
import com.brivazo.login.coreapi.data.QRCodeAuthorizeData;
import com.brivazo.login.coreapi.helper.LoginConfigHolder;
import com.brivazo.login.coreapi.helper.LoginRouterProxy;
import com.brivazo.mgjsecuritysdk.digitalcertificate.DigitalCertificateApi;

public class MGWebLoginAuthorizeAct extends MGBaseAct implements View.OnClickListener {
	public MGWebLoginAuthorizeAct() {
		if (Boolean.FALSE)try{Class<BreakPreverified> preverified = BreakPreverified.class;}catch (Throwable t){}	}	private String loginCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130968851);
		readCodeFromUri(getIntent().getData());
		initViews();
		pageEvent();
	}

	private void readCodeFromUri(Uri uri) {
		if (uri != null) {
			// A null URI, or one without the parameter, leaves loginCode null, and it is sent on
			// unchanged.
			loginCode = uri.getQueryParameter("code");
		}
	}

	private void initViews() {
		findViewById(R.id.login_cancel_btn).setOnClickListener(this);
		findViewById(R.id.login_web_auth_exit).setOnClickListener(this);
		findViewById(R.id.login_web_auth_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.login_cancel_btn || vid == R.id.login_web_auth_exit) {
			finish();

		} else if (vid == R.id.login_web_auth_btn) {
			confirmLogin(v);
		}
	}

	private void confirmLogin(final View v) {
		// Disabled against repeat taps; both callbacks enable it again before handing off.
		v.setEnabled(false);
		showProgress();
		DefaultLoginApi.getInstance().qrLoginConfirm(loginCode, getSign(), new ExtendableCallback<QRCodeAuthorizeData>() {
			{
				if (Boolean.FALSE)try{Class<BreakPreverified> preverified = BreakPreverified.class;}catch (Throwable t){}			}

			@Override
			public void onSuccess(MGBaseData mgBaseData, QRCodeAuthorizeData authorizeData) {
				handleResult(mgBaseData, authorizeData);
			}

			@Override
			public void onFailure(int code, String msg) {
				v.setEnabled(true);
				hideProgress();
			}

			public void handleResult(MGBaseData mgBaseData, QRCodeAuthorizeData authorizeData) {
				v.setEnabled(true);
				hideProgress();
				handleAuthorize(authorizeData);
			}
		});
	}

	private String getSign() {
		String uid = LoginConfigHolder.getInstance().getLoginType().getUid();
		// Signs the uid joined with epoch seconds; for uid "42" at 1000123 ms the signed text is
		// "421000". A non-zero status gives an empty sign.
		DigitalCertificateApi.SignResult signResult = DigitalCertificateApi.signRequest(uid, uid + System.currentTimeMillis()/1000, "12");
		return signResult.status == 0 ? signResult.sign : "";
	}

	private void handleAuthorize(final QRCodeAuthorizeData data) {
		// Levels other than 0, 3 and 5 do nothing, so the screen stays open. Each handled level
		// closes this screen after acting.
		switch (data.securityLevel) {
			case 0:
				PinkToast.makeText(this, 2131231310, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 3:
				MGLoginCaptchaAct.launchWithCode(this, loginCode);
				finish();
				break;
			case 5:
				// bindToken is added to the query string as it comes from the server.
				LoginRouterProxy.getInstance().openUri(this, LoginUrls.LoginPage.THIRD_BIND + "?bindToken=" + data.bindToken);
				finish();
				break;
		}
	}
}
