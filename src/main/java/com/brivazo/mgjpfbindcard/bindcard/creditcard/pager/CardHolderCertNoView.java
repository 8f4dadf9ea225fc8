/*
 * Pager page that collects the card holder's 18-character identity number. Each edit is forwarded
 * to the edit listener. When the text reaches exactly 18 characters, `CardValidator.isValidIdCard`
 * decides whether next is enabled, and a failure also shows an error toast. At any other length,
 * next is simply disabled. Done on a valid number runs `submit`, which passes the text to the
 * presenter's `setCertNo` and steps forward.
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

public class CardHolderCertNoView extends CardBaseView {

    private EditText certNoInput;

    public CardHolderCertNoView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        init();
    }

    public CardHolderCertNoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.mgjpf_card_pager_cert_no, this);
        certNoInput = ((EditText) findViewById(R.id.mgjpf_card_pager_cert_no_input));

        certNoInput.addTextChangedListener(new SimpleTextWatcher() {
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
                // Only full-length input is validated, so no toast appears while the user is still
                // typing.
                if (s.length() == 18) {
                    if (CardValidator.isValidIdCard(s.toString())) {
                        setNextEnabled(true);
                    } else {
                        setNextEnabled(false);
                        // A rejected full-length number both disables next and shows the error, so
                        // the user learns why next stays off.
                        showError(getContext().getString(R.string.mgjpf_card_pager_cert_no_error));
                    }
                } else {
                    // Input shorter or longer than 18 characters quietly keeps next disabled.
                    setNextEnabled(false);
                }
            }
        });
        certNoInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // `valid` can only be true after an 18-character number passed the validator.
                if (actionId == EditorInfo.IME_ACTION_DONE && valid) {
                    submit();
                } else {
                    showError(getContext().getString(
                            R.string.mgjpf_card_pager_cert_no_error));
                }
                // Every action is consumed, whether it submitted or showed an error.
                return true;
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        if (focused) {
            certNoInput.selectAll();
        }
    }

    @Override
    public void submit() {
        String certNoString = certNoInput.getText().toString();
        // Empty input shows the identity hint text as its message rather than the error string.
        if (TextUtils.isEmpty(certNoString)) {
            showError(getResources().getString(R.string.mgjpf_card_pager_identity_hint));
        } else {
            // The number is stored before navigation, so the following step can read it.
            getCallback().setCertNo(certNoString);
            getCallback().navigate(BaseBindCardPresenter.StepDirection.FORWARD);
        }
    }
}
