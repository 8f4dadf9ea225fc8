/*
 * Displays up to four product tags, each an icon and a name, in a horizontal strip that ends with
 * an expand arrow. The strip stays hidden until `setData` finds tags. Cells share the width by
 * layout weight, and `onDraw` draws a thin light line across the top, inset 15dp on each side.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.detail.coreapi.data.GoodsTagData;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;

public class GoodsTagsView
        extends LinearLayout {
    /**
     * The paint for the top line; the constructor sets its 1px stroke and colour.
     */
    private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GoodsTagsView(Context context) {
        // Both shorter constructors chain to the three-argument one, which starts the view hidden.
        this(context, null);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public GoodsTagsView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GoodsTagsView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setVisibility(View.GONE);
        setBackgroundResource(R.drawable.bg_goods_tags);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenTools.getInstance().dipToPx(13);
        setPadding(ScreenTools.getInstance().dipToPx(15), padding, ScreenTools.getInstance().dipToPx(15), padding);
        dividerPaint.setStrokeWidth(1);
        dividerPaint.setColor(0xffeaeaea);
    }

    /**
     * Null or empty tags only hide the view; the children from an earlier call stay in place,
     * unseen. Otherwise every child is removed and the strip is rebuilt.
     */
    public void setData(GoodsDetailData goodsDetailData) {
        ArrayList<GoodsTagData> tags = goodsDetailData.getItemTags();
        if (tags == null || tags.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }

        removeAllViews();

        int minWidth = ScreenTools.getInstance().dipToPx(70);
        // Capped at four cells. The first `size-1` cells weigh 1 and the last weighs `5-size`, so
        // the total is always 4. For example, 2 tags give weights 1 and 3, 1 tag gives 4, and 4
        // tags give four cells of 1.
        int size = Math.min(tags.size(), 4);
        LayoutParams itemParam1 = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        LayoutParams itemParam2 = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 5 - size);

        int iconSize = ScreenTools.getInstance().dipToPx(15);
        int paddingEnd = ScreenTools.getInstance().dipToPx(4);
        // Every cell's icon and text reuse these same params objects, which are not changed after
        // this setup. The icon is 15dp square with a 4dp gap before the name.
        LayoutParams imageParam = new LayoutParams(iconSize, iconSize);
        imageParam.setMargins(0, 0, paddingEnd, 0);
        LayoutParams textParam = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < size; i++) {
            GoodsTagData item = tags.get(i);
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setMinimumWidth(minWidth);

            WebImageView webImageView = new WebImageView(getContext());
            webImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            webImageView.setImageUrl(item.icon);
            layout.addView(webImageView, imageParam);

            TextView textView = new TextView(getContext());
            textView.setTextSize(12);
            textView.setTextColor(getResources().getColor(R.color.tag_text_color));
            textView.setText(item.name);
            layout.addView(textView, textParam);

            // Only the last cell takes the larger weight, so the cells leave no unused weight
            // before the arrow.
            addView(layout, i == size - 1 ? itemParam2 : itemParam1);
        }

        // The arrow is added with no weight, so it keeps its own width at the end of the row.
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.ic_expand);
        addView(imageView);

        setVisibility(View.VISIBLE);
    }

    /**
     * The line starts at y 0 on the left and ends at y 1 on the right, within the 15dp insets.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int padding = ScreenTools.getInstance().dipToPx(15);
        canvas.drawLine(padding, 0, getWidth() - padding, 1, dividerPaint);
    }
}
