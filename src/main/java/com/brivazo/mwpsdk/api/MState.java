package com.brivazo.mwpsdk.api;

import com.brivazo.mwpsdk.common.SdkConfig;

/** The SDK's state as the app reads it: the server-corrected time. */
public class MState {
    private static final MState STATE = new MState();

    public static MState getState() {
        return STATE;
    }

    public long getCorrectionTime() {
        return SdkConfig.instance().getCorrectionTime();
    }
}
