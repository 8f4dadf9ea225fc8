/*
 * Shows goods entries as a list whose rows the user can tick, and records the ticks in the shared
 * ReleaseLikeCache singleton. addGoodsItems wraps each incoming goods entry in a MyReleaseLikeItem
 * and appends it. getView builds a row from that item and attaches a click handler that calls
 * toggleSelection. toggleSelection flips the item's flag, puts or removes it in the cache map,
 * adjusts the cached count and posts a SelectEvent. The count lives in the cache, not here, so
 * this adapter and the picture adapter share the limit of nine.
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
import android.widget.Toast;

import com.brivazo.R;
import com.brivazo.utils2.event.EventBus;
import com.brivazo.im.biz.task.biz.entity.MyReleaseLikeMeta;
import com.brivazo.im.nova.entity.MyReleaseLikeItem;
import com.brivazo.im.nova.event.SelectEvent;
import com.brivazo.im.ui.group.ReleaseLikeCache;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.im.ui.view.widget.IMBaseImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MyReleaseLikeGoodsAdapter extends BaseAdapter {
	private static final String TAG = "MyReleaseLikeGoodsAdapter";
	private static final String KEY = "ReleaseGoods_";
	private Context mContext;
	/**
	 * Wrapped rows in arrival order. The list starts empty and is only ever appended to, so an
	 * item keeps its position once added.
	 */
	private List<MyReleaseLikeItem> items;
	private LayoutInflater mInflater;

	public MyReleaseLikeGoodsAdapter(Context context) {
		this.mContext = context;
		items = new ArrayList<MyReleaseLikeItem>();
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Appends without calling notifyDataSetChanged, so the attached list shows the new rows only
	 * once a refresh is triggered.
	 */
	public void addGoodsItems(List<MyReleaseLikeMeta.GoodsItem> items) {
		if (this.items != null) {
			for (MyReleaseLikeMeta.GoodsItem item : items) {
				this.items.add(new MyReleaseLikeItem(item));
			}
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int postion) {
		return items == null ? null : items.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return 0;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup arg2) {

		final MyReleaseLikeItem goodsItem = items.get(postion);
		// Inflates a new row on every call and ignores convertView, so each row gets a fresh
		// holder and starts from the layout's defaults.
		View root = mInflater.inflate(R.layout.my_release_like_listitem, null);
		final ViewHolder holder = new ViewHolder();
		holder.rootLayout = (RelativeLayout) root
				.findViewById(R.id.release_like_listitem_root);
		holder.imageView = (IMBaseImageView) root
				.findViewById(R.id.release_like_goods_item_image);
		holder.descView = (TextView) root
				.findViewById(R.id.release_goods_item_desc);
		holder.favNumView = (TextView) root
				.findViewById(R.id.release_like_goods_favnum);
		holder.priceView = (TextView) root.findViewById(R.id.release_price);
		holder.favIcon = (ImageView) root
				.findViewById(R.id.release_goods_item_fav);
		holder.selectIcon = (ImageView) root
				.findViewById(R.id.release_like_goods_item_select);
		root.setTag(holder);

		setItemPadding(postion, holder);

		holder.priceView.setText("¥" + goodsItem.getPrice());
		int favNum = goodsItem.getFavNum();
		// A count of 0 hides both the heart icon and the number; for example, 12 shows the icon
		// with the text "12".
		if (favNum != 0) {
			holder.favNumView.setText("" + favNum);
			holder.favIcon.setVisibility(View.VISIBLE);
			holder.favNumView.setVisibility(View.VISIBLE);
		} else {
			holder.favNumView.setVisibility(View.GONE);
			holder.favIcon.setVisibility(View.GONE);
		}
		String desc = goodsItem.getDesc();
		// An empty description leaves the text view with whatever the layout defines, since the
		// view was just inflated.
		if (!TextUtils.isEmpty(desc)) {
			holder.descView.setText(desc);
		}

		holder.imageView.setDefaultImageRes(R.drawable.bg_default_big);
		holder.imageView.setCenterCrop(true);
		holder.imageView.setImageUrl(goodsItem.getImage());

		// The tick image comes from the item's stored flag, so a rebuilt row still shows a
		// selection made earlier.
		if (goodsItem.isSelected()) {
			holder.selectIcon.setImageResource(R.drawable.list_checkbox_press);
		} else {
			holder.selectIcon
					.setImageResource(R.drawable.list_checkbox_default);
		}
		holder.rootLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener captures this row's position, item and holder, so the toggle
				// updates exactly the views built here.
				toggleSelection(postion, goodsItem, holder);
			}
		});
		return root;
	}

	private void setItemPadding(int position, ViewHolder holder) {
		// Even and odd positions pad opposite sides. Position 4 gets 8 on the right and 16 at the
		// bottom; position 5 gets 8 on the left.
		if (position % 2 == 0) {
			holder.rootLayout.setPadding(0, 0, 8, 16);
		} else {
			holder.rootLayout.setPadding(8, 0, 0, 16);
		}
	}

	// At most 9 items may be selected; past that only deselecting is allowed.
	private void toggleSelection(int postion, MyReleaseLikeItem goodsItem,
			ViewHolder holder) {
		// The key is the prefix plus the list position, so position 5 maps to "ReleaseGoods_5".
		// The goods and picture adapters use different prefixes, so their entries never collide in
		// the shared map.
		String key = KEY + postion;
		int count = ReleaseLikeCache.getInstance().getCount();
		ConcurrentHashMap<String, MyReleaseLikeItem> items = ReleaseLikeCache
				.getInstance().getItems();

		if (count < 9) {
			// Below the limit the flag is flipped first and the branch then follows the new value.
			// For example, a count of 8 plus a select gives 9, and a deselect gives 7.
			goodsItem.setIsSelected(!goodsItem.isSelected());

			if (goodsItem.isSelected()) {
				holder.selectIcon.setImageResource(R.drawable.list_checkbox_press);
				items.put(key, goodsItem);
				ReleaseLikeCache.getInstance().setCount(count + 1);
				// Writes the same map back after changing it, keeping the cache's count and
				// entries moving together.
				ReleaseLikeCache.getInstance().setItems(items);
				EventBus.getInstance().post(
						new SelectEvent(SelectEvent.SelectAction.RELEASE_SELECT));
			} else if (!goodsItem.isSelected()) {
				holder.selectIcon
						.setImageResource(R.drawable.list_checkbox_default);
				items.remove(key);
				ReleaseLikeCache.getInstance().setCount(count - 1);
				ReleaseLikeCache.getInstance().setItems(items);
				EventBus.getInstance().post(
						new SelectEvent(SelectEvent.SelectAction.RELEASE_SELECT));
			}
		} else if (count >= 9) {
			// At 9 or more, only an already selected item may change. Deselecting it drops the
			// count, say from 9 to 8, which reopens selection.
			if (goodsItem.isSelected()) {
				goodsItem.setIsSelected(!goodsItem.isSelected());
				holder.selectIcon
						.setImageResource(R.drawable.list_checkbox_default);
				items.remove(key);
				ReleaseLikeCache.getInstance().setCount(count - 1);
				ReleaseLikeCache.getInstance().setItems(items);
				EventBus.getInstance().post(
						new SelectEvent(SelectEvent.SelectAction.RELEASE_SELECT));
			} else {
				String warnStr = mContext.getResources().getString(
						R.string.fg_my_release_like_select_warn);
				// An unselected item at the limit is left unchanged; the limit 9 is formatted into
				// the warning text, which is shown as a short toast.
				warnStr = String.format(warnStr, 9);
				CustomToast.makeText(mContext, warnStr, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private static class ViewHolder {
		RelativeLayout rootLayout;
		IMBaseImageView imageView;
		TextView descView, favNumView, priceView;
		ImageView favIcon, selectIcon;
	}

}
