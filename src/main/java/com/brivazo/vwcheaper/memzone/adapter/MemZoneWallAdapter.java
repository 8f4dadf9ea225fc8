/*
 * Shows goods items in a waterfall list. onCreateViewHolder inflates one wall-item layout per
 * holder, and onBindViewHolder hands the item at a position to the holder's setData. setData
 * records the item id as shown, fills the image, member price, title and prices, sizes the image,
 * and attaches a new ItemClickListener. The context used for layout inflation and click handling
 * is the base adapter's mCtx.
 */
package com.brivazo.vwcheaper.memzone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallAdapter;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.memzone.api.data.MemZoneData;

public class MemZoneWallAdapter extends MGBaseWaterfallAdapter {

	public MemZoneWallAdapter(Context ctx){
		super(ctx);
		// Referencing BreakPreverified keeps the class from being pre-verified, so it can be hot patched.
		try {
			Class<BreakPreverified> c = BreakPreverified.class;
		} catch (Throwable e) {}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View mContainer = LayoutInflater.from(mCtx).inflate(R.layout.vw_mem_wall_item, null);
		return new ViewHodler(mContainer);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		ViewHodler viewHolder = (ViewHodler)holder;
		// getItem must return a MemZoneGoodsItem at every position, or the cast throws a
		// ClassCastException.
		viewHolder.setData((MemZoneData.MemZoneGoodsItem)getItem(position), position);
	}

	class ViewHodler extends RecyclerView.ViewHolder{
        private View mItemView;
        private WebImageView mImg;
        private View mMemPriceLy;
        private TextView mMemPrice;
        private TextView mTitle;
        private TextView mPrice;
        private TextView mOldPrice;

		public ViewHodler(View itemView) {
			super(itemView);
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {}
            mItemView = itemView;
            mImg = (WebImageView) itemView.findViewById(R.id.mem_wall_img);
            mMemPriceLy = itemView.findViewById(R.id.mem_wall_mem_price_ly);
            mMemPrice = (TextView) itemView.findViewById(R.id.mem_wall_mem_price);
            mTitle = (TextView) itemView.findViewById(R.id.mem_wall_title);
            mPrice = (TextView) itemView.findViewById(R.id.mem_wall_price);
            mOldPrice = (TextView) itemView.findViewById(R.id.mem_wall_old_price);
		}

		public void setData(final MemZoneData.MemZoneGoodsItem iData,final int index){
			if(iData != null){
				if (!TextUtils.isEmpty(iData.iid)) {
					// The id is recorded under the "iids" key, and the third argument is true only
					// when the item carries a non-empty cparam.
					recordShowedItemId(iData.iid, "iids", !TextUtils.isEmpty(iData.cparam));
				}
				mImg.setImageUrl(iData.img);
				if (TextUtils.isEmpty(iData.vipPrice)) {
					// INVISIBLE rather than GONE keeps the member price row's space, so the layout
					// below it does not shift between items with and without a member price.
					mMemPriceLy.setVisibility(View.INVISIBLE);
				} else {
					mMemPriceLy.setVisibility(View.VISIBLE);
					mMemPrice.setText(""+iData.vipPrice);
				}
				// The image keeps a 750:510 width-to-height ratio of the screen width; on a 1080
				// px screen, 1080 / 750f * 510 = 734.4, cast down to 734.
				mImg.getLayoutParams().height = (int) (ScreenTools.instance().getScreenWidth() / 750f * 510);
				mTitle.setText(""+iData.title);
				mPrice.setText(""+iData.price);
				mOldPrice.setText(""+iData.oldPrice);
				// A fresh listener is set on each bind, so a recycled row's click uses the item
				// and position it currently shows.
				mItemView.setOnClickListener(new ItemClickListener(mCtx, iData, index));
			}
		}

	}
}
