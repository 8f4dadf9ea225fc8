/*
 * Collects a bank card number for card binding and hands it to the host activity's presenter. The
 * host must call init after inflation: it looks up the child views, wires the scan icon, agreement
 * checkbox, agreement link and number field, and asks the activity to show the keyboard. Two
 * flags, card number length in range and agreement checked, decide whether the next button is
 * enabled, and each listener recomputes that after changing its flag. Scan results reach the
 * activity's onActivityResult and must be passed on to onCardScanResult.
 */
package com.brivazo.mgjpfbindcard.bindcard.view;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.data.PFRealNameInfo;
import com.brivazo.mgjpfbasesdk.sms.CardNumberWatcher;
import com.brivazo.mgjpfbasesdk.sms.PaymentConfig;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbasesdk.sms.SpanTextBuilder;
import com.brivazo.mgjpfbasesdk.widget.PFClearableEditText;
import com.brivazo.mgjpfbindcard.R;
import com.brivazo.mgjpfbindcard.bindcard.BindCardStepPresenter;
import com.brivazo.mgjpfbindcard.bindcard.PFBindCardIndexAct;

import io.card.payment.CardIOActivity;

/**
 * 绑定银行卡时输入卡号的视图
 */
public class PFBindCardNumInputView extends LinearLayout {
    private RelativeLayout realNameLayout;
    private TextView realNameText;
    private PFClearableEditText cardNumEdit;
    private Button nextButton;

    private TextView realNameTipView;// 显示实名提示信息，而不是用户姓名

    /**
     * onCardScanResult ignores results that carry any other request code.
     */
    private static final int REQUEST_CODE_CARD_SCAN = 1;
    /**
     * Guards init so views and listeners are wired only once, even if init is called repeatedly.
     */
    boolean initialized;
    private boolean cardNumValid;
    /**
     * Starts true, so until the checkbox reports a change, only the card number length gates the
     * next button.
     */
    private boolean protocolChecked = true;

    public PFBindCardNumInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        if (!initialized) {
            setupViews();
            showKeyboard();
            initialized = true;
        }
    }

    /**
     * The scan is started from the host activity, so its result is delivered to that activity and
     * not to this view.
     */
    private void startCardScan(int requestCode) {
        Intent scanIntent = new Intent(getHostActivity(), CardIOActivity.class);
        getHostActivity().startActivityForResult(scanIntent, requestCode);
    }

    private void setupViews() {
        realNameLayout = (RelativeLayout) findViewById(R.id.pf_bind_card_real_name_header);
        realNameText = (TextView) findViewById(R.id.pf_real_name_text);
        cardNumEdit = (PFClearableEditText) findViewById(R.id.edit_pf_bind_card_number);
        realNameTipView = (TextView) findViewById(R.id.pf_bind_card_real_name_tip);

        ImageView scanIcon = (ImageView) findViewById(R.id.pf_input_view_scan);
        TypedValue scanSrc = new TypedValue();
        // A theme may supply its own scan icon; if the attribute is not defined, the layout's
        // image is kept.
        if (getContext().getTheme().resolveAttribute(R.attr.scan_icon, scanSrc, true)) {
            scanIcon.setImageResource(scanSrc.resourceId);
        }
        scanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCardScan(REQUEST_CODE_CARD_SCAN);
            }
        });

        CheckBox protocol = (CheckBox) findViewById(R.id.cb_protocol);
        TypedValue protocolButtonDrawble = new TypedValue();
        if (getContext().getTheme().resolveAttribute(R.attr.protocol_check_button, protocolButtonDrawble, true)) {
            protocol.setButtonDrawable(protocolButtonDrawble.resourceId);
        }
        protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                protocolChecked = isChecked;
                nextButton.setEnabled(canSubmit());
            }
        });

        final TextView protocolTitle = (TextView) findViewById(R.id.pf_protocol_title);
        protocolTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rtnUrl = PaymentConfig.getInstance().returnUrl;
                // With no configured return URL, a fixed agreement page address is opened instead.
                if (TextUtils.isEmpty(rtnUrl)) {
                    rtnUrl = "http://www.shop.example/protocol/quick_payment/protocol.html";
                }
                SchemeUtil.toUriAct(getContext(), rtnUrl);
            }
        });

        // Seeds the flag from text already present, since the watcher only reports later edits;
        // for example, 16 prefilled characters leave the button disabled until more are typed.
        cardNumValid = cardNumEdit.getText().length() >= 17;
        // The watcher reports when the entered length moves into or out of its accepted range, and
        // each callback updates the flag and then the button.
        cardNumEdit.addTextChangedListener(new CardNumberWatcher(cardNumEdit, new CardNumberWatcher.InputLengthListener() {
            @Override
            public void onLengthInRange() {
                cardNumValid = true;
                nextButton.setEnabled(canSubmit());
            }

            @Override
            public void onLengthOutOfRange() {
                cardNumValid = false;
                nextButton.setEnabled(canSubmit());
            }
        }));

        cardNumEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done submits only when the button is enabled, so the keyboard cannot bypass the
                // length and agreement checks; returning true consumes every editor action either
                // way.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (nextButton.isEnabled()) {
                        submit();
                    }
                }
                return true;
            }
        });

        // The listeners above use nextButton only when later events fire, so assigning it here is
        // enough; its initial state comes from both flags.
        nextButton = (Button) findViewById(R.id.btn_pf_next);
        nextButton.setEnabled(canSubmit());

        nextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }
    
    /**
     * 调整界面：显示手机号输入布局，隐藏卡号头部布局
     */
    public void setupMobileBindCardView() {
        // INVISIBLE hides the card number header but keeps its space in the layout, unlike GONE.
        findViewById(R.id.pf_bind_card_mobile).setVisibility(View.VISIBLE);
        findViewById(R.id.pf_bind_card_number_header).setVisibility(INVISIBLE);
    }

    /**
     * 下一步按钮是否可以唤起
     */
    private boolean canSubmit() {
        // Both are required; for example, a valid number with the agreement unchecked keeps the
        // button disabled.
        return cardNumValid && protocolChecked;
    }

    /**
     * 设置实名认证信息
     */
    public void setRealNameInfo(PFRealNameInfo realNameInfo) {
        // realNameInfo must not be null. A verified user sees their name in the header, except in
        // the card password scene, where the header is left as it is; an unverified user sees the
        // tip instead.
        if (realNameInfo.isRealName) {
            if (!getBindCardPresenter().isCardPwdScene()) {
                realNameLayout.setVisibility(View.VISIBLE);
                realNameText.setText(realNameInfo.realName);
            }
            realNameTipView.setVisibility(View.GONE);
        } else {
            realNameLayout.setVisibility(View.GONE);
            realNameTipView.setVisibility(View.VISIBLE);
            // Highlights the configured phrase within the tip's existing text, using the theme
            // color.
            SpanTextBuilder.highlightText(realNameTipView,
                    realNameTipView.getText().toString(),
                    getResources().getString(R.string.pf_highlight_text),
                    getHighlightColor()
            );
        }
    }

    /**
     * 卡扫描的结果
     */
    public void onCardScanResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for this request code is applied; a cancelled scan leaves the
        // field untouched.
        if (requestCode == REQUEST_CODE_CARD_SCAN && resultCode == Activity.RESULT_OK) {
            // Setting the formatted number fires the watcher, so the button state updates just as
            // it does for typed input.
            String resultDisplayStr = data.getStringExtra("io.card.result_formated_card_number");
            // 显示卡号
            cardNumEdit.setText(resultDisplayStr);
        }
    }

    private int getHighlightColor() {
        int defaultColor = getResources().getColor(R.color.mgpf_bind_card_hint_color);
        TypedValue typedValue = new TypedValue();
        // A theme attribute overrides the default hint color, and its data field is used directly
        // as the color value.
        if (getContext().getTheme().resolveAttribute(R.attr.pfHighlightTextColor, typedValue, true)) {
            defaultColor = typedValue.data;
        }
        return defaultColor;
    }

    private void submit() {
        // An empty number from the watcher helper shows an error and does not reach the presenter.
        String cardNo = CardNumberWatcher.getCardNumber(cardNumEdit);
        if (TextUtils.isEmpty(cardNo)) {
            showError(getResources().getString(R.string.pf_bind_card_number_invalid));
        } else {
            // The number is stored on the presenter before pre-binding starts, so that step works
            // with it.
            getBindCardPresenter().setCardNo(cardNo);
            getBindCardPresenter().preBindCard();
        }
    }

    private PFBindCardIndexAct getHostActivity() {
        // The view must be inflated with a PFBindCardIndexAct as its context; any other context
        // makes this cast throw ClassCastException.
        return (PFBindCardIndexAct) getContext();
    }

    private BindCardStepPresenter getBindCardPresenter() {
        return getHostActivity().getPresenter();
    }

    private void showKeyboard() {
        getHostActivity().showKeyboard();
    }

    private void showError(String detailMsg) {
        getHostActivity().showError(detailMsg);
    }
}
