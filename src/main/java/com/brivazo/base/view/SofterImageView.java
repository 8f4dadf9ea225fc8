package com.brivazo.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image of the like animations' popup: an ImageView as the layouts declare it.
 */
public class SofterImageView extends ImageView {

    public SofterImageView(Context context) {
        super(context);
    }

    public SofterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SofterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
