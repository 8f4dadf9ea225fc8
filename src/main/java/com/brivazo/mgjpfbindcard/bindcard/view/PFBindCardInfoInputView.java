/*
 * Collects the details for the card-binding info step and passes them to the step presenter held
 * by the hosting PFBindCardIndexAct. After init has found the views, the presenter fills them
 * through the setup methods. The next button runs submit, which checks the fields in a fixed order
 * and stores each accepted value on the presenter. It asks the presenter to move forward only when
 * every required field passes. Errors are shown as a toast through the activity.
 */
package com.brivazo.mgjpfbindcard.bindcard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.sms.ViewUtil;
import com.brivazo.mgjpfbindcard.R;
import com.brivazo.mgjpfbindcard.bindcard.BaseBindCardPresenter;
import com.brivazo.mgjpfbindcard.bindcard.BindCardStepPresenter;
import com.brivazo.mgjpfbindcard.bindcard.PFBindCardIndexAct;

/**
 * The second step of binding a card: the card's bank, the holder's name and ID number (unless
 * the user is verified already), a credit card's CVV and expiry, and the phone the bank knows.
 */
public class PFBindCardInfoInputView extends LinearLayout {
    private TextView bankNameText;
    private EditText nameEdit;
    private EditText certNoEdit;
    private View creditCardLayout;
    private EditText cvvEdit;
    private EditText expiryEdit;
    private EditText phoneEdit;
    /**
     * Keeps the lookups and the next button's listener from being set up twice when init is called
     * again.
     */
    private boolean initialized;

    public PFBindCardInfoInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks the views up once.
     */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        bankNameText = (TextView) findViewById(R.id.pf_bind_card_bank_name);
        nameEdit = (EditText) findViewById(R.id.pf_bind_card_name_edit);
        certNoEdit = (EditText) findViewById(R.id.pf_bind_card_cert_no_edit);
        creditCardLayout = findViewById(R.id.pf_bind_card_credit_layout);
        cvvEdit = (EditText) findViewById(R.id.pf_bind_card_cvv_edit);
        expiryEdit = (EditText) findViewById(R.id.pf_bind_card_expiry_edit);
        phoneEdit = (EditText) findViewById(R.id.pf_bind_card_phone_edit);
        // The button is needed only to attach the listener, so it stays local instead of becoming
        // a field.
        Button nextButton = (Button) findViewById(R.id.pf_bind_card_info_next);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void setupBankCardNameView(String bankName) {
        bankNameText.setText(bankName);
    }

    /**
     * A verified user's name and ID number are shown and can't be changed.
     */
    public void setupRealNameView(String name, String certNo, boolean editable) {
        nameEdit.setText(name);
        certNoEdit.setText(certNo);
        // Both fields share the one editable flag, so they are always locked or unlocked together.
        nameEdit.setEnabled(editable);
        certNoEdit.setEnabled(editable);
    }

    public void setupCreditCardView(boolean isCreditCard) {
        ViewUtil.setVisible(creditCardLayout, isCreditCard);
    }

    public void setupMobileBindCardView(String mobile) {
        phoneEdit.setText(mobile);
    }

    /**
     * Checks the holder, then a credit card's details, then the phone; the first one missing is
     * told and nothing moves on.
     */
    private void submit() {
        BindCardStepPresenter presenter = getIndexActivity().getPresenter();
        // Name and ID number are checked and stored only when the presenter needs verification.
        // Otherwise whatever those fields hold is ignored.
        if (presenter.needsRealNameVerify()) {
            // Either field being empty gives the same message, so the toast does not say which one
            // is missing.
            if (ViewUtil.isEditTextEmpty(nameEdit) || ViewUtil.isEditTextEmpty(certNoEdit)) {
                showError(R.string.pfbindcard_info_name_empty);
                return;
            }
            presenter.setCardHolderName(ViewUtil.getTrimmedText(nameEdit));
            presenter.setCertNo(ViewUtil.getTrimmedText(certNoEdit));
        }
        if (presenter.isCreditCardBind()) {
            String expiry = ViewUtil.getTrimmedText(expiryEdit);
            // The expiry must be exactly four characters, the "MMYY" form PFCardInfo splits. "827"
            // and "08/27" are rejected, but the characters are not checked to be digits.
            if (ViewUtil.isEditTextEmpty(cvvEdit) || expiry.length() != 4) {
                showError(R.string.pfbindcard_info_credit_empty);
                return;
            }
            // A failed credit check returns before this point, yet holder values already stored
            // above stay on the presenter.
            presenter.setSecNo(ViewUtil.getTrimmedText(cvvEdit));
            presenter.setExpiry(expiry);
        }
        String mobile = ViewUtil.getTrimmedText(phoneEdit);
        // The text is trimmed first, so a phone of only spaces counts as empty here.
        if (TextUtils.isEmpty(mobile)) {
            showError(R.string.pfbindcard_info_phone_empty);
            return;
        }
        presenter.setMobile(mobile);
        // Reached only when every check that applies has passed and its values are stored.
        presenter.navigate(BaseBindCardPresenter.StepDirection.FORWARD);
    }

    private void showError(int resId) {
        getIndexActivity().showToast(getContext().getString(resId));
    }

    private PFBindCardIndexAct getIndexActivity() {
        // The cast holds only when the view's context is PFBindCardIndexAct itself.
        return (PFBindCardIndexAct) getContext();
    }
}
