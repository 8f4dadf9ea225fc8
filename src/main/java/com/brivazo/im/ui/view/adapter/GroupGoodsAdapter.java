/*
 * Shows goods items from a LinkedList that starts empty. appendGoods adds items at the end and
 * prependGoods adds them at the front. Neither method notifies observers, so the list only shows
 * new items after notifyDataSetChanged is called elsewhere. getView fills a recycled holder with
 * price, title, an optional favourite count and an image URL. It also pads the cell by even or odd
 * position and makes a click open a detail URL built from the item's trade item id.
 */
package com.brivazo.im.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.biz.constants.Urls.SchemeUrls;
import com.brivazo.im.biz.task.biz.entity.GroupGoodsMeta.GroupGoodsItem;
import com.brivazo.im.util.UriNavigator;
import com.brivazo.im.ui.view.widget.IMBaseImageView;

import java.util.LinkedList;
import java.util.List;

public class GroupGoodsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Created in the constructor and never reassigned, so the null checks in getCount, getItem and
     * the two add methods do not trigger.
     */
    private LinkedList<GroupGoodsItem> goodsList;

    public GroupGoodsAdapter(Context context) {
        this.mContext = context;
        goodsList = new LinkedList<GroupGoodsItem>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched once per bind. The click listener below captures this item, so a click always
        // refers to the row most recently bound to this cell.
        GroupGoodsItem item = goodsList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_view_goods_item_layout, null);
            GroupGoodsViewHolder holder = new GroupGoodsViewHolder();
            holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
            holder.image = (IMBaseImageView) convertView.findViewById(R.id.image);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.countView = (TextView) convertView.findViewById(R.id.fav_count);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
            holder.favIcon = (ImageView) convertView.findViewById(R.id.fav_icon);
            convertView.setTag(holder);
        }
        GroupGoodsViewHolder holder = (GroupGoodsViewHolder) convertView.getTag();
        // Even positions get 8 pixels of right padding and odd positions 8 of left, both with 16
        // at the bottom. For example, position 3 gets padding (8, 0, 0, 16).
        if (position % 2 == 0) {
            holder.container.setPadding(0, 0, 8, 16);
        } else {
            holder.container.setPadding(8, 0, 0, 16);
        }

        holder.priceView.setText(item.price);
        // Used as a count: zero hides both the icon and the number, and any other value, negative
        // included, is shown as text.
        if (item.isFavCounter != 0) {
            holder.countView.setText(String.valueOf(item.isFavCounter));
            holder.favIcon.setVisibility(View.VISIBLE);
            holder.countView.setVisibility(View.VISIBLE);
        } else {
            holder.countView.setVisibility(View.GONE);
            holder.favIcon.setVisibility(View.GONE);
        }


        // An empty title clears whatever text the recycled view already shows.
        if (!TextUtils.isEmpty(item.title)) {
            holder.titleView.setText(item.title);
        } else {
            holder.titleView.setText("");
        }
        holder.image.setDefaultImageRes(R.drawable.group_default_empty_icon);
        holder.image.setCenterCrop(true);
        holder.image.setImageUrl(item.image);
        // A new listener is attached on each bind, replacing the one left by the cell's previous
        // row.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item != null){
                    String tradeItemId = item.tradeItemId;
                    // A null or empty id makes the click do nothing. Otherwise the id is appended
                    // to the detail scheme URL, so id 123 gives DETAIL_URL followed by 123.
                    if(!TextUtils.isEmpty(tradeItemId)){
                        String url = SchemeUrls.DETAIL_URL + tradeItemId;
                        UriNavigator.toUri(mContext, url);
                    }
                }
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        if (goodsList == null) {
            return 0;
        }
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList == null ? null : goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void appendGoods(List<GroupGoodsItem> appendGoodsList) {
        if (goodsList == null) {
            return;
        }
        // LinkedList.addAll throws NullPointerException on a null argument, so callers pass a
        // list, even an empty one.
        goodsList.addAll(appendGoodsList);
    }

    public void prependGoods(List<GroupGoodsItem> prependGoodsList) {
        if (goodsList == null) {
            return;
        }
        // Each item is pushed to the head in turn, so the batch ends up reversed: prepending [A,
        // B, C] to [X] gives [C, B, A, X].
        for (GroupGoodsItem item : prependGoodsList) {
            goodsList.addFirst(item);
        }
    }

    class GroupGoodsViewHolder {
        RelativeLayout container;
        IMBaseImageView image;
        TextView titleView;
        TextView countView;
        TextView priceView;
        ImageView favIcon;
    }
}
