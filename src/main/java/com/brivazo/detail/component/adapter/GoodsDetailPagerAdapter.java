/*
 * Supplies the three tabs of the goods detail pager: detail, parameters and recommendations at
 * positions 0, 1 and 2. getItem creates each fragment lazily and keeps it in a field. updateData
 * pushes a new item id and detail to the fragments that already exist, and fragments created later
 * are seeded from the stored values. notifyTabSelected scrolls the matching fragment to the top.
 */
package com.brivazo.detail.component.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.bellano.fragment.MGBaseFragment;
import com.brivazo.detail.component.rate.GoodsDetailFragment;
import com.brivazo.detail.component.rate.GoodsDetailListFragment;
import com.brivazo.detail.component.rate.GoodsParamsFragment;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.hotpatch.BreakPreverified;

public class GoodsDetailPagerAdapter extends FragmentPagerAdapter {
	private GoodsDetailData goodsDetail;
	private String iid;
	private GoodsDetailFragment goodsDetailFragment;
	private GoodsParamsFragment paramsFragment;
	private GoodsDetailListFragment recommendFragment;


	public GoodsDetailPagerAdapter(FragmentManager fm) {
		super(fm);
		// Never executed; only references BreakPreverified.
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> preverified = BreakPreverified.class;
			} catch (Throwable ignored) {}
		}
	}
	
	/**
	 * Does nothing when the fragment for that position has not been created yet.
	 */
	public void notifyTabSelected(int position) {
		if (position == 0 && goodsDetailFragment != null) {
			goodsDetailFragment.scrollToTop();
		} else if (position == 1 && paramsFragment != null) {
			paramsFragment.scrollToTop();
		} else if (position == 2 && recommendFragment != null) {
			recommendFragment.scrollToTop();
		}
	}

	public void updateData(String iid, GoodsDetailData goodsDetail) {
		// The values are stored first, so a fragment that a later getItem call creates starts with
		// the latest data.
		this.iid = iid;
		this.goodsDetail = goodsDetail;
		if (goodsDetailFragment != null) {
			goodsDetailFragment.updateData(this.iid, this.goodsDetail);
		}
		if (paramsFragment != null) {
			paramsFragment.updateData(this.iid, this.goodsDetail);
		}
		if (recommendFragment != null) {
			recommendFragment.updateData(this.iid, this.goodsDetail);
		}
	}
	
	@Override
	public Fragment getItem(int position) {
		MGBaseFragment fragment = null;
		if (position == 0) {
			if (goodsDetailFragment == null) {
				goodsDetailFragment = new GoodsDetailFragment();
				goodsDetailFragment.updateData(iid, goodsDetail);
			}
			fragment = goodsDetailFragment;
		} else if (position == 1) {
			if (paramsFragment == null) {
				paramsFragment = new GoodsParamsFragment();
				paramsFragment.updateData(iid, goodsDetail);
			}
			fragment = paramsFragment;
		} else if (position == 2) {
			if (recommendFragment == null) {
				recommendFragment = new GoodsDetailListFragment();
				recommendFragment.updateData(iid, goodsDetail);
			}
			fragment = recommendFragment;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}

}
