/*
 * Shows cash coupons as list rows, one CouponData per row. The constructor works out once the
 * margins of the status stamp from the screen width, and inflated rows reuse that pair. getView
 * inflates a row or reuses a recycled one through its ViewHolder tag, then fills the texts and
 * shows or hides the time icon. It passes the coupon's status to changeStatusView, which maps the
 * code to backgrounds, a text colour and a stamp through statusShow.
 */
package com.brivazo.gotrade.order.buyer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.gotrade.R;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.CouponData;

import java.util.List;

/**
 * Adapter over a caller-owned coupon list that is read on each bind, so edits to that list show
 * after the list view is told its data changed.
 */
public class MGCouponCashListAdapter extends BaseAdapter {
    private List<CouponData> mDataList;
    private ScreenTools mScreenTool;
    private LayoutInflater mInflate;
    private int mRightMargin;
    private int mTopMargin;

    /**
     * Caches the looked-up child views of one row, so a recycled row does not repeat its
     * findViewById calls.
     */
    private class ViewHolder {
        TextView usedLb,startTime,endTime,moneySymbol,title,price,tip;
        View leftLy;
        ImageView statusIcon;
        ImageView timeMachineIcon;
        View rightLy;
    }

    public MGCouponCashListAdapter(Context context, List<CouponData> dataList) {
        super();
        mDataList = dataList;
        mScreenTool = ScreenTools.instance(context);
        mInflate = LayoutInflater.from(context);
        // Right margin of the status stamp, so it sits relative to a third of the usable width. If
        // dip2px gives 60, 312 and 30 on a 1080-px-wide screen, the result is (1080 - 60) / 3 -
        // 312 / 2 + 30 = 340 - 156 + 30 = 214.
        mRightMargin = (mScreenTool.getScreenWidth() - mScreenTool.dip2px(20)) / 3
                - mScreenTool.dip2px(104) / 2 + mScreenTool.dip2px(10);
        // Top margin that centres a 74-unit stamp in a 115-unit row and adds 15. If dip2px gives
        // 345, 222 and 45, integer division gives (345 - 222) / 2 + 45 = 61 + 45 = 106.
        mTopMargin = (mScreenTool.dip2px(115) - mScreenTool.dip2px(74)) / 2
                + mScreenTool.dip2px(15);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so no row is ever bound.
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a freshly inflated row sets up a holder and the stamp margins; a recycled row
        // already has both.
        if (convertView == null) {
            convertView = mInflate.inflate(R.layout.gotrade_coupon_cash_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.leftLy = convertView.findViewById(R.id.left_info);
            viewHolder.title = (TextView) convertView.findViewById(R.id.coupon_title);
            viewHolder.price = (TextView) convertView.findViewById(R.id.coupon_price);
            viewHolder.tip = (TextView) convertView.findViewById(R.id.coupon_tips);
            viewHolder.rightLy = convertView.findViewById(R.id.right_info);
            viewHolder.moneySymbol = (TextView) convertView.findViewById(R.id.money_symbol);
            viewHolder.usedLb = (TextView) convertView.findViewById(R.id.used_lb);
            viewHolder.startTime = (TextView) convertView.findViewById(R.id.started_time);
            viewHolder.endTime = (TextView) convertView.findViewById(R.id.end_time);
            viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.icon_4_status);
            viewHolder.timeMachineIcon = (ImageView) convertView.findViewById(R.id.iv_timemachine_icon);

            ((RelativeLayout.LayoutParams) (viewHolder.statusIcon.getLayoutParams())).rightMargin = mRightMargin;
            ((RelativeLayout.LayoutParams) (viewHolder.statusIcon.getLayoutParams())).topMargin = mTopMargin;

            // The holder goes in the tag so the else branch can fetch it when the row is recycled.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CouponData data = mDataList.get(position);

        viewHolder.title.setText(data.getTitle());
        viewHolder.moneySymbol.setText(data.getCurrency());
        viewHolder.price.setText(data.getDiscount());
        viewHolder.startTime.setText(data.getSTime());
        viewHolder.endTime.setText(data.getETime());
        viewHolder.tip.setText(data.getInfo());

        // GONE rather than INVISIBLE, so a hidden icon takes no space. Both branches set
        // visibility, so a recycled row never keeps the previous coupon's icon state.
        if (data.getTimePrivi()) {
            viewHolder.timeMachineIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.timeMachineIcon.setVisibility(View.GONE);
        }
        // Status runs last, after the texts are set, and resets backgrounds, colours and stamp on
        // every bind.
        changeStatusView(viewHolder, data.getStatus());
        return convertView;
    }

    private void changeStatusView(ViewHolder viewHolder, int status) {

        // Status codes: 0 is usable, with a red left part, white right part, grey text and no
        // stamp. 1 greys the row and stamps it used; 2 greys it and stamps it timed out.
        switch (status) {
            case 0:
                statusShow(viewHolder, R.drawable.gotrade_coupon_cash_red,
                        R.drawable.gotrade_coupon_cash_left_white, "#666666", View.GONE, 0);
                break;
            case 1:
                statusShow(viewHolder, R.drawable.gotrade_coupon_cash_use_gray,
                        R.drawable.gotrade_coupon_cash_left_gray, "#bbbbbb", View.VISIBLE,R.drawable.gotrade_used_icon);
                break;
            case 2:
                statusShow(viewHolder, R.drawable.gotrade_coupon_cash_use_gray,
                        R.drawable.gotrade_coupon_cash_left_gray, "#bbbbbb", View.VISIBLE,R.drawable.gotrade_timeout_icon);
                break;
            // Any other code renders like 0, so an unknown status looks usable.
            default:
                statusShow(viewHolder, R.drawable.gotrade_coupon_cash_red,
                        R.drawable.gotrade_coupon_cash_left_white, "#666666", View.GONE, 0);
                break;
        }
    }

    @SuppressWarnings("deprecation")
    private void statusShow(ViewHolder viewHolder, int leftBackgroud, int rightBackgroud,
                            String color, int isVisiable,int statusIconId) {
        viewHolder.leftLy.setBackgroundResource(leftBackgroud);
        viewHolder.rightLy.setBackgroundResource(rightBackgroud);
        viewHolder.statusIcon.setVisibility(isVisiable);
        // The same hex colour is applied to the used label and to both time labels.
        viewHolder.usedLb.setTextColor(Color.parseColor(color));
        viewHolder.startTime.setTextColor(Color.parseColor(color));
        viewHolder.endTime.setTextColor(Color.parseColor(color));
        // The stamp drawable is set only when it is shown; a hidden stamp keeps whatever drawable
        // it had.
        if (isVisiable == View.VISIBLE) {
            viewHolder.statusIcon.setBackgroundResource(statusIconId);
        }
    }

}
