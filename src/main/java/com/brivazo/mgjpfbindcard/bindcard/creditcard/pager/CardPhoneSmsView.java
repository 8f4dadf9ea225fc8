/*
 * Final pager page: it collects the SMS verification code, asks the shared callback to send a
 * code, and confirms the binding. Typing reports the text through onInputChanged and enables the
 * next action whenever the field is non-empty. Outside code drives startCountdown, showCaptcha,
 * showSmsInfo and clearInput to focus the field and start the button countdown, fill in a received
 * code, show the sending channel, and reset the field. openUri and openBindResult hand navigation
 * to the router and to the result screen.
 */
package com.brivazo.mgjpfbindcard.bindcard.creditcard.pager;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.data.PFSmsInfo;
import com.brivazo.mgjpfbasesdk.sms.SmsCaptchaUtils;
import com.brivazo.mgjpfbasesdk.sms.SpanTextBuilder;
import com.brivazo.mgjpfbasesdk.sms.ToastUtil;
import com.brivazo.mgjpfbasesdk.widget.PFCaptchaButton;
import com.brivazo.mgjpfbindcard.R;
import com.brivazo.mgjpfbindcard.bindcard.PFBindCardResultAct;
import com.brivazo.mgjpfcommon.util.SimpleTextWatcher;
import com.brivazo.mgjpfcommon.router.UriLauncher;

public class CardPhoneSmsView extends CardBaseView {
    private EditText smsEdit;
    private PFCaptchaButton smsButton;
    private TextView channelView;

    public CardPhoneSmsView(Context context) {
        super(context);
        init();
    }

    public CardPhoneSmsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.pfbindcard_view_card_phone_sms, this);
        smsEdit = (EditText) findViewById(R.id.sms_edit);
        smsEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty code enables next, and the code's length is not checked here.
                onInputChanged(s.toString());
                setNextEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
        smsEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // DONE submits only while the base view's valid flag is set; otherwise the
                // empty-code error is shown only when no code is typed. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE && valid) {
                    submit();
                } else if (TextUtils.isEmpty(smsEdit.getText().toString())) {
                    showError(getContext().getString(R.string.pfbindcard_sms_confirm_empty));
                }
                return true;
            }
        });
        smsButton = (PFCaptchaButton) findViewById(R.id.sms_button);
        smsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only asks the callback to send a code; the button's start is invoked
                // from startCountdown, not here.
                getCallback().sendSmsCode();
            }
        });
        channelView = (TextView) findViewById(R.id.sms_channel);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Selecting all lets a newly typed code replace the old one, and this happens only while
        // the inherited focused flag is set.
        if (focused) {
            smsEdit.selectAll();
        }

    }

    public void showCaptcha(SmsCaptchaUtils.SmsCaptchaEvent event) {
        String code = event.captcha;
        smsEdit.setText(code);
        // The cursor goes to the end of the filled code, for example index 6 for a six-digit code;
        // a null code puts it at 0.
        smsEdit.setSelection(code == null ? 0 : code.length());
    }

    public void clearInput() {
        if (smsEdit != null) {
            smsEdit.setText("");
        }
    }

    public void openUri(String uri) {
        UriLauncher.toUriAct(getContext(), uri);
    }

    public void openBindResult(boolean result) {
        PFBindCardResultAct.startResultPage(getContext(), result);
    }

    @Override
    public void submit() {
        // Only a non-empty code is passed to setVerifyCode and confirmed with confirmBindCard.
        String smsCode = smsEdit.getText().toString();
        if (!TextUtils.isEmpty(smsCode)) {
            getCallback().setVerifyCode(smsCode);
            getCallback().confirmBindCard();
        } else {
            showError(getContext().getString(R.string.pfbindcard_sms_confirm_empty));
        }
    }

    public void startCountdown() {
        // Focus moves to the code field before the button countdown starts.
        smsEdit.requestFocus();
        smsButton.start();
    }

    public void showSmsInfo(PFSmsInfo smsInfo) {
        // Auto-fill is enabled on the hosting activity before any channel text is set.
        getActivity().enableAutoFill();
        // With an empty channel, the channel view's visibility is left as it was.
        if (!TextUtils.isEmpty(smsInfo.smsChannel)) {
            channelView.setVisibility(VISIBLE);
            setChannelText(smsInfo.smsChannel);
        }
        ToastUtil.showDefaultToast(getActivity());
    }

    private void setChannelText(String channelText) {
        // The resource color is the fallback, and a pfbindcard_color_link attribute resolved from
        // the current theme overrides it.
        int color = getResources().getColor(R.color.pfbindcard_purple);
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        if (theme.resolveAttribute(R.attr.pfbindcard_color_link, typedValue, true))
            color = typedValue.data;

        // Text between "[" and "]" is highlighted with the link color
        if (!channelText.contains("[")) {
            channelView.setText(channelText);
        } else {
            // For "Sent via [SMS]", the span starts at index 10, just past the '[' at 9, and ends
            // at the ']' at 13; the brackets stay in the shown text.
            SpanTextBuilder.SpanItem spanItem = new SpanTextBuilder.SpanItem.SpanItemBuilder()
                    .setStart(channelText.indexOf("[") + 1)
                    .setEnd(channelText.indexOf("]"))
                    .setColor(color)
                    .build();
            SpanTextBuilder.getInstance()
                    .append(channelText, spanItem)
                    .applyTo(channelView);
        }
    }
}
