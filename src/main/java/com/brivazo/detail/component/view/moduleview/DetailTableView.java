/*
 * Builds a parameter table from the text grid in DetailCommonData as nested LinearLayouts: one
 * horizontal row of weighted, single-line cells per table row, with dividers between rows. setData
 * rebuilds every child for a new dataset. It uses the mTableNew flag so that later calls with the
 * same data leave the built views untouched. Cells are styled as keys or values. In params mode
 * the table has a key column; otherwise it has both a header row and a key column.
 */
package com.brivazo.detail.component.view.moduleview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.detail.component.R;
import com.brivazo.detail.coreapi.data.DetailCommonData;

import java.util.List;

/**
 * 参数表
 */
public class DetailTableView extends LinearLayout {
    private Context mCtx;

    private int mVerticalMargin;
    private int mHorizontalMargin;
    private int mTextVerticalPadding;

    public DetailTableView(Context context) {
        super(context);
        init(context);
    }

    public DetailTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context ctx) {
        this.mCtx = ctx;
        setOrientation(VERTICAL);

        ScreenTools screenTools = ScreenTools.instance(mCtx);

        mTextVerticalPadding = screenTools.dip2px(15);
        mVerticalMargin = screenTools.dip2px(15);
        mHorizontalMargin = screenTools.dip2px(15);
    }

    public void setData(DetailCommonData data)
    {
        // Clearing the flag means the table is built once per dataset; mTableNew must be set to
        // true again before new data will be drawn.
        if(!data.mTableNew) return;
        data.mTableNew = false;

        removeAllViews();
        // table must hold at least mTableRows lists. Rows shorter than mTableColumns get empty
        // cells, and entries past mTableColumns are never shown.
        List<List<String>> table = data.getParamsTable();
        int rows = data.mTableRows;
        int columns = data.mTableColumns;
        // Full-width dividers close the top and bottom. Dividers between rows are inset by
        // mHorizontalMargin, and none follows the last row.
        addView(generateDivider(mCtx, 0));
        for(int i = 0; i < rows; i++)
        {
            LinearLayout row = new LinearLayout(mCtx);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(mHorizontalMargin, 0, mHorizontalMargin, 0);
            row.setBackgroundColor(getResources().getColor(android.R.color.white));
            for(int j = 0; j < columns; j++)
            {
                boolean isKey = false;
                // Params tables mark only the first column as keys; other tables also mark the
                // first row, as a header.
                if(data.mIsParams)
                {
                    isKey = (j == 0);
                }
                else
                {
                    isKey =(i ==0 || j == 0);
                }
                // The first column takes 0.26 of the width. In params mode the second column takes
                // 0.74; otherwise each further column takes 0.185, so four value columns fill 0.26
                // + 4*0.185 = 1.0.
                float weight;
                if(j != 0){
                    if(data.mIsParams){
                        weight = 0.74f;
                    }else{
                        weight = 0.185f;
                    }
                }else{
                    weight = 0.26f;
                }
                String value = "";
                if(j < table.get(i).size())
                {
                    value = table.get(i).get(j);
                }
                TextView textView = createTextView(value, Gravity.LEFT | Gravity.CENTER_VERTICAL, weight, isKey);
                row.addView(textView);
            }

            addView(row);

            if(i < rows - 1)
            {
                addView(generateDivider(mCtx, mHorizontalMargin));
            }
        }

        addView(generateDivider(mCtx, 0));
       
    }
    private TextView createTextView(String text, int align, float weight, boolean isKey)
    {
        Resources resources = getResources();
        TextView textView = new TextView(mCtx);
        // Zero width with a weight lets the row split its width by weight alone.
        LayoutParams layout = new LayoutParams(0, LayoutParams.MATCH_PARENT,weight);
        textView.setText(text);
        textView.setTextSize(12);
        textView.setGravity(align);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(layout);
        // isVal holds only for the 0.26 weight, that is the first column, which gets the full
        // right padding. Other cells get a fifth of it, so 45px becomes 9px.
        boolean isVal = weight > 0.2f && weight < 0.3f;
        int padRight = isVal ? mHorizontalMargin : mHorizontalMargin/5;
        textView.setPadding(0, mTextVerticalPadding, padRight, mTextVerticalPadding);
        if(isKey){
            textView.setTextColor(resources.getColor(R.color.detail_official_text2));
        }else {
            textView.setTextColor(resources.getColor(R.color.detail_official_red));
        }
        textView.setBackgroundColor(resources.getColor(android.R.color.transparent));
        return textView;
    }

    /**
     * Makes a full-width line whose height comes from detail_default_divider_height, inset on both
     * sides by leftRightMargin.
     */
    private static View generateDivider(Context context, int leftRightMargin){
        View view = new View(context);
        view.setBackgroundColor(context.getResources().getColor(R.color.item_divider_color));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.detail_default_divider_height));
        params.leftMargin = leftRightMargin;
        params.rightMargin = leftRightMargin;
        view.setLayoutParams(params);
        return view;
    }
}
