/*
 * Once its layout is inflated, finds the title text and wires the back button. Each time
 * TitleLyBaseView.setShopData runs, it writes the shop's name into that text.
 */
package com.brivazo.xiaodian.uiframework;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brivazo.xiaodian.R;

/**
 * The default title of the shop page (layout xd_shop_title_layout): a back button and the shop's
 * name.
 */
public class DefaultTitleLyView extends TitleLyBaseView {
    private TextView titleText;

    public DefaultTitleLyView(Context context) {
        super(context);
    }

    public DefaultTitleLyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = (TextView) findViewById(R.id.xd_shop_title_text);
        findViewById(R.id.xd_shop_title_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes the page only when the view's context is an Activity;
                // otherwise a tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    @Override
    protected void onShopDataBound() {
        // titleText is found in onFinishInflate, so shop data must be bound after inflation.
        titleText.setText(shopData.getResult().getName());
    }
}
