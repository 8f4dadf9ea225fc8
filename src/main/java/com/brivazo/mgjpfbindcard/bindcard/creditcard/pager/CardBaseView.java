/*
 * Base class for each page of the credit-card binding pager. It holds the shared `valid` and
 * `focused` flags and forwards typed text to an optional `OnEditListener`. Subclasses report
 * validity through `setNextEnabled`, which stores the flag and pushes it into the host activity's
 * `nextEnabledSubject`, so the next control tracks the current page. Every helper casts
 * `getContext()` to `CoolBindCardAct`, so these views must be created with that activity as their
 * context, or the first such call throws `ClassCastException`.
 */
package com.brivazo.mgjpfbindcard.bindcard.creditcard.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.CoolBindCardAct;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.CreditCardBindPresenter;

public abstract class CardBaseView extends LinearLayout implements CardViewCallback {
    protected OnEditListener editListener;
    /**
     * Last value given to `setNextEnabled`; the subclasses' Done handlers read it to choose
     * between submitting and showing an error.
     */
    protected boolean valid;
    /**
     * Becomes true on the first `onShow`; subclasses call `super.onShow()` before testing it, so
     * their select-all runs on every show.
     */
    protected boolean focused;

    public CardBaseView(Context context) {
        super(context);
        // Hotpatch preverification marker, never executed.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public CardBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEditListener(OnEditListener editListener) {
        this.editListener = editListener;
    }

    @Override
    public void onInputChanged(String input) {
        if (editListener != null) {
            editListener.onEdit(this, input);
        }
    }

    @Override
    public void onShow() {
        showKeyboard();
        // Re-publishes this page's stored validity, so the shared next control stops reflecting
        // whichever page was shown before.
        setNextEnabled(valid);
        focused = true;
    }

    @Override
    public void setNextEnabled(boolean valid) {
        this.valid = valid;
        // The flag is stored before publishing, so `valid` and the activity's subject always agree
        // after this call.
        getActivity().nextEnabledSubject.onNext(this.valid);
    }

    CoolBindCardAct getActivity() {
        // Unchecked cast; the view must live directly in a `CoolBindCardAct`.
        return (CoolBindCardAct) getContext();
    }

    CreditCardBindPresenter getCallback() {
        return getActivity().getPresenter();
    }

    void showKeyboard() {
        getActivity().showKeyboard();
    }

    void hideKeyboard() {
        getActivity().hideKeyboard();
    }

    void showError(String msg) {
        getActivity().showToast(msg);
    }
}
