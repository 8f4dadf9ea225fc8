/*
 * Shows SKU choices in a RecyclerView, where each row is an image and a default price inflated
 * from detail_sku_item. Each view holder installs a SkuItemClickListener that reads the adapter's
 * skuList and listener fields directly. A listener set later through setListener therefore also
 * takes effect for rows already on screen.
 */
package com.brivazo.detail.component.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.detail.coreapi.data.DetailSkuData;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

public class SkuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * SkuItemClickListener reads this at click time, using the holder's current adapter position.
     */
    List<DetailSkuData> skuList;
    OnSkuClickListener listener;

    public interface OnSkuClickListener {
        void onSkuClick(RecyclerView.Adapter<?> adapter, DetailSkuData matchGoods, int position);
    }

    public SkuAdapter(Context context, List<DetailSkuData> list) {
        // Never executed; only references BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
        mContext = context;
        skuList = list;
    }

    public void setListener(OnSkuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.detail_sku_item,
                parent, false);
        return new SkuViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SkuViewHolder vh = (SkuViewHolder) holder;
        DetailSkuData goods = skuList.get(position);
        // The image is requested at 95 dp, converted to pixels for the current screen.
        vh.image.setImageUrl(goods.img, ScreenTools.getInstance().dipToPxInt(95));
        vh.price.setText(goods.defaultPrice);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return skuList == null ? 0 : skuList.size();
    }

    public void setSkuList(List<DetailSkuData> list) {
        skuList = list;
        notifyDataSetChanged();
    }

    class SkuViewHolder extends RecyclerView.ViewHolder {
        private WebImageView image;
        private TextView price;

        public SkuViewHolder(View view) {
            super(view);
            // Never executed; only references BreakPreverified.
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
            image = (WebImageView) view.findViewById(R.id.img);
            price = (TextView) view.findViewById(R.id.price);

            // Each holder gets one listener, created here. It looks the row up at click time, so a
            // holder moved to another position needs no new listener.
            view.setOnClickListener(new SkuItemClickListener(this, SkuAdapter.this));
        }
    }
}
