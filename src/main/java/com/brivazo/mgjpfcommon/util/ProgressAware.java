package com.brivazo.mgjpfcommon.util;

/**
 * A page whose progress may be shown as cancelable or not.
 */
public interface ProgressAware {
    void showProgress(boolean autoCancelable);
}
