/*
 * Lays out the goods' tag names in one horizontal row. setData rebuilds the row each time and
 * keeps the list for getTags, and hasTags tells whether there is anything to show.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.detail.coreapi.data.GoodsTagData;

import java.util.ArrayList;

/**
 * The goods' tags in one row under its price (their names); a tap opens the tags window with
 * what each promises.
 */
public class DetailTagsView extends LinearLayout {
    private ArrayList<GoodsTagData> tags;

    public DetailTagsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        // Horizontal padding is 15dp and vertical padding half of it; at density 3 that is 45 and
        // 22 pixels, the half rounded down.
        setPadding(padding, padding / 2, padding, padding / 2);
    }

    public static boolean hasTags(ArrayList<GoodsTagData> tags) {
        return tags != null && !tags.isEmpty();
    }

    public void setData(ArrayList<GoodsTagData> tags) {
        this.tags = tags;
        // Old names are dropped first, so a second setData replaces the row instead of extending
        // it. The list must not be null, because the loop below walks it directly.
        removeAllViews();
        int margin = (int) (10 * getResources().getDisplayMetrics().density);
        for (GoodsTagData tag : tags) {
            TextView name = new TextView(getContext());
            name.setText(tag.name);
            name.setTextColor(Color.parseColor("#666666"));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = margin;
            addView(name, lp);
        }
    }

    public ArrayList<GoodsTagData> getTags() {
        return tags;
    }
}
