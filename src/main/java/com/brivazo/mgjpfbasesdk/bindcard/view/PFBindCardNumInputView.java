/*
 * Runs the first binding step: entering a card number, by typing or by scanning it with card.io,
 * and agreeing to the protocol. The next button is enabled only while both cardNumValid, which
 * CardNumberWatcher callbacks keep updated, and protocolAgreed are true. Scanning is launched on
 * the host activity, so the host must pass its activity result to handleScanResult. Submitting
 * strips whitespace from the number, stores it in the presenter and asks the presenter to check
 * it.
 */
package com.brivazo.mgjpfbasesdk.bindcard.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.bindcard.BindCardPresenter;
import com.brivazo.mgjpfbasesdk.bindcard.PFBindCardIndexAct;
import com.brivazo.mgjpfbasesdk.data.PFRealNameInfo;
import com.brivazo.mgjpfbasesdk.utils.CardNumberWatcher;
import com.brivazo.mgjpfbasesdk.utils.ProtocolConfig;
import com.brivazo.mgjpfbasesdk.utils.TextHighlighter;
import com.brivazo.mgjpfbasesdk.utils.UriUtils;
import com.brivazo.mgjpfbasesdk.widget.PFClearableEditText;

import io.card.payment.CardIOActivity;

public class PFBindCardNumInputView extends LinearLayout {
    /**
     * Passed to the scan activity and checked again in handleScanResult to recognise the scan's
     * result.
     */
    private static final int REQUEST_SCAN_CARD = 1;
    private PFClearableEditText cardEditText;
    private Button nextButton;
    boolean initialized;

    /**
     * Together with protocolAgreed this decides, through canProceed, whether the next button is
     * enabled.
     */
    private boolean cardNumValid;
    private TextView nameTextView;
    private RelativeLayout nameLayout;
    private TextView authTipTextView;
    /**
     * Starts true, so until the checkbox changes only the number's validity gates the next button.
     */
    private boolean protocolAgreed = true;

    public PFBindCardNumInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the views and shows the keyboard only on the first call; later calls do nothing.
     */
    public void initOnce() {
        if (!initialized) {
            setupViews();
            showKeyboard();
            initialized = true;
        }
    }

    /**
     * Started through the activity, so the result reaches the activity's onActivityResult rather
     * than this view.
     */
    private void startCardScan(int requestCode) {
        Intent scanIntent = new Intent(getIndexActivity(), CardIOActivity.class);

        getIndexActivity().startActivityForResult(scanIntent, requestCode);

    }

    private void setupViews() {
        nameLayout = (RelativeLayout) findViewById(R.id.mgjpf_bindcard_realname_name_ly);
        nameTextView = (TextView) findViewById(R.id.add_new_name_tv);
        cardEditText = (PFClearableEditText) findViewById(R.id.add_new_card_et);
        authTipTextView = (TextView) findViewById(R.id.mgjpf_bindcard_auth_tip_tv);

        View cardScanView = findViewById(R.id.scan_card);
        cardScanView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startCardScan(REQUEST_SCAN_CARD);
            }
        });

        CheckBox protocolCheckBox = (CheckBox) findViewById(R.id.mgjpf_bindcard_num_protocol_cb);
        TypedValue backgroundValue = new TypedValue();
        // A theme may replace the checkbox's drawable; if the attribute is missing, the layout's
        // drawable stays.
        if (getContext().getTheme().resolveAttribute(R.attr.pf_checkbox_circle_bg, backgroundValue, true)) {
            protocolCheckBox.setButtonDrawable(backgroundValue.resourceId);
        }
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle recomputes the button state from both flags.
                protocolAgreed = isChecked;
                nextButton.setEnabled(canProceed());
            }
        });

        TextView protocolTextView = (TextView) findViewById(R.id.mgjpf_bindcard_num_protocol_text);
        protocolTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The configured protocol URL is preferred, and the built-in address is used only
                // when it is null or empty.
                String toUrl = ProtocolConfig.getInstance().protocolUrl;
                if (TextUtils.isEmpty(toUrl)) {
                    toUrl = "http://www.shop.example/protocol/quick_payment/protocol.html";
                }
                UriUtils.toUriAct(getContext(), toUrl);
            }
        });

        // Seeds validity from the raw text before any watcher callback has run; any separators in
        // the text count toward the 17 characters. The result feeds the initial button state set
        // below.
        cardNumValid = cardEditText.getText().length() >= 17;
        cardEditText.addTextChangedListener(new CardNumberWatcher(cardEditText, new CardNumberWatcher.CardNumberListener() {
            @Override
            public void onValid() {
                cardNumValid = true;
                nextButton.setEnabled(canProceed());
            }

            @Override
            public void onInvalid() {
                cardNumValid = false;
                nextButton.setEnabled(canProceed());
            }
        }));
        cardEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same rule as the button: done submits only while the next button is enabled, and
                // every action is consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (nextButton.isEnabled()) {
                        submit();
                    }
                }
                return true;
            }
        });
        // Assigned after the listeners that refer to it, which is fine because those callbacks
        // only run on later user input.
        nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setEnabled(canProceed());
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * INVISIBLE hides the protocol row but keeps its space; protocolAgreed is left as it is, so
     * the button's state does not change.
     */
    public void setupMobileBindCardView() {
        View tipView = findViewById(R.id.mgjpf_bind_card_modify_mobile_tip_tv);
        tipView.setVisibility(VISIBLE);
        findViewById(R.id.mgjpf_bindcard_num_protocol_container).setVisibility(INVISIBLE);
    }

    private boolean canProceed() {
        return cardNumValid && protocolAgreed;
    }

    /**
     * For a real-name user, the name row is shown unless the presenter hides it, in which case its
     * visibility is left unchanged. Otherwise the row is hidden and the auth tip is shown with the
     * configured substring highlighted.
     */
    public void showRealName(PFRealNameInfo realNameInfo) {
        if (realNameInfo.isRealName) {
            if (!getPresenter().isRealNameHidden()) {
                nameLayout.setVisibility(VISIBLE);
                nameTextView.setText(realNameInfo.realName);
            }
            authTipTextView.setVisibility(GONE);
        } else {
            nameLayout.setVisibility(GONE);
            authTipTextView.setVisibility(VISIBLE);
            // Highlights within the tip's current text, so the highlight is applied to whatever
            // the view already shows.
            String tipText = authTipTextView.getText().toString();
            String highlight = getResources().getString(R.string.mgjpf_bind_card_num_auth_tip2);
            TextHighlighter.highlight(authTipTextView, tipText, highlight, getHighlightColor());
        }
    }

    /**
     * Only the scan request with RESULT_OK is handled; a cancelled scan leaves the field as it
     * was. Setting the text fires CardNumberWatcher, which updates cardNumValid and the button.
     */
    public void handleScanResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SCAN_CARD) {
            if (resultCode == Activity.RESULT_OK) {
                String formattedNumber = data.getStringExtra("io.card.result_formated_card_number");
                cardEditText.setText(formattedNumber);
            }
        }
    }

    /**
     * Starts from the brand colour resource and uses the theme attribute's resolved colour instead
     * whenever that attribute resolves.
     */
    private int getHighlightColor() {
        int highlightColor = getResources().getColor(R.color.mgjpf_brand_text_color);
        TypedValue typedValue = new TypedValue();
        if (getContext().getTheme().resolveAttribute(R.attr.pf_brand_text_color, typedValue, true)) {
            highlightColor = typedValue.data;
        }
        return highlightColor;
    }


    /**
     * The number is read with whitespace removed and only checked for emptiness here; whether the
     * card is acceptable is left to the presenter's checkCardNum.
     */
    private void submit() {
        String cardNumStrWithoutWhiteSpace = CardNumberWatcher.getCardNum(cardEditText);
        if (TextUtils.isEmpty(cardNumStrWithoutWhiteSpace)) {
            showError(getResources().getString(R.string.mgjpf_bind_card_num_empty_notice));
            return;
        }
        getPresenter().setCardNum(cardNumStrWithoutWhiteSpace);
        getPresenter().checkCardNum();
    }

    private PFBindCardIndexAct getIndexActivity() {
        return (PFBindCardIndexAct) getContext();
    }

    private BindCardPresenter getPresenter() {
        return getIndexActivity().getPresenter();
    }

    private void showKeyboard() {
        getIndexActivity().showKeyboard();
    }

    private void showError(String s) {
        getIndexActivity().showToast(s);
    }
}
