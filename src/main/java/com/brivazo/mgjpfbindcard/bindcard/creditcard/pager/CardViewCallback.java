/*
 * Hooks for reporting typed input, enabling the next step, showing a page and submitting it.
 */
package com.brivazo.mgjpfbindcard.bindcard.creditcard.pager;

public interface CardViewCallback {
    void onInputChanged(String text);

    void setNextEnabled(boolean enabled);

    void onShow();

    void submit();
}
