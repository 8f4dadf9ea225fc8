/*
 * Builds a list row of one large picture (item 2) and two small ones (items 0 and 1) that split
 * its height, each with a click listener for its own item. The row is hidden when item 2 is null
 * or has a zero size. The view is inflated once into mView and reused on later calls.
 */
package com.brivazo.dy.shop.widget.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

public class TriblePicRightModuleView extends BaseModuleView {

	private ScreenTools mScreenTools;
    Context mCtx;

	private View mView;
	
	public TriblePicRightModuleView(Context context) {
		super(context);
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {}
		}
		mCtx = context;
		mScreenTools = ScreenTools.getInstanceWithContext(mCtx);
	}

	@Override
	public View getView(ShopCommonModuleData data) {
		List<ShopCommonModuleData.PicItem> picList = data.getPicList();
		if (mView == null) {
			mView = LayoutInflater.from(mCtx).inflate(R.layout.shop_mod_tribllepic_right, null, false);
		}
		WebImageView mPicOne = (WebImageView)mView.findViewById(R.id.pic_one);
		WebImageView mPicTwo = (WebImageView)mView.findViewById(R.id.pic_two);
		WebImageView mPicThree = (WebImageView)mView.findViewById(R.id.pic_three);
		int pictureHeight = 0;
		int pictureWidth = 0;
		// Any other size leaves the row height at 0 and keeps the earlier images and listeners on
		// the reused view.
		if(picList.size() == 3){			
			ShopCommonModuleData.PicItem picItem = picList.get(2);
			//当宽度或高度为0时，该模块不显示
			if(picItem == null || picItem.w == 0 || picItem.h == 0){
				// Returning here skips the layout params at the end, so the previous ones stay.
				// The check also keeps w from being 0 in the division below.
				mView.setVisibility(View.GONE);
				return mView;
			}
			// Needed because the reused view may still be GONE from an earlier call.
			mView.setVisibility(View.VISIBLE);
			// If dipToPxInt(3) returns 9 on a 1080 px screen, each column is (1080 - 9) / 2 = 535.
			pictureWidth = (mScreenTools.getScreenWidth() - mScreenTools.dipToPxInt(3))/2;
			//大图
			mPicThree.setImageUrl(picList.get(2).getImg());
			// With w 500 and h 600, the height is 600*535/500 = 642.
			pictureHeight = picList.get(2).h * pictureWidth/picList.get(2).w;

			mPicThree.getLayoutParams().width = pictureWidth;
			mPicThree.getLayoutParams().height = pictureHeight;
			mPicThree.setOnClickListener(new BannerClickAspect(this, picList));
			//小图
			mPicOne.setImageUrl(picList.get(0).getImg());
			//两个图平分大图的高度
			int mPicOneHeight = (pictureHeight - mScreenTools.dipToPxInt(3))/2;
			// With height 642 and a gap of 9, each small picture is (642 - 9) / 2 = 316 px tall;
			// integer division drops the odd pixel.
			mPicOne.getLayoutParams().width = pictureWidth;
			mPicOne.getLayoutParams().height = mPicOneHeight;
			mPicOne.setOnClickListener(new BannerPageAspect(this, picList));

			mPicTwo.setImageUrl(picList.get(1).getImg());
			//两个图平分大图的高度
			int mPicTwoHeight = (pictureHeight-mScreenTools.dipToPxInt(3))/2;
			mPicTwo.getLayoutParams().width = pictureWidth;
			mPicTwo.getLayoutParams().height = mPicTwoHeight;

			mPicTwo.setOnClickListener(new BannerLinkAspect(this, picList));
			
		}
		//参数第一个"-1"是LayoutParams.MATCH_PARENT，第二个是高度
		mView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, pictureHeight)); 
		return mView;
	}
	
}
