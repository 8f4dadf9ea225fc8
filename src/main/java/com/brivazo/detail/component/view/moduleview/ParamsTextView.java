/*
 * Shows a product's parameter text, or a fixed no-params message when isNoParams is set. setData
 * switches colour, text, gravity and padding together, so each call fully resets the look for
 * either mode.
 */
package com.brivazo.detail.component.view.moduleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.detail.component.R;
import com.brivazo.detail.coreapi.data.DetailCommonData;

/**
 * 文字参数
 */
public class ParamsTextView extends TextView {
    private Context mCtx;

    private int mHPadding;
    private int mNormalTopPadding;
    private int mNoParamsTopBottomPadding;

    public ParamsTextView(Context context) {
        super(context);
        init(context);
    }

    public ParamsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ParamsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context ctx) {
        this.mCtx = ctx;

        // Paddings are computed once from the context; setData only chooses between them.
        mHPadding = ScreenTools.instance(mCtx).dip2px(15);
        mNormalTopPadding = ScreenTools.instance(mCtx).dip2px(10);
        mNoParamsTopBottomPadding = ScreenTools.instance(mCtx).dip2px(15);
    }

    public void setData(DetailCommonData data) {
        // The placeholder is centred with dip2px(15) above and below. Real text is left-aligned
        // with dip2px(10) on top and no bottom padding.
        if(data.isNoParams) {
            setTextColor(getResources().getColor(R.color.detail_official_text4));
            setText(R.string.detail_no_params);
            setGravity(Gravity.CENTER_HORIZONTAL);
            setPadding(mHPadding, mNoParamsTopBottomPadding,
                    mHPadding, mNoParamsTopBottomPadding);
        } else {
            setTextColor(getResources().getColor(R.color.detail_official_text2));
            setText(data.mParamsText);
            setGravity(Gravity.LEFT);
            setPadding(mHPadding, mNormalTopPadding, mHPadding, 0);
        }
    }
}
