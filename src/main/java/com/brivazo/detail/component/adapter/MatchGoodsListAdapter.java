/*
 * Backs a list of matched goods in which the first item may be the host product and the rest are
 * companion SKUs. Each item is a StatefulSkuData that holds a checked flag and an optional
 * selected SKU. getView chooses a host or SKU row layout by view type. SKU rows attach their
 * listeners once per inflated view and bind them to the view holder, while the host row gets a new
 * listener on every bind. Those listeners call back through the package-visible listener fields,
 * and updateTotals must run before the totals are read.
 */
package com.brivazo.detail.component.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.R;
import com.brivazo.base.data.SkuData;
import com.brivazo.detail.component.data.StatefulSkuData;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.List;

public class MatchGoodsListAdapter extends BaseAdapter {
    /**
     * 主货品
     */
    private static final int VIEW_TYPE_HOST = 1;

    /**
     * 配货品
     */
    private static final int VIEW_TYPE_SKU = 0;

    /**
     * 配货品列表
     */
    private List<StatefulSkuData> skuDataList;

    /**
     * 勾选的商品总价
     */
    private long totalPrice;

    /**
     * 勾选的商品总折扣
     */
    private long totalDiscount;

    /**
     * Package-visible so that the click listeners in this package can read it. If it is null, taps
     * on the action buttons are ignored.
     */
    SkuInfoClickListener skuInfoClickListener;
    /**
     * Notified by the checkbox listener after a row's checked flag changes. May be null.
     */
    SelectionChangedListener selectionChangedListener;

    private Context mContext;
    private LayoutInflater mInflater;

    public MatchGoodsListAdapter(Context context) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list, as before setData is called, counts as empty, so every loop over getCount
        // does nothing.
        return skuDataList == null ? 0 : skuDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getSkuData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be a host row, and only when its data is flagged as host. A
        // host-flagged item at any other position renders as a SKU row.
        if (position == 0 && this.getSkuData(position).isHostGoods) {
            return VIEW_TYPE_HOST;
        }

        return VIEW_TYPE_SKU;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both VIEW_TYPE_SKU (0) and VIEW_TYPE_HOST (1), because the list uses the view
        // type as an index into its recycling pools.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        switch (getItemViewType(position)) {
            case VIEW_TYPE_HOST:
                view = getHostGoodsView(position, convertView, parent);
                break;
            default:
                view = getSkuView(position, convertView, parent);
                break;
        }
        return view;
    }

    public void setData(List<StatefulSkuData> data) {
        this.skuDataList = data;
        // Stores the caller's list reference as is. The totals keep their previous values until
        // updateTotals runs.
        notifyDataSetChanged();
    }

    /**
     * 获取被勾选的SKU个数
     */
    public int getCheckedItemCount() {
        // The host item is counted if its flag is set. setAllChecked never changes that flag.
        int count = 0;
        for (int i = 0; i < this.getCount(); i++) {
            if (this.getSkuData(i).isChecked) {
                count++;
            }
        }
        return count;
    }

    /**
     * 返回所有勾选且已选择规格的SKU
     */
    public List<SkuData> getCheckedSkus() {
        List<SkuData> list = new ArrayList<>();
        for (int i = 0; i < this.getCount(); i++) {
            StatefulSkuData wrapData = this.getSkuData(i);
            // A checked item with no chosen style and size is left out. getFirstUnselectedHint
            // reports such items.
            if (wrapData.isChecked && wrapData.mSelectedSku != null) {
                list.add(wrapData.mSelectedSku);
            }
        }
        return list;
    }

    /**
     * 获取第一个已勾选但未选择「款式、尺码」的SKU的提示
     */
    public String getFirstUnselectedHint() {
        String result = null;
        // Scans in list order and stops at the first checked item that has no selected SKU.
        // Returns null when there is no such item, for example when nothing is checked or the list
        // is empty.
        for (int i = 0; i < this.getCount(); i++) {
            StatefulSkuData wrapData = this.getSkuData(i);
            if (wrapData.isChecked && wrapData.mSelectedSku == null) {
                // If the item has detail data, the hint uses that item's own style and size
                // labels. Otherwise generic labels from string resources fill the same format.
                if (wrapData.mDetailSkuData != null) {
                    result = mContext
                            .getString(2131231164, wrapData.mDetailSkuData.styleKey, wrapData.mDetailSkuData.sizeKey);
                } else {
                    String style = mContext.getString(2131231159);
                    String size = mContext.getString(2131231158);
                    result = mContext.getString(2131231164, style, size);
                }
                break;
            }
        }

        return result;
    }

    public boolean isAllChecked() {
        // Returns false at the first unchecked item, the host included. An empty list counts as
        // all checked.
        boolean checked = false;
        for (int i = 0; i < getCount(); i++) {
            if (!getSkuData(i).isChecked) {
                return checked;
            }
        }
        checked = true;
        return checked;
    }

    /**
     * 勾选或者取消勾选全部配货品
     */
    public void setAllChecked(boolean isChecked) {
        for (int i = 0; i < getCount(); i++) {
            StatefulSkuData sku = getSkuData(i);
            // The host item keeps its flag, so after setAllChecked(false), getCheckedItemCount
            // still counts the host if it was checked.
            if (!sku.isHostGoods) {
                sku.isChecked = isChecked;
            }
        }
        // This only refreshes the rows. The totals stay as they were until updateTotals runs.
        notifyDataSetChanged();
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public long getTotalDiscount() {
        return totalDiscount;
    }

    /**
     * calculate totalPrice and totalDiscount
     */
    public void updateTotals() {
        // Resets both totals first so that repeated calls do not accumulate.
        totalPrice = 0;
        totalDiscount = 0;
        for (int i = 0; i < this.getCount(); i++) {
            StatefulSkuData wrapData = this.getSkuData(i);
            // Amounts are in hundredths, since getView divides them by 100. For example, a price
            // of 12900 with a nowprice of 9900 adds 9900 to the total and 3000 to the discount.
            if (wrapData.isChecked && wrapData.mSelectedSku != null) {
                totalPrice += wrapData.mSelectedSku.nowprice;
                // discount
                totalDiscount += wrapData.mSelectedSku.price - wrapData.mSelectedSku.nowprice;
            }
        }
    }

    public StatefulSkuData getSkuData(int position) {
        // Throws when setData has not supplied a list or when the position is out of range.
        return this.skuDataList.get(position);
    }

    private View getHostGoodsView(int position, View convertView, ViewGroup parent) {
        HostViewHolder holder;
        // A recycled view reuses the holder stored in its tag. Only a fresh inflate builds a new
        // holder.
        if (convertView == null) {
            convertView = mInflater.inflate(2130968662, parent, false);
            holder = new HostViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HostViewHolder) convertView.getTag();
        }

        // 选择款式
        holder.actionButton.setOnClickListener(new HostSkuClickListener(this, position));

        // The action button's listener was just replaced with one bound to this position, because
        // HostSkuClickListener holds a fixed index rather than the holder.
        StatefulSkuData data = this.getSkuData(position);
        // The struck-through original price appears only once a SKU is selected. Until then the
        // item's detail data supplies the image, title and default price text, so mDetailSkuData
        // must be non-null.
        holder.originalPriceView.setVisibility(data.mSelectedSku == null ? View.GONE : View.VISIBLE);
        if (data.mSelectedSku == null) {
            // The host image is requested at 75dp converted to pixels, which is larger than the
            // 70dp used for SKU rows.
            int imageSize = ScreenTools.getInstance().dipToPxInt(75);
            holder.imageView.setImageUrl(data.mDetailSkuData.img, imageSize);
            holder.mTitleView.setText(data.mDetailSkuData.title);
            holder.priceView.setText(data.mDetailSkuData.defaultPrice);
            holder.actionButton
                    .setText(String.format("请选择\"%s\"、\"%s\"", data.mDetailSkuData.styleKey, data.mDetailSkuData.sizeKey));
        } else {
            SkuData selectedSku = data.mSelectedSku;
            int imageSize = ScreenTools.getInstance().dipToPxInt(75);
            holder.imageView.setImageUrl(selectedSku.getImg(), imageSize);
            holder.mTitleView.setText(selectedSku.getTitle());
            // The integer price is shown in units. For example, a nowprice of 9900 renders as the
            // currency string followed by 99.00.
            holder.priceView.setText(String.format("%s%.2f", selectedSku.getCurrency(), selectedSku.nowprice / 100.0));
            holder.originalPriceView.setText(String.format("%s%.2f", selectedSku.getCurrency(), selectedSku.price / 100.0));
            holder.actionButton.setText(getStyleSizeText(selectedSku));
        }

        return convertView;
    }

    private View getSkuView(int position, View convertView, ViewGroup parent) {
        SkuViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(2130968663, parent, false);
            holder = new SkuViewHolder();
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.sku_checkbox);
            // Listeners are attached only when the row is inflated, and they keep the holder
            // rather than a position. holder.position, updated on every bind, tells them which
            // item the recycled row currently shows.
            holder.mCheckBox.setOnClickListener(new CheckBoxClickListener(this,holder));
            holder.imageView = (WebImageView) convertView.findViewById(R.id.goods_image);
            holder.imageView.setOnClickListener(new GoodsDetailClickListener(this, holder));
            holder.mTitleView = (TextView) convertView.findViewById(R.id.goods_title);
            holder.priceView = (TextView) convertView.findViewById(R.id.goods_price);
            holder.originalPriceView = (TextView) convertView.findViewById(R.id.original_price);
            holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.actionButton = (TextView) convertView.findViewById(R.id.action_button);
            holder.actionButton.setOnClickListener(new SkuButtonClickListener(this,holder));
            convertView.setTag(holder);
        } else {
            holder = (SkuViewHolder) convertView.getTag();
        }

        // Set on every bind so that any later click on this recycled row reads the new item's
        // position.
        holder.position = position;
        StatefulSkuData data = this.getSkuData(position);
        // Restores the checkbox from the data, because a recycled view would otherwise show the
        // state of the item it held before.
        holder.mCheckBox.setChecked(data.isChecked);
        holder.originalPriceView.setVisibility(data.mSelectedSku == null ? View.GONE : View.VISIBLE);
        if (data.mSelectedSku == null) {
            int imageSize = ScreenTools.getInstance().dipToPxInt(70);
            holder.imageView.setImageUrl(data.mDetailSkuData.img, imageSize);
            holder.mTitleView.setText(data.mDetailSkuData.title);
            holder.priceView.setText(data.mDetailSkuData.defaultPrice);
            holder.actionButton
                    .setText(String.format("请选择\"%s\"、\"%s\"", data.mDetailSkuData.styleKey, data.mDetailSkuData.sizeKey));
        } else {
            SkuData selectedSku = data.mSelectedSku;
            int imageSize = ScreenTools.getInstance().dipToPxInt(70);
            holder.imageView.setImageUrl(selectedSku.getImg(), imageSize);
            holder.mTitleView.setText(selectedSku.getTitle());
            holder.priceView.setText(String.format("%s%.2f", selectedSku.getCurrency(), selectedSku.nowprice / 100.0));
            holder.originalPriceView.setText(String.format("%s%.2f", selectedSku.getCurrency(), selectedSku.price / 100.0));
            holder.actionButton.setText(getStyleSizeText(selectedSku));
        }

        return convertView;
    }

    private String getStyleSizeText(SkuData sku) {
        // Joins style and size with a full-width semicolon, so style Red and size M give Red；M. A
        // null SKU gives an empty string.
        return sku == null ? "" : sku.getStyle() + "；" + sku.getSize();
    }

    class SkuViewHolder {
        /**
         * Starts at -1 and is overwritten each time getSkuView binds the row.
         */
        int position;
        /**
         * Package-visible because CheckBoxClickListener reads its checked state.
         */
        CheckBox mCheckBox;
        private WebImageView imageView;
        private TextView mTitleView;
        private TextView priceView;
        private TextView originalPriceView;
        private TextView actionButton;

        SkuViewHolder() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
            position = -1;
        }
    }

    class HostViewHolder {
        private WebImageView imageView;
        private TextView mTitleView;
        private TextView priceView;
        private TextView originalPriceView;
        private TextView actionButton;

        public HostViewHolder(View view) {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
            imageView = (WebImageView) view.findViewById(R.id.goods_image);
            mTitleView = (TextView) view.findViewById(R.id.goods_title);
            priceView = (TextView) view.findViewById(R.id.goods_price);
            originalPriceView = (TextView) view.findViewById(R.id.original_price);
            actionButton = (TextView) view.findViewById(R.id.action_button);
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public void setOnSkuInfoClickListener(SkuInfoClickListener listener) {
        this.skuInfoClickListener = listener;
    }

    public void setOnSelectionChangedListener(SelectionChangedListener listener) {
        this.selectionChangedListener = listener;
    }

    public interface SkuInfoClickListener {
        /**
         * Called with this adapter and the tapped item from both the host and the SKU action
         * buttons.
         */
        public void onSkuInfoClick(MatchGoodsListAdapter adapter, StatefulSkuData skuData);
    }

    public interface SelectionChangedListener {
        /**
         * Fired after a SKU checkbox has changed an item's checked flag.
         */
        public void onSelectionChanged();
    }
}
