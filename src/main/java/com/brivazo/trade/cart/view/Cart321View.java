/*
 * Shows a title and a row of up to four banner images taken from an empty-cart resource.
 * setCartResource drives the rest: it sets the title, fills the image slots and shows or hides the
 * whole view. Each filled slot gets its own Cart321View$1 listener, which opens that slot's link
 * on tap.
 */
package com.brivazo.trade.cart.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.cart.data.CMSResource;

import java.util.ArrayList;

/**
 * 底部广告位
 */
public class Cart321View extends LinearLayout {
    private View bannerContainer;
    private TextView mTitle;
    /**
     * Four fixed slots in layout order; setContents walks this array, so a new slot needs its id
     * added in initialize.
     */
    private WebImageView[] bannerImages;

    public Cart321View(Context context) {
        // Chains to the three-argument constructor with defStyleAttr 0, which is where initialize
        // runs.
        this(context, null);
        // Hotpatch marker; never runs.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> breakClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public Cart321View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Cart321View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @TargetApi(21)
    public Cart321View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    private void initialize(Context context) {
        setOrientation(VERTICAL);

        // Padding is 15dp top and bottom and 13dp left and right, converted to pixels for the
        // current screen.
        int topBottom = ScreenTools.getInstance().dipToPx(15.0F);
        int leftRight = ScreenTools.getInstance().dipToPx(13.0F);
        setPadding(leftRight, topBottom, leftRight, topBottom);

        // Inflates with this view as parent, so the layout's children become children of this
        // LinearLayout and the lookups below can find them.
        inflate(context, R.layout.cart_bottom_img, this);

        bannerContainer = findViewById(R.id.banner_title_container);
        mTitle = (TextView) findViewById(R.id.banner_title);
        bannerImages = new WebImageView[]{
                (WebImageView) findViewById(R.id.banner_image_1),
                (WebImageView) findViewById(R.id.banner_image_2),
                (WebImageView) findViewById(R.id.banner_image_3),
                (WebImageView) findViewById(R.id.banner_image_4),
        };
    }

    public void setCartResource(@Nullable CMSResource.EmptyCart emptyCart) {
        // A null resource hides the whole view; a non-null one shows it after the title and images
        // are filled in.
        if (emptyCart != null) {
            setTitle(emptyCart.bottomBannerDesc);

            setContents(emptyCart.bottomBannerList);

            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setTitle(@Nullable String desc) {
        // Null or empty text hides the title container rather than showing an empty title.
        if (TextUtils.isEmpty(desc)) {
            bannerContainer.setVisibility(GONE);
        } else {
            bannerContainer.setVisibility(VISIBLE);
            mTitle.setText(desc);
        }
    }

    public void setContents(@Nullable ArrayList<CMSResource.EmptyCartPH> contents) {
        // A null or empty list hides the whole view and leaves the slots as they were.
        if (contents != null && !contents.isEmpty()) {
            // Items beyond the fourth are ignored. With fewer items, the unused slots are hidden
            // and lose their click handler.
            for (int i = 0; i < bannerImages.length; i++) {
                final WebImageView imageView = bannerImages[i];
                if (i >= contents.size()) {
                    imageView.setOnClickListener(null);
                    // INVISIBLE rather than GONE, so an empty slot keeps its space; with two
                    // items, slots 0 and 1 show images while slots 2 and 3 stay blank but still
                    // take their place.
                    imageView.setVisibility(INVISIBLE);
                    continue;
                }
                imageView.setVisibility(VISIBLE);
                imageView.setImageUrl(contents.get(i).image);
                final String link = contents.get(i).link;
                // A new listener on each bind captures this item's link; a null link is passed on
                // unchanged.
                imageView.setOnClickListener(new Cart321View$1(this, link));
            }
        } else {
            setVisibility(GONE);
        }
    }
}
