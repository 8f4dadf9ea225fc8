/*
 * Unchecked exception that carries an error code and an optional InputVerifyErrorDetail. The base
 * message is the detail's msg, or a fixed fallback text when detail is null, and getMessage
 * appends the code in parentheses.
 */
package com.brivazo.mgjpfcommon.nativeerror.errormsg;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfcommon.nativeerror.data.InputVerifyErrorDetail;

public class InputVerifyError extends RuntimeException {
    private final String code;
    private final InputVerifyErrorDetail detail;

    public InputVerifyError(String code, InputVerifyErrorDetail detail) {
        // A non-null detail must have a non-null msg, because toString is called on it here.
        super(detail == null ? "未知错误囧..." : detail.msg.toString());

        // references BreakPreverified for hot patching
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }

        this.code = code;
        this.detail = detail;
    }

    public String getCode() {
        return code;
    }

    public InputVerifyErrorDetail getDetail() {
        return detail;
    }

    @Override
    public String getMessage() {
        // Example: code "441003" with msg "x" yields "x(441003)". With a null detail, the fallback
        // text is followed by "(441003)", and a null code gives "(null)".
        return (getDetail() == null ? super.getMessage() : getDetail().msg) + "(" + code + ")";
    }
}
