/*
 * Backs a selectable coupon list in which each row shows a check icon, a title, info and a price
 * text. A coupon whose status is 1 is drawn selected by setting the selected state on both the
 * icon and the price view. The list can be replaced with setData or extended with appendData; both
 * notify observers so the attached view rebinds its rows.
 */
package com.brivazo.trade.order.buyer.coupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.mgjtradesdk.core.api.order.buyer.data.CouponData;

import java.util.ArrayList;
import java.util.List;

public class CouponSelectAdapter extends BaseAdapter {

    /**
     * Held by reference, so appendData adds into the list the caller passed in and that list grows
     * too.
     */
    private List<CouponData> coupons;
    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    private Context mContext;


    public CouponSelectAdapter(Context context, List<CouponData> coupons) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.coupons = coupons;
    }

    /**
     * A null or empty list is ignored without notifying observers. A null backing list is first
     * replaced with a new ArrayList so addAll has somewhere to go.
     */
    public void appendData(List<CouponData> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (this.coupons == null) {
            this.coupons = new ArrayList<>();
        }
        this.coupons.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Accepts null, which getCount then reports as zero rows.
     */
    public void setData(List<CouponData> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return coupons == null ? 0 : coupons.size();
    }

    /**
     * getItem delegates here. It throws on a null list or an out-of-range position.
     */
    public CouponData getItemAt(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, final ViewGroup parent) {
        SelectHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.coupon_select_item, parent, false);
            holder = new SelectHolder();
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.item_selected_state);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.info = (TextView) convertView.findViewById(R.id.coupon_item_info);
            holder.priceText = (TextView) convertView.findViewById(R.id.coupon_item_amount);
            convertView.setTag(holder);
        } else {
            holder = (SelectHolder) convertView.getTag();
        }
        CouponData coupon = getItemAt(position);
        // Only status 1 counts as selected. The state is set on every bind so a recycled row drops
        // the previous coupon's selection.
        boolean isSelected = coupon.getStatus() == 1;
        holder.checkIcon.setSelected(isSelected);
        holder.title.setText(coupon.getTitle());
        holder.info.setText(coupon.getInfo());
        holder.priceText.setSelected(isSelected);
        holder.priceText.setText(String.format("",
                coupon.getCurrency(), coupon.getDiscount()));
        return convertView;
    }

    private static class SelectHolder {
        private ImageView checkIcon;
        private TextView title;
        private TextView info;
        private TextView priceText;
    }
}
