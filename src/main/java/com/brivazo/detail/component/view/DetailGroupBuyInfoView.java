/*
 * Renders a white, padded block holding a title and up to three text columns for a product. Each
 * constructor inflates the view_group_info layout and binds the four text views, and setData then
 * fills them. The title comes from the item info, and every column string shown is first passed
 * through EncryptUtils.decryptAESNative.
 */
package com.brivazo.detail.component.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.security.EncryptUtils;

import java.util.List;

public class DetailGroupBuyInfoView extends RelativeLayout{

    private TextView titleView;
    private TextView firstColumnView;
    private TextView secondColumnView;
    private TextView thirdColumnView;

    public DetailGroupBuyInfoView(Context context) {
        this(context, null);
    }

    public DetailGroupBuyInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailGroupBuyInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DetailGroupBuyInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }
    
    private void initialize(Context context) {
        setBackgroundColor(Color.WHITE);
        // Converts 15dp to pixels with the display density, e.g. 45px at density 3, for equal
        // padding on all sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        inflate(context, R.layout.view_group_info, this);
        titleView = (TextView) findViewById(R.id.group_info_title);
        firstColumnView = (TextView) findViewById(R.id.group_info_column1);
        secondColumnView = (TextView) findViewById(R.id.group_info_column2);
        thirdColumnView = (TextView) findViewById(R.id.group_info_column3);
    }
    
    /**
     * data, its item info and its column list must be non-null. Columns are mapped by count: one
     * shows only the first view; two show the first and third, with the third taking element 1;
     * three or more fill all three views from elements 0, 1 and 2, and any further elements are
     * ignored.
     */
    public void setData(GoodsDetailData data) {
        titleView.setText(data.getItemInfo().title);
        
        List<String> columns = data.getColumns();
        if (columns.size() > 0) {
            firstColumnView.setText(EncryptUtils.decryptAESNative(columns.get(0)));
            firstColumnView.setVisibility(View.VISIBLE);
        } else {
            firstColumnView.setVisibility(View.GONE);
        }

        // The middle view appears only when there are at least three columns, keeping a two-column
        // layout on the outer views.
        if (columns.size() > 2) {
            secondColumnView.setText(EncryptUtils.decryptAESNative(columns.get(1)));
            secondColumnView.setVisibility(View.VISIBLE);
        } else {
            secondColumnView.setVisibility(View.GONE);
        }

        if (columns.size() > 1) {
            // With exactly two columns, element 1 goes here instead of the middle view; with three
            // or more, element 2 does.
            thirdColumnView.setText(EncryptUtils.decryptAESNative(columns.get(columns.size() == 2 ? 1 : 2)));
            thirdColumnView.setVisibility(View.VISIBLE);
        } else {
            thirdColumnView.setVisibility(View.GONE);
        }
    }
}
