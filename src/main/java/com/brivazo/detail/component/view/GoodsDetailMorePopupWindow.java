/*
 * A drop-down menu for a goods detail page with share, favorite, report, edit, delete and collect
 * rows. Most rows have a secondary view whose visibility is kept in step with them. init inflates
 * the menu once and caches its views. applyState, called directly or through showItems and
 * resetItems, decides which rows show and then resizes the window so its height fits the rows it
 * counted. The setter methods attach a click handler to each row, and updateBadge toggles the
 * badge indicator.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixronex.utils.ScreenTools;
import com.brivazo.detail.component.R;
import com.brivazo.hotpatch.BreakPreverified;

public class GoodsDetailMorePopupWindow extends PopupWindow {

    public GoodsDetailMorePopupWindow(Context ctx) {
        this(ctx, null);
        // never executed, only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public GoodsDetailMorePopupWindow(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    public GoodsDetailMorePopupWindow(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        init(ctx);
    }

    /**
     * Kept so applyState can convert its computed height from dp after init returns.
     */
    private Context mCtx;
    // goods state
    private int mState;

    private View itemShare;
    private View itemFavorite;
    private View itemReport;
    private View itemEdit;
    private View itemDelete;
    private View itemCollect;
    private View badgeView;
    private ImageView badgeImage;

    private View secondaryReport;
    private View secondaryEdit;
    private View secondaryDelete;
    private View secondaryCollect;

    /**
     * Copied from isMyGoods. It gates both the edit/delete row and the collect row.
     */
    private boolean isExpanded;
    private boolean hasCollect; // 收藏

    private void init(Context ctx) {
        mCtx = ctx;
        LinearLayout menulayout = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.mgdt_more_menu_item, null);
        this.setContentView(menulayout);
        // Width stays at 110dp. The 143dp height is only a starting value, and the next applyState
        // call replaces it.
        this.setWidth(ScreenTools.getInstanceWithContext(ctx).dipToPxInt(110));
        this.setHeight(ScreenTools.getInstanceWithContext(ctx).dipToPxInt(143));

        itemShare = menulayout.findViewById(R.id.mgdt_more_menu_item_share);
        itemFavorite = menulayout.findViewById(R.id.mgdt_more_menu_item_favorite);
        itemReport = menulayout.findViewById(R.id.mgdt_more_menu_item_report);
        itemEdit = menulayout.findViewById(R.id.mgdt_more_menu_item_edit);
        itemDelete = menulayout.findViewById(R.id.mgdt_more_menu_item_delete);
        itemCollect = menulayout.findViewById(R.id.mgdt_more_menu_item_collect);
        badgeView = menulayout.findViewById(R.id.badge_layout);
        secondaryReport = menulayout.findViewById(R.id.mgdt_more_menu_secondary_item_report);
        secondaryEdit = menulayout.findViewById(R.id.mgdt_more_menu_secondary_item_edit);
        secondaryDelete = menulayout.findViewById(R.id.mgdt_more_menu_secondary_item_delete);
        secondaryCollect = menulayout.findViewById(R.id.mgdt_more_menu_secondary_item_collect);
        badgeImage = (ImageView) menulayout.findViewById(R.id.badge_image);
    }

    /**
     * @param isMyGoods 是否是自己的宝贝
     * @param hasCollect 是否已经收藏
     */
    public void showItems(boolean isMyGoods, boolean hasCollect, int state) {
        // From this entry point the favorite row is always shown.
        applyState(isMyGoods, hasCollect, state, true);
    }

    public void resetItems(int state) {
        // Treats the goods as not the viewer's own, so only share and favorite are counted. The
        // height becomes 7 + 2*45 + 1 = 98dp.
        applyState(false, false, state, true);
    }

    public void applyState(final boolean isMyGoods, final boolean hasCollect, int state,
            boolean hasFavoriteButton) {
        isExpanded = isMyGoods;
        this.hasCollect = hasCollect;
        mState = state;
        int eachHeihgt = 45;
        // factor counts the rows to size for. It starts at 1 for the share row, whose visibility
        // this method never changes.
        int factor = 1;
        if (hasFavoriteButton) {
            itemFavorite.setVisibility(View.VISIBLE);
            factor++;
        } else {
            itemFavorite.setVisibility(View.GONE);
        }

        if (isExpanded) {
            // The report rows are hidden on both branches.
            itemReport.setVisibility(View.GONE);
            secondaryReport.setVisibility(View.GONE);
            if (mState == 1) {
                itemEdit.setVisibility(View.VISIBLE);
                secondaryEdit.setVisibility(View.VISIBLE);
                itemDelete.setVisibility(View.GONE);
                secondaryDelete.setVisibility(View.GONE);
            } else {
                itemEdit.setVisibility(View.GONE);
                secondaryEdit.setVisibility(View.GONE);
                itemDelete.setVisibility(View.VISIBLE);
                secondaryDelete.setVisibility(View.VISIBLE);
            }
            // Exactly one of edit or delete is visible on this branch, so one row is added.
            factor++;
        } else {
            itemReport.setVisibility(View.GONE);
            secondaryReport.setVisibility(View.GONE);
            itemEdit.setVisibility(View.GONE);
            secondaryEdit.setVisibility(View.GONE);
            itemDelete.setVisibility(View.GONE);
            secondaryDelete.setVisibility(View.GONE);
        }
        // Collect shows only when the goods are the viewer's own; if they are not, hasCollect
        // alone does not show it.
        if (isExpanded && this.hasCollect) {
            itemCollect.setVisibility(View.VISIBLE);
            secondaryCollect.setVisibility(View.VISIBLE);
            factor++;
        } else {
            itemCollect.setVisibility(View.GONE);
            secondaryCollect.setVisibility(View.GONE);
        }

        // 改变高度
        int baseHeight = 7;
        // Each counted row takes 45dp, on top of a 7dp base and an extra factor-1 dp. Own goods
        // with favorite and collect give factor 4: 7 + 180 + 3 = 190dp. A lone share row gives
        // 52dp.
        int height = baseHeight + factor * eachHeihgt + (factor - 1);
        ScreenTools st = ScreenTools.getInstanceWithContext(mCtx);
        this.setHeight(st.dipToPxInt(height));
    }

    /**
     * Listeners attach straight to the cached row views. A row that applyState made GONE cannot be
     * tapped until it is shown again.
     */
    public void setOnShareClickListener(View.OnClickListener listener) {
        itemShare.setOnClickListener(listener);
    }

    public void setOnFavoriteClickListener(View.OnClickListener listener) {
        itemFavorite.setOnClickListener(listener);
    }

    public void setOnReportClickListener(View.OnClickListener listener) {
        itemReport.setOnClickListener(listener);
    }

    public void setOnEditClickListener(View.OnClickListener listener) {
        itemEdit.setOnClickListener(listener);
    }

    public void setOnDeleteClickListener(View.OnClickListener listener) {
        itemDelete.setOnClickListener(listener);
    }

    public void setOnCollectClickListener(View.OnClickListener listener) {
        itemCollect.setOnClickListener(listener);
    }

    public void updateBadge(int badge) {
        // Any positive count shows the badge. Zero or a negative count hides it and also swaps in
        // the no-badge image.
        if (badge > 0) {
            badgeImage.setImageResource(R.drawable.mgdt_more_menu_badge_image);
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeImage.setImageResource(R.drawable.mgdt_more_menu_no_badge_image);
            badgeView.setVisibility(View.GONE);
        }
    }
}
