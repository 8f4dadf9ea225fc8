/*
 * Checks an EditText after every edit and emits each failure through one PublishSubject shared by
 * all inputs bound with this binder.
 */
package com.brivazo.mgjpfbasesdk.nativeerror.binder;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.brivazo.mgjpfbasesdk.nativeerror.verifier.Verifier;
import com.brivazo.mgjpfcommon.nativeerror.errormsg.InputVerifyError;
import com.brivazo.mgjpfcommon.util.SimpleTextWatcher;

import rx.subjects.Subject;

public class TextChangeBinder implements InputBinder {
    Subject<InputVerifyError, InputVerifyError> errorSubject;
    public TextChangeBinder() {
        errorSubject = rx.subjects.PublishSubject.create();
    }

    @Override
    public rx.Observable<InputVerifyError> bind(EditText input, final Verifier verifier) {
        // Adds a watcher rather than replacing one, so binding the same input twice emits each
        // error twice.
        input.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Cleared text is skipped; with PhoneVerifier, typing 138 emits an error after 1,
                // after 13 and after 138.
                if (!TextUtils.isEmpty(s)) {
                    InputVerifyError error = verifier.verify(String.valueOf(s));
                    if (error != null) {
                        errorSubject.onNext(error);
                    }
                }
            }
        });
        return errorSubject;
    }
}
