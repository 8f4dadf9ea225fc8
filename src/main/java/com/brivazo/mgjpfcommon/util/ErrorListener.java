package com.brivazo.mgjpfcommon.util;

/**
 * Shows an error message to the user.
 */
public interface ErrorListener {
    void showError(String error);
}
