package com.brivazo.mgjpfbasesdk.data;

/**
 * A card payment made: the card's binding id.
 */
public class PFShortcutPayResult {
    public String bindId;
}
