/*
 * Shows ordered goods as list rows, one per OrderInfoMeta.OrderGoods. getView inflates a row once
 * and lets fillGoodsOrderItem look up its six child views into a GoodsOrderHolder kept as the
 * row's tag. Each call then rebinds that holder from the item at the position.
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

public class MessageSettingOrderAdapter extends BaseAdapter {
    private final static String TAG = "MessageSettingOrderAdapter";
    private Context mContext = null;
    private LayoutInflater mInflater = null;

    /**
     * Held by reference, not copied; null shows an empty list.
     */
    private List<OrderInfoMeta.OrderGoods> mGoodsOrderList = null;

    private static final int ORDER_GOOD_PAID_STATUS = 2;

    public MessageSettingOrderAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public MessageSettingOrderAdapter(Context context, List<OrderInfoMeta.OrderGoods> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mGoodsOrderList = list;
    }

    /**
     * Replaces the list reference and redraws; later changes to the same list show only on the
     * next refresh.
     */
    public void setData(List<OrderInfoMeta.OrderGoods> list) {
        mGoodsOrderList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGoodsOrderList == null ? 0 : mGoodsOrderList.size();
    }

    @Override
    public Object getItem(int i) {
        // A null list gives null, but an index outside a non-null list throws.
        return mGoodsOrderList == null ? null : mGoodsOrderList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsOrderHolder goodsOrderHolder = null;

        // Lookups run once per inflated row; reused rows get their holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.im_messsage_setting_order_list_item, parent, false);
            goodsOrderHolder = new GoodsOrderHolder();
            convertView.setTag(goodsOrderHolder);

            fillGoodsOrderItem(goodsOrderHolder, convertView);
        } else {
            goodsOrderHolder = (GoodsOrderHolder) convertView.getTag();
        }

        // Only called when getCount is above zero, so the list is non-null here. A null item
        // leaves the reused row showing its previous values.
        OrderInfoMeta.OrderGoods goodsOrder = mGoodsOrderList.get(position);
        if (goodsOrder != null) {
            goodsOrderHolder.goodsPortrait.setDefaultImageRes(R.drawable.im_default_user_portrait_corner);
            goodsOrderHolder.goodsPortrait.setCorner(8);
            goodsOrderHolder.goodsPortrait.setAvatarAppend("_100x100.jpg");
            goodsOrderHolder.goodsPortrait.setImageUrl(goodsOrder.getPic());

            goodsOrderHolder.goodsName.setText(goodsOrder.getTitle());
            goodsOrderHolder.goodsSourceType.setText(getMarketName(goodsOrder.getMarket()));
            // Price is shown as returned, prefixed with the yuan sign, with no number formatting.
            goodsOrderHolder.goodsPrice.setText("¥" + goodsOrder.getPrice());
            goodsOrderHolder.goodsTime.setText(goodsOrder.getTime());
            goodsOrderHolder.goodsOrderState.setText(goodsOrder.getStatus_value());
            goodsOrderHolder.goodsOrderState.setTextColor(0xFFFF5777);
        }

        return convertView;
    }

    /**
     * The layout must contain all six ids with these view classes, or the casts or later calls
     * fail.
     */
    private void fillGoodsOrderItem(GoodsOrderHolder goodsOrderHolder, View orderView) {
        // 1.product name
        goodsOrderHolder.goodsName = (TextView) orderView
                .findViewById(R.id.im_message_setting_order_name);

        // 2.product source type
        goodsOrderHolder.goodsSourceType = (TextView) orderView
                .findViewById(R.id.im_message_setting_order_source_type);

        // 3.product price
        goodsOrderHolder.goodsPrice = (TextView) orderView
                .findViewById(R.id.im_message_setting_order_price);

        // 4.portrait
        goodsOrderHolder.goodsPortrait = (IMBaseImageView) orderView
                .findViewById(R.id.im_message_setting_order_portrait);

        // 5.product time
        goodsOrderHolder.goodsTime = (TextView) orderView
                .findViewById(R.id.im_message_setting_order_time);

        // 6.product state
        goodsOrderHolder.goodsOrderState = (TextView) orderView
                .findViewById(R.id.im_message_setting_order_state);
    }

    private static class GoodsOrderHolder {
        public TextView goodsName;
        public TextView goodsOrderState;
        public TextView goodsPrice;
        public TextView goodsSourceType;
        public IMBaseImageView goodsPortrait;
        public TextView goodsTime;
    }

    /**
     * market: 表示 场景
     * 		7 		:		"小店" 
     * 		8		：	"蘑菇街"
     */
    public static String getMarketName(int marketId) {
        // Only 8 and 7 have labels; every other id gets the unknown label.
        if (marketId == 8) {
            return "蘑菇街";
        }
        if (marketId == 7) {
            return "小店";
        }

        // unknown sources
        return "未知";
    }



}
