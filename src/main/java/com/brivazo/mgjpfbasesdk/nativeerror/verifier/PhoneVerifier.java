/*
 * Accepts only an 11-digit number beginning with 13, 15 or 18; any other input gets an error built
 * from the model read at construction.
 */
package com.brivazo.mgjpfbasesdk.nativeerror.verifier;

import com.brivazo.mgjpfbasesdk.di.BaseComponentHolder;
import com.brivazo.mgjpfcommon.nativeerror.errormsg.InputVerifyError;
import com.brivazo.mgjpfcommon.nativeerror.model.VerificationErrorModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证手机，
 */
public class PhoneVerifier implements Verifier{
    private VerificationErrorModel errorModel;

    public PhoneVerifier() {
        errorModel = BaseComponentHolder.getComponent().getVerificationError();
    }
    @Override
    public InputVerifyError verify(String content) {
        return checkPhoneNumber(content);
    }

    private InputVerifyError checkPhoneNumber(String phone) {
        // The 15 branch allows any third digit but 4, and the 18 branch allows 0 or 5 to 9. The
        // pattern is compiled on every call.
        String REGEX_MOBILE = "^((13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$";
        Pattern p = Pattern.compile(REGEX_MOBILE);
        Matcher m = p.matcher(phone);
        if (m != null && !m.matches()) {
            return new InputVerifyError("461005",
                    errorModel.getErrorDetail("461005"));
        }
        return null;
    }
}
