/*
 * Draws a text with a separate slash view laid over it and gives both the same colour. The
 * constructor inflates deprecated_text_ly into this layout, then stretches the slash from the left
 * edge to the right edge of the text view. The XML attributes dtColor, dtSize and dtText pass
 * through the same public setters that code can call later.
 */
package com.brivazo.vwcheaper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.vwcheaper.R;

public class DeprecatedText extends RelativeLayout {

    private TextView mTextContent;
    private View mSlash;

    public DeprecatedText(Context context) {
        // With no attributes, the other constructor skips the attribute block, so the text keeps
        // the colour and size set in the inflated layout.
        this(context, null);
    }

    public DeprecatedText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.deprecated_text_ly, this);
        mTextContent = (TextView) findViewById(R.id.deprecated_text);
        mSlash = findViewById(R.id.depreacted_slash);
        // The cast only works if the slash sits directly in a RelativeLayout. The rules are added
        // during construction, before the first layout pass.
        LayoutParams layoutParams = (LayoutParams) mSlash.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.deprecated_text);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.deprecated_text);
        if (attrs != null) {
            // The defaults are grey #999999 and 12.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DeprecatedText);
            int color = typedArray.getColor(R.styleable.DeprecatedText_dtColor, Color.parseColor("#999999"));
            float textSize = typedArray.getFloat(R.styleable.DeprecatedText_dtSize, 12f);
            // This is null when dtText is absent. The TextView then shows empty text.
            String text = typedArray.getString(R.styleable.DeprecatedText_dtText);
            setColor(color);
            setTextSize(textSize);
            setText(text);
            typedArray.recycle();
        }
    }

    public void setColor(int color) {
        // The slash is tinted through its background, so it must have no drawable of its own that
        // should stay visible.
        mTextContent.setTextColor(color);
        mSlash.setBackgroundColor(color);
    }

    public void setTextSize(float textSizeSP) {
        // The value is read as scaled pixels, so 12 follows the user's font scale.
        mTextContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSP);
    }

    public void setText(int strId) {
        // The int overload takes a string resource id, not a number to display.
        mTextContent.setText(strId);
    }

    public void setText(String str) {
        mTextContent.setText(str);
    }
}
