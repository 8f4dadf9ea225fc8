/*
 * Stacks full-width banner images vertically, each followed by a 1px divider, and opens an image's
 * link when it is tapped. setData recycles the image and divider views left from the previous
 * call, then rebinds them to the new list. hasImages lets callers test a list for null or empty
 * before passing it in.
 */
package com.brivazo.detail.component.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixronex.image.WebImageView;
import com.ixronex.image.url.ThumbnailHelper;
import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.brivazo.detail.component.R;
import com.brivazo.detail.coreapi.data.LinkImage;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.Stack;

public class GoodsBannerView extends LinearLayout {

    public GoodsBannerView(Context context) {
        this(context, null);
        // never executed, only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public GoodsBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both constructor chains end here or in the four-argument form, and both set the vertical
        // orientation.
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GoodsBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        setOrientation(VERTICAL);
    }

    public static boolean hasImages(ArrayList<LinkImage> images) {
        return images != null && !images.isEmpty();
    }

    public void setData(ArrayList<LinkImage> images) {
        Stack<WebImageView> reusableBanners = new Stack<WebImageView>();
        Stack<View> reusableBorders = new Stack<View>();
        // Children are walked from last to first and pushed, so pop later returns them in their
        // original top-to-bottom order. Every non-WebImageView child goes on the border stack. All
        // children are detached, and any that are not reused are dropped.
        for (int i = getChildCount() - 1 ; i >= 0 ; i--) {
            View child = getChildAt(i);
            if (child instanceof WebImageView) {
                reusableBanners.push((WebImageView) child);
            } else {
                reusableBorders.push(child);
            }
            removeViewAt(i);
        }

        Context context = getContext();
        int screenWidth = ScreenTools.getInstance().getScreenWidth();

        // A null list throws here, and an empty one leaves no children. Three images give six
        // children, banner then divider each time, so the last banner is also followed by a
        // divider.
        for (final LinkImage image : images) {
            WebImageView banner;
            // 复用已有的imageView
            if (reusableBanners.isEmpty()) {
                // 没有要新建
                banner = new WebImageView(context);
                banner.setBackgroundColor(Color.WHITE);
            } else {
                banner = reusableBanners.pop();
            }
            banner.setResizeImageUrl(ThumbnailHelper.thumbnailByHeight(context, image.img, screenWidth).getMatchUrl(), screenWidth);

            // Copied into a final local so each listener keeps its own image's link.
            final String link = image.link;
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MG2Uri.toUriAct(view.getContext(), link);
                }
            });
            addView(banner);

            // 再补一根border
            if (reusableBorders.isEmpty()) {
                View border = new View(context);
                border.setBackgroundColor(getResources().getColor(R.color.detail_driver));
                addView(border, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
            } else {
                // A reused divider keeps the layout params it already carries.
                addView(reusableBorders.pop());
            }
        }
    }
}
