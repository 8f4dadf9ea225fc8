/*
 * Shows shop coupons as list rows and opens the coupon's shop on tap. getView binds each
 * CouponData through a ViewHolder. For each time it uses the ready-made text if there is one, or
 * else formats the raw timestamp. handleStatus then picks the row style: usable shows the use
 * button, used or timed out shows a stamp. All three styles go through changeBgs, which swaps the
 * backgrounds of four parts and then restores the header padding.
 */
package com.brivazo.gotrade.order.buyer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.ixronex.utils.ServerTimeUtil;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.order.buyer.util.MG2Act;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.CouponData;
import com.brivazo.utils.MGVegetaGlass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MGCouponListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CouponData> mDataList;
    private LayoutInflater mInflater;
    private ScreenTools mTools;
    /**
     * Created on first use by formatTime and kept for later rows.
     */
    private SimpleDateFormat mDateFormat;

    private static class ViewHolder {
        private View header_layout;
        private View body_layout;
        private View footer_layout;
        private View divider;
        private View status_icon;
        private TextView cash_currency;
        private TextView cash_count;
        private TextView coupon_extra_info;
        private TextView time_limit_start;
        private TextView time_limit_end;
        private TextView shop_name;
        private View use_it;
    }


    public MGCouponListAdapter(Context context, ArrayList<CouponData> list) {
        mDataList = list;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mTools = ScreenTools.instance(context);
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions.
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The holder is set as the tag before the lookups; the object fills in later all the same,
        // since the tag holds the same reference.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gotrade_mgtrade_coupon_list_item, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.header_layout = convertView.findViewById(R.id.header_layout);
            holder.body_layout = convertView.findViewById(R.id.body_layout);
            holder.footer_layout = convertView.findViewById(R.id.footer_layout);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.status_icon = convertView.findViewById(R.id.status_icon);
            holder.cash_count = (TextView) convertView.findViewById(R.id.cash_count);
            holder.coupon_extra_info = (TextView) convertView.findViewById(R.id.coupon_extra_info);
            holder.time_limit_start = (TextView) convertView.findViewById(R.id.time_limit_start);
            holder.time_limit_end = (TextView) convertView.findViewById(R.id.time_limit_end);
            holder.cash_currency = (TextView) convertView.findViewById(R.id.cash_currency);
            holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
            holder.use_it = convertView.findViewById(R.id.use_it);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry leaves the row's views as they were, and the click listener below still
        // binds.
        CouponData data = mDataList.get(pos);

        if (data != null) {

            holder.coupon_extra_info.setText(data.getInfo());
            holder.cash_currency.setText(data.getCurrency());
            holder.cash_count.setText(data.getDiscount());
            holder.shop_name.setText(data.getShop());

            String start;
            String end;
            // The ready-made start text is used when it is non-empty; otherwise the raw start
            // stamp is formatted. The end time below follows the same rule.
            if (TextUtils.isEmpty(data.getSTime())) {
                start = formatTime(data.getStartTime());
            } else {
                start = data.getSTime();
            }

            if (TextUtils.isEmpty(data.getETime())) {
                end = formatTime(data.getEndTime());
            } else {
                end = data.getETime();
            }
            holder.time_limit_start.setText(start);
            holder.time_limit_end.setText(end);
            int status = data.getStatus();
            handleStatus(status, holder);
        }

        // A new listener is made on each bind and captures this bind's position, replacing any
        // listener left on a recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is checked again at tap time, since the list may have shrunk after
                // the row was bound.
                if (pos < mDataList.size()) {
                    CouponData data = mDataList.get(pos);
                    // Navigation needs a context, an entry and a non-empty shop id; otherwise the
                    // tap does nothing.
                    if (mContext != null && data != null && !TextUtils.isEmpty(data.getShopId())) {
                        // The event is logged only when navigation proceeds, before the shop
                        // screen opens.
                        MGVegetaGlass.instance().event("0x11000002");
                        MG2Act.toShopAct(mContext, data.getShopId(), "2");
                    }
                }

            }
        });

        return convertView;
    }

    private String formatTime(long stamps) {
        // The raw stamp goes through the server-to-local conversion and is then multiplied by 1000
        // for Date, so it is read as seconds. A converted value of 1000 becomes 1000000 ms.
        long time = ServerTimeUtil.convertServerTime2Local(stamps);
        if (mDateFormat == null) {
            // Fixed pattern with Locale.CHINA, giving text such as "2016.03.05 14:30" whatever the
            // device locale.
            mDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA);
        }
        return mDateFormat.format(new Date(time * 1000));
    }

    private void handleStatus(int status, ViewHolder holder) {
        if (holder != null) {
            // 0 is usable, 1 is used and 2 is timed out. Any other code falls to the usable style.
            switch (status) {
                case 0: {
                    inNormalStatus(holder);
                    break;
                }
                case 1: {
                    inUsedStatus(holder);
                    break;
                }
                case 2: {
                    inTimeoutStatus(holder);
                    break;
                }
                default: {
                    inNormalStatus(holder);
                    break;
                }
            }
        }
    }

    private void inNormalStatus(ViewHolder holder) {
        holder.use_it.setVisibility(View.VISIBLE);
        holder.status_icon.setVisibility(View.GONE);
        changeBgs(0, holder);

    }

    private void inUsedStatus(ViewHolder holder) {
        holder.use_it.setVisibility(View.GONE);
        holder.status_icon.setVisibility(View.VISIBLE);
        // The used stamp is a background resource; the timed-out case sets a different one on the
        // same view.
        holder.status_icon.setBackgroundResource(R.drawable.gotrade_coupon_used_icon);
        changeBgs(1, holder);
    }

    private void inTimeoutStatus(ViewHolder holder) {
        holder.use_it.setVisibility(View.GONE);
        holder.status_icon.setVisibility(View.VISIBLE);
        holder.status_icon.setBackgroundResource(R.drawable.gotrade_coupon_outoftime_icon);
        changeBgs(2, holder);
    }


    /**
     * Status 0 gets the usable backgrounds; every other value gets the greyed set.
     */
    private void changeBgs(int status, ViewHolder holder) {
        if (status == 0) {
            holder.header_layout.setBackgroundResource(R.drawable.gotrade_coupon_list_item_can_use_header_bg);
            holder.body_layout.setBackgroundResource(R.drawable.gotrade_coupon_list_item_can_use_body_bg);
            holder.divider.setBackgroundResource(R.drawable.gotrade_coupon_list_item_can_use_body_divider);
            holder.footer_layout.setBackgroundResource(R.drawable.gotrade_coupon_list_item_can_use_footer_bg);
        } else {
            holder.header_layout.setBackgroundResource(R.drawable.gotrade_coupon_list_item_can_not_use_header_bg);
            holder.body_layout.setBackgroundResource(R.drawable.gotrade_coupon_list_item_can_not_use_body_bg);
            holder.divider.setBackgroundResource(R.drawable.gotrade_coupon_list_item_can_not_use_body_divider);
            holder.footer_layout.setBackgroundResource(R.drawable.gotrade_coupon_list_item_can_not_use_footer_bg);
        }
        // Setting a background resource can replace a view's padding with the drawable's own
        // padding, so the header padding is restored after the swap.
        resetPadding(holder.header_layout);
    }

    private void resetPadding(View v) {
        int pad = 20;
        int h = 10;
        // 20 dp goes on the left and right and 10 dp on the top and bottom, each turned into
        // pixels through dip2px.
        v.setPadding(mTools.dip2px(pad), mTools.dip2px(h), mTools.dip2px(pad), mTools.dip2px(h));
    }

}
