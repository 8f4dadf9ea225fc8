/*
 * Binds a list of FundListItemData to fixed-height rows showing title, time, status, a signed and
 * colored amount, and an optional tag image. Rows are recycled through a HolderView kept in the
 * view's tag. Taps on a row's content area are reported by position to an optional
 * OnItemClickListener. setData replaces the list and addData appends to it; neither notifies the
 * list view, so callers must call notifyDataSetChanged themselves.
 */
package com.brivazo.purse.balance.details.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.purse.R;
import com.brivazo.purse.data.FundListItemData;

import java.util.List;

public class FundAdapter extends BaseAdapter {
	private List<FundListItemData> mFundListItems;
	private Context mCtx;

	public FundAdapter(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * Keeps the caller's list object itself, so later addData calls append into that same list.
	 */
	public void setData(List<FundListItemData> fundListItems) {
		mFundListItems = fundListItems;
	}

	public void addData(List<FundListItemData> fundListItems) {
		// Items added before any setData are dropped because there is no list to add them to.
		if (mFundListItems != null) {
			mFundListItems.addAll(fundListItems);
		}
	}

	@Override
	public int getCount() {
		return mFundListItems == null ? 0 : mFundListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mFundListItems == null ? null : mFundListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is allocated on every call but discarded when a recycled view already
		// carries one in its tag.
		HolderView holderView = new HolderView();
		if (convertView == null) {
			convertView = LayoutInflater.from(mCtx).inflate(
					R.layout.fund_list_item_ly, null, false);
			// Row height is fixed at 60 dp converted to pixels; inflating with a null parent
			// leaves the row without layout params, so they are set here.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ScreenTools.instance(
							mCtx).dip2px(60)));
			holderView.contentLy = (RelativeLayout) convertView
					.findViewById(R.id.content_ly);
			holderView.titleTv = (TextView) convertView.findViewById(R.id.title);
			holderView.moneyTv = (TextView) convertView.findViewById(R.id.money);
			// Captures the layout's original amount color once per inflated row, so a recycled row
			// can restore it for items that are neither type 1 nor type 2.
			holderView.defaultMoneyColors = holderView.moneyTv.getTextColors();
			holderView.timeTv = (TextView) convertView.findViewById(R.id.time);
			holderView.statusTv = (TextView) convertView
					.findViewById(R.id.status);
			holderView.tagIv = (WebImageView) convertView.findViewById(R.id.tag_iv);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		initView(holderView, position);
		return convertView;
	}

	/**
	 * Every field is reset on each bind because a recycled row still shows its previous item's
	 * state.
	 */
	private void initView(HolderView holderView, final int position) {
		FundListItemData fundListItemData = mFundListItems.get(position);

		holderView.titleTv.setText(fundListItemData.getTitle());
		holderView.timeTv.setText(fundListItemData.getTime());
		holderView.statusTv.setText(fundListItemData.getStatus());
		// The listener captures the position at bind time; rebinding replaces it, so a recycled
		// row reports its current position.
		holderView.contentLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onClick(position);
				}
			}
		});

		// 设置"+"、"-"以及对应的颜色
		String money = fundListItemData.getMoney();
		// Type 1 shows green with "+" and type 2 shows pink with "-"; for example, money "50.00"
		// with type 2 displays "-50.00". Other types show the amount unsigned in the default
		// colors.
		if (fundListItemData.type == 1) {
			holderView.moneyTv.setTextColor(Color.parseColor("#67a800"));
			money = "+" + money;
		} else if (fundListItemData.type == 2) {
			holderView.moneyTv.setTextColor(Color.parseColor("#f24274"));
			money = "-" + money;
		} else {
			holderView.moneyTv.setTextColor(holderView.defaultMoneyColors);
		}
		holderView.moneyTv.setText(money);

		String tag = fundListItemData.getTag();
		// The tag is an image URL; when it is empty or null the image is set to GONE so it takes
		// no space in the row.
		if (!TextUtils.isEmpty(tag)) {
			holderView.tagIv.setVisibility(View.VISIBLE);
			holderView.tagIv.setImageUrl(tag);
		} else {
			holderView.tagIv.setVisibility(View.GONE);
		}
	}

	private class HolderView {
		public RelativeLayout contentLy;
		public TextView titleTv;
		public TextView moneyTv;
		public ColorStateList defaultMoneyColors;
		public TextView timeTv;
		public TextView statusTv;
		public WebImageView tagIv;
	}

	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		public void onClick(int position);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}
}
