/*
 * Binds tracking entries to timeline rows; each row shows an entry's description and its time,
 * which is formatted from seconds since the epoch. Row 0 is styled as the current state, with its
 * own icon, blue text, the upper line and no divider. The last row shows only the lower line, and
 * middle rows show neither line. Rows are recycled, so getView resets the icon, colours, margins
 * and divider on every call before it applies the position rules.
 */
package com.brivazo.trade.order.buyer.delivery.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.R;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.detail.MGDeliveryInfoData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DeliverListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list, holding the same reference;
     * that list must not be null, because getCount calls size on it.
     */
    private List<MGDeliveryInfoData.DeliverListItem> deliverList = new ArrayList<MGDeliveryInfoData.DeliverListItem>();
    private Activity mAct;

    public DeliverListAdapter(List<MGDeliveryInfoData.DeliverListItem> list, Activity act) {
        deliverList = list;
        mAct = act;
    }

    @Override
    public int getCount() {
        return deliverList.size();
    }

    @Override
    public Object getItem(int position) {
        return deliverList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row gets a holder; a recycled row carries its holder in the view
        // tag.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = mAct.getLayoutInflater().inflate(R.layout.tcy_mgj_ui_delivery_detail_list_item, null);
            holder.topLine = convertView.findViewById(R.id.delivery_list_line_up);
            holder.bottomLine = convertView.findViewById(R.id.delivery_list_line_down);
            holder.statusIcon = (ImageView)convertView.findViewById(R.id.delivery_list_icon);
            holder.descView = (TextView)convertView.findViewById(R.id.delivery_list_desc);
            holder.timeView = (TextView)convertView.findViewById(R.id.delivery_list_time);
            holder.divider = convertView.findViewById(R.id.delivery_list_bottom_divider);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder)convertView.getTag();

        Resources res = mAct.getResources();

        // Defaults are reset every time, so a recycled row that was once position 0 drops its blue
        // text, current icon and hidden divider.
        holder.timeView.setTextColor(res.getColor(R.color.light_gray_text_color));
        holder.descView.setTextColor(res.getColor(R.color.light_gray_text_color));
        holder.statusIcon.setImageResource(R.drawable.delivery_list_order_state);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The left margin is the dimension resource turned into dp by resToDp and then back into
        // px; the top margin is 16 dp.
        iconParams.setMargins(ScreenTools.getInstanceWithContext(mAct).dipToPx(resToDp(R.dimen.delivery_detail_list_item_icon_margin_top)), ScreenTools.getInstanceWithContext(mAct).dipToPxInt(16), 0, 0);
        holder.statusIcon.setLayoutParams(iconParams);

        // The divider is full width, half a dp tall and indented 20 dp from the left.
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenTools.getInstanceWithContext(mAct).dipToPx(0.5f));
        dividerParams.setMargins(ScreenTools.getInstanceWithContext(mAct).dipToPxInt(20), 0, 0, 0);
        holder.divider.setLayoutParams(dividerParams);
        holder.divider.setVisibility(View.VISIBLE);
        // With a single entry position 0 matches first, so that row gets the current-state style
        // and not the last-row style.
        if (position == 0) {
            holder.statusIcon.setImageResource(R.drawable.delivery_list_order_state_now);
            // The same params object is changed in place, replacing the default margins with left
            // 0 and top 14 dp.
            iconParams.setMargins(0, ScreenTools.getInstanceWithContext(mAct).dipToPxInt(14), 0, 0);
            holder.statusIcon.setLayoutParams(iconParams);
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);

            holder.timeView.setTextColor(res.getColor(R.color.bg_map_blue));
            holder.descView.setTextColor(res.getColor(R.color.bg_map_blue));
            holder.divider.setVisibility(View.GONE);
        } else if (position == deliverList.size() - 1) {
            holder.topLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.GONE);
        }

        MGDeliveryInfoData.DeliverListItem item = deliverList.get(position);
        holder.descView.setText(item.getDesc());

        // The pattern yields text like 2020-01-02 03:04:05 in the device's default time zone.
        SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Times are in seconds; multiplying by 1000L works in long, so 1500000000 seconds becomes
        // 1500000000000 ms without int overflow.
        holder.timeView.setText(formatTime.format(new Date(item.getTime() * 1000L)));
        return convertView;
    }

    // Converts a dimension resource to dp using the current display density.
    private float resToDp(int resId) {
        DisplayMetrics dm = new DisplayMetrics();
        mAct.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // getDimension returns pixels, so 24 px at density 2.0 gives 12 dp.
        return mAct.getResources().getDimension(resId)/dm.density;
    }

    /**
     * Caches the row's child views so that they are looked up only once per inflated row.
     */
    private class ViewHolder {
        private View topLine;
        private View bottomLine;
        private ImageView statusIcon;
        private TextView descView;
        private TextView timeView;
        private View divider;
    }
}
