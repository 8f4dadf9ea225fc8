package com.brivazo.mgjpaysdk.pay.direct.maibei;

/** Posted when the Maibei pre-credit sheet closes: whether the credit was opened. */
public class MaibeiPreCreditOpenDoneEvent {
    public final boolean isOpenOk;

    public MaibeiPreCreditOpenDoneEvent(boolean isOpenOk) {
        this.isOpenOk = isOpenOk;
    }
}
