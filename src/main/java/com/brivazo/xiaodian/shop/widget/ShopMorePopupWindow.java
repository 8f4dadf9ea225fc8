/*
 * Popup menu with two tappable entries and a collected indicator. It has a fixed size of 110 by
 * 143 dp unless setCompactHeight shrinks its height to 98 dp. Every constructor funnels into the
 * three-argument one, which inflates the content and finds the views once. Callers then attach
 * click listeners and set the collected state.
 */
package com.brivazo.xiaodian.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;

public class ShopMorePopupWindow extends PopupWindow {
    private Context mCtx;
    private ImageView collectIcon;
    private View firstItem;
    private View secondItem;
    private View collectedCheck;

    private int mState;
    private boolean isExpanded;
    private boolean isSelfShop;

    public ShopMorePopupWindow(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public ShopMorePopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopMorePopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every setter below relies on the views found here, and each constructor path reaches this
     * method.
     */
    private void init(Context context) {
        mCtx = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.shop_layout_more_popup, null);
        this.setContentView(rootView);
        setWidth(ScreenTools.getInstanceWithContext(context).dipToPxInt(110));
        setHeight(ScreenTools.getInstanceWithContext(context).dipToPxInt(143));

        firstItem = rootView.findViewById(R.id.share_tv);
        secondItem = rootView.findViewById(R.id.collect_tv);
        collectedCheck = rootView.findViewById(R.id.collected_check);
        collectIcon = (ImageView) rootView.findViewById(R.id.collect_icon);
    }

    /**
     * Only the height changes; the width stays at 110 dp.
     */
    public void setCompactHeight() {
        setHeight(ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(98));
    }

    public void setFirstItemClickListener(View.OnClickListener l) {
        firstItem.setOnClickListener(l);
    }

    public void setSecondItemClickListener(View.OnClickListener l) {
        secondItem.setOnClickListener(l);
    }

    /**
     * Collected shows the favorite-on icon and the check mark. Not collected shows the
     * favorite-off icon and removes the check from the layout.
     */
    public void setCollected(boolean isCollected) {
        if (isCollected) {
            collectIcon.setImageResource(R.drawable.shop_icon_favorite_on);
            collectedCheck.setVisibility(View.VISIBLE);
        } else {
            collectIcon.setImageResource(R.drawable.shop_icon_favorite_off);
            collectedCheck.setVisibility(View.GONE);
        }
    }

}
