package com.brivazo.mgjpfbasesdk.data;

/**
 * A poll of a card payment: status 1 once paid, with the payment's data.
 */
public class PFShortcutPayQueryResult {
    public int status;
    public PFShortcutPayResult bizData;
}
