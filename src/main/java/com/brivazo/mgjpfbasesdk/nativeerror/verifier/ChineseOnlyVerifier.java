/*
 * Rejects text containing any character outside a fixed set of CJK ideograph, punctuation and
 * full-width blocks, returning one error built from detail in the verification error model read at
 * construction.
 */
package com.brivazo.mgjpfbasesdk.nativeerror.verifier;

import com.brivazo.mgjpfbasesdk.di.BaseComponentHolder;
import com.brivazo.mgjpfcommon.nativeerror.errormsg.InputVerifyError;
import com.brivazo.mgjpfcommon.nativeerror.model.VerificationErrorModel;

/**
 * 验证是否全为汉字
 */
public class ChineseOnlyVerifier implements Verifier {
    private VerificationErrorModel errorModel;

    public ChineseOnlyVerifier() {
        errorModel = BaseComponentHolder.getComponent().getVerificationError();
    }

    /**
     * Stops at the first bad char: "张三" passes, while "张3" fails at '3' because Basic Latin is not
     * allowed; an empty string returns null.
     */
    @Override
    public InputVerifyError verify(String name) {
        InputVerifyError error = null;
        int length = name.length();
        for(int i = 0; i< length; i++)
        {
            char ch = name.charAt(i);
            error = checkChar(ch);
            if (error != null)
            {
                break;
            }
        }
        return error;
    }
    /**
     * Works on single UTF-16 units, so a character outside the Basic Multilingual Plane arrives as
     * surrogates, which are not in the allowed blocks and fail.
     */
    private InputVerifyError checkChar(char ch)
    {
        InputVerifyError error = null;
        // 允许的汉字及中文标点属于下面6个unicode段
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
        if (ub != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                && ub != Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                && ub != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                && ub != Character.UnicodeBlock.GENERAL_PUNCTUATION
                && ub != Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                && ub != Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            error = new InputVerifyError("441006",
                    errorModel.getErrorDetail("441006"));
        }
        return error;
    }
}
