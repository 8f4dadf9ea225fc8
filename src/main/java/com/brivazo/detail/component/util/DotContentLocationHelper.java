/*
 * Sizes and places a text bubble next to a dot inside a parent rectangle, and builds its show and
 * hide scale animations. The width is the text's one-line width plus horizontal padding, capped at
 * 40% of the parent's width. The height is then measured at that width and capped at 40% of the
 * parent's height. The dot's quadrant decides which corner of the bubble touches the dot, and both
 * animations scale around that corner. The caller gets {show, hide}, or null for bad input, and
 * the hide animation sets the view GONE when it ends.
 */
package com.brivazo.detail.component.util;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DotContentLocationHelper {
    
    private static final int DURATION = 200;
    /**
     * Recomputed from the parent on every valid call and read only within that call.
     */
    private static int MAX_WIDTH = 0;
    private static int MAX_HEIGHT = 0;
    private static final float CONTENT_RATIO = 0.4f;
    
    public static ScaleAnimation[] calculateLayout(Rect parent,
            int dotX,
            int dotY,
            final TextView contentView) {
        
        ScaleAnimation animations[] = null;
        
        if (null != parent 
                && null != contentView 
                && dotX >= 0 
                && dotY >= 0) {
            
            animations = new ScaleAnimation[2];
            MAX_WIDTH = (int) (parent.width() * CONTENT_RATIO);
            MAX_HEIGHT = (int) (parent.height() * CONTENT_RATIO);
            // Ellipsizing matters once the size caps cut the text short.
            contentView.setEllipsize(TextUtils.TruncateAt.END);
            
            String text = contentView.getText().toString();
            float textSize = contentView.getTextSize();
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            float textWidth = paint.measureText(text);
            int paddingVal = contentView.getPaddingLeft() + contentView.getPaddingRight();
            // The cast needs the view's current params to be RelativeLayout params; when none are
            // set, new ones are created and attached.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView
                    .getLayoutParams();
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentView.setLayoutParams(lp);
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Midlines are half the parent's width and height, not absolute coordinates, so dotX
            // and dotY are compared as offsets from the parent's left and top edges.
            final int midLineH = (parent.right - parent.left) / 2;
            final int midLineV = (parent.bottom - parent.top) / 2;

            // Example: a parent 1000 px wide gives MAX_WIDTH 400; text 500 px wide plus 20 px
            // padding asks for 520, so the width becomes 400.
            lp.width = MAX_WIDTH < (int) textWidth + paddingVal ?
                    MAX_WIDTH :
                    (int) textWidth + paddingVal;
            // Measuring at the final exact width with an unbounded height gives the height the
            // wrapped text wants, before the height cap.
            contentView.measure(
                    View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int requestedH = contentView.getMeasuredHeight();
            requestedH = MAX_HEIGHT < requestedH ?
                    MAX_HEIGHT :
                    requestedH;
            lp.height = requestedH;
            
            // A dot exactly on a midline counts as left or top; with non-negative coordinates the
            // four branches cover every case, so both array slots are always filled.
            if (dotX <= midLineH && dotY <= midLineV) {
                //显示区域位于点的右下方
                //首次进入的动画
                animations[0] = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                //动画结束的动画
                animations[1] = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                // Margins from the parent's top-left put the bubble's top-left corner on the dot,
                // the same corner as the pivot (0, 0) relative to self.
                lp.leftMargin = dotX;
                lp.topMargin = dotY;
            } else if (dotX <= midLineH && dotY > midLineV) {
                //显示区域位于点的右上方
                //首次进入的动画
                animations[0] = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
                //动画结束的动画
                animations[1] = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
                lp.leftMargin = dotX;
                // Subtracting the height puts the bubble's bottom-left corner on the dot, matching
                // the pivot at (0, 1).
                lp.topMargin = dotY - lp.height;
            } else if (dotX > midLineH && dotY <= midLineV) {
                //显示区域位于点的左下方
                //首次进入的动画
                animations[0] = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                //动画结束的动画
                animations[1] = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                // Pivot x of 1 is the right edge, so here the bubble's right edge sits on the dot
                // and the bubble grows leftwards.
                lp.leftMargin = dotX - lp.width;
                lp.topMargin = dotY;
            } else if (dotX > midLineH && dotY > midLineV) {
                //显示区域位于点的左上方
                //首次进入的动画
                animations[0] = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
                //动画结束的动画
                animations[1] = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
                lp.leftMargin = dotX - lp.width;
                lp.topMargin = dotY - lp.height;
            }
            animations[1].setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //当缩放消失时，隐藏组件
                    contentView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Both animations run for DURATION, 200 ms.
            animations[0].setDuration(DURATION);
            animations[1].setDuration(DURATION);
        } else {
            Log.w("TagLocationHelper.java", "Wrong income, return!");
        }
        return animations;
    }
}
