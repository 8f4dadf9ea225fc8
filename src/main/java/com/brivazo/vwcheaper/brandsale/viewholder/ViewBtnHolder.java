/*
 * Fills the expand-list button row. The constructor finds the layout, the button text and the
 * divider. bindData shows them with the given label, or a default string resource, and attaches a
 * BtnClickListener. Once that listener hides the row it sets mIsButtonGone, and after that
 * bindData leaves the row alone.
 */
package com.brivazo.vwcheaper.brandsale.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.brandsale.adapter.BrandSaleListAdapter;

public class ViewBtnHolder extends RecyclerView.ViewHolder{
    private Context mCtx;
    BrandSaleListAdapter mAdapter;
    /**
     * Package-visible so BtnClickListener can hide these views and set the flag.
     */
    View mExtendBtnLy;
    View mExtendBtnDivider;
    boolean mIsButtonGone;


    private View mConvertView;
    private TextView mExtendBtn;

    public ViewBtnHolder(View convertView, Context context, BrandSaleListAdapter adapter) {
        super(convertView);
        // references the hot-patch marker class
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
        mAdapter = adapter;
        mConvertView = convertView;
        mCtx = context;
        initView();
    }

    private void initView(){
        mExtendBtnLy = mConvertView.findViewById(R.id.extend_btn_item_ly);
        mExtendBtn = (TextView)mConvertView.findViewById(R.id.extend_list_btn);
        mExtendBtnDivider = mConvertView.findViewById(R.id.btn_bottom_divider);
    }

    public void bindData(String data){
        // While the flag is set, nothing is made visible and no listener is attached; nothing in
        // this class resets the flag.
        if(!mIsButtonGone) {
            mExtendBtnLy.setVisibility(View.VISIBLE);
            mExtendBtnDivider.setVisibility(View.VISIBLE);

            // Null or empty text falls back to the default label resource.
            if (!TextUtils.isEmpty(data)) {
                mExtendBtn.setText(data);
            } else {
                mExtendBtn.setText(R.string.vw_brand_extend_btn);
            }

            mConvertView.setOnClickListener(new BtnClickListener(this));
        }

    }


}
