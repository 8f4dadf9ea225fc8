/*
 * Returns an error for invalid content, or null when it passes.
 */
package com.brivazo.mgjpfbasesdk.nativeerror.verifier;

import com.brivazo.mgjpfcommon.nativeerror.errormsg.InputVerifyError;

public interface Verifier {
    InputVerifyError verify(String content);
}
