/*
 * Feeds a list of a shop's goods, loaded page by page with the mbook cursor. reqData fetches a
 * page through the request API: an empty cursor means a first page that replaces the list, and any
 * other cursor appends. The returned mbook becomes the next cursor, and isEnd picks which footer
 * the list shows. Each response also stores the shop id, logo, name and user id, which are handed
 * to the share screen when a row is tapped.
 */
package com.brivazo.xiaodian.littleshop.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseAct;
import com.bellano.api.UICallback;
import com.brivazo.uikit.listview.MiniListView;
import com.brivazo.xiaodian.JumpBus;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.littleshop.data.LittleShopGoodsListData;
import com.brivazo.xiaodian.sdk.config.ILittleShopRequestApi;
import com.brivazo.xiaodian.sdk.config.builder.ShopSdkConfiger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class LittleShopGoodsAdapter extends BaseAdapter {
    private ArrayList<LittleShopGoodsListData.GoodsItem> mData;
    private String mShopLogo;
    private String mShopName;
    private String mUserId;
    public String mShopId;
    /**
     * Paging cursor: null or empty asks for the first page. It is overwritten by each successful
     * response and left unchanged on failure.
     */
    public String mbook;
    /**
     * Set for the length of one request; a reqData call made meanwhile returns without doing
     * anything.
     */
    private boolean mRequesting = false;
    /**
     * Copied from the last successful response; it also decides which footer is shown.
     */
    public boolean isEnd = false;
    private MGBaseAct ctx;

    private MiniListView mListView;
    private String mType;

    public LittleShopGoodsAdapter(MGBaseAct ctx, String type, MiniListView _mListView) {
        this.ctx = ctx;
        this.mType = type;
        this.mListView = _mListView;
    }

    /**
     * Replaces the list reference; null is allowed, and getCount then returns 0.
     */
    public void setData(ArrayList<LittleShopGoodsListData.GoodsItem> data){
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, so mData must already be non-null from an earlier setData.
     */
    public void addData(ArrayList<LittleShopGoodsListData.GoodsItem> data){
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public LittleShopGoodsListData.GoodsItem getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void reqData(boolean mShowProgress){
        if(!mRequesting){
            mRequesting = true;
            // Captures the cursor at send time, because mbook is replaced once the response
            // arrives.
            final String requestBook = mbook;
            if (mShowProgress)
                ctx.showProgress();

            ILittleShopRequestApi iLittleShopRequestApi = ShopSdkConfiger.getShopSdkConfigFactory().getLittleShopRequestApi();
            // The type passed to the constructor is sent along with each page request.
            iLittleShopRequestApi.getGoodsList(mType, mbook,LittleShopGoodsListData.class,new UICallback<LittleShopGoodsListData>() {
                @Override
                public void onSuccess(LittleShopGoodsListData response) {
                    ctx.hideProgress();
                    mListView.showEmptyView();
                    mRequesting = false;
                    mShopId = response.getResult().shopId;
                    mShopLogo = response.getResult().shopLogo;
                    mShopName = response.getResult().shopName;
                    mUserId = response.getResult().userId;
                    // requestBook is the cursor this request was sent with, so the choice
                    // between replace and append follows the page that was asked for.
                    if (TextUtils.isEmpty(requestBook)){
                        setData(response.getResult().list);
                    }
                    else{
                        addData(response.getResult().list);
                    }
                    mListView.onRefreshComplete();
                    // The cursor is advanced only after the page has been applied, and only on
                    // success, so a failed page can be requested again with the same cursor.
                    mbook = response.getResult().mbook;
                    isEnd = response.getResult().isEnd;
                    if (isEnd){
                        mListView.showMGFootViewWhenNoMore();
                    }
                    else {
                        mListView.showMGFootView();
                    }

                }

                @Override
                public void onFailure(int i, String s) {
                    // A failed first page clears the list, while a failed later page keeps the
                    // items already loaded.
                    if (TextUtils.isEmpty(requestBook)){
                        setData(null);
                    }
                    else{
                        notifyDataSetChanged();
                    }
                    mListView.showEmptyView();

                    ctx.hideProgress();
                    mListView.onRefreshComplete();
                    mRequesting = false;
                }
            });
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(ctx, R.layout.shop_little_shop_goods_item,null);
            holder.convert = convertView;
            holder.goodsImg = (WebImageView) convertView.findViewById(R.id.goods_img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.sale = (TextView) convertView.findViewById(R.id.sale);
            holder.stock = (TextView) convertView.findViewById(R.id.stock);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.bottom_line = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the last row shows its bottom line: with 5 items, position 4 gives 4 + 1 == 5 and
        // shows it, while positions 0 to 3 hide it.
        if(position + 1 == getCount()){
            holder.bottom_line.setVisibility(View.VISIBLE);
        }else{
            holder.bottom_line.setVisibility(View.GONE);
        }
        final LittleShopGoodsListData.GoodsItem data = getItem(position);

        // Corners are rounded by 2 dp converted to pixels for the current screen density.
        holder.goodsImg.setRoundCornerImageUrl(data.imgUrl, ScreenTools.instance(ctx).dip2px(2));
        holder.name.setText(data.title);
        // Integer.toString turns the count into text first, so MessageFormat inserts it as is:
        // 1234 stays "1234", where a number argument would be grouped as "1,234".
        holder.sale.setText(MessageFormat.format(ctx.getString(R.string.shop_xd_my_little_sell), Integer.toString(data.sales)));
        holder.price.setText(data.price);
        holder.stock.setText(MessageFormat.format(ctx.getString(R.string.shop_xd_my_little_stock), Integer.toString(data.stock)));
        // The listener is set again on every bind because row views are recycled; it captures the
        // item at this position.
        holder.convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keys are the same names LittleShopShareAct reads as Intent extras. The
                // values are the shop fields from the latest response, null before any request
                // succeeds.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("shopId",mShopId);
                map.put("shopLogo",mShopLogo);
                map.put("shopName",mShopName);
                map.put("userId",mUserId);

                JumpBus.jumpToGoodsShare(ctx, data, map);
            }
        });

        return convertView;
    }
    /**
     * Stored in the row's tag so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder{
        WebImageView goodsImg;
        TextView name;
        TextView sale;
        TextView stock;
        TextView price;
        View bottom_line;
        View convert;
    }
}
