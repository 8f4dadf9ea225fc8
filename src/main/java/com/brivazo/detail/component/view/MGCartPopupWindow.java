/*
 * Shows a popup that offers to go to the cart or to keep browsing. Every constructor ends in the
 * three-argument one, which inflates the layout, sets a width of 280dp converted to pixels and a
 * wrapped height, and wires both buttons. Each button passes its own event code to MGVegetaGlass
 * and then dismisses the popup; the checkout button also opens the cart page first.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bellano.util.MG2Uri;
import com.brivazo.base.comservice.api.ITradeService;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.util.UrlTranslation;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;

public class MGCartPopupWindow extends PopupWindow {
    public MGCartPopupWindow(Context context) {
        this(context, null);
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    public MGCartPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MGCartPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the root's layout_ attributes are not applied; the popup's
        // size comes from setWidth and setHeight below instead.
        RelativeLayout frame = (RelativeLayout) inflater.inflate(
                R.layout.detail_cart_popup_layout, null);
        setContentView(frame);

        final float scale = context.getResources().getDisplayMetrics().density;
        // Converts 280dp to pixels, rounding to nearest: at density 3.0, 280 * 3.0 + 0.5 = 840.5,
        // which the int cast truncates to 840.
        int width = (int) (280 * scale + 0.5f);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        Button button = (Button) frame.findViewById(R.id.checkout_button);
        button.setOnClickListener(new View.OnClickListener() {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            @Override
            public void onClick(View v) {
                MGVegetaGlass.instance().event(
                        "0x0300001e");
                // Appends the fixed query to the cart page URL, passes the result through
                // UrlTranslation.translateUrl and opens it with MG2Uri before the popup is
                // dismissed.
                MG2Uri.toUriAct(context, UrlTranslation
                        .translateUrl(ITradeService.PageUrl.CART_URL
                                + "?from_type=3&login=1"));
                MGCartPopupWindow.this.dismiss();
            }
        });

        Button cancel = (Button) frame.findViewById(R.id.continue_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            @Override
            public void onClick(View v) {
                // Continuing only records the event and closes the popup; no page is opened.
                MGVegetaGlass.instance().event(
                        "0x0300001d");
                MGCartPopupWindow.this.dismiss();
            }
        });
    }
}
