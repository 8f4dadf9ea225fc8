/*
 * Shows order goods, one row per OrderInfoMeta.OrderGoods, each with picture, title, market name,
 * price, time and status. setData swaps the list and refreshes. getView inflates order_goods_item
 * once per row, caches its views in a ViewHolder and fills them from the goods entry.
 */
package com.brivazo.im.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.biz.task.biz.entity.OrderInfoMeta;
import com.brivazo.im.ui.view.widget.IMBaseImageView;

import java.util.List;

public class OrderGoodsAdapter extends BaseAdapter {
    private static final String TAG = "MessageSettingOrderAdapter";
    private static final int VIEW_TYPE_COUNT = 2;
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private List<OrderInfoMeta.OrderGoods> goodsList = null;

    public OrderGoodsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public OrderGoodsAdapter(Context context, List<OrderInfoMeta.OrderGoods> goodss) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.goodsList = goodss;
    }

    /**
     * Keeps the caller's list, not a copy; null is accepted and gives a count of zero.
     */
    public void setData(List<OrderInfoMeta.OrderGoods> goodss) {
        this.goodsList = goodss;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList == null ? null : goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.order_goods_item, parent,
                    false);
            holder = new ViewHolder();
            convertView.setTag(holder);
            initHolder(holder, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reached only for positions below getCount, so goodsList is non-null here; a null entry
        // leaves the row's earlier content in place.
        OrderInfoMeta.OrderGoods goods = goodsList.get(position);
        if (goods != null) {
            holder.picture.setDefaultImageRes(R.drawable.default_head_portrait);
            holder.picture.setCorner(8);
            holder.picture.setAvatarAppend("_100x100.jpg");
            holder.picture.setImageUrl(goods.getPic());

            holder.titleText.setText(goods.getTitle());
            holder.marketText.setText(getMarketName(goods.getMarket()));
            // Price is shown as the yuan sign followed by the string form of getPrice.
            holder.goodsPrice.setText("¥" + goods.getPrice());
            holder.timeText.setText(goods.getTime());
            holder.statusText.setText(goods.getStatus_value());
            // Every status uses the same fixed opaque ARGB color.
            holder.statusText.setTextColor(0xFFFF5777);
        }
        return convertView;
    }

    private void initHolder(ViewHolder holder, View convertView) {
        holder.titleText = (TextView) convertView
                .findViewById(R.id.order_title_text);
        holder.marketText = (TextView) convertView
                .findViewById(R.id.market_type_text);
        holder.goodsPrice = (TextView) convertView
                .findViewById(R.id.goods_price_text);

        holder.picture = (IMBaseImageView) convertView
                .findViewById(R.id.order_image);
        holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
        holder.statusText = (TextView) convertView
                .findViewById(R.id.status_Text);
    }

    /**
     * Maps market 8 and 7 to two fixed labels; any other value, including 0 or negative, gives the
     * unknown label. Example: 7 gives "小店".
     */
    public static String getMarketName(int market) {
        String marketName = "未知";
        if (market == 8) {
            marketName = "商城";
        } else if (market == 7) {
            marketName = "小店";
        }
        return marketName;
    }

    private static class ViewHolder {
        public TextView titleText;
        public IMBaseImageView picture;
        public TextView marketText;//店铺种类
        public TextView goodsPrice;
        public TextView timeText;
        public TextView statusText;//显示订单状态
    }


}
