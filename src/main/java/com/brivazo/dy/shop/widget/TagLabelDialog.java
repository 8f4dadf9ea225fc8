/*
 * A text bubble with an arrow, used as a tag label. The constructor inflates a layout with two
 * arrow images and a text view, shows only the arrow chosen by type and caps the text width at a
 * share of the screen. Callers size it before layout through getLabelWidth, getLabelHeight and
 * getArrowHeight. setAnglePosition then stores a 0–1 ratio that onMeasure turns into the arrow's
 * left margin.
 */
package com.brivazo.dy.shop.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.shop.R;
import com.brivazo.hotpatch.BreakPreverified;

public class TagLabelDialog extends RelativeLayout {
    private Context mCtx;
    private View mContentView;
    private Resources resources;

    private ImageView arrowView; //实际显示的arrow
    private ImageView leftArrow;
    private TextView labelText;
    private ImageView rightArrow;

    private int mType;
    private String text;
    private float mRatio; //箭头的位置 是 相对 背景的 x 轴方向底部的位置
    private int labelWidth;
    private int labelHeight;

    public static final int TYPE_LEFT = 1;
    public static final int TYPE_RIGHT = 2;

    public TagLabelDialog(Context context, int type, String text) {
        super(context);
        // Never taken; keeps a reference to the hotpatch BreakPreverified class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        this.mCtx = context;
        this.mType = type;
        this.text = text;

        resources = mCtx.getResources();
        mContentView = LayoutInflater.from(mCtx).inflate(
                R.layout.mgjshop_tag_label_dialog_layout, null, false);
        // setupViews must run first, because initViews uses the views it looks up; the content is
        // added to this view only after both have run.
        setupViews();
        initViews();
        this.addView(mContentView);
    }

    private void setupViews() {
        leftArrow = (ImageView) mContentView.findViewById(R.id.mgjshop_arrow_left);
        labelText = (TextView) mContentView.findViewById(R.id.mgjshop_text);
        rightArrow = (ImageView) mContentView.findViewById(R.id.mgjshop_arrow_right);
    }

    private void initViews() {
        // Any other type leaves both arrows as inflated and arrowView null; getArrowHeight then
        // returns 0.
        if (mType == TYPE_LEFT) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.GONE);
            arrowView = leftArrow;
        } else if (mType == TYPE_RIGHT) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
            arrowView = rightArrow;
        }

        // On a 1080px screen the text wraps at round(1080 * 0.6) = 648px.
        labelText.setMaxWidth(Math.round(ScreenTools.getInstanceWithContext(mCtx)
                .getScreenWidth() * ShopTagModuleView.TEXT_MAX_WIDTH_RATIO));
        labelText.setText(text);
    }

    /**
     * Only stores the ratio and requests a redraw; the arrow margin is applied when the view is
     * next measured.
     */
    public void setAnglePosition(float position) {
        this.mRatio = position;
        invalidate();
    }

    public int getLabelWidth() {
        // Measures the text view alone, unconstrained except by its max width, so arrows and the
        // container are excluded. The result is also cached in labelWidth.
        labelText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        labelWidth = labelText.getMeasuredWidth();
        return labelWidth;
    }

    public int getLabelHeight() {
        labelText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        labelHeight = labelText.getMeasuredHeight();
        return labelHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = this.getMeasuredWidth();
        int arrowLeft;
        int arrowWidth = arrowView.getMeasuredWidth();
        // A ratio strictly between 0 and 1 centres the arrow on that point: a 300px bubble, a 20px
        // arrow and ratio 0.288 give round(86.4 - 10) = 76. A ratio of 0 or less, including the
        // unset default, pins it to the left edge. A ratio of 1 or more centres it on the right
        // edge.
        if (mRatio > 0 && mRatio < 1) {
            arrowLeft = Math.round((float) width * mRatio - (float) arrowWidth / 2);
        } else if (mRatio <= 0) {
            arrowLeft = 0;
        } else {
            arrowLeft = Math.round((float) width  - (float) arrowWidth / 2);
        }
        // The cast requires the arrow's parent in the inflated layout to be a RelativeLayout. The
        // margin is written after the children have already been measured.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)arrowView.getLayoutParams();
        layoutParams.setMargins(arrowLeft, 0, 0, 0);
    }

    public int getArrowHeight() {
        // Measures the chosen arrow unconstrained and returns its height, or 0 when no arrow was
        // chosen.
        if (arrowView != null) {
            arrowView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return arrowView.getMeasuredHeight();
        }
        return 0;
    }
}
