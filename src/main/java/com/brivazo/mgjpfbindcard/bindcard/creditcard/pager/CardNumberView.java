/*
 * Pager page that collects the card number. It also offers a camera scan button, an agreement
 * checkbox, a service-terms link and a real-name hint. Next is enabled only when `complete`
 * (length in range, as reported by `CardNumberWatcher`) and `checked` (agreement ticked) are both
 * true; each callback recomputes this from both flags. Scanning starts through the host activity,
 * which must pass its result to `onScanResult`; the scanned text then re-enters the same watcher.
 * `submit` stores the number through `setCardNo` and calls `preBindCard` rather than navigating.
 */
package com.brivazo.mgjpfbindcard.bindcard.creditcard.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.data.PFRealNameInfo;
import com.brivazo.mgjpfbasesdk.sms.CardNumberWatcher;
import com.brivazo.mgjpfbasesdk.sms.PaymentConfig;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbasesdk.sms.SpanTextBuilder;
import com.brivazo.mgjpfbasesdk.sms.ViewUtil;
import com.brivazo.mgjpfbindcard.R;

import io.card.payment.CardIOActivity;

public class CardNumberView extends CardBaseView {

    /**
     * Passed to `startActivityForResult` and matched again in `onScanResult` to recognise the
     * scanner's result.
     */
    private static final int REQUEST_CODE_SCAN = 1;

    private EditText numberInput;
    private TextView realNameHint;
    /**
     * The most recent range result from the number watcher.
     */
    private boolean complete;
    /**
     * Starts true, so until the checkbox callback fires, only the number's length decides whether
     * next is enabled.
     */
    private boolean checked = true;

    public CardNumberView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        init();
    }

    public CardNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.mgjpf_card_pager_card_number, this);
        realNameHint = (TextView) findViewById(R.id.mgjpf_is_real_name_hint);
        // begin init Number input Lay
        numberInput = (EditText) findViewById(R.id.mgjpf_card_pager_number_input);
        // Seeds `complete` from any text already in the field, before the watcher has reported
        // anything.
        complete = (numberInput.getText().length() >= 17);
        numberInput.addTextChangedListener(new CardNumberWatcher(numberInput, new CardNumberWatcher.InputLengthListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onLengthInRange() {
                complete = true;
                // A complete number enables next only if the agreement is also checked.
                setNextEnabled(checked);
                // The listener is notified on both the in-range and out-of-range paths, so it sees
                // every length change the watcher reports.
                onInputChanged(numberInput.getText().toString());
            }

            @Override
            public void onLengthOutOfRange() {
                complete = false;
                setNextEnabled(false);
                onInputChanged(numberInput.getText().toString());
            }
        }));
        numberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // `valid` is true only when both the number is complete and the agreement is
                // checked.
                if (actionId == EditorInfo.IME_ACTION_DONE && valid) {
                    submit();
                } else if (complete && !checked) {
                    showError(getContext().getString(
                            R.string.mgjpf_card_pager_number_checked_error));
                } else if (!complete && checked) {
                    showError(getContext().getString(
                            R.string.mgjpf_card_pager_number_error));
                }
                // When the number is incomplete and the box is unchecked, no toast is shown, but
                // the action is still consumed.
                return true;
            }
        });
        // end init number input Lay

        // scan number pic lay
        final ImageView scanNumberIv = (ImageView) findViewById(R.id.mgjpf_card_scan);
        TypedValue overlayDrawableRes = new TypedValue();
        // A theme attribute, if defined, replaces the scan icon; otherwise the icon from the
        // layout stays.
        if (getContext().getTheme().resolveAttribute(R.attr.mgjpfExpCardScanImageIcon,
                overlayDrawableRes, true)) {
            scanNumberIv.setImageResource(overlayDrawableRes.resourceId);
        }
        scanNumberIv.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                // The scan result comes back through the host activity, not through this view.
                startScan(REQUEST_CODE_SCAN);
            }
        });
        // end scan number pic lay

        // init check box
        final CheckBox checkBox = (CheckBox) findViewById(R.id.mgjpf_card_pager_number_checkbox);
        TypedValue checkedIconRes = new TypedValue();
        // Same theme override as the scan icon, applied here to the checkbox button drawable.
        if (getContext().getTheme().resolveAttribute(R.attr.mgjpfExpCheckBox,
                checkedIconRes, true)) {
            checkBox.setButtonDrawable(checkedIconRes.resourceId);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                checked = isChecked;
                // Unchecking always disables next; checking enables it only once the number is
                // complete.
                setNextEnabled(checked && complete);
            }
        });
        // end init checkbox
        ((TextView)findViewById(R.id.mgjpf_exp_card_service)).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                String returnUri = "";
                // Uses the configured `returnUrl` when a `PaymentConfig` instance exists and the
                // URL is non-empty; otherwise the built-in terms address below is used.
                if (PaymentConfig.getInstance() != null) {
                    returnUri = PaymentConfig.getInstance().returnUrl;
                }
                if (TextUtils.isEmpty(returnUri)) {
                    returnUri = "http://www.shop.example/protocol/quick_payment/protocol.html";
                }
                // `SchemeUtil.toUriAct` opens the chosen address.
                SchemeUtil.toUriAct(getContext(), returnUri);
            }
        });
    }

    private void startScan(int requestCode) {
        final Intent scanIntent = new Intent(getContext(), CardIOActivity.class);
        // The host activity must forward its `onActivityResult` to `onScanResult` with the same
        // request code.
        getActivity().startActivityForResult(scanIntent, requestCode);
    }

    @Override
    public void onShow() {
        super.onShow();
        if (focused) {
            numberInput.selectAll();
        }
    }

    @Override
    public void submit() {
        // The number is read through `CardNumberWatcher.getCardNumber` instead of the raw field
        // text.
        String numberString = CardNumberWatcher.getCardNumber(numberInput);
        if (TextUtils.isEmpty(numberString)) {
            showError(getResources().getString(R.string.mgjpf_card_pager_card_number_hind));
        } else {
            getCallback().setCardNo(numberString);
            // This page ends with `preBindCard` on the presenter instead of a plain forward step.
            getCallback().preBindCard();
        }
    }

    public void onScanResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            // Reads the scanner's formatted-number extra; `setText` triggers the number watcher,
            // which updates `complete` and next.
            String res = data.getStringExtra("io.card.result_formated_card_number");
            numberInput.setText(res);
        }
    }

    public void showRealNameInfo(PFRealNameInfo info) {
        // For a real-name user the hint is cleared, the field gets the picture hint, and no
        // highlight is drawn.
        if(info.isRealName) {
            realNameHint.setText("");
            numberInput.setHint(R.string.mgjpf_exp_card_pic);
            return;
        }
        String source = getResources().getString(R.string.mgjpf_exp_card_not_real_name);
        String target = getResources().getString(R.string.mgjpf_exp_card_commit);
        // Highlights the commit phrase inside the not-real-name message using the colour from
        // `getHighlightColor`.
        SpanTextBuilder.highlightText(realNameHint, source, target, getHighlightColor());
        numberInput.setHint(R.string.mgjpf_exp_card_number);
    }

    private int getHighlightColor() {
        // Defaults to the `rd_button_normal` colour; a theme attribute, when present, replaces it
        // with its raw colour data.
        int color = getResources().getColor(R.color.rd_button_normal);
        TypedValue typedMapColor = new TypedValue();
        if (getContext().getTheme().resolveAttribute(R.attr.mgjpfExpiredCardBtcLightColor, typedMapColor, true)) {
            color = typedMapColor.data;
        }
        return color;
    }
}
