/*
 * Builds a parameter table as a vertical stack of horizontal row layouts, one TextView cell per
 * column, from the table and row/column counts in DetailCommonData. A rebuild is skipped when the
 * same data object is bound again without its mTableNew flag set. Dashed divider lines drawn by
 * this LinearLayout separate the rows. Cell width comes from layout weight: the first column is
 * wider, and the other columns split the rest.
 */
package com.brivazo.detail.component.view.moduleview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.theme.ThemeUtils;
import com.brivazo.detail.coreapi.data.DetailCommonData;

import java.util.List;

/**
 * 详情页参数table层
 */
public class GoodsParamsTableView extends LinearLayout {
    private int cellPaddingV;
    private int cellPaddingH;
    private Context mCtx;
    /**
     * Last bound data, compared by reference to decide whether a rebuild can be skipped.
     */
    private DetailCommonData data;
    private int padding;

    public GoodsParamsTableView(Context context) {
        super(context);
        init(context);
    }

    public GoodsParamsTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsParamsTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context ctx) {
        mCtx = ctx;
        setOrientation(VERTICAL);
        ScreenTools instance = ScreenTools.getInstanceWithContext(mCtx);
        cellPaddingV = instance.dipToPxInt(15);
        cellPaddingH = instance.dipToPxInt(15);

        padding = instance.dipToPxInt(15);
        // Dividers go only between rows, not above the first row or below the last, and are inset
        // by the same 15dp used for the row padding.
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerPadding(padding);
        setDividerDrawable(getResources().getDrawable(R.drawable.detail_post_dashed_line));
    }

    public void setData(DetailCommonData data) {
        // A rebuild happens for a different object, or for the same object with mTableNew set. The
        // flag is cleared below, so repeating the same call does nothing until the data raises the
        // flag again.
        if (!data.mTableNew && this.data == data) {
            return;
        }

        this.data = data;
        data.mTableNew = false;

        // Old rows are dropped first so that rebuilt rows replace them instead of piling up below.
        removeAllViews();

        List<List<String>> table = data.getParamsTable();
        // Loop bounds come from these counts, not from the list sizes. The table must hold at
        // least mTableRows rows, but a row shorter than mTableColumns just gets empty cells.
        int tableRow = data.mTableRows; 
        int tableColumns = data.mTableColumns;

        for(int i = 0; i < tableRow; i ++){
            LinearLayout rowLayout = new LinearLayout(mCtx);
            rowLayout.setOrientation(HORIZONTAL);
            rowLayout.setPadding(padding, 0, padding, 0);

            rowLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

            for(int j = 0; j < tableColumns; j ++) {
                boolean isTitle;
                // In params mode only the first column uses title styling. Otherwise the first row
                // and the first column both do, as in a grid with headers on both axes.
                if(data.mIsParams){
                    isTitle = j == 0 ? true : false;
                }else {
                    isTitle = (i == 0 || j == 0) ? true : false;
                }
                // Weights: the first column gets 0.26. In params mode the second gets 0.74, so two
                // columns fill the row. Otherwise each gets 0.185; with five columns, 0.26 + 4 *
                // 0.185 = 1.0.
                rowLayout.addView(createCell(j < table.get(i).size() ? table.get(i).get(j) : "", Gravity.CENTER_VERTICAL | Gravity.LEFT,
                        j == 0 ? 0.26f : (data.mIsParams ? 0.74f : 0.185f) , isTitle));
            }
            addView(rowLayout);
        }
    }

    private TextView createCell(String text, int gravity, float weight, boolean isTitle) {
        Resources res = getResources();

        TextView tv = new TextView(mCtx);
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, weight);
        tv.setText(text);
        tv.setTextSize(12);
        tv.setGravity(gravity);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setLayoutParams(lp);
        // Only the 0.26 first column falls in this weight range and gets the full right padding;
        // the others get a fifth of it. For example, 15dp at density 2 is 30px, so the other
        // columns get 6px.
        int rightPadding = (weight > 0.2f && weight < 0.3f) ? padding : padding/5;
        tv.setPadding(0, cellPaddingV,rightPadding,cellPaddingV);
        if(isTitle) {
            tv.setTextColor(res.getColor(R.color.detail_desc_black));
        }else {
            // A non-title cell takes the theme colour only when the resolved value is not -1;
            // otherwise it keeps the TextView default colour.
            int themeTextColor = ThemeUtils.resolveAttr(getContext(), R.attr.param_text_choosed_color);
            if (themeTextColor != -1) {
                tv.setTextColor(themeTextColor);
            }
        }
        tv.setBackgroundColor(res.getColor(android.R.color.transparent));
        return tv;
    }

    /**
     * Builds a solid line of the cl_cccccc colour and divider_size thickness, full width and inset
     * on both sides by horizontalPadding through its margins.
     */
    private static View createDivider(Context context, int horizontalPadding) {
        View divider = new View(context);
        int color = context.getResources().getColor(R.color.cl_cccccc);
        divider.setBackgroundColor(color);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.divider_size) );
        lp.leftMargin = horizontalPadding;
        lp.rightMargin = horizontalPadding;
        divider.setLayoutParams(lp);
        return divider;
    }
}
