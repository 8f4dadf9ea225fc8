/*
 * Pager page that collects the card security code. Each edit is forwarded to the edit listener,
 * and the next control is enabled only while the text is exactly three characters long. Pressing
 * Done on a valid code runs `submit`, which hands the code to the presenter's `setSecNo` and steps
 * the pager forward. Any other editor action shows the CVV error toast.
 */
package com.brivazo.mgjpfbindcard.bindcard.creditcard.pager;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbindcard.R;
import com.brivazo.mgjpfbindcard.bindcard.BaseBindCardPresenter;
import com.brivazo.mgjpfcommon.util.SimpleTextWatcher;

public class CardCVVView extends CardBaseView {

    private EditText cvvInput;

    public CardCVVView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        init();
    }

    public CardCVVView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.mgjpf_card_pager_cvv, this);
        cvvInput = ((EditText) findViewById(R.id.mgjpf_card_pager_cvv_input));
        cvvInput.addTextChangedListener(new SimpleTextWatcher() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                onInputChanged(s.toString());
                // Exact length test: "12" and "1234" both disable next; only a three-character
                // code enables it.
                if (s.length() == 3) {
                    setNextEnabled(true);
                } else {
                    setNextEnabled(false);
                }
            }
        });
        cvvInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A non-Done action, or Done while the code is not three characters long, falls
                // through to the error toast.
                if (actionId == EditorInfo.IME_ACTION_DONE && valid) {
                    submit();
                } else {
                    showError(getContext().getString(
                            R.string.mgjpf_card_pager_cvv_error));
                }
                // Returning true consumes every editor action, so the keyboard never runs its own
                // default for this field.
                return true;
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        if (focused) {
            cvvInput.selectAll();
        }
    }

    @Override
    public void submit() {
        String cvv = cvvInput.getText().toString();
        // Done only reaches here with a three-character code, so this empty check matters only
        // when `submit` is called directly.
        if (TextUtils.isEmpty(cvv)) {
            showError(getContext().getString(R.string.mgjpf_card_pager_cvv_empty));
        } else {
            // The code is stored before navigating, so the next step already sees it on the
            // presenter.
            getCallback().setSecNo(cvv);
            getCallback().navigate(BaseBindCardPresenter.StepDirection.FORWARD);
        }
    }
}
