/*
 * Lists a product's large images one below another, each stretched to the full display width with
 * its height scaled to keep the image's own aspect ratio. Rows inflate from a layout holding one
 * WebImageView and are resized and reloaded per position.
 */
package com.brivazo.detail.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixronex.image.WebImageView;
import com.brivazo.detail.component.R;
import com.brivazo.detail.coreapi.data.DetailTopImage;

import java.util.List;

public class LargePictureListAdapter extends BaseAdapter{

	private List<DetailTopImage> photos;
	
	private Context context;
	
	/**
	 * 构造函数
	 * @param photos 所有的bigImage地址
	 * @param context 上下文
	 */
	public LargePictureListAdapter(List<DetailTopImage> photos, Context context) {
		super();
		this.photos = photos;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null.
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.detail_large_picture_list_item_layout, null);
		}
		WebImageView image = (WebImageView) convertView.findViewById(R.id.large_picture_list_item);
		// Entries that are null or lack a URL leave the row as inflated or as last used.
		if (photos.get(position) != null && photos.get(position).img != null) {
			DetailTopImage photo = photos.get(position);
			int photoWidth = photo.w;
			int photoHeight = photo.h;
			float width = context.getResources().getDisplayMetrics().widthPixels;
			float diff = width / photoWidth;
			// For example a 1080-pixel wide display and a 540×800 photo give a scale of 2.0 and a
			// height of 1600.
			int height = (int) (photoHeight * diff);
			image.getLayoutParams().width = (int)width;
			image.getLayoutParams().height = height;
			image.setImageUrl(photos.get(position).img);
		}
		return convertView;
	}

}
