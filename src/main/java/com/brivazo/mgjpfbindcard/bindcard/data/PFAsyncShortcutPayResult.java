package com.brivazo.mgjpfbindcard.bindcard.data;

import com.brivazo.mgjpfbasesdk.data.PFShortcutPayResult;
import com.brivazo.mgjpfcommon.data.NewAsyncResult;

/**
 * The result query's answer for a card payment that binds its card.
 */
public class PFAsyncShortcutPayResult extends NewAsyncResult {
    public PFShortcutPayResult bizData;
}
