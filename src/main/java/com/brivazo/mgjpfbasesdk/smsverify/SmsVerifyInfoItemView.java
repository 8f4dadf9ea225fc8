/*
 * Shows one title/value row by inflating a layout into this RelativeLayout, filling its two text
 * views and applying 15dp of padding on every side.
 */
package com.brivazo.mgjpfbasesdk.smsverify;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.sms.ScreenUtil;

public class SmsVerifyInfoItemView extends RelativeLayout {

    private final TextView mTitleView;
    private final TextView valueView;

    public SmsVerifyInfoItemView(Context context, String title, String value) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.sms_verify_info_item, this);
        mTitleView = (TextView) findViewById(R.id.sms_verify_info_item_title);
        valueView = (TextView) findViewById(R.id.sms_verify_info_item_value);
        setData(title, value);
        // onFinishInflate applies the same padding when the view comes from a layout file; this
        // constructor sets it directly.
        int padding = ScreenUtil.dip2px(15);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Looks up both string resources through the view's context; an unknown id makes Resources
     * throw NotFoundException.
     */
    public void setData(int titleRes, int valueRes) {
        setData(getString(titleRes), getString(valueRes));
    }

    /**
     * Either value may be null or empty; the text is set exactly as given.
     */
    public void setData(String title, String value) {
        mTitleView.setText(title);
        valueView.setText(value);
    }

    private String getString(int resId) {
        return getContext().getResources().getString(resId);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int padding = ScreenUtil.dip2px(15);
        setPadding(padding, padding, padding, padding);
    }
}
