package com.brivazo.mgjpfbasesdk.nativeerror.binder;

import android.widget.EditText;

import com.brivazo.mgjpfbasesdk.nativeerror.verifier.Verifier;
import com.brivazo.mgjpfcommon.nativeerror.errormsg.InputVerifyError;

/**
 * Binds an input field to a verifier; implemented by FocusBinder and TextChangeBinder.
 */
public interface InputBinder {

    /**
     * Returns a stream of verification errors for this input; a passing check emits nothing.
     */
    rx.Observable<InputVerifyError> bind(EditText input, Verifier verifier);
}
