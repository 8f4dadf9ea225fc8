package com.brivazo.mgjpfcommon.util;

import android.app.Activity;

/**
 * Progress of one activity; a registered subclass (PageClassRegistry) needs a public no-arg
 * constructor.
 */
public abstract class ProgressHelper implements ProgressController {
    protected Activity host;

    public void attachHost(Activity host) {
        this.host = host;
    }
}
