/*
 * Builds its content in code: a white vertical box with a centered black title over dark gray rule
 * text. The constructor starts the pre-sale rule request at once, and the texts fill in when the
 * answer arrives, whether or not the popup is showing by then.
 */
package com.brivazo.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.data.PreSaleRuleData;
import com.brivazo.detail.coreapi.api.DefaultGoodsApi;

/**
 * The rules of a pre-sale in a popup: fetched from the goods API when the popup is made; a tap
 * closes it.
 */
public class PreSaleRulePopupWindow extends PopupWindow {
    private final TextView titleView;
    private final TextView ruleView;

    public PreSaleRulePopupWindow(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // 15dp of padding turned into pixels, e.g. 30 px at a density of 2.
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        ruleView = new TextView(context);
        ruleView.setTextColor(Color.DKGRAY);
        content.addView(titleView);
        content.addView(ruleView);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background, outside touches and focus together let a touch outside the
        // popup or the back key close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        DefaultGoodsApi.getInstance().requestPresaleRule(new ExtendableCallback<PreSaleRuleData.Result>() {
            @Override
            public void onSuccess(MGBaseData base, PreSaleRuleData.Result result) {
                titleView.setText(result.title);
                ruleView.setText(result.rule);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
