/*
 * Renders delivery tracking entries as a vertical timeline. Rows are recycled, so each bind first
 * resets colours, the dot, its margins and the divider to defaults. Position then picks the look:
 * row 0 is the highlighted latest step with a green dot, green text, no divider and the top cover
 * shown; the last row shows the bottom cover; middle rows show neither. Each entry's description
 * is shown, and its seconds timestamp is formatted as date and time.
 */
package com.brivazo.gotrade.order.buyer.adapter;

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
import com.brivazo.gotrade.R;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGComplexBillData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 用于物流信息adapter
 */
public class MGDeliverAdapter extends BaseAdapter {
    private class ViewHolder {
        private View topCoverView;
        private View bottomView;
        private ImageView dotImageView;
        private TextView contentTextView;
        private TextView timeTextView;
        private View divider;
    }

    /**
     * The constructor replaces this empty list with the caller's list, which is read on every
     * bind.
     */
    private List<MGComplexBillData.DeliverListItem> mDeliverList = new ArrayList<MGComplexBillData.DeliverListItem>();
    private Activity mAct;

    public MGDeliverAdapter(List<MGComplexBillData.DeliverListItem> deliverList, Activity act) {
        mDeliverList = deliverList;
        mAct = act;
    }

    @Override
    public int getCount() {
        return mDeliverList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeliverList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only new rows are inflated and looked up; the tag is read on the next line for both new
        // and recycled rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mAct.getLayoutInflater().inflate(R.layout.gotrade_track_item, null);
            holder.topCoverView = convertView.findViewById(R.id.time_line_cover_top);
            holder.bottomView = convertView.findViewById(R.id.time_line_cover_bottom);

            holder.dotImageView = (ImageView) convertView.findViewById(R.id.dot);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.text);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.time);
            holder.divider = convertView.findViewById(R.id.slash_line);
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();

        // init color
        Resources res = mAct.getResources();
        // Default grey colours are set first, so a recycled row that was green as row 0 loses that
        // colour.
        holder.timeTextView.setTextColor(res.getColor(R.color.gotrade_official_text4));
        holder.contentTextView.setTextColor(res.getColor(R.color.gotrade_official_text4));

        holder.dotImageView.setImageResource(R.drawable.gotrade_delivery_dot);
        // The dimension resource is turned back into dp so it can go through dip2px like the other
        // dp values.
        Float leftMargin = getDimensInDp(R.dimen.mgtrade_order_delivery_dot_padding_left);
        // New layout params are built on each bind, replacing whatever a recycled dot had.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ScreenTools.instance(mAct).dip2px(leftMargin), ScreenTools.instance(mAct).dip2px(16), 0, 0);
        holder.dotImageView.setLayoutParams(layoutParams);

        // The divider is 0.5 dp tall with a 20 dp left inset. It is made visible here, and only
        // row 0 hides it again.
        RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenTools.instance(mAct).dip2px(0.5f));
        dividerLayoutParams.setMargins(ScreenTools.instance(mAct).dip2px(20), 0, 0, 0);
        holder.divider.setLayoutParams(dividerLayoutParams);
        holder.divider.setVisibility(View.VISIBLE);

        // With a single entry this branch wins, so that row gets the green look and its bottom
        // cover stays hidden.
        if (position == 0) {
            holder.dotImageView.setImageResource(R.drawable.gotrade_delivery_dot_green);
            // The same params object is reused with zero left margin and a 14 dp top margin,
            // replacing the 16 dp default set above.
            layoutParams.setMargins(0, ScreenTools.instance(mAct).dip2px(14), 0, 0);
            holder.dotImageView.setLayoutParams(layoutParams);

            holder.topCoverView.setVisibility(View.VISIBLE);
            holder.bottomView.setVisibility(View.GONE);
            holder.timeTextView.setTextColor(res.getColor(R.color.gotrade_official_green));
            holder.contentTextView.setTextColor(res.getColor(R.color.gotrade_official_green));

            holder.divider.setVisibility(View.GONE);
        } else if (position == mDeliverList.size() - 1) {
            holder.topCoverView.setVisibility(View.GONE);
            holder.bottomView.setVisibility(View.VISIBLE);
        } else {
            holder.topCoverView.setVisibility(View.GONE);
            holder.bottomView.setVisibility(View.GONE);
        }

        MGComplexBillData.DeliverListItem item = mDeliverList.get(position);
        holder.contentTextView.setText(item.getDesc());
        // A new formatter per row, with a fixed pattern and Locale.CHINA, giving text such as
        // "2016-03-05 14:30:00".
        SimpleDateFormat std = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // The 1000L factor keeps the product in long arithmetic when turning seconds into
        // milliseconds.
        holder.timeTextView.setText(std.format(new Date(item.getTime() * 1000L)));

        return convertView;
    }

    /**
     * Returns the dimension in dp, not in pixels.
     */
    private float getDimensInDp(int dimen) {
        // Reads the current display metrics of the activity's window to get its density.
        DisplayMetrics dm = new DisplayMetrics();
        mAct.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 24-pixel dimension at density 2.0 gives 12 dp.
        return mAct.getResources().getDimension(dimen) / dm.density;
    }
}
