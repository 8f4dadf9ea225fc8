/*
 * Backs a list where each row shows one collected entry: a collect-item view made by a view
 * factory, plus up to three square thumbnails of the entry's items. A ViewHolder stored as the
 * row's tag caches the row views, and getView rebinds data and click listeners on every call. Each
 * thumbnail gets a new ShopCollectionAdapter$1, $2 or $3 listener. That listener reads context and
 * dataType from this adapter and opens the link at index 0, 1 or 2. setData replaces the list and
 * appendData extends it, and both refresh the list.
 */
package com.brivazo.xiaodian.collect.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.xiaodian.collect.data.ShopCollectedListData;
import com.brivazo.xiaodian.uiframework.HeaderViewFactory;
import com.brivazo.xiaodian.uiframework.collect.AbstractShopCollectBuyItemBaseView;
import com.brivazo.xiaodian.uiframework.factory.DefaultViewFactory;
import com.brivazo.xiaodian.uiframework.factory.FactoryHolder;

import java.util.ArrayList;

public class ShopCollectionAdapter extends BaseAdapter {
    /**
     * Package-private so the thumbnail listeners can read it when a click is handled.
     */
    Context context = null;
    private ArrayList<ShopCollectedListData.CollectedItem> items = new ArrayList<>();
    /**
     * Package-private for the listeners. It stays null when the constructor gets a null or empty
     * type, and then clicks report no event.
     */
    String dataType;

    private ScreenTools screenUtil;
    private int itemWidth;
    private HeaderViewFactory itemViewFactory;

    @Override
    public Object getItem(int position) {
        return getCollectedItem(position);
    }

    public ShopCollectionAdapter(Context context, String type) {
        // Never runs; only references the hotpatch class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        this.context = context;
        if (!TextUtils.isEmpty(type)) {
            dataType = type;
        }
        screenUtil = ScreenTools.getInstanceWithContext(context);
        // Three thumbnails share the screen width minus 50dp, with integer division dropping any
        // remainder. For example, on a 1080px screen where dipToPxInt(50) returns 150, (1080 -
        // 150) / 3 = 310px each.
        itemWidth = (screenUtil.getScreenWidth() - screenUtil.dipToPxInt(50)) / 3;
        itemViewFactory = FactoryHolder.getFactory();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    public ShopCollectedListData.CollectedItem getCollectedItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (null == convertView) {
            vh = new ViewHolder();

            // Inflated with no parent, so the list attaches it. The layout must contain the
            // container and the three image ids looked up below.
            convertView = View.inflate(context, R.layout.collect_shop_item_view, null);
            LinearLayout itemContainer = (LinearLayout) convertView.findViewById(R.id.listitem_root_container_rl);
            // If FactoryHolder gave no factory, the else branch stores a DefaultViewFactory in the
            // field, so later rows reuse it.
            if (itemViewFactory != null) {
                AbstractShopCollectBuyItemBaseView buyItemView = itemViewFactory.createCollectItem(context);
                itemContainer.addView(buyItemView);
                vh.buyItemView = buyItemView;
            } else {
                itemViewFactory = new DefaultViewFactory();
                AbstractShopCollectBuyItemBaseView buyItemView = itemViewFactory.createCollectItem(context);
                itemContainer.addView(buyItemView);
                vh.buyItemView = buyItemView;
            }
            
            vh.firstImage = (WebImageView) convertView.findViewById(R.id.first_image_view);
            vh.secondImage = (WebImageView) convertView.findViewById(R.id.second_image_view);
            vh.thirdImage = (WebImageView) convertView.findViewById(R.id.third_image_view);

            // Thumbnails are sized only when a row is created. Recycled rows keep the itemWidth
            // square set here.
            ViewGroup.LayoutParams layoutParams = vh.firstImage.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            vh.firstImage.setLayoutParams(layoutParams);

            layoutParams = vh.secondImage.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            vh.secondImage.setLayoutParams(layoutParams);

            layoutParams = vh.thirdImage.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            vh.thirdImage.setLayoutParams(layoutParams);
            
            convertView.setTag(vh);
        } else {
            // A recycled row already carries the ViewHolder tagged on it when it was created
            // above.
            vh = (ViewHolder) convertView.getTag();
        }
        
        // position must be below getCount(). A null entry returns the row without rebinding it.
        ShopCollectedListData.CollectedItem collectData = items.get(position);
        if (collectData != null && vh != null) {
            vh.buyItemView.setInitData(collectData);
            vh.buyItemView.setDataType(dataType);
            ArrayList<ShopCollectedListData.Item> itemList = collectData.getItems();
            if (itemList != null && itemList.size() >= 0) {
                int size = itemList.size();
                // Each slot is shown only when the list reaches its index. For example, two items
                // show the first and second images and hide the third.
                if (size > 0) {
                    vh.firstImage.setVisibility(View.VISIBLE);
                    vh.firstImage.setImageUrl(itemList.get(0).getImg());
                    // A fresh listener is set on each bind, so a recycled view opens the current
                    // row's items rather than those of the row it showed before.
                    vh.firstImage.setOnClickListener(new ShopCollectionAdapter$1(this, itemList));
                } else {
                    vh.firstImage.setVisibility(View.GONE);
                }
                if (size > 1) {
                    vh.secondImage.setVisibility(View.VISIBLE);
                    vh.secondImage.setImageUrl(itemList.get(1).getImg());
                    vh.secondImage.setOnClickListener(new ShopCollectionAdapter$2(this, itemList));
                } else {
                    vh.secondImage.setVisibility(View.GONE);
                }
                if (size > 2) {
                    vh.thirdImage.setVisibility(View.VISIBLE);
                    vh.thirdImage.setImageUrl(itemList.get(2).getImg());
                    vh.thirdImage.setOnClickListener(new ShopCollectionAdapter$3(this, itemList));
                } else {
                    vh.thirdImage.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * A null list is ignored and keeps the current rows; an empty list clears them.
     */
    public void setData(ArrayList<ShopCollectedListData.CollectedItem> itemList) {
        if (itemList != null) {
            items.clear();
            items.addAll(itemList);
            notifyDataSetChanged();

        }
    }

    /**
     * Adds after the existing rows with no duplicate check; null is ignored.
     */
    public void appendData(ArrayList<ShopCollectedListData.CollectedItem> itemList) {
        if (itemList != null) {
            items.addAll(itemList);
            notifyDataSetChanged();
        }
    }


    /**
     * Holds the views found once per inflated row, so rebinding a recycled row needs no
     * findViewById calls.
     */
    class ViewHolder {
        public AbstractShopCollectBuyItemBaseView buyItemView;
        public WebImageView firstImage;
        public WebImageView secondImage;
        public WebImageView thirdImage;

        ViewHolder() {
            // Never runs; only references the hotpatch class
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }

}
