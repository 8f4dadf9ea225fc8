/*
 * Password-change screen with three fields: the old password, the new one and a confirmation. The
 * submit button in the title bar runs validateInputs and, if that passes, submitPasswordChange,
 * which posts the md5 of the old and new passwords. On success the user is logged out, the
 * pwd_update event is posted on the bus so the settings screen closes, and this screen finishes.
 * On failure only the progress indicator is hidden.
 */
package com.brivazo.vwcheaper.setting.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.utils.CryptoUtils;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.BaseApi;
import com.bellano.api.RawCallback;
import com.bellano.view.PinkToast;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.R;

import java.util.HashMap;

public class TripleInputAct extends MGBaseLyAct {
    private static final String PASSWORD_URL = "https://www.shop.example/nmapi/user/v1/setting/password";
    /**
     * Must match the string SettingAct.onEvent compares against. The success callback posts the
     * same literal.
     */
    public static final String PWD_UPDATE_EVENT = "pwd_update";
    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;

    public TripleInputAct() {
        // never runs; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        pageEvent();
    }

    private void initViews() {
        LayoutInflater.from(this).inflate(R.layout.pswd_triple_input, this.mBodyLayout);
        this.oldPwdInput = ((EditText) findViewById(R.id.old_pdw_input));
        this.newPwdInput = ((EditText) findViewById(R.id.new_pdw_input));
        this.confirmPwdInput = ((EditText) findViewById(R.id.confirm_password_input));

        // mRightBtn belongs to the base layout and is reused here as the submit button.
        this.mRightBtn.setVisibility(View.VISIBLE);
        this.mRightBtn.setText(R.string.submit_pswd_set);
        setMGTitle(R.string.reset_pswd_title_str);

        this.mRightBtn.setOnClickListener(new TripleInputAct$1(this));
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast appears. For example,
     * with the new and confirm fields both empty, only the new-password message is shown.
     */
    final boolean validateInputs() {
        String oldPwd = this.oldPwdInput.getText().toString();
        String newPwd = this.newPwdInput.getText().toString();
        String confirmPwd = this.confirmPwdInput.getText().toString();

        if (TextUtils.isEmpty(oldPwd)) {
            PinkToast.makeText(this, R.string.old_password_empty, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(newPwd)) {
            PinkToast.makeText(this, R.string.new_password_empty, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            PinkToast.makeText(this, R.string.password_confirm, Toast.LENGTH_SHORT).show();
            return false;
        }

        // The same-as-old check comes before the confirmation check. With old "abc", new "abc" and
        // confirm "xyz", the same-password message is shown.
        if (oldPwd.equals(newPwd)) {
            PinkToast.makeText(this, R.string.password_origin_not_same, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!newPwd.equals(confirmPwd)) {
            PinkToast.makeText(this, R.string.password_confirm_not_same, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    final void submitPasswordChange() {
        // The confirmation is not sent, because validateInputs has already required it to equal
        // the new password.
        HashMap<String, String> params = new HashMap<>();

        String oldPassword = CryptoUtils.getInstance().md5(this.oldPwdInput.getText().toString());
        params.put("oldpassword", oldPassword);
        String newpassword = CryptoUtils.getInstance().md5(this.newPwdInput.getText().toString());
        params.put("newpassword", newpassword);

        showProgress();
        RawCallback callback = new RawCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(String s) {
                hideProgress();
                if (TripleInputAct.this != null) {
                    PinkToast.makeText(TripleInputAct.this, R.string.pswd_set_success, Toast.LENGTH_SHORT).show();
                    // Logout happens before the event is posted, so SettingAct closes with the
                    // user already logged out.
                    MGUserManager.getInstance(TripleInputAct.this).logoutComplete();
                    MgEventHelper.getBus().post("pwd_update");
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The code and message are dropped, and the fields keep their text so the user can
                // submit again.
                hideProgress();
            }
        };
        BaseApi.getInstance().post("https://www.shop.example/nmapi/user/v1/setting/password", params, true, callback);
    }
}
