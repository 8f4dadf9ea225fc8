/*
 * Shows the goods detail top images in a horizontal pull-to-refresh pager with a "current/total"
 * text indicator. resizeWidthHeight sizes the pager and stores the child size that each later
 * setupTopImage passes to the adapter. setPreLoadData shows the first preload image at once;
 * setDetailData then loads the full list, putting the preload object at the selected index until
 * the real image's bitmap arrives, and then swapping the real entry back. Page changes update the
 * indicator, record the current index and log an event.
 */
package com.brivazo.detail.component.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.ImageRequestUtils;
import com.ixronex.utils.ScreenTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.activity.MGDetailActivity;
import com.brivazo.detail.common.view.DetialViewPager;
import com.brivazo.detail.component.adapter.GeneralDetailImagePagerAdapter;
import com.brivazo.detail.component.view.component.PullToRefreshHorizontalViewPager;
import com.brivazo.detail.coreapi.data.DetailTopImage;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.utils.MGVegetaGlass;

import java.util.List;

public class GoodsTopWindow extends RelativeLayout {
	private Context mCtx;

	private PullToRefreshHorizontalViewPager mTopImagePager = null;
	private GeneralDetailImagePagerAdapter mTopImageAdapter = null;
	private TextView mIndicatorText = null; //图片指示器
	private int mIndicatorSize = 0; //图片指示器的个数
	private int mChildViewWidth; //宽
	private int mChildViewHeight; //高
	private boolean mHasShowCountDown; //是否有倒数提示
	private int mViewPagerCurrentIndex = 0; //当前首图轮播的位置
	private DetailTopImage mPreLoadImage; //预加载顶图对象

	public GoodsTopWindow(Context context) {
		this(context, null);
	}

	public GoodsTopWindow(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The other two constructors delegate here, so the adapter and page listener are always wired
	 * before any setter runs.
	 */
	public GoodsTopWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		mCtx = context;
	    
		LayoutInflater.from(context).inflate(R.layout.detail_goods_top_window_ly, this);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mIndicatorText = (TextView)findViewById(R.id.indicator_panel);
		
		mTopImagePager = (PullToRefreshHorizontalViewPager)findViewById(R.id.detail_top_image_pager);
		mTopImageAdapter = new GeneralDetailImagePagerAdapter(getContext());
		mTopImagePager.setAdapter(mTopImageAdapter);
		mTopImagePager.setOnPageChangeListener(new DetialViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				changeTopImageIndicatorState(position);
				mViewPagerCurrentIndex = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	/**
	 * 根据图片宽高调整顶部图片区域的大小
	 * @param pictureWidth 图片宽
	 * @param pictureHeight 图片高
	 */
	public void resizeWidthHeight(int pictureWidth, int pictureHeight){
		// Width is always the screen width and height keeps the picture's aspect ratio, capped at
		// screen height minus status bar and 86dp. Example: 1080x1920 screen, 750x1000 picture
		// gives 1000*1080/750 = 1440; with a 75 px status bar and 86dp = 258 px the cap is 1587,
		// so 1440 stays.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		ViewGroup.LayoutParams lp = mTopImagePager.getLayoutParams();			
		int neededWidth = screenWidth;
		// The float division means a zero width with a positive height does not throw: the result
		// casts to Integer.MAX_VALUE and the cap below then applies.
		int neededHeight = (int)((float) pictureHeight * neededWidth / pictureWidth);
		
		int maxHeightCanProvide = screenHeight 
				- ScreenTools.instance(mCtx).getStatusBarHeight() 
				- ScreenTools.instance(mCtx).dip2px(86);
		
		if (/*图片本身就很>最大高度*/maxHeightCanProvide < neededHeight) {
			neededHeight = maxHeightCanProvide;
		}
		
		lp.width = screenWidth;
		lp.height = neededHeight;
		
		// Saved for setupTopImage; if this method never ran, the adapter gets 0 for both sizes.
		mChildViewWidth = neededWidth;
		mChildViewHeight = neededHeight;
	}
	
	public void setOnRefreshListener(
			PullToRefreshBase.OnRefreshListener2<DetialViewPager> listener) {
		// A null listener is ignored, keeping any listener set earlier.
		if (mTopImagePager != null && listener != null) {
			mTopImagePager.setOnRefreshListener(listener);
		}
	}

	public void onRefreshComplete() {
		if (mTopImagePager != null) {
			mTopImagePager.onRefreshComplete();
		}
	}

	/**
	 * A null or empty list is ignored; otherwise the first image is kept so the next setDetailData
	 * can keep showing it.
	 */
	public void setPreLoadData(List<DetailTopImage> imageList) {
		if (imageList == null || imageList.size() == 0) {
			return;
		}
		
		mPreLoadImage = imageList.get(0);
		setupTopImage(imageList, 0);
	}

	public void setDetailData(GoodsDetailData detailData, int index) {
		
		if (detailData == null) {
			return;
		}
		
		setViewPagerData(detailData.getTopImages(), index);		
	}
	
	/**
	 * The list must be non-empty. An index past its end falls back to 0 and drops the preload
	 * object, so no swap happens.
	 */
	private void setViewPagerData(final List<DetailTopImage> topImageList, int index) {
		if (index >= topImageList.size()) {
			index = 0;
			mPreLoadImage = null;
		}
		
		final int firstIndex = index;
		final DetailTopImage detailTopImage = topImageList.get(firstIndex);
		// The preload object keeps its picture but takes the detail entry's recommend, tag and
		// original size, and replaces that entry in the caller's list, so the image already on
		// screen stays while the full one loads.
		if (mPreLoadImage != null) {
			mPreLoadImage.buyerRecommend = detailTopImage.getBuyerRecommend();
			mPreLoadImage.tagInfo = detailTopImage.getTagInfo();
			mPreLoadImage.originW = detailTopImage.originW;
			mPreLoadImage.originH = detailTopImage.originH;
			topImageList.set(index, mPreLoadImage);
		}

		setupTopImage(topImageList, index);
		if (mPreLoadImage != null && detailTopImage != null) {
			ImageRequestUtils.requestBitmap(getContext(), detailTopImage.img,
					new ImageRequestUtils.OnRequestListener() {

						@Override
						public void onSuccess(Bitmap bitmap) {
							if (((Activity) getContext()).isFinishing()) {
								return;
							}
							// The real entry is put back only for a usable bitmap and a running
							// activity; otherwise the preload entry stays in the list.
							if (mTopImageAdapter != null && bitmap != null
									&& !bitmap.isRecycled()) {
								topImageList.set(firstIndex, detailTopImage);
								mTopImageAdapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onFailed() {
						}
					});
		}
		// A preload image is used for one setDetailData call only.
		mPreLoadImage = null;
	}
	
	private void changeTopImageIndicatorState(int selectedIndex) {
		// Does nothing before setupTopImage has set a count.
		if (mIndicatorSize == 0 || mIndicatorText == null) {
			return;
		}
		int count = mIndicatorSize;
		// The shown position is 1-based: page 0 of 5 displays "1/5".
		mIndicatorText.setText((selectedIndex+1)+"/"+count);
		
		// A different event code is logged depending on whether the host is an MGDetailActivity.
		if (mCtx instanceof MGDetailActivity) {
			MGVegetaGlass.instance().event("01004");	
		} else {
			MGVegetaGlass.instance().event("17004");	
		}
	}
	
	/**
	 * Each call resets the adapter limits, passes the stored child size and replaces the image
	 * list; the indicator shows "1/count" unless the index is valid, when it jumps to that page
	 * and shows index+1.
	 */
	private void setupTopImage(List<DetailTopImage> topImageList, int index) {
		if (mTopImagePager == null || mTopImageAdapter == null) {
			throw new IllegalStateException(
					"must call setIidForInit after findViewById or new this view");
		}

		mTopImageAdapter.setTopBottomLimit(0, 0);
		mTopImageAdapter.setChildViewWidthHeight(mChildViewWidth, mChildViewHeight);
		int count = topImageList.size();
		mIndicatorSize = count;
		mIndicatorText.setText("1/"+count);
		mTopImageAdapter.setImages(topImageList);
		if (index < topImageList.size()) {
			((DetialViewPager) mTopImagePager.getRefreshableView()).setCurrentItem(index, false);
			mIndicatorText.setText((index+1)+"/"+count);
			
			downloadImageImmidiatly(topImageList.get(index).img);
		}
		
		// Pull-to-refresh stays off for 500 ms after each setup, then only a pull from the start
		// is allowed again.
		mTopImagePager.setMode(PullToRefreshBase.Mode.DISABLED);
		mIndicatorText.postDelayed(new Runnable() {
			@Override
			public void run() {
				mTopImagePager.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}, 500);
	}
	
	private void downloadImageImmidiatly(String picUrl) {
		// A null listener means the result is not used here; the request only starts loading the
		// image early.
		ImageRequestUtils.requestBitmap(mCtx, picUrl, null);
	}
	
	/**
	 * 返回当前轮播的位置
	 */
	public int getmViewPagerCurrentIndex(){
		// Holds the last position reported by onPageSelected, and 0 before any page change.
		return mViewPagerCurrentIndex;
	}
}
