/*
 * Builds a horizontal row of fixed-size image buttons, three by default, each showing the same
 * add-image drawable. Each button reports its own index to the registered OnAddBtnClickListener
 * when tapped. The caller then passes that index to updateImage to show a picture and store a URL
 * on the button. getImgUrlList gathers the stored URLs in button order. Child views and
 * mAddBtnList are filled in the same order, so list position equals button index.
 */
package com.brivazo.gotrade.order.buyer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.gotrade.R;

import java.util.ArrayList;
import java.util.List;

public class MGAddImgCommentView extends LinearLayout {
	
	private Context mContext = null;
	/**
	 * One entry per button in creation order; the index captured by each click listener and the
	 * index given to updateImage both point into this list.
	 */
	private List<WebImageItem> mAddBtnList = new ArrayList<WebImageItem>();
	private static final int DEFAULT_BTN_COUNT = 3;
	private ScreenTools mScreenTool = null;
	private static final int BTN_MARGIN_RIGHT = 12;
	private static final int BTN_WIDTH = 62;
	private static final int BTN_HEIGHT = 62;
	private OnAddBtnClickListener mOnAddBtnClickListener = null;

	
	public MGAddImgCommentView(Context context) {
		this(context, null);
	}

	public MGAddImgCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mScreenTool = ScreenTools.instance(context);
		initView(DEFAULT_BTN_COUNT);
	}
	
	private void initView(int addImgBtnCount) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.LEFT);
		for (int i = 0; i < addImgBtnCount; i ++) {
			addImgBtn(i);
		}
	}
	
	
	private void addImgBtn(int index) {
		WebImageView imgBtn = new WebImageView(mContext);
		LayoutParams params = null;
		imgBtn.setImageResource(R.drawable.gotrade_add_img_comment);
		// Width, height and right margin are converted from dp to pixels, so each button is 62 by
		// 62 dp with 12 dp after it at any screen density.
		params  = new LayoutParams(mScreenTool.dip2px(BTN_WIDTH), mScreenTool.dip2px(BTN_HEIGHT));
		params.rightMargin = mScreenTool.dip2px(BTN_MARGIN_RIGHT);
		addView(imgBtn, params);
		// Each button gets its own listener holding its index, so the second button always reports
		// 1.
		imgBtn.setOnClickListener(new OnImgBtnClickListener(index));
		WebImageItem item = new WebImageItem();
		item.setWebImageView(imgBtn);
		mAddBtnList.add(item);
	}
	
	/**
	 * Indices outside 0 to size minus one are ignored. showImgUrl is only displayed, while imgUrl
	 * is only stored for getImgUrlList; for example updateImage(1, thumb, full) shows thumb on the
	 * second button and records full.
	 */
	public void updateImage(int index, String showImgUrl, String imgUrl) {
		if (index >= 0 && index < mAddBtnList.size()) {
			WebImageItem item =mAddBtnList.get(index);
			if (item != null) {
				item.setImgUrl(imgUrl);
				WebImageView imgBtn = item.getWebImageView();
				if (imgBtn != null) {
					imgBtn.setImageUrl(showImgUrl);
				}
			}
		}
	}
	
	/**
	 * Buttons with no stored URL are skipped, so result positions can differ from button indices:
	 * if only button 2 was updated, the result holds one URL at position 0.
	 */
	public List<String> getImgUrlList() {
		List<String> imgUrlList = new ArrayList<String>();
		for (int i  = 0; i < mAddBtnList.size(); i ++) {
			WebImageItem item = mAddBtnList.get(i);
			if (item != null && item.getImgUrl() != null) {
				imgUrlList.add(item.getImgUrl());
			}
		}
		return imgUrlList;
	}
	
	public void setOnAddBtnClickListener(OnAddBtnClickListener onAddBtnClickListener) {
		mOnAddBtnClickListener = onAddBtnClickListener;
	}
	
	private class WebImageItem {
		private String mImgUrl = null;
		private WebImageView mWebImageView = null;
		
		
		public void setImgUrl(String imgUrl) {
			mImgUrl = imgUrl;
		}
		
		public String getImgUrl() {
			return mImgUrl;
		}
		
		public void setWebImageView(WebImageView webImageView) {
			mWebImageView = webImageView;
		}
		
		public WebImageView getWebImageView() {
			return mWebImageView;
		}
		
	}
	
	public interface OnAddBtnClickListener {
		public void onClick(int index);
	}
	
	private class OnImgBtnClickListener implements OnClickListener {

		private int mIndex = -1;
		public OnImgBtnClickListener(int index) {
			mIndex = index;
		}
		
		@Override
		public void onClick(View v) {
			// The listener is read at tap time, so one set after construction still applies; with
			// none set, taps are ignored.
			if (mOnAddBtnClickListener != null) {
				mOnAddBtnClickListener.onClick(mIndex);
			}
		}
		
	}
}
