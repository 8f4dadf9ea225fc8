/*
 * Builds a list row of three equal-width pictures from a module's pic list, keeps each picture's
 * aspect ratio and gives the row the smallest of the three heights. Each picture gets a click
 * listener bound to its own item. The view is inflated once into mView and reused on later calls.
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

public class TriblePicModuleView extends BaseModuleView {
	Context mCtx;

	private View mView;

	public TriblePicModuleView(Context context) {
		super(context);
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {}
		}
		this.mCtx = context;
	}

	@Override
	public View getView(ShopCommonModuleData data) {
		int rowHeight = 0;
		List<ShopCommonModuleData.PicItem> picList = data.getPicList();
		// Because the view is reused, a list whose size is not 3 keeps the earlier images and
		// listeners while the row height falls to 0.
		if (mView == null) {
			mView = LayoutInflater.from(mCtx).inflate(R.layout.shop_mod_triblepic, null, false);
		}
		WebImageView mPicOne = (WebImageView) mView.findViewById(R.id.pic_one);
		WebImageView mPicTwo = (WebImageView) mView.findViewById(R.id.pic_two);
		WebImageView mPicThree = (WebImageView) mView.findViewById(R.id.pic_three);
		int width = 0;	
		if(picList.size() == 3){
			 // Integer division: a 1080 px screen gives a width of 360.
			 width = ScreenTools.getInstanceWithContext(mCtx).getScreenWidth()/3;
			mPicOne.setImageUrl(picList.get(0).getImg());
			// A w of 0 gives height 0. With w 300 and h 400 at width 360, the height is
			// 400*360/300 = 480; the product is computed in int.
			int picOneHeight = picList.get(0).w == 0 ? 0 : picList.get(0).h*width/picList.get(0).w;
			
			mPicOne.getLayoutParams().width = width;
			mPicOne.getLayoutParams().height = picOneHeight;
			rowHeight = picOneHeight;
			mPicOne.setOnClickListener(new TriblePicClickAspect1(this, picList));
			
			mPicTwo.setImageUrl(picList.get(1).getImg());
			int picTwoHeight = picList.get(1).w == 0 ? 0 : picList.get(1).h*width/picList.get(1).w;
			
			mPicTwo.getLayoutParams().width = width;
			mPicTwo.getLayoutParams().height = picTwoHeight;
			// rowHeight ends as the minimum of the three heights; for example, 480, 300 and 420
			// give 300.
			if (picOneHeight > picTwoHeight) {
				rowHeight = picTwoHeight;
			}
			mPicTwo.setOnClickListener(new TriblePicClickAspect2(this, picList));
			
			mPicThree.setImageUrl(picList.get(2).getImg());
			int picThreeHeight = picList.get(2).w == 0 ? 0 : picList.get(2).h*width/picList.get(2).w;
			mPicThree.getLayoutParams().width = width;
			mPicThree.getLayoutParams().height = picThreeHeight;
			
			if (rowHeight > picThreeHeight) {
				rowHeight = picThreeHeight;
			}
			
			mPicThree.setOnClickListener(new TriblePicClickAspect3(this, picList));
		}
		// AbsListView.LayoutParams is used because the view serves as a list row.
		mView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
		
		
		
		return mView;
	}
	

}
