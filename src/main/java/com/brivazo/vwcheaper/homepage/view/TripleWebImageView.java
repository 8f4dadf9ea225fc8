/*
 * A row of three images that all share one height, derived from a third of the screen width.
 * bindImages binds up to three ImageData entries, each with a click listener that opens its link.
 * It collapses the slots it does not use and hides the whole row when nothing is bound.
 */
package com.brivazo.vwcheaper.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.autoscroll.model.ImageData;
import com.brivazo.vwcheaper.R;

import java.util.List;

public class TripleWebImageView extends LinearLayout {
    private WebImageView[] images;

    public TripleWebImageView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        initViews(context);
    }

    public TripleWebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TripleWebImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(2130969149, this);
        // The slots are taken in layout id order, and bindImages fills them in that order.
        images = new WebImageView[] {(WebImageView) findViewById(R.id.image1),(WebImageView) findViewById(R.id.image2),(WebImageView) findViewById(R.id.image3)};
    }

    public void bindImages(List<ImageData> imageList) {
        int maxCount = images.length;
        // Each slot gets a third of the screen width. On a 1080px screen that is 360px.
        int itemWidth = ScreenTools.getInstance().getScreenWidth() / maxCount;
        int h = 0;
        int count = Math.min(imageList == null ? 0 : imageList.size(), maxCount);
        for (int i = 0; i < count; i++) {
            // The height keeps a 180:250 ratio to the slot width: 360 * 180 / 250 = 259.
            h = itemWidth * 180 / 250;
            images[i].getLayoutParams().height = h;
            images[i].setImageUrl(imageList.get(i).getImg());
            images[i].setOnClickListener(new TripleWebImageView$1(this, imageList, i));
            images[i].setVisibility(View.VISIBLE);
        }
        for (int i = count; i < maxCount; i++) {
            // Unused slots get zero height and no listener, and become INVISIBLE, so they take up
            // no height in the row.
            images[i].getLayoutParams().height = 0;
            images[i].setOnClickListener(null);
            images[i].setVisibility(View.INVISIBLE);
        }
        // h stays 0 when there are no items, so the row is given zero height and set to GONE.
        // Otherwise it takes the shared image height.
        getLayoutParams().height = h;
        setVisibility(h == 0 ? View.GONE : View.VISIBLE);
    }
}
