/*
 * Supplies pager pages from a list of fragments copied at construction, and tab titles from the
 * collect_buy_tab string array resource.
 */
package com.brivazo.xiaodian.collect.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.brivazo.xiaodian.R;

import java.util.ArrayList;

public class CBFragmentPagerAdapter extends FragmentPagerAdapter {

	private String[] mTabTitles;
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	
	public CBFragmentPagerAdapter(Context context, FragmentManager fragmentMgr, ArrayList<Fragment> fragmentList) {
		super(fragmentMgr);
		mTabTitles = null;
		// If either the list or the context is null, the adapter has zero pages and no titles.
		if ((fragmentList != null) && (context != null)) {
			mFragmentList.clear();
			// The elements are copied into a list owned by this adapter, so later changes to the
			// caller's list do not change the page count.
			mFragmentList.addAll(fragmentList);
			mTabTitles = context.getResources().getStringArray(R.array.collect_buy_tab);
		}
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A position with no matching title gives an empty string; for example, three fragments
		// and two titles give "" for position 2.
		return (mTabTitles != null && position >=0 && position < mTabTitles.length) ? mTabTitles[position] : "";
	}

}
