/*
 * Makes the image view square by measuring it with the width constraints for both dimensions.
 */
package com.brivazo.login.coreapi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView as high as it is wide (the avatar).
 */
public class FixedProportionImageView extends ImageView {

    public FixedProportionImageView(Context context) {
        super(context);
    }

    public FixedProportionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec too, so the parent's height constraint is
        // ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
