/*
 * Pager page that collects the card expiry as two month digits, a slash and two year digits. On
 * every edit the watcher strips slashes, checks that the first two digits form a month from 1 to
 * 12, and sets the field's maximum length to match. It then reformats through
 * `CardFormatter.formatExpiryInput` and writes the text back with itself detached, then restores
 * the cursor. The next control is enabled only for a five-character result containing a slash.
 * `submit` passes the digits without the slash to the presenter's `setExpiry` and steps forward.
 */
package com.brivazo.mgjpfbindcard.bindcard.creditcard.pager;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbindcard.R;
import com.brivazo.mgjpfbindcard.bindcard.BaseBindCardPresenter;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.util.CardFormatter;
import com.brivazo.mgjpfcommon.util.SimpleTextWatcher;

public class CardExpiryView extends CardBaseView {

    EditText expiryInput;

    public CardExpiryView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        init();
    }

    public CardExpiryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Replaces the whole filter array with one `LengthFilter`, so any filters set in the layout
     * are dropped on the first call.
     */
    private void setMaxLength(EditText editText, int maxLen) {
        InputFilter[] FilterArray = {
                new InputFilter.LengthFilter(maxLen)
        };
        editText.setFilters(FilterArray);
    }

    public void init() {
        inflate(getContext(), R.layout.mgjpf_card_pager_expiry, this);
        expiryInput = ((EditText) findViewById(R.id.mgjpf_card_pager_expiry_input));
        expiryInput.addTextChangedListener(new SimpleTextWatcher() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Drops the slash added by the previous formatting pass, so the month is always
                // the first two digits and the year is the rest.
                String input = s.toString().replace("/", "");
                // With fewer than two digits the whole input counts as a partial month and the
                // year stays empty.
                String month = input;
                String year = "";
                if (input.length() >= 2) {
                    month = input.substring(0, 2);
                    int m = Integer.parseInt(month);
                    // Months outside 1..12, such as "00" or "13", cap the field at two characters
                    // and return early, skipping formatting and the edit listener.
                    if (m <= 0 || m >= 13) {
                        setMaxLength(expiryInput, 2);
                        showError(getContext().getString(R.string.mgjpf_card_pager_card_month_error));
                        setNextEnabled(false);
                        return;
                    }
                    // Five characters allow two month digits, the slash and two year digits.
                    setMaxLength(expiryInput, 5);
                    year = input.substring(2);
                    // This is provisional; the length check after formatting sets the final state.
                    if (year.length() == 2) {
                        setNextEnabled(true);
                    } else {
                        setNextEnabled(false);
                    }
                }
                // The pre-format length is captured so the growth caused by formatting can be
                // measured afterwards.
                int len = expiryInput.getText().length();
                int selEndIndex = expiryInput.getSelectionEnd();
                String formatted = CardFormatter.formatExpiryInput(month, year);
                // The watcher is detached around `setText`; otherwise the rewrite would fire
                // `afterTextChanged` again and recurse.
                expiryInput.removeTextChangedListener(this);
                expiryInput.setText(formatted);
                // By default the cursor goes to the end of the formatted text.
                expiryInput.setSelection(formatted.length());
                expiryInput.addTextChangedListener(this);

                // If formatting added no characters, as after a mid-text deletion, and the old
                // cursor still fits, the cursor returns to where the user was editing instead of
                // jumping to the end.
                len = formatted.length() - len;
                if ((len <= 0) && (selEndIndex < formatted.length())) {
                    expiryInput.setSelection(selEndIndex);
                }

                // The listener receives the formatted text, slash included.
                onInputChanged(formatted);

                // For example, digits "123" format with month "12" and year "3", which is too
                // short, so next stays off.
                if (formatted.length() == 5 && formatted.contains("/")) {
                    setNextEnabled(true);
                } else {
                    setNextEnabled(false);
                }
            }
        });
        expiryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done submits only when the last check enabled next; anything else shows the
                // expiry error.
                if (actionId == EditorInfo.IME_ACTION_DONE && valid) {
                    submit();
                }else {
                    showError(getContext().getString(R.string.mgjpf_card_pager_card_expiry_error));
                }
                return true;
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        if (focused) {
            expiryInput.selectAll();
        }
    }

    @Override
    public void submit() {
        String expiry = expiryInput.getText().toString();
        if (TextUtils.isEmpty(expiry)) {
            showError(getContext().getString(R.string.mgjpf_card_pager_expiry_empty));
        } else {
            // The presenter receives only the four digits, without the slash.
            String string = expiry.replace("/", "");
            getCallback().setExpiry(string);
            getCallback().navigate(BaseBindCardPresenter.StepDirection.FORWARD);
        }
    }


}
