/*
 * List adapter that turns fund records into fixed-height rows and reports row taps by position.
 * The caller supplies the list with setData and may extend it with appendData. getView inflates or
 * reuses a row, then bindView fills the title, time, status, signed and colored amount, and an
 * optional tag image. Taps go to the listener set by setOnItemClickListener, if one is set.
 */
package com.brivazo.purse.balance.details.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.purse.R;
import com.brivazo.purse.data.FundListItemData;

import java.util.List;

public class FundListAdapter extends BaseAdapter {

    private Context mCtx;
    private List<FundListItemData> fundList;
    private OnItemClickListener2 itemClickListener;

    /**
     * Receives the list position of a tapped row.
     */
    public static interface OnItemClickListener2 {
        abstract void onItemClick(int position);
    }

    public FundListAdapter(Context context) {
        this.mCtx = context;
    }

    public void setData(List<FundListItemData> list) {
        // Keeps the caller's list itself, not a copy, so appendData later adds into that same
        // list.
        this.fundList = list;
    }

    public void appendData(List<FundListItemData> itemsList) {
        // Before setData there is no list, so the call is ignored.
        if (this.fundList != null) {
            this.fundList.addAll(itemsList);
        }
    }

    public int getCount() {
        // A null list counts as empty.
        return this.fundList == null ? 0 : this.fundList.size();
    }

    public Object getItem(int position) {
        return this.fundList == null ? null : this.fundList
                .get(position);
    }

    public long getItemId(int index) {
        return index;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mCtx).inflate(
                    R.layout.purse_balance_details_list_item, null, false);
            // Rows are fixed at 60 dp high, converted to pixels for this screen.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(60));
            convertView.setLayoutParams(layoutParams);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.item);
            holder.titleView = (TextView) convertView.findViewById(R.id.index_title);
            holder.moneyView = (TextView) convertView.findViewById(R.id.money);
            // Saved before any recoloring, so bindView can restore the layout's own color on
            // recycled rows.
            holder.moneyDefaultColors = holder.moneyView.getTextColors();
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.statusView = (TextView) convertView.findViewById(R.id.status);
            holder.tagImageView = (WebImageView) convertView.findViewById(R.id.tag_img);

            // The holder is stored on the row, so a recycled row skips the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    private void bindView(ViewHolder holder, int postion) {
        FundListItemData itemData = this.fundList.get(postion);
        holder.titleView.setText(itemData.getTitle());
        holder.timeView.setText(itemData.getTime());
        holder.statusView.setText(itemData.getStatus());
        // The click listener is replaced on every bind with the current position, so a recycled
        // row reports its new position.
        final int finalPostion = postion;
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (FundListAdapter.this.itemClickListener != null) {
                    FundListAdapter.this.itemClickListener.onItemClick(finalPostion);
                }
            }
        });
        String str = itemData.getMoney();
        // Type 1 shows a green "+" amount and type 2 a pink "-" amount. Other types show the
        // amount unsigned in the layout's own color.
        if (itemData.type == 1) {
            holder.moneyView.setTextColor(Color.parseColor("#67a800"));
            holder.moneyView.setText("+" + str);
        } else if (itemData.type == 2) {
            holder.moneyView.setTextColor(Color.parseColor("#f24274"));
            holder.moneyView.setText("-" + str);
        } else {
            holder.moneyView.setTextColor(holder.moneyDefaultColors);
            holder.moneyView.setText(str);
        }
        str = itemData.getTag();
        // A null or empty tag hides the image. The GONE branch also hides an image left visible by
        // an earlier bind of a recycled row.
        if (!TextUtils.isEmpty(str)) {
            holder.tagImageView.setVisibility(View.VISIBLE);
            holder.tagImageView.setImageUrl(str);
        } else {
            holder.tagImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Cached child views of one row, plus the money view's original colors.
     */
    private class ViewHolder {
        public TextView moneyView;
        public ColorStateList moneyDefaultColors;
        public RelativeLayout rootLayout;
        public TextView statusView;
        public WebImageView tagImageView;
        public TextView timeView;
        public TextView titleView;

        private ViewHolder(){
        }
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        // With a null listener, row taps do nothing.
        this.itemClickListener = listener;
    }
}
