package com.brivazo.mgjpfcommon.util;

import rx.functions.Action1;

/**
 * The error half of a subscription: ends the progress and hands the error's message to the
 * listener.
 */
public class ErrorHandlingAction implements Action1<Throwable> {
    private final ProgressController progress;
    private final ErrorListener listener;

    public ErrorHandlingAction(ProgressController progress, ErrorListener listener) {
        this.progress = progress;
        this.listener = listener;
    }

    @Override
    public void call(Throwable throwable) {
        ErrorLogger.log(throwable);
        progress.hideProgress();
        listener.showError(throwable.getMessage());
    }
}
