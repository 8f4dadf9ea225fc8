/*
 * Shows picture entries in a grid whose cells can be ticked, sharing the selection count and item
 * map in ReleaseLikeCache with the goods adapter. addGoodsItems wraps incoming entries, and
 * getView reuses recycled cells through a tagged holder before rebinding the image and tick state.
 * A click runs toggleSelection, which flips the item's flag, updates the cache map under a
 * prefix-plus-position key, adjusts the shared count and posts a SelectEvent. Because the count is
 * shared, picks made in either adapter count toward the same limit of nine.
 */
package com.brivazo.im.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class MyReleaseLikePictureAdapter extends BaseAdapter {
	private static final String TAG = "MyReleaseLikePictureAdapter";
	private static final String KEY = "ReleaseImage_";
	private Context mContext;
	private List<MyReleaseLikeItem> items;
	private LayoutInflater mInflater = null;

	public MyReleaseLikePictureAdapter(Context mContext) {
		this.mContext = mContext;
		items = new ArrayList<MyReleaseLikeItem>();
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Appends wrapped entries without notifying the adapter, so a refresh must follow before new
	 * cells appear.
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
		return postion;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup arg2) {

		ViewHolder holder = null;
		final MyReleaseLikeItem goodsItem = items.get(postion);
		// A null convertView means a new cell: inflate it, look up its views once and keep them in
		// a tagged holder. Otherwise the holder is read back from the recycled view's tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.my_release_like_grid_listitem, null);
			holder = new ViewHolder();
			holder.rootLayout = (RelativeLayout) convertView
					.findViewById(R.id.release_like_grid_listitem_root);
			holder.imageView = (IMBaseImageView) convertView
					.findViewById(R.id.release_like_grid_item_image);
			holder.selectIcon = (ImageView) convertView
					.findViewById(R.id.release_like_grid_item_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setItemPadding(holder, postion);

		// Every bound field is reset on each call, so a recycled cell never keeps the image or
		// tick of the item it showed before.
		holder.imageView.setDefaultImageRes(R.drawable.bg_default_big);
		holder.imageView.setCenterCrop(true);
		holder.imageView.setImageUrl(goodsItem.getImage());

		if (goodsItem.isSelected()) {
			holder.selectIcon.setImageResource(R.drawable.list_checkbox_press);
		} else {
			holder.selectIcon
					.setImageResource(R.drawable.list_checkbox_default);
		}

		// holder is reassigned above, so it is not effectively final; this final copy is what lets
		// the anonymous listener capture it.
		final ViewHolder clickHolder = holder;
		holder.rootLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSelection(postion, goodsItem, clickHolder);
			}
		});
		return convertView;
	}

	private void setItemPadding(ViewHolder holder, int position) {
		if (holder != null) {
			// Cells are padded by position modulo 4: the first gets no left padding, the last gets
			// no right padding, and the middle two get 4 on each side. For example, position 6
			// gives 6 % 4 = 2, so the padding is 4, 0, 4, 8.
			switch (position % 4) {
			case 0:
				holder.rootLayout.setPadding(0, 0, 4, 8);
				break;
			case 1:
				holder.rootLayout.setPadding(4, 0, 4, 8);
				break;

			case 2:
				holder.rootLayout.setPadding(4, 0, 4, 8);
				break;

			case 3:
				holder.rootLayout.setPadding(4, 0, 0, 8);
				break;
			}
		}
	}

	// At most 9 items may be selected; past that only deselecting is allowed.
	private void toggleSelection(int postion, MyReleaseLikeItem goodsItem,
			ViewHolder holder) {
		// For example, position 3 gives "ReleaseImage_3"; the prefix keeps picture keys apart from
		// goods keys in the same cache map.
		String key = KEY + postion;
		int count = ReleaseLikeCache.getInstance().getCount();
		ConcurrentHashMap<String, MyReleaseLikeItem> items = ReleaseLikeCache
				.getInstance().getItems();
		// Under 9, the flag is flipped and either outcome is accepted, with the count moving up or
		// down by one.
		if (count < 9) {
			goodsItem.setIsSelected(!goodsItem.isSelected());
			if (goodsItem.isSelected()) {
				holder.selectIcon.setImageResource(R.drawable.list_checkbox_press);
				items.put(key, goodsItem);
				ReleaseLikeCache.getInstance().setCount(count + 1);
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
			// At the limit, a selected cell may still be cleared, but an unselected one only
			// raises a warning toast with 9 formatted into the text.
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
				warnStr = String.format(warnStr, 9);
				CustomToast.makeText(mContext, warnStr, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private static class ViewHolder {
		RelativeLayout rootLayout;
		IMBaseImageView imageView;
		ImageView selectIcon;
	}

}
