package com.brivazo.mgjpfcommon.util;

import rx.functions.Action1;

/**
 * The error half of a subscription: ends the host's progress and shows the error.
 */
public class ErrorSubscriber implements Action1<Throwable> {
    private final ProgressHost host;

    public ErrorSubscriber(ProgressHost host) {
        this.host = host;
    }

    @Override
    public void call(Throwable throwable) {
        ErrorLogger.log(throwable);
        host.hideProgress();
        host.showError(throwable.getMessage());
    }
}
