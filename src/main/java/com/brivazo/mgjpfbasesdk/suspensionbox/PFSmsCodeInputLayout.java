/*
 * Screen for entering an SMS verification code, with a title, back button, resend button, optional
 * phone row with help icon, the code echo view and a number keyboard. After inflation it builds a
 * SmsCodeInputController that passes keyboard input to the echo view and back here. A complete
 * six-digit code is reported to the CaptchaInputListener. The caller passes each send outcome to
 * handleSendResult, which starts the resend button and shows the cursor on success, or re-enables
 * the button on failure.
 */
package com.brivazo.mgjpfbasesdk.suspensionbox;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbasesdk.pwd.PFInputPwdKeyboard;
import com.brivazo.mgjpfbasesdk.widget.PFCaptchaButton;

/**
 * 输入验证码
 */
public class PFSmsCodeInputLayout extends LinearLayout {
    // 标题
    private TextView mTitleTv;

    // 返回
    private ImageView backBtn;

    // 获取验证码按钮
    private PFCaptchaButton captchaButton;

    // 验证码发送到了哪一个端
    private TextView smsChannelTv;

    // 手机号布局容器
    private LinearLayout phoneContainer;

    // 手机号
    private TextView phoneTv;

    // 帮助
    private ImageView helpIcon;

    // 显示验证码
    private PFInputSmsCodeEchoView echoView;

    // 数字键盘
    private PFInputPwdKeyboard passwordKeyboard;

    // 验证码输入控制
    private SmsCodeInputController inputController;

    private CancelAutoFillListener cancelAutoFillListener;
    
    private ResendClickListener resendClickListener;
    private CaptchaInputListener captchaInputListener;


    public PFSmsCodeInputLayout(Context context) {
        super(context);
    }

    public PFSmsCodeInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // initView must run first: it finds the children and creates inputController, and
        // bindListeners uses all of them.
        initView();

        bindListeners();
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.pfbasesdk_tv_title);
        mTitleTv.setText(R.string.pfe_input_smscode);
        mTitleTv.setTextColor(Color.rgb(0x33, 0x33, 0x33));

        // The back action is bound to the view with id pfe_btn_confirm.
        backBtn = (ImageView) findViewById(R.id.pfe_btn_confirm);
        captchaButton = (PFCaptchaButton) findViewById(R.id.pfe_btn_captcha);
        // Stays disabled until a failed send result enables it; a successful send calls start()
        // instead.
        captchaButton.setEnabled(false);

        smsChannelTv = (TextView) findViewById(R.id.pfe_safe_tip);

        phoneContainer = (LinearLayout) findViewById(R.id.pfe_container_phone);
        phoneTv = (TextView) findViewById(R.id.pfe_tet_phone);
        helpIcon = (ImageView) findViewById(R.id.pfe_btn_help);
        echoView = (PFInputSmsCodeEchoView) findViewById(R.id.pfe_input_echoview_smscode);
        // The cursor stays hidden until handleSendResult reports a successful send.
        echoView.hideCursor();
        passwordKeyboard = (PFInputPwdKeyboard) findViewById(R.id.pfe_keyboard_input_pwd);

        // Needs echoView and passwordKeyboard found above, because the controller registers the
        // keyboard listener in its constructor.
        initInputController();
    }

    public void setPhoneNumber(String phone) {
        // A null or empty phone leaves the phone row unchanged and binds no help click handler.
        if (!TextUtils.isEmpty(phone)) {
            phoneTv.setText(phone);
            phoneContainer.setVisibility(View.VISIBLE);
            helpIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops any automatic code fill before opening the help page.
                    if (cancelAutoFillListener != null) {
                        cancelAutoFillListener.onCancel();
                    }

                    SchemeUtil.toUriAct(getContext(), "https://help.example/pocket/notice/1694");
                }
            });
        }
    }

    public void handleSendResult(VerifyDialog.VerifyResult sendResult) {
        // sendResult is dereferenced here, so it must not be null.
        final boolean success = sendResult.success;
        if (success) {
            captchaButton.start();
            echoView.showCursor();
            // The channel text is replaced only by a non-empty value; otherwise the old text
            // stays.
            if (!TextUtils.isEmpty(sendResult.smsChannel)) {
                smsChannelTv.setText(sendResult.smsChannel);
            }
        } else {
            captchaButton.reset();

            // 允许继续点击
            captchaButton.setEnabled(true);
        }
    }

    public PFInputSmsCodeEchoView getEchoView() {
        return echoView;
    }

    public PFInputPwdKeyboard getPasswordKeyboard() {
        return passwordKeyboard;
    }

    private void bindListeners() {
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back resets the resend button and empties both the keyboard and the echo view,
                // then reports onCancel.
                captchaButton.reset();
                inputController.reset();

                if (captchaInputListener != null) {
                    captchaInputListener.onCancel();
                }
            }
        });

        captchaButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is cleared and the cursor hidden before the resend request, so no old
                // digits remain. The cursor returns only through a successful handleSendResult.
                inputController.reset();
                echoView.hideCursor();

                if (resendClickListener != null) {
                    resendClickListener.onResendClick();
                }
            }
        });
    }

    private void notifyCaptchaInput(String captcha) {
        if (captchaInputListener != null) {
            captchaInputListener.onCaptchaInput(captcha);
        }
    }

    private void initInputController() {
        inputController = new SmsCodeInputController(echoView, passwordKeyboard, new SmsCodeInputCallback() {
            @Override
            public void onCodeInput(String code) {
                // Every change the keyboard reports cancels auto-fill.
                if (cancelAutoFillListener != null) {
                    cancelAutoFillListener.onCancel();
                }
                final int length = code.length();
                // Only an exact length of six is reported; shorter or longer codes are ignored.
                // The code must not be null.
                if (length == 6) {
                    notifyCaptchaInput(code);
                }
            }
        });
    }

    public void setCancelAutoFillCaptcha(CancelAutoFillListener listener) {
        this.cancelAutoFillListener = listener;
    }

    public void setCaptchaInputListener(CaptchaInputListener listener) {
        captchaInputListener = listener;
    }

    public void setOnResendButtonClickListener(ResendClickListener listener) {
        this.resendClickListener = listener;
    }

    public interface ResendClickListener {

        void onResendClick();
    }


    public interface CancelAutoFillListener {

        void onCancel();
    }

    public interface CaptchaInputListener {

        void onCancel();

        // 验证码输入 的监听
        void onCaptchaInput(String captcha);
    }

    public interface SmsCodeInputCallback {
        void onCodeInput(String code);
    }
}
