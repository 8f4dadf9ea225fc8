/*
 * Pairs one InputBinder with one Verifier so an EditText is bound in a single call; with
 * FocusBinder or TextChangeBinder, all inputs bound through one instance share one error stream.
 */
package com.brivazo.mgjpfbasesdk.nativeerror.binder;

import android.widget.EditText;

import com.brivazo.mgjpfbasesdk.nativeerror.verifier.Verifier;
import com.brivazo.mgjpfcommon.nativeerror.errormsg.InputVerifyError;

/**
 * 输入框的验证封装
 *
 * 用绑定器把验证器绑定到输入框上，返回验证错误的事件。
 */
public class BoundValidator {
    private InputBinder binder;
    private Verifier verifier;

    public BoundValidator(InputBinder binder, Verifier verifier) {
        this.binder = binder;
        this.verifier = verifier;
    }

    public rx.Observable<InputVerifyError> bind(EditText input) {
        return binder.bind(input, verifier);
    }
}
