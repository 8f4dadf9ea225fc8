/*
 * Collects the extra details a card may need, namely holder name and ID, security code and expiry,
 * and phone, before binding continues. setupViews wires focus hops between fields (three
 * characters in the security code, then four in the expiry) and hides the keyboard once the phone
 * reaches eleven characters. The setup methods show or hide rows to match what the presenter
 * needs, and the ones that read fields cached by setupViews only work after initOnce. submit
 * checks each required section in turn, stores the values in the presenter, and then either opens
 * the password dialog or moves the flow forward.
 */
package com.brivazo.mgjpfbasesdk.bindcard.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.bindcard.BindCardPresenter;
import com.brivazo.mgjpfbasesdk.bindcard.PFBindCardIndexAct;
import com.brivazo.mgjpfbasesdk.utils.LengthWatcher;
import com.brivazo.mgjpfbasesdk.widget.HelpDialog;
import com.brivazo.mgjpfbasesdk.widget.PFClearableEditText;

public class PFBindCardInfoInputView extends ScrollView {

    private EditText expireEditText;
    private PFClearableEditText phoneEditText;
    private EditText cvvEditText;
    private PFClearableEditText nameEditText;
    private PFClearableEditText idEditText;
    /**
     * Set by initOnce so that setupViews and the first keyboard display happen only once.
     */
    boolean initialized;

    /**
     * Built on first use by getCvvDialog and reused afterwards; expireDialog works the same way
     * through getExpireDialog.
     */
    private HelpDialog cvvDialog;
    private HelpDialog expireDialog;

    public PFBindCardInfoInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Caches the input fields and wires their listeners; the phone, expiry and security-code
     * fields are cross-referenced by one another's watchers.
     */
    private void setupViews() {
        nameEditText = (PFClearableEditText) findViewById(R.id.mgjpf_bind_card_info_name_et);
        idEditText = (PFClearableEditText) findViewById(R.id.mgjpf_bind_card_info_person_id_et);

        ImageView cvvIconView = (ImageView) findViewById(R.id.mgjpf_bind_card_info_cvv_icon);
        cvvIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getCvvDialog().show();
            }
        });
        ImageView expireIconView = (ImageView) findViewById(R.id.mgjpf_bind_card_info_expire_icon);
        expireIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getExpireDialog().show();
            }
        });


        cvvEditText = (EditText) findViewById(R.id.mgjpf_bind_card_info_cvv_et);
        cvvEditText.addTextChangedListener(new LengthWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Fires whenever the length becomes exactly 3, including a deletion from 4 down to
                // 3, which also jumps focus to the expiry field.
                if (s.length() == 3) {
                    expireEditText.requestFocus();
                }
            }
        });

        expireEditText = (EditText) findViewById(R.id.mgjpf_bind_card_info_expire_et);
        expireEditText.addTextChangedListener(new LengthWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Four characters, the same length submit insists on, moves focus on to the phone
                // field.
                if (s.length() == 4) {
                    phoneEditText.requestFocus();
                }
            }
        });
        phoneEditText = (PFClearableEditText) findViewById(R.id.mgjpf_bind_card_info_phone_et);
        phoneEditText.addTextChangedListener(new LengthWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // At eleven characters only the keyboard is hidden through the host; focus stays
                // on the phone field.
                if (s.length() == 11) {
                    hideKeyboard();
                }
            }
        });
        Button nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Prepares the phone-change variant: it shows the original number's row, swaps the hint and
     * focuses the phone field, and it looks that field up itself instead of using the cached one.
     */
    public void setupMobileBindCardView(String phone) {
        PFClearableEditText phoneEditText = (PFClearableEditText) findViewById(R.id.mgjpf_bind_card_info_phone_et);
        phoneEditText.setHint(R.string.mgjpf_bind_card_info_phone_hint_modify);
        phoneEditText.requestFocus();

        TextView originPhoneTextView = (TextView) findViewById(R.id.mgjpf_bind_card_info_origin_phone_tv);
        originPhoneTextView.setText(phone);
        // The parent row is shown rather than the text view alone, so the row's label appears too.
        RelativeLayout originPhoneLayout = (RelativeLayout) originPhoneTextView.getParent();
        originPhoneLayout.setVisibility(VISIBLE);

        findViewById(R.id.mgjpf_bind_card_info_top_divider).setVisibility(GONE);
        findViewById(R.id.mgjpf_bind_card_info_phone_note).setVisibility(VISIBLE);
        findViewById(R.id.origin_phone_number_divider).setVisibility(VISIBLE);
        findViewById(R.id.mgjpf_bind_card_info_phone_divider).setVisibility(GONE);
        // INVISIBLE keeps the bottom note's space in the layout, whereas GONE would collapse it.
        findViewById(R.id.mgjpf_bind_card_info_bottom_note).setVisibility(INVISIBLE);

    }

    /**
     * Shows or hides whole rows (the parents of the name and ID fields) and focuses the name field
     * when they are shown; it reads fields cached by setupViews, so initOnce must come first.
     */
    public void setupRealNameView(String name, String idCard, boolean isRealName) {
        RelativeLayout realNameLayout = (RelativeLayout) nameEditText.getParent();
        realNameLayout.setVisibility(isRealName ? VISIBLE : GONE);
        RelativeLayout personIdLayout = (RelativeLayout) idEditText.getParent();
        personIdLayout.setVisibility(isRealName ? VISIBLE : GONE);
        if (isRealName) {
            nameEditText.requestFocus();
        }
    }

    /**
     * Toggles the security-code and expiry rows together; it also relies on fields cached by
     * setupViews.
     */
    public void setupCreditCardView(boolean isCreditCard) {
        RelativeLayout cvvLayout = (RelativeLayout) cvvEditText.getParent();
        cvvLayout.setVisibility(isCreditCard ? VISIBLE : GONE);
        RelativeLayout expireLayout = (RelativeLayout) expireEditText.getParent();
        expireLayout.setVisibility(isCreditCard ? VISIBLE : GONE);
    }

    public void setupBankCardNameView(String bankFullCardName) {
        TextView typeText = (TextView) findViewById(R.id.mgjpf_bind_card_info_type_tv);
        typeText.setText(bankFullCardName);
    }

    /**
     * Unlike the captcha view, nothing is reset on later calls, and the keyboard is shown only on
     * the first call.
     */
    public void initOnce() {
        if (!initialized) {
            setupViews();
            showKeyboard();
            initialized = true;
        }
    }

    /**
     * Checks run in a fixed order: real name, then card details, then phone. The first failure
     * shows a toast and returns, but earlier sections are already stored, so with a valid name and
     * ID and an empty security code, setRealNameInfo has already run when the error appears.
     */
    private void submit() {

        if (getPresenter().isRealNameNeeded()) {
            // real name necessary
            String name = nameEditText.getText().toString();
            String personId = idEditText.getText().toString();
            if (TextUtils.isEmpty(name)) {
                showError(getResources().getString(R.string.mgjpf_bind_card_info_input_name_error));
                return;
            } else if (TextUtils.isEmpty(personId)) {
                showError(getResources().getString(R.string.mgjpf_bind_card_info_input_id_num_error));
                return;
            }
            getPresenter().setRealNameInfo(name, personId);
        }

        if (getPresenter().isCreditCardInfoNeeded()) {
            // credit card info necessary
            String cvv = cvvEditText.getText().toString();
            String expire = expireEditText.getText().toString();
            if (TextUtils.isEmpty(cvv)) {
                showError(getResources().getString(R.string.mgjpf_bind_card_info_input_security_code_error));
                return;
            } else if (TextUtils.isEmpty(expire) || expire.length() != 4) {
                showError(getResources().getString(R.string.mgjpf_bind_card_info_input_effect_date_error));
                return;
            }
            getPresenter().setCreditCardInfo(cvv, expire);
        }

        // The phone is checked only for emptiness here; the eleven-character length only drives
        // keyboard hiding.
        String mobile = phoneEditText.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showError(getResources().getString(R.string.mgjpf_bind_card_info_input_phone_error));
            return;
        } else {
            getPresenter().setMobile(mobile);
        }

        // When a password is needed the host's dialog takes over, and this method neither sets the
        // step nor advances.
        if (getPresenter().isInputPwdNeeded()) {
            showPasswordInput();
        } else {
            BindCardPresenter.BindCardStep needReport = BindCardPresenter.BindCardStep.FORWARD;
            getPresenter().setStep(needReport);
            getPresenter().moveToNextStep();
        }
    }

    /**
     * On the first call it builds the dialog. If the theme defines the safe-info image attribute,
     * that drawable becomes the top compound drawable of the tip text; otherwise the layout's own
     * look stays.
     */
    private HelpDialog getCvvDialog() {
        if (cvvDialog == null) {
            HelpDialog.HelpDialogBuilder helpDialogBuilder = new HelpDialog.HelpDialogBuilder(getContext());
            cvvDialog = helpDialogBuilder
                    .setContentLayout(R.layout.mgjpf_bank_card_safe_info_content_view)
                    .setPositiveButton(getContext().getString(R.string.mgjpf_bind_card_help_dialog_ok), null).build();
            TypedValue typedValue = new TypedValue();
            // With resolveRefs set to true, resourceId holds the drawable the attribute finally
            // points to.
            if (getContext().getTheme().resolveAttribute(R.attr.pf_bank_card_safe_info_img, typedValue, true)) {
                TextView safeTextView = (TextView) cvvDialog.getWindow().getDecorView().findViewById(R.id.bank_card_safe_tip);
                safeTextView.setCompoundDrawablesWithIntrinsicBounds(0, typedValue.resourceId, 0, 0);
            }
        }
        return cvvDialog;
    }

    /**
     * Mirrors getCvvDialog, using the expiry help layout, theme attribute and tip view.
     */
    private HelpDialog getExpireDialog() {
        if (expireDialog == null) {
            HelpDialog.HelpDialogBuilder helpDialogBuilder = new HelpDialog.HelpDialogBuilder(getContext());
            expireDialog = helpDialogBuilder
                    .setContentLayout(R.layout.mgjpf_bank_card_available_info_content_view)
                    .setPositiveButton(getContext().getString(R.string.mgjpf_bind_card_help_dialog_ok), null).build();
            TypedValue typedValue = new TypedValue();
            if (getContext().getTheme().resolveAttribute(R.attr.pf_bank_card_available_info_img, typedValue, true)) {
                TextView safeTextView = (TextView) expireDialog.getWindow().getDecorView().findViewById(R.id.bank_card_available_tip);
                safeTextView.setCompoundDrawablesWithIntrinsicBounds(0, typedValue.resourceId, 0, 0);
            }
        }
        return expireDialog;
    }

    private PFBindCardIndexAct getIndexActivity() {
        return (PFBindCardIndexAct) getContext();
    }

    private BindCardPresenter getPresenter() {
        return getIndexActivity().getPresenter();
    }

    /**
     * Every validation error is shown as a toast through the host activity.
     */
    private void showError(String error) {
        getIndexActivity().showToast(error);
    }

    private void showPasswordInput() {
        getIndexActivity().showPasswordDialog();
    }

    private void showKeyboard() {
        getIndexActivity().showKeyboard();
    }

    private void hideKeyboard() {
        getIndexActivity().hideKeyboard();
    }
}
