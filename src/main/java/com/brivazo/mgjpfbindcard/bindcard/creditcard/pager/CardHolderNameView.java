/*
 * Pager page that collects the card holder's name. Each edit is forwarded to the edit listener,
 * and next is enabled only for non-empty text that `CardValidator.isValidName` accepts. Done on a
 * valid name runs `submit`, which passes the text to the presenter's `setCardHolderName` and steps
 * forward. Any other editor action shows the name error toast. Unlike the ID page, an invalid name
 * never shows a toast while typing; it only disables next.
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
import com.brivazo.mgjpfbindcard.bindcard.creditcard.util.CardValidator;
import com.brivazo.mgjpfcommon.util.SimpleTextWatcher;

public class CardHolderNameView extends CardBaseView {

    private EditText nameInput;

    public CardHolderNameView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        init();
    }

    public CardHolderNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.mgjpf_card_pager_holder_name, this);
        nameInput = ((EditText) findViewById(R.id.mgjpf_card_pager_name_input));
        nameInput.addTextChangedListener(new SimpleTextWatcher() {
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
                // The length check short-circuits, so the validator is never called with empty
                // text, and clearing the field always disables next.
                boolean enabled = (s.length() > 0 && CardValidator.isValidName(s.toString()));
                setNextEnabled(enabled);
            }
        });
        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done submits only after the last edit passed validation; a non-Done action or an
                // invalid name shows the holder-name error.
                if (actionId == EditorInfo.IME_ACTION_DONE && valid) {
                    submit();
                }else {
                    showError(getContext().getString(
                            R.string.mgjpf_card_pager_card_holder_name_error));
                }
                // Every editor action is consumed, so the keyboard performs no default for this
                // field.
                return true;
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        if (focused) {
            nameInput.selectAll();
        }
    }

    @Override
    public void submit() {
        String nameString = nameInput.getText().toString();
        // Empty text shows the name hint string as the error instead of navigating.
        if (TextUtils.isEmpty(nameString)) {

            showError(getResources().getString(R.string.mgjpf_card_pager_name_hint));
        } else {
            // The name is stored on the presenter before the forward step.
            getCallback().setCardHolderName(nameString);
            getCallback().navigate(BaseBindCardPresenter.StepDirection.FORWARD);

        }
    }
}
