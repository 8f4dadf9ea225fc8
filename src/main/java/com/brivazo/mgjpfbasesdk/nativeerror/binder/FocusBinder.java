/*
 * Checks an EditText whenever its focus changes and pushes each failure into one PublishSubject,
 * which every bind call on this binder returns.
 */
package com.brivazo.mgjpfbasesdk.nativeerror.binder;

import android.view.View;
import android.widget.EditText;

import com.brivazo.mgjpfbasesdk.nativeerror.verifier.Verifier;
import com.brivazo.mgjpfcommon.nativeerror.errormsg.InputVerifyError;

import rx.subjects.Subject;

/**
 * 焦点变化时验证输入框内容，验证出错则派发错误
 */
public class FocusBinder implements InputBinder {
    Subject<InputVerifyError, InputVerifyError> errorSubject;

    public FocusBinder() {
        errorSubject = rx.subjects.PublishSubject.create();
    }

    @Override
    public rx.Observable<InputVerifyError> bind(final EditText input, final Verifier verifier) {
        // Replaces any focus listener already set on the input; hasFocus is ignored, so the check
        // runs both on gaining and on losing focus.
        input.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Text of one character or none is never checked.
                if (input.length() > 1) {
                    InputVerifyError validateError = verifier.verify(input.getText().toString());
                    if (validateError != null) {
                        errorSubject.onNext(validateError);
                    }
                }
            }
        });
        return errorSubject;
    }
}
