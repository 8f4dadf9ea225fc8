package com.brivazo.mgjpaysdk.event;

import com.brivazo.mgjpaysdk.callback.PayResult;

/**
 * The end of a bank-card (shortcut) payment, tagged with the request code of its presenter.
 */
public class CardPayFinishedEvent {
    public int requestCode;
    public PayResult result;
}
