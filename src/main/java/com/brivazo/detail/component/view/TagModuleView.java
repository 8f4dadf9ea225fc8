/*
 * Shows a network image sized to the screen width inside an inflated layout. setData stores the
 * URL, inflates and adds the content only on the first call, then looks up the image view again,
 * loads the URL and writes its size into the image's layout params. Later calls reuse the same
 * content view and only reload the image.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;

public class TagModuleView extends RelativeLayout {
    public static final float EDGE_RATIO = 0.02F;
    public static final float LEFT_RATIO = 0.4F;
    public static final float RIGHT_RATIO = 0.6F;

    private View mContentView;

    private WebImageView imageView;
    private RelativeLayout contentLayout;

    private String imageUrl;

    public TagModuleView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public TagModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(String imgUrl) {
        imageUrl = imgUrl;

        // The null check keeps repeated setData calls from adding a second copy of the content.
        if (mContentView == null) {
            mContentView = LayoutInflater.from(getContext()).inflate(R.layout.detail_tag_module, null, false);
            addView(mContentView);
        }
        setupViews();
        initViews();
    }

    private void setupViews() {
        imageView = (WebImageView) mContentView.findViewById(R.id.image_view);
        imageView.setDefaultResId(R.drawable.image_holder_big);

        contentLayout = (RelativeLayout) mContentView.findViewById(R.id.content_layout);
    }

    private void initViews() {
        // The image is requested at the full screen width, the same width its layout params
        // receive below.
        imageView.setImageUrl(imageUrl, ScreenTools.getInstance().getScreenWidth());

        //keep aspect ratio
        int screenWidth = ScreenTools.getInstance().getScreenWidth();
        WebImageView.ImageParams imageParams = WebImageView.getUrlMatchWidthResult(getContext(), imageUrl, screenWidth);
        int scaledHeight = 0;
        // A height of 0 or less from the URL lookup leaves scaledHeight at 0, so the division is
        // never attempted with a zero divisor.
        if (imageParams.getHeight() > 0) {
            scaledHeight = (screenWidth * imageParams.getWidth()) / imageParams.getHeight();
        }
        imageView.getLayoutParams().width = screenWidth;
        imageView.getLayoutParams().height = scaledHeight;
    }
}
