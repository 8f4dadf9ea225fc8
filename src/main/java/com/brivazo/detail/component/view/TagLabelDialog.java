/*
 * Shows a text label with an arrow on its left or right edge, inflated from a layout. The
 * three-argument constructor finds the views, then picks the arrow by type and caps the text
 * width. setAnglePosition stores a ratio that onMeasure turns into the arrow's left margin, and
 * the getters measure children on demand so callers can size the label before layout.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;

public class TagLabelDialog extends RelativeLayout {
    /**
     * 1 shows only the left arrow and 2 only the right. Any other value leaves both arrows as the
     * layout declares them, with no arrow chosen.
     */
    public static final int TYPE_LEFT = 1;
    public static final int TYPE_RIGHT = 2;

    private View mContentView;
    private ImageView leftArrow, rightArrow;
    private TextView contentText;
    private ImageView arrowView;

    private int mType;
    private String text;

    private int textWidth, textHeight;

    //0~1 左侧0：0.负值：0 右侧0：1.数值：1
    private float mRatio;

    /**
     * Only calls the superclass, so no content is inflated and every view field stays null.
     */
    public TagLabelDialog(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public TagLabelDialog(Context context, int type, String text) {
        super(context);

        mType = type;
        this.text = text;

        // With no parent, the inflated root drops its XML layout params, and addView later gives
        // it this layout's defaults.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.detail_tag_layer_item, null, false);
        // setupViews must come first because initViews reads the arrow and text fields that it
        // fills.
        setupViews();
        initViews();

        addView(mContentView);
    }

    private void setupViews() {
        leftArrow = (ImageView) mContentView.findViewById(R.id.left_arrow);
        contentText = (TextView) mContentView.findViewById(R.id.content_text);
        rightArrow = (ImageView) mContentView.findViewById(R.id.right_arrow);
    }

    private void initViews() {
        if(mType == TYPE_LEFT){
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.GONE);
            arrowView = leftArrow;
        }else if(mType == TYPE_RIGHT){
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
            arrowView = rightArrow;
        }
        
        contentText.setText(this.text);
        // Caps the text at 60% of the screen width, rounded, so a 1080-pixel screen gives 648.
        contentText.setMaxWidth(Math.round(ScreenTools.getInstanceWithContext(getContext()).getScreenWidth() * 0.6f));
    }
    
    public void setAnglePosition(float ratio){
        mRatio = ratio;
        invalidate();
    }
    
    /**
     * UNSPECIFIED specs give the text's own size, still bounded by the max width from initViews.
     * The result is also cached in textWidth.
     */
    public int getTextWidth(){
        // measure before getMeasure
        contentText.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textWidth = contentText.getMeasuredWidth();
        return textWidth;
    }
    
    public int getTextHeight(){
        // measure before getMeasure
        contentText.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textHeight = contentText.getMeasuredHeight();
        return textHeight;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // Centres the arrow at mRatio of the measured width. With width 200, arrow 20 and ratio
        // 0.5 the margin is round(100 - 10) = 90. A ratio of 0 or below gives 0, and 1 or above
        // gives round(200 - 10) = 190.
        int width = getMeasuredWidth();
        int arrowWidth = arrowView.getMeasuredWidth();
        int leftMargin;
        if(mRatio > 0 && mRatio < 1){
            leftMargin = Math.round((width * mRatio) - (arrowWidth / 2.0f));
        }else if(mRatio <= 0){
            leftMargin = 0;
        }else{
            leftMargin = Math.round(width - (arrowWidth / 2.0f));
        }
        
        RelativeLayout.LayoutParams params = (LayoutParams) arrowView.getLayoutParams();
        params.setMargins(leftMargin, 0, 0, 0);
    }
    
    /**
     * Measures the left arrow even when it is hidden. It returns 0 only when the views were never
     * found, as after the one-argument constructor.
     */
    public int getLeftArrowHeight(){
        if(leftArrow != null){
            leftArrow.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return leftArrow.getMeasuredHeight();
        }
        return 0;
    }
}
