/*
 * Lays out up to three coupon images side by side in a horizontal LinearLayout that is built once
 * and then reused. Each showViewWithData call clamps the item count, brings the number of child
 * WebImageViews to that count and sizes each shown child to an equal share of the screen width. A
 * click opens the shop coupon screen with the item link and the module's profile shop image. With
 * no items the host is hidden and its old children are left in place.
 */
package com.brivazo.dy.shop.widget.ModuleView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.dy.shop.base.ShopCouponFragment;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.dy.shop.model.ShopCommonModuleData.PicItem;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;

import java.util.List;

/**
 * 优惠券
 */
public class CouponModuleView extends ShopModuleView {
    private final static int MAX_COUNT = 3;

    private LinearLayout mHostView;

    public CouponModuleView(Context context) {
        super(context);
        // hot-patch hook: references BreakPreverified
        try {
            Class<BreakPreverified> hackClass = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    @Override
    public View showViewWithData(final ShopCommonModuleData moduleData) {
        final List<PicItem> couponItems = moduleData.getItemList();
        // Clamped to 0..MAX_COUNT, so items after the third are never shown.
        int count = getFilterDataCount(couponItems.size());
        if (mHostView == null) {
            mHostView = generateHostView();
        }
        generateCouponItems(count, moduleData);
        if (count == 0) {
            mHostView.setVisibility(View.GONE);
        } else {
            mHostView.setVisibility(View.VISIBLE);
        }
        return mHostView;
    }

    private LinearLayout generateHostView() {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void generateCouponItems(int newChildrenCount, final ShopCommonModuleData moduleData) {
        final List<PicItem> items = moduleData.getItemList();
        if (newChildrenCount == 0) {
            return;
        }
        int oldCount = mHostView.getChildCount();
        // Children are reused only when the count grows or stays the same. A shrink drops all of
        // them and rebuilds exactly newChildrenCount, which keeps the child count equal to the
        // number of items read below.
        if (oldCount > newChildrenCount) {
            mHostView.removeAllViews();
            addChildView(newChildrenCount);
        } else if (oldCount < newChildrenCount) {
            addChildView(newChildrenCount - oldCount);
        }
        // 处理图片和宽高等信息
        int smallerHeight = Integer.MAX_VALUE;
        // This is the minimum height over the shown items only. Every child is
        // scaled from this one height.
        for (int i = 0; i < newChildrenCount; i++) {
            PicItem picItem = items.get(i);
            if (smallerHeight > picItem.h) {
                smallerHeight = picItem.h;
            }
        }

        int childCount = mHostView.getChildCount();
        // Example: a 1080 px screen and 3 items give desireWidth 360. With a minimum h of 180, an
        // item with w 300 gets a height of 180 * 360 / 300 = 216.
        int desireWidth = ScreenTools.instance(getContext()).getScreenWidth() / newChildrenCount;
        for (int i = 0; i < childCount; i++) {
            final WebImageView child = (WebImageView) mHostView.getChildAt(i);
            final PicItem item = items.get(i);
            // A zero or negative width would break the height formula (zero divides by zero), so
            // that child is made INVISIBLE instead. It still holds its weighted slot and keeps its
            // previous size and listener.
            if(item.w<=0){
                child.setVisibility(View.INVISIBLE);
            }else{
                int desireHeight = smallerHeight * desireWidth / item.w;
                child.getLayoutParams().height = desireHeight;
                child.getLayoutParams().width = desireWidth;

                child.setOnClickListener(new View.OnClickListener() {
                    {
                        try {
                            Class<BreakPreverified> hackClass = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }

                    @Override
                    public void onClick(View v) {
                        MGVegetaGlass.instance().event("0x13000005");
                        ShopCouponFragment.openShopCoupon(getContext(), item.getLink(), moduleData.mProfileShopImage);
                    }
                });
                child.setImageUrl(item.getImg());

                child.setVisibility(View.VISIBLE);
            }
        }
    }

    private void addChildView(int count) {
        for (int i = 0; i < count; i++) {
            WebImageView imageView = new WebImageView(getContext());
            // Width 1 with weight 1 splits the row evenly until generateCouponItems overwrites the
            // width with desireWidth.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            mHostView.addView(imageView, layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Also turns a negative count into 0.
     */
    private int getFilterDataCount(int srcCount) {
        if (srcCount > MAX_COUNT) {
            srcCount = MAX_COUNT;
        } else if (srcCount < 0) {
            srcCount = 0;
        }
        return srcCount;
    }

}
