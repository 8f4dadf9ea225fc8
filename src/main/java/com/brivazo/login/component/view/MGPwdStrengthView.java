/*
 * Shows a password field with a strength icon, a show/hide toggle and a clear button, all inflated
 * into this RelativeLayout. Each text change recomputes the strength icon's drawable level and
 * clears the field with a toast when NinePatchUtil rejects a character. The three icons are
 * visible only while the field has focus. An android:textAppearance attribute from XML is applied
 * to the field after inflation.
 */
package com.brivazo.login.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bellano.view.PinkToast;
import com.brivazo.login.R;
import com.brivazo.login.component.utils.PasswordStrengthCalc;
import com.brivazo.login.coreapi.helper.NinePatchUtil;
import com.brivazo.login.coreapi.view.EditTextExt;

public class MGPwdStrengthView extends RelativeLayout implements View.OnClickListener {

    private EditText passwordEdit;

    private ImageView strengthIcon;
    private ImageView showPasswordIcon;
    private ImageView clearIcon;

    private boolean passwordVisible;

    public MGPwdStrengthView(Context context) {
        // Both shorter constructors delegate here, so init and attribute reading run once for
        // every construction path.
        this(context, null);
    }

    public MGPwdStrengthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MGPwdStrengthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);

        // Must follow init, because it styles passwordEdit, which init looks up from the inflated
        // layout.
        readStyleAttributes(context, attrs);
    }

    /**
     * 读取Style属性 并进行试用
     *
     * @param context
     * @param attrs
     */
    private void readStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MGPwdStrengthView);

        // Gives 0 when the attribute is absent, and then setTextAppearance is skipped.
        int appearance = ta.getResourceId(R.styleable.MGPwdStrengthView_android_textAppearance, 0);
        ta.recycle();
        if (appearance != 0) {
            passwordEdit.setTextAppearance(context, appearance);
        }
    }

    private void init(Context context) {
        inflate(context, R.layout.mgl_pwd_strength_view, this);
        passwordEdit = (EditText) findViewById(R.id.mgl_strength_pwd_input);
        strengthIcon = (ImageView) findViewById(R.id.strength_icon);
        showPasswordIcon = (ImageView) findViewById(R.id.show_password_icon);
        clearIcon = (ImageView) findViewById(R.id.pwd_clear_icon);

        passwordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus alone decides icon visibility; the text content does not.
                int visibility = hasFocus ? View.VISIBLE : View.GONE;
                strengthIcon.setVisibility(visibility);
                clearIcon.setVisibility(visibility);
                showPasswordIcon.setVisibility(visibility);
            }
        });

        passwordEdit.addTextChangedListener(new EditTextExt.SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Subtracting from 3 inverts the score, so a stronger password gets a lower
                // drawable level: a strength of 0 gives level 3, and a strength of 3 gives level
                // 0.
                int level = 3 - PasswordStrengthCalc.calculateStrength(s.toString());
                strengthIcon.setImageLevel(level);

                // The level is updated before this check, so clearing the field still resets the
                // strength icon.
                if (TextUtils.isEmpty(s)){
                    return;
                }
                if (NinePatchUtil.hasInvalidChars(s.toString())) {
                    PinkToast.makeText(getContext(), R.string.password_not_valid, Toast.LENGTH_SHORT).show();
                    // Resetting re-enters this watcher with empty text, which recomputes the level
                    // and returns at the empty check.
                    passwordEdit.setText("");
                    return;
                }
            }
        });

        showPasswordIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!passwordVisible) {
                    // 显示为纯文本
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPasswordIcon.setImageResource(R.drawable.untold);
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPasswordIcon.setImageResource(R.drawable.told);
                }

                passwordVisible = !passwordVisible;
                passwordEdit.postInvalidate();
                // Puts the cursor at the end of the text after the display mode changes.
                passwordEdit.setSelection(passwordEdit.length());
            }
        });

        // The view itself handles this click; onClick below tests the id because this listener is
        // shared by type.
        clearIcon.setOnClickListener(this);
    }

    public EditText getEditText() {
        return passwordEdit;
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setPasswordHint(int password) {
        passwordEdit.setHint(password);
    }

    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Only the clear icon is registered with this handler, so the id test decides whether the
        // field is emptied.
        if (v.getId() == R.id.pwd_clear_icon) {
            passwordEdit.setText("");
        }
    }

}
