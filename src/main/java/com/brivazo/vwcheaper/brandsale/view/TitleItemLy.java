/*
 * Custom layout for a section header: it inflates the title item layout into itself and keeps its
 * two text views, whose text setTileLy replaces.
 */
package com.brivazo.vwcheaper.brandsale.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.vwcheaper.R;

public class TitleItemLy extends RelativeLayout {

    private TextView titleView;
    private TextView subTitleView;

    public TitleItemLy(Context context) {
        super(context);
        initViews(context);
    }

    public TitleItemLy(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TitleItemLy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing true attaches the inflated layout under this RelativeLayout, which lets
        // findViewById below locate the title and sub_title views.
        LayoutInflater.from(context).inflate(R.layout.vw_sale_title_item, this, true);
        titleView = (TextView) findViewById(R.id.title);
        subTitleView = (TextView) findViewById(R.id.sub_title);
    }

    public void setTileLy(String title, String subTitle) {
        titleView.setText(title);
        subTitleView.setText(subTitle);
    }
}
