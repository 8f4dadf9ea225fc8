/*
 * Lets a logged-in user change the password, or set a first password when the account has none.
 * onCreate builds the shared input filters, then asks the server whether a password exists. A yes
 * shows the old/new/confirm form through initView; a no shows the new/confirm form through
 * showSetPasswordForm; a failure closes the screen. Each form validates on the title-bar right
 * button and calls modifyPassword, with an empty old password for the first-set case. On success,
 * onPasswordSaved shows a toast and, three seconds later, logs out, opens the login page with the
 * current user name and returns RESULT_OK.
 */
package com.brivazo.login.component.act;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bellano.activity.MGBaseLyAct;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.login.component.config.LoginUrls;
import com.brivazo.login.component.utils.PasswordCharFilter;
import com.brivazo.login.component.view.MGPwdStrengthView;
import com.brivazo.login.coreapi.api.impl.DefaultFillUserInfoApi;
import com.brivazo.login.coreapi.manager.LoginManager;
import com.brivazo.login.coreapi.data.HasSetPasswdData;
import com.brivazo.login.coreapi.helper.LoginConfigHolder;
import com.brivazo.login.coreapi.helper.LoginRouterProxy;

/**
 * 登录注册－－－修改密码
 */
public class MGSetPasswordAct extends MGBaseLyAct {
    /**
     * Bounds shared by the length filter's toast and both forms' click checks.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;
    private static final int MAX_PASSWORD_LENGTH = 20;

    /**
     * Filled from the fields on each click of the change form, then read by submitPasswordChange.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    private EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;

    /**
     * One instance of each filter is shared by every new and confirm field in both forms. They are
     * created before the server check because its callback attaches them.
     */
    private InputFilter charFilter;
    private InputFilter.LengthFilter lengthFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater.from(this).inflate(2130968845, mBodyLayout, true);
        setMGTitle(getString(2131230961));

        charFilter = new PasswordCharFilter();
        lengthFilter = new InputFilter.LengthFilter(MAX_PASSWORD_LENGTH) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // LengthFilter returns an empty string only when none of the inserted text fits.
                // Typing a 21st character gives that result and triggers the toast, while a partly
                // fitting paste is cut short without one.
                CharSequence out = super.filter(source, start, end, dest, dstart, dend);
                if (out != null && "".equals(out)) {
                    PinkToast.makeText(MGSetPasswordAct.this, getString(2131231294, MIN_PASSWORD_LENGTH, MAX_PASSWORD_LENGTH), Toast.LENGTH_SHORT).show();
                }
                return out;
            }
        };

        // The answer picks which form is shown; null data leaves both forms hidden with no
        // right-button action.
        DefaultFillUserInfoApi.getInstance().isSetPasswrod(new ExtendableCallback() {
            public void handleSuccess(MGBaseData mgBaseData, HasSetPasswdData hasSetPasswdData) {
                if (hasSetPasswdData != null) {
                    if (hasSetPasswdData.isSetPassword) {
                        initView();
                    } else {
                        showSetPasswordForm();
                    }
                }
            }

            @Override
            public void onSuccess(MGBaseData mgBaseData, Object o) {
                handleSuccess(mgBaseData, (HasSetPasswdData) o);
            }

            @Override
            public void onFailure(int i, String s) {
                // Without the server's answer neither form can be chosen, so the screen closes.
                finish();
            }
        });

        // Recorded at once, without waiting for the password check to return.
        pageEvent();
    }

    private void initView() {
        findViewById(2131690526).setVisibility(View.VISIBLE);

        MGPwdStrengthView oldPwdStrengthView = (MGPwdStrengthView) findViewById(2131690527);
        oldPwdStrengthView.setPasswordHint(2131230963);
        oldPasswordEdit = oldPwdStrengthView.getEditText();
        // An empty array clears any filters on the old-password field, so it has no length or
        // character limit here; only emptiness is checked on submit.
        oldPasswordEdit.setFilters(new InputFilter[]{

        });

        MGPwdStrengthView newPwdStrengthView = (MGPwdStrengthView) findViewById(2131690528);
        newPwdStrengthView.setPasswordHint(2131230962);
        newPasswordEdit = newPwdStrengthView.getEditText();
        newPasswordEdit.setFilters(new InputFilter[]{
                lengthFilter, charFilter
        });

        MGPwdStrengthView newPwdConfrimStrengthView = (MGPwdStrengthView) findViewById(2131690529);
        newPwdConfrimStrengthView.setPasswordHint(2131230959);
        confirmPasswordEdit = newPwdConfrimStrengthView.getEditText();
        confirmPasswordEdit.setFilters(new InputFilter[]{
                lengthFilter, charFilter
        });

        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(2131231290);
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so spaces at the ends are ignored: " abc123 " becomes
                // "abc123", which has length 6 and passes.
                oldPassword = oldPasswordEdit.getText().toString().trim();
                newPassword = newPasswordEdit.getText().toString().trim();
                confirmPassword = confirmPasswordEdit.getText().toString().trim();

                if (TextUtils.isEmpty(oldPassword)) {
                    PinkToast.makeText(MGSetPasswordAct.this, 2131230967, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(newPassword)) {
                    PinkToast.makeText(MGSetPasswordAct.this, 2131230965, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The length check runs before the confirm field is looked at. For example, a
                // 5-character new password is rejected even when the confirm field is empty.
                if (newPassword.length() < MIN_PASSWORD_LENGTH || newPassword.length() > MAX_PASSWORD_LENGTH) {
                    PinkToast.makeText(MGSetPasswordAct.this, getString(2131231294, MIN_PASSWORD_LENGTH, MAX_PASSWORD_LENGTH), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(confirmPassword)) {
                    PinkToast.makeText(MGSetPasswordAct.this, 2131230964, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!newPassword.equals(confirmPassword)) {
                    PinkToast.makeText(MGSetPasswordAct.this, 2131230966, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Records the analytics event only after every check has passed, just before the
                // request.
                BufferedCollectionPipe.getInstance().event("0x0e000001");
                submitPasswordChange();
            }
        });
    }

    /**
     * Returning false keeps the UI blocked while the progress indicator shows, which prevents a
     * second submit during a request.
     */
    @Override
    protected boolean canInteractWithUIWhenProgressIsShowing() {
        return false;
    }

    private void submitPasswordChange() {
        hideKeyboard();
        showProgress();
        // The request id returned by the API is handed to the base activity's queue.
        addIdToQueue(DefaultFillUserInfoApi.getInstance().modifyPassword(oldPassword, newPassword, new ExtendableCallback<Object>() {

            @Override
            public void onSuccess(MGBaseData mgBaseData, Object o) {
                hideProgress();
                onPasswordSaved();
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure only the progress indicator is removed, so the entered values stay
                // for another try.
                hideProgress();
            }

        }));
    }

    private void showSetPasswordForm() {
        findViewById(2131690545).setVisibility(View.VISIBLE);

        MGPwdStrengthView newPwdStrengthView = (MGPwdStrengthView) findViewById(2131690530);
        newPwdStrengthView.setPasswordHint(2131231296);
        final EditText newPwdEdit = newPwdStrengthView.getEditText();
        newPwdEdit.setFilters(new InputFilter[]{
                lengthFilter, charFilter
        });

        MGPwdStrengthView confirmStrengthView = (MGPwdStrengthView) findViewById(2131690531);
        confirmStrengthView.setPasswordHint(2131231288);
        final EditText confirmPwdEdit = confirmStrengthView.getEditText();
        confirmPwdEdit.setFilters(new InputFilter[]{
                lengthFilter, charFilter
        });

        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(2131231290);
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String pwd = newPwdEdit.getText().toString().trim();
                final String confirmPwd = confirmPwdEdit.getText().toString().trim();

                if (TextUtils.isEmpty(pwd)) {
                    PinkToast.makeText(MGSetPasswordAct.this, 2131231295, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(confirmPwd)) {
                    PinkToast.makeText(MGSetPasswordAct.this, 2131230964, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Here the confirm field is checked for emptiness before the length, the reverse
                // of the change form's order.
                if (pwd.length() < MIN_PASSWORD_LENGTH || pwd.length() > MAX_PASSWORD_LENGTH) {
                    PinkToast.makeText(MGSetPasswordAct.this, getString(2131231294, MIN_PASSWORD_LENGTH, MAX_PASSWORD_LENGTH), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!pwd.equals(confirmPwd)) {
                    PinkToast.makeText(MGSetPasswordAct.this, 2131230966, Toast.LENGTH_SHORT).show();
                    return;
                }

                BufferedCollectionPipe.getInstance().event("0x0e000001");
                submitInitialPassword(pwd);
            }
        });
    }

    private void submitInitialPassword(final String newPassword) {
        hideKeyboard();
        showProgress();
        // An empty string is sent as the old password, because the account has none yet.
        addIdToQueue(DefaultFillUserInfoApi.getInstance().modifyPassword("", newPassword, new ExtendableCallback<Object>() {

            @Override
            public void onSuccess(MGBaseData mgBaseData, Object o) {
                hideProgress();
                onPasswordSaved();
            }

            @Override
            public void onFailure(int code, String msg) {
                hideProgress();
            }

        }));
    }

    private void onPasswordSaved() {
        PinkToast.makeText(this, getString(2131230960), Toast.LENGTH_SHORT).show();

        // Read ahead of logout so the login page is opened with the name from the session being
        // ended.
        final String uname = LoginConfigHolder.getInstance().getLoginType().getUname();
        // The 3000 ms delay leaves the success toast on screen before the logout and navigation.
        new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
		        LoginManager.getInstance(MGSetPasswordAct.this).logout(true);
		        // Uri.encode escapes the name so characters such as & or spaces do not break the
		        // query string.
		        LoginRouterProxy.getInstance().openUri(MGSetPasswordAct.this, LoginUrls.LoginPage.LOGIN + "?uname=" + Uri.encode(uname));
				// Set before finish so the calling activity receives RESULT_OK.
				setResult(Activity.RESULT_OK);
				finish();
			}
		}, 3000);
    }
}
