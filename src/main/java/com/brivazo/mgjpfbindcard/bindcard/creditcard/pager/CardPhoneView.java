/*
 * Pager page for the phone number tied to the card. The next action is enabled only when the field
 * holds exactly 11 characters, while submit rejects only an empty field before storing the number
 * on the callback and moving the pager forward.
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

import com.brivazo.mgjpfbindcard.R;
import com.brivazo.mgjpfbindcard.bindcard.BaseBindCardPresenter;
import com.brivazo.mgjpfcommon.util.SimpleTextWatcher;

public class CardPhoneView extends CardBaseView {
    private EditText phoneEdit;

    public CardPhoneView(Context context) {
        super(context);
        init();
    }

    public CardPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.pfbindcard_view_card_phone, this);
        phoneEdit = (EditText) findViewById(R.id.sms_phone);
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onInputChanged(s.toString());
                // For example, 10 or 12 characters disable next and 11 enables it; which
                // characters they are is not checked.
                if (s.length() == 11){
                    setNextEnabled(true);
                } else {
                    setNextEnabled(false);
                }
            }
        });
        phoneEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Any other action, or DONE while the inherited valid flag is clear, shows the
                // format error, and returning true consumes the keyboard action.
                if (actionId == EditorInfo.IME_ACTION_DONE && valid) {
                    submit();
                } else {
                    showError(getContext().getString(R.string.pfbindcard_card_format_error));
                }
                return true;
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        if (focused) {
            phoneEdit.selectAll();
        }
    }

    @Override
    public void submit() {
        String mobile2 = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(mobile2)) {
            showError(getResources().getString(R.string.pfbindcard_phone_null_toast));
        } else {
            // The number is set on the callback before navigating FORWARD.
            getCallback().setMobile(mobile2);
            getCallback().navigate(BaseBindCardPresenter.StepDirection.FORWARD);
        }
    }
}
