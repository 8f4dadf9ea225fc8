/*
 * Shows up to three coupon images side by side in one horizontal row, and reuses the row and its
 * image views across getView calls. getView clamps the item count and creates the container once.
 * bindItems then makes the child count equal to the item count, sizes each image to an equal share
 * of the screen width with a shared height, and attaches a CouponItemClickListener to each. An
 * empty list hides the row instead of binding anything.
 */
package com.brivazo.dy.shop.widget.item;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.dy.shop.model.ShopCommonModuleData.PicItem;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

public class CouponModuleView extends BaseModuleView {

    /**
     * Items beyond this count are never shown, sized or made clickable.
     */
    private static final int MAX_ITEM_COUNT = 3;
    private LinearLayout itemContainer;

    public CouponModuleView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public View getView(ShopCommonModuleData data) {
        int dataCount = getDataCountInRange(data.getItemList().size());
        if (itemContainer == null) {
            itemContainer = createContainer();
        }
        bindItems(dataCount, data);
        // bindItems returns early on zero and leaves the old children in place. Hiding the row is
        // what keeps stale coupons off screen.
        if (dataCount == 0) {
            itemContainer.setVisibility(View.GONE);
        } else {
            itemContainer.setVisibility(View.VISIBLE);
        }
        return itemContainer;
    }

    private LinearLayout createContainer() {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(lp);
        return container;
    }

    private void bindItems(int dataCount, ShopCommonModuleData data) {
        List<PicItem> colItems = data.getItemList();
        if (dataCount == 0) {
            return;
        }
        int imageViewCount = itemContainer.getChildCount();
        // With more views than items, the row is cleared and exactly dataCount views are added.
        // With fewer views, only the missing ones are added. Either way children and items line up
        // index for index.
        if (imageViewCount > dataCount) {
            itemContainer.removeAllViews();
            addImageViews(dataCount);
        } else if (imageViewCount < dataCount) {
            addImageViews(dataCount - imageViewCount);
        }
        //find minimal picHeight
        int minHeight = Integer.MAX_VALUE;
        // Scans only the items that are shown, so an item past the third cannot lower the
        // shared height.
        for (PicItem item : colItems.subList(0, dataCount)) {
            minHeight = minHeight > item.h ? item.h : minHeight;
        }
        for (int i = 0, imageViewCnt = itemContainer.getChildCount(); i < imageViewCnt; ++i) {
            //use minimal picHeight to ensure height for all views are the same
            final WebImageView wimgUrl = (WebImageView) itemContainer.getChildAt(i);
            // For example, a 1080-pixel screen with three items gives each image 360 pixels.
            int webImageWidth = ScreenTools.getInstanceWithContext(getContext()).getScreenWidth() / dataCount;
            PicItem item = colItems.get(i);

            // A non-positive width would divide by zero below. Such an item is hidden with
            // INVISIBLE, which still keeps its slot in the row.
            if (item.w <= 0) {
                wimgUrl.setVisibility(View.INVISIBLE);
            } else {
                // Scales the shared minimum height by this view's width over the item's own width,
                // and integer division truncates. For example, minHeight 200, width 360 and item.w
                // 400 give 180.
                int webImageHeight = minHeight * webImageWidth / item.w;
                wimgUrl.getLayoutParams().height = webImageHeight;
                wimgUrl.getLayoutParams().width = webImageWidth;
                wimgUrl.setOnClickListener(new CouponItemClickListener(this, item,data));
                wimgUrl.setImageUrl(item.getImg());
                wimgUrl.setVisibility(View.VISIBLE);
            }
        }
    }

    private void addImageViews(int addCount) {
        for (int i = 0; i < addCount; ++i) {
            WebImageView wimgUrl = new WebImageView(getContext());
            // Width 1 with weight 1 splits the row evenly until bindItems sets an explicit width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1.0f;
            itemContainer.addView(wimgUrl, lp);
            wimgUrl.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Clamps the size to the range 0 to MAX_ITEM_COUNT. For example, 5 becomes 3 and 2 stays 2.
     */
    private int getDataCountInRange(int size) {
        int ret = size;
        if (ret > MAX_ITEM_COUNT) {
            ret = MAX_ITEM_COUNT;
        } else if (ret < 0) {
            ret = 0;
        }
        return ret;
    }
}
