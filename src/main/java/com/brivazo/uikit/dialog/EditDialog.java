/*
 * Confirm dialog with a single text field. Its Builder first resolves the theme in
 * applyDialogTheme, which also picks the edit-text style, then setupViews inflates the field into
 * the custom container, applies the style and builder settings, and stores the field on the
 * dialog. The dialog's getters and setters work on that stored field and do nothing, or return an
 * empty string, when it was never set up.
 */
package com.brivazo.uikit.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgdialog.R;

import java.lang.reflect.Field;

public class EditDialog extends ConfirmDialog{

    private EditText editText;

    public EditDialog(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public EditDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Returns an empty string, not null, when no field has been set up.
     */
    public String getContent(){
        return editText == null ? "" : editText.getText().toString();
    }

    public void setText(String text){
        if (editText != null){
            editText.setText(text);
        }
    }

    public void setHint(String hint){
        if (editText != null){
            editText.setHint(hint);
        }
    }

    @Override
    public void show() {
        super.show();

    }

    public static class Builder extends ConfirmDialog.ConfirmDialogBuilder {
        private String hint;
        private int styleAttr;
        // Integer.MIN_VALUE means "not set"
        private int inputType = (int)0x80000000;


        public Builder(Context context) {
            super(context);
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        public Builder setHint(String hint){
            this.hint = hint;
            return this;
        }

        public Builder setInputType(int inputType){
            this.inputType = inputType;
            return this;
        }

        /**
         * The string is resolved at once, and a later setHint call replaces it.
         */
        public Builder setHintResId(int hintResId){
            hint = context.getResources().getString(hintResId);
            return this;
        }

        @Override
        protected void setupViews() {
            super.setupViews();

            LinearLayout contentContainer = (LinearLayout) dialogLayout.findViewById(R.id.dialog_custom_container);
            TypedArray typedArray = context.obtainStyledAttributes(styleAttr, R.styleable.MGJDialogEditText);
            // With a root given, inflate attaches the layout and returns the container, so the
            // lookup below searches the container.
            View editView = mInflater.inflate(R.layout.dialog_body_edit_text,contentContainer);
            EditText editText = (EditText) editView.findViewById(R.id.editText);
            if(inputType != (int)0x80000000) {
                editText.setInputType(inputType);
            }
            // A null or empty hint leaves the layout's hint in place.
            if (!TextUtils.isEmpty(hint)){
                editText.setHint(hint);
            }

            // Every style attribute below uses the sentinel (1<<31), the same value as the
            // inputType marker, to mean "absent", leaving the layout's own value untouched. The
            // size is already in pixels, so it is set with COMPLEX_UNIT_PX to avoid scaling it
            // twice.
            int textSize = (int) typedArray.getDimension(R.styleable.MGJDialogEditText_android_textSize , (1<<31));
            if(textSize != (1<<31)){
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX , textSize);
            }

            int textColor = typedArray.getColor(R.styleable.MGJDialogEditText_android_textColor , (1<<31));
            if(textColor != (1<<31)){
                editText.setTextColor(textColor);
            }

            int textColorHint = typedArray.getColor(R.styleable.MGJDialogEditText_android_textColorHint , (1<<31));
            if(textColorHint != (1<<31)){
                editText.setHintTextColor(textColorHint);
            }

            Drawable backgroundDrawable = typedArray.getDrawable(R.styleable.MGJDialogEditText_android_background);
            if(backgroundDrawable != null){
                editText.setBackgroundDrawable(backgroundDrawable);
            }

            // The cursor drawable is set by writing TextView's private mCursorDrawableRes field by
            // reflection. If the field is missing or inaccessible, the exception is printed and
            // the default cursor stays.
            int textCursorDrawable = typedArray.getResourceId(R.styleable.MGJDialogEditText_android_textCursorDrawable , (1<<31));
            if(textCursorDrawable != (1<<31)){
                Field f= null;
                try {
                    //mCursorDrawableRes
                    f = TextView.class.getDeclaredField("mCursorDrawableRes");
                    f.setAccessible(true);
                    f.set(editText,textCursorDrawable);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            typedArray.recycle();

            ((EditDialog)dialog).editText = editText;
        }

        @Override
        protected int applyDialogTheme() {
            // Must run before setupViews, because it sets styleAttr, falling back to
            // MGJDialog_EditTextStyle when the theme names no edit-text style. A theme of 0 is
            // replaced with MGJUIKit_Dialog.
            int themeResId = super.applyDialogTheme();
            TypedArray a = context.obtainStyledAttributes(themeResId, R.styleable.MGJDialog);
            styleAttr = a.getResourceId(R.styleable.MGJDialog_dialogEditTextStyle, R.style.MGJDialog_EditTextStyle);
            a.recycle();
            return themeResId==0?R.style.MGJUIKit_Dialog:themeResId;
        }

        @Override
        public ConfirmDialog build() {
            // The theme is resolved first so styleAttr is ready when setupViews creates the field.
            dialog = new EditDialog(context, applyDialogTheme());

            setupViews();

            return dialog;
        }
    }
}
