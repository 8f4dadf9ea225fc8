/*
 * TextView for the standard parameter summary. setData shows either the parameter text or a
 * centred "no result" message, and switches colour, gravity and padding to match. The padding
 * values are converted from dp once in init.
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
 * Detail Page 标准参数集描述
 */
public class GoodsParamsTextView extends TextView {

    private Context mCtx;
    private int paddingH;
    private int paddingTop;
    private int paddingCenterV;

    public GoodsParamsTextView(Context context) {
        super(context);
        init(context);
    }

    public GoodsParamsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsParamsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context ctx) {
        mCtx = ctx;
        paddingH = ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(15);
        paddingTop = ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(10);
        paddingCenterV = ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(15);
    }

    public void setData(DetailCommonData data) {
        // Empty state: centred text with 15dp padding above and below. Normal state: left-aligned
        // text with a 10dp top padding and no bottom padding.
        if(data.isNoParams){
            setTextColor(getResources().getColor(R.color.detail_desc_dark));
            setText(R.string.detail_no_result);
            setGravity(Gravity.CENTER_HORIZONTAL);
            setPadding(paddingH,paddingCenterV,paddingH,paddingCenterV);
        }else {
            setTextColor(getResources().getColor(R.color.detail_desc_black));
            setText(data.mParamsText);
            setGravity(Gravity.LEFT);
            setPadding(paddingH,paddingTop,paddingH,0);
        }

    }

}
