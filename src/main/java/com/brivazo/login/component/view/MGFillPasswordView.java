/*
 * Wraps a password EditText with a clear button and a show/hide toggle, inflated from a layout
 * into this RelativeLayout. One text watcher handles every edit: it reports the current text to
 * the registered listener, shows both icons only while text is present, and wipes the field with a
 * toast when NinePatchUtil rejects a character. A listener must be registered before any text is
 * entered, because the watcher calls it on each edit.
 */
package com.brivazo.login.component.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixronex.utils.ScreenTools;
import com.bellano.view.PinkToast;
import com.brivazo.login.R;
import com.brivazo.login.coreapi.helper.NinePatchUtil;

public class MGFillPasswordView extends RelativeLayout {
    private Context mContext;
    private ImageView clearIcon, showPasswordIcon;
    private EditText passwordEdit;
    /**
     * False means the field is masked, so the next tap on the eye icon switches it to plain text.
     */
    private Boolean passwordVisible = false;
    private OnPasswordChangeListener changeListener = null;
    public interface OnPasswordChangeListener{
        void onPasswordChanged(String password);
    }

    public MGFillPasswordView(Context context) {
        super(context);
        init(context);
    }

    public MGFillPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MGFillPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // With attachToRoot true the inflater returns this view itself, so the cast holds and the
        // lookups below search the inflated children.
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.mgl_pwd_input, this, true);
        passwordEdit = (EditText) root.findViewById(R.id.password_input);
        showPasswordIcon = (ImageView) root.findViewById(R.id.show_password_icon);
        clearIcon = (ImageView) root.findViewById(R.id.pwd_clear_icon);

        clearIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing fires the text watcher with empty text, so the listener receives "" and
                // both icons are hidden.
                passwordEdit.setText(null);
            }
        });

        showPasswordIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The branch is chosen from the state before the tap, and the flag is flipped only
                // after the transformation and icon are swapped.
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
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });

        //如果密码变化，则发送通知
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = passwordEdit.getText().toString();
                // Runs for every edit, including the clearing done by the icon and by the
                // invalid-character branch below.
                changeListener.onPasswordChanged(password);
                // Both icons are visible only while the field holds at least one character, so an
                // empty field shows neither.
                if(password.length() > 0){
                    clearIcon.setVisibility(VISIBLE);
                    showPasswordIcon.setVisibility(VISIBLE);

                } else {
                    clearIcon.setVisibility(GONE);
                    showPasswordIcon.setVisibility(GONE);
                }
                // Empty text needs no character check and also ends the second watcher call made
                // by the reset below.
                if (TextUtils.isEmpty(password)){
                    return;
                }
                // On a rejected character the whole field is cleared, not just the bad character;
                // setText("") re-enters this method, which notifies the listener with "" and hides
                // the icons before this call returns.
                if (NinePatchUtil.hasInvalidChars(password)) {
                    PinkToast.makeText(mContext, R.string.password_not_valid, Toast.LENGTH_SHORT).show();
                    passwordEdit.setText("");
                    return;
                }
            }
        });
    }

    /**
     * 得到密码文本
     * @return
     */
    public String getPassword(){
        return passwordEdit.getText().toString();
    }

    /**
     * 设置密码hint
     * @param password
     */
    public void setPasswordHint(String password){
        passwordEdit.setHint(password);
    }

    /**
     * 设置左边payding
     * @param padding dp
     */
    public void setPaddingLeft(float padding){
        // The value is taken in dp and converted to pixels, while the other three paddings are
        // kept as they are.
        passwordEdit.setPadding(ScreenTools.getInstance().dipToPx(padding), passwordEdit.getPaddingTop(), passwordEdit.getPaddingRight(), passwordEdit.getPaddingBottom());
    }


    public void setPasswordLimit(int limit) {
        // Replaces any filters already on the field with a single length cap of limit characters.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
    }

	public void setOnPasswordChangeListener(OnPasswordChangeListener listener){
        // Only the first non-null listener is kept; later calls are ignored once one is stored.
        if(changeListener == null){
            changeListener = listener;
        }
	}

}
