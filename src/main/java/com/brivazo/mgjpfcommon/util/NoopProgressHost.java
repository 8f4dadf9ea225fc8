package com.brivazo.mgjpfcommon.util;

/**
 * Stands for a host while a fragment is detached: shows nothing.
 */
public class NoopProgressHost implements ProgressHost {
    @Override
    public void showError(String error) {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public boolean isProgressShowing() {
        return false;
    }
}
