/*
 * Checks a card number with the Luhn scheme: it computes the check digit of every character but
 * the last, and reports an error unless the last character equals it.
 */
package com.brivazo.mgjpfbasesdk.nativeerror.verifier;

import com.brivazo.mgjpfbasesdk.di.BaseComponentHolder;
import com.brivazo.mgjpfcommon.nativeerror.errormsg.InputVerifyError;
import com.brivazo.mgjpfcommon.nativeerror.model.VerificationErrorModel;

/**
 * luhn银行卡验证
 */
public class LuhnVerifier implements Verifier {

    private VerificationErrorModel errorModel;

    public LuhnVerifier()
    {
        super();
        errorModel = BaseComponentHolder.getComponent().getVerificationError();
    }

    @Override
    public InputVerifyError verify(String content) {
        return checkLuhn(content);
    }

    private InputVerifyError checkLuhn(String content) {
        char check = computeCheckDigit(content.substring(0, content.length() - 1));
        // 'N' means the prefix was blank or not all digits, so such input fails, as does
        // one-character input, whose prefix is empty.
        if (check == 'N' || content.charAt(content.length() -1) != check) {
            return new InputVerifyError("451003",
                    errorModel.getErrorDetail("451003"));
        }
        return null;
    }

    /**
     * Doubles every second digit from the right, starting with the rightmost, adds the two digits
     * of each product, and returns the digit that brings the sum up to a multiple of ten. For
     * 7992739871 the sum is 67, so the check digit is 3.
     */
    private char computeCheckDigit(String strBK)
    {
        char bk_OK = 'N';
        String strBankAccount = null;

        if (strBK == null || strBK.trim().length() == 0 || !strBK.matches("\\d+"))
            return bk_OK;

        strBankAccount = strBK.trim();
        char[] sArray = strBankAccount.toCharArray();
        // 计算累加和
        int sumValue = 0;
        int k = 0;
        for (int j = sArray.length - 1; j >= 0; j--)
        {
            char digitChar = sArray[j];
            int i = digitChar - '0';
            if (k % 2 == 0)
            {
                i *= 2;
                i = i / 10 + i % 10;
            }
            k++;

            sumValue += i;
        }
        // 计算银行卡号的校验值
        int change = 10 - sumValue % 10;
        if (sumValue % 10 == 0)
        {
            bk_OK = '0';
        }
        else
        {
            bk_OK = (char)('0' + change);
        }

        return bk_OK;
    }
}
