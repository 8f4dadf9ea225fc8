/*
 * Builds the payment password panel from inflated XML. It wraps the echo view and the custom
 * keyboard in a PwdInputController, sets the title, and wires a forgot-password link and a toggle
 * icon. When the entered length reaches six, it reads the password from the controller and hands
 * it to the registered PasswordInputListener, which also receives toggle clicks. The views are
 * looked up only in onFinishInflate, so the inflated layout must contain children with these ids.
 */
package com.brivazo.mgjpfbasesdk.suspensionbox;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbasesdk.pwd.PFInputPwdEchoView;
import com.brivazo.mgjpfbasesdk.pwd.PFInputPwdKeyboard;
import com.brivazo.mgjpfbasesdk.pwd.PwdInputController;

public class PFInputPwdViewLayout extends LinearLayout {


    private PwdInputController inputController;

    private PasswordInputListener passwordListener;

    private TextView forgetPwdView;

    private ImageView toggleView;

    private TextView mTitleTv;


    public PFInputPwdViewLayout(Context context) {
        super(context);
    }

    public PFInputPwdViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PFInputPwdViewLayout(Context context, AttributeSet arrts, int defStyle) {
        super(context, arrts, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Runs from onFinishInflate; until then inputController is null and getInputController returns
     * null.
     */
    public void initView() {
        PFInputPwdEchoView echoView = (PFInputPwdEchoView) findViewById(R.id.input_pwd_echo);
        PFInputPwdKeyboard pwdKeyboard = (PFInputPwdKeyboard) findViewById(R.id.pwd_keyboard);
        bindInputViews(echoView, pwdKeyboard);

        mTitleTv = (TextView) findViewById(R.id.pf_title);
        mTitleTv.setText(R.string.pay);
        mTitleTv.setTextColor(Color.rgb(51, 51, 51));

        forgetPwdView = (TextView) findViewById(R.id.input_pwd_forget_view);
        toggleView = (ImageView) findViewById(R.id.pf_switch);

        forgetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the find-password scheme URI through SchemeUtil, using this view's
                // context.
                SchemeUtil.toUriAct(getContext(), "mgjpf://findpwd");
            }
        });

        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordListener != null) {
                    passwordListener.onToggleClicked();
                }
            }
        });
    }

    private void bindInputViews(PFInputPwdEchoView echoView, PFInputPwdKeyboard keyboard) {
        // The anonymous listener reads inputController, which holds the new controller once this
        // assignment completes.
        inputController = new PwdInputController(echoView, keyboard, new PFInputPwdKeyboard.PwdInputListener() {
            @Override
            public void onLengthChanged(int length) {
                // Only an exact length of six reports. For example, entering five digits does
                // nothing, the sixth calls onPasswordComplete, and deleting one digit then typing
                // it again reports once more.
                if (length == 6) {
                    String password = inputController.getPassword();
                    if (passwordListener != null) {
                        passwordListener.onPasswordComplete(password);
                    }
                }
            }
        });
    }

    public PwdInputController getInputController() {
        return inputController;
    }

    /**
     * Can be set before or after inflation, because both callbacks look up the field when they
     * fire and skip a null listener.
     */
    public void setPasswordInputListener(PasswordInputListener listener) {
        this.passwordListener = listener;
    }

    public interface PasswordInputListener {
        void onToggleClicked();
        void onPasswordComplete(String password);
    }
}
