/*
 * Draws a six-cell password echo: five vertical separator lines split the width into equal cells,
 * and a filled dot is painted in the centre of each of the first dotCount cells. setDotCount,
 * bounded by PFInputPwdKeyboard.MAX_LENGTH, updates the count and redraws.
 */
package com.brivazo.mgjpfbasesdk.pwd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.sms.ScreenUtil;
import com.brivazo.mgjpfcommon.util.CheckUtils;

/**
 * 绘制有分割线的输入框.
 */
public class PFInputPwdEchoView extends View {

    private int dotCount;
    private Paint mCirclePaint;
    private Paint linePaint;
    private int mRadius;

    public PFInputPwdEchoView(Context context) {
        super(context);
        initPaints();
    }

    public PFInputPwdEchoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        // vertical lines
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);
        linePaint.setColor(this.getResources().getColor(R.color.pf_input_line_color));

        // dot
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(this.getResources().getColor(R.color.pf_black_text));

        mRadius = ScreenUtil.dip2px(5);

        // In the layout editor every cell shows a dot, so the preview looks filled.
        if (this.isInEditMode()) {
            dotCount = PFInputPwdKeyboard.MAX_LENGTH;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The cell count is fixed at six. For example, a width of 600 px gives 100 px cells, lines
        // at x = 100 to 500, and dots at 50, 150, 250 and so on.
        float cellWidth = width / (6.0F);

        // height lines
        float lineStartX = cellWidth;
        float lineEndX = cellWidth;
        float lineStartY = 0;
        float lineEndY = height;
        // Five lines separate six cells; nothing is drawn at the left or right edge.
        for (int i = 0; i < 5; i++) {
            canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, linePaint);
            lineStartX += cellWidth;
            lineEndX = lineStartX;
        }

        float yCenter = height / 2.0F;
        float xPos = width / (2 * 6.0f);
        // The first dot sits at half a cell, and each later dot moves one full cell right.
        for (int i = 0; i < dotCount; i++) {
            if (i != 0) {
                xPos += cellWidth;
            }
            canvas.drawCircle(xPos, yCenter, mRadius, mCirclePaint);
        }
    }

    public void setDotCount(int count) {
        // Any count outside 0 to MAX_LENGTH fails the check.
        CheckUtils.check(count >= 0 && count <= PFInputPwdKeyboard.MAX_LENGTH, "invalid count = " + count);
        dotCount = count;
        invalidate();
    }
}
