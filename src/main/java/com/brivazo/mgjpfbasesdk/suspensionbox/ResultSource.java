/*
 * Supplies the Observable of VerifyResult that VerifyDialog subscribes to on each send or resend.
 */
package com.brivazo.mgjpfbasesdk.suspensionbox;

import rx.Observable;

public interface ResultSource {
    Observable<VerifyDialog.VerifyResult> obtainResult();
}
