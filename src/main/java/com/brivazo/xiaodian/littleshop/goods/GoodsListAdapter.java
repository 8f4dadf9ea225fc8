/*
 * Feeds one MiniListView with a paged list of goods of a single type, fetched through the shop
 * SDK's request API. loadData sends the cursor mbook. On success, a first page replaces goodsItems
 * and later pages are appended, and the shop details, the cursor, isEnd and the footer are all
 * updated. mRequesting allows only one request in flight at a time. getView binds rows and
 * attaches a GoodsItemClickListener that reads the stored shop details.
 */
package com.brivazo.xiaodian.littleshop.goods;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseAct;
import com.bellano.api.UICallback;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.listview.MiniListView;
import com.brivazo.xiaodian.sdk.config.builder.ShopSdkConfiger;
import com.brivazo.xiaodian.littleshop.data.LittleShopGoodsListData;

import java.text.MessageFormat;
import java.util.ArrayList;

public class GoodsListAdapter extends BaseAdapter {

    public String mShopId;
    /**
     * This is the cursor sent with the next request. An empty or null value asks for the first
     * page, and each successful response replaces it with the server's next cursor.
     */
    public String mbook;
    /**
     * Set from the last successful response. When true, the no-more footer is shown and the pager
     * stops asking for further pages.
     */
    public boolean isEnd;
    /**
     * Like mShopId, these are overwritten by every successful load and later passed on when a row
     * is opened.
     */
    String mShopName;
    String mUserId;
    String shopLogo;

    /**
     * Null until the first successful load, and null again after a failed first-page load.
     * getCount and getGoodsItem treat null as empty.
     */
    private ArrayList<LittleShopGoodsListData.GoodsItem> goodsItems;
    MGBaseAct activity;
    /**
     * Passed unchanged to getGoodsList. GoodsPagerAdapter uses "1" for the on-sale page and "2"
     * for the off-shelf page.
     */
    private String type;
    private boolean mRequesting;
    private MiniListView listView;

    @Override
    public Object getItem(int position) {
        return getGoodsItem(position);
    }

    public GoodsListAdapter(MGBaseAct activity, String type, MiniListView listView) {
        super();
        // never runs; only references the hot-patch marker class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        mRequesting = false;
        isEnd = false;
        this.activity = activity;
        this.type = type;
        this.listView = listView;
    }

    public void setData(ArrayList<LittleShopGoodsListData.GoodsItem> data) {
        // The caller's list object is kept as it is, and a null list empties the adapter.
        goodsItems = data;
        notifyDataSetChanged();
    }

    public void appendData(ArrayList<LittleShopGoodsListData.GoodsItem> data) {
        // Requires goodsItems to be non-null, meaning a non-null first page must be set before any
        // later page is appended.
        goodsItems.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goodsItems != null ? goodsItems.size() : 0;
    }

    public LittleShopGoodsListData.GoodsItem getGoodsItem(int position) {
        return goodsItems != null ? goodsItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void loadData(boolean needPromptDialog) {
        // A call made while a request is in flight does nothing, so repeated refresh or last-item
        // triggers send at most one request.
        if (!mRequesting) {
            mRequesting = true;
            // Captured here because mbook may change before the response arrives. For example, a
            // refresh empties mbook, so the response replaces the list and stores the server's
            // cursor. The next load then sends that cursor, and its page is appended.
            final String requestBook = mbook;
            if(needPromptDialog){
                activity.showProgress();
            }
            ShopSdkConfiger.getShopSdkConfigFactory().getLittleShopRequestApi().getGoodsList(type, mbook, LittleShopGoodsListData.class,
                    new UICallback() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    Class<BreakPreverified> preverified = BreakPreverified.class;
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        public void onSuccess(Object data) {
                            handleResult((LittleShopGoodsListData) data);
                        }

                        public void handleResult(LittleShopGoodsListData littleShopGoodsListData) {
                            activity.hideProgress();
                            listView.showEmptyView();
                            mRequesting = false;
                            mShopId = littleShopGoodsListData.getResult().shopId;
                            shopLogo = littleShopGoodsListData.getResult().shopLogo;
                            mShopName = littleShopGoodsListData.getResult().shopName;
                            mUserId = littleShopGoodsListData.getResult().userId;
                            // requestBook is the cursor this request was sent with, so the choice
                            // between replace and append follows the page that was asked for.
                            if (TextUtils.isEmpty(requestBook)) {
                                setData(littleShopGoodsListData.getResult().list);
                            } else {
                                appendData(littleShopGoodsListData.getResult().list);
                            }
                            listView.onRefreshComplete();

                            mbook = littleShopGoodsListData.getResult().mbook;
                            isEnd = littleShopGoodsListData.getResult().isEnd;
                            if (isEnd) {
                                listView.showMGFootViewWhenNoMore();
                            } else {
                                listView.showMGFootView();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String message) {
                            // A failed first page clears the list so no stale rows remain. A
                            // failed later page keeps the rows already loaded and leaves mbook
                            // unchanged, so the same page is asked for again next time.
                            if (TextUtils.isEmpty(requestBook)) {
                                setData(null);
                            } else {
                                notifyDataSetChanged();
                            }
                            listView.showEmptyView();
                            activity.hideProgress();
                            listView.onRefreshComplete();
                            mRequesting = false;
                        }
                    }
            );
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up once per inflated row and cached in a ViewHolder on the view's
        // tag, and recycled rows reuse that holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView =  View.inflate(activity, R.layout.little_shop_goods_item, null);
            viewHolder.itemView = convertView;
            viewHolder.image = (WebImageView) convertView.findViewById(R.id.galleryImage);
            viewHolder.title = (TextView) convertView.findViewById(R.id.itemTitle);
            viewHolder.salesText = (TextView) convertView.findViewById(R.id.salesText);
            viewHolder.stockText = (TextView) convertView.findViewById(R.id.stockText);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.priceText);
            viewHolder.divider = convertView.findViewById(R.id.tmpDivider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the last row shows the divider. With 5 items, position 4 gives 4 + 1 == 5.
        if (position + 1 == getCount()) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
        }
        final LittleShopGoodsListData.GoodsItem goodsItem = getGoodsItem(position);
        viewHolder.image.setRoundCornerImageUrl(goodsItem.imgUrl, ScreenTools.getInstanceWithContext(activity).dipToPxInt(2));
        viewHolder.title.setText(goodsItem.title);
        // The count is converted to a String first, so MessageFormat inserts it as plain text
        // without digit grouping. 1234 stays "1234" rather than becoming "1,234".
        viewHolder.salesText.setText(MessageFormat.format(activity.getString(R.string.little_shop_sales), Integer.toString(goodsItem.sales)));
        viewHolder.priceText.setText(goodsItem.price);
        viewHolder.stockText.setText(MessageFormat.format(activity.getString(R.string.little_shop_stock), Integer.toString(goodsItem.stock)));
        // A new listener is set on every bind because a recycled row shows a different item each
        // time.
        viewHolder.itemView.setOnClickListener(new GoodsItemClickListener(this,goodsItem));
        return convertView;
    }

    private class ViewHolder {
        WebImageView image;
        View itemView;
        TextView title;
        TextView stockText;
        TextView salesText;
        TextView priceText;
        View divider;

        private ViewHolder() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }
}
