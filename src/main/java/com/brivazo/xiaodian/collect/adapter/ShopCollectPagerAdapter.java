/*
 * Feeds a fixed set of fragments to a pager and takes page titles from a string array resource.
 * The constructor copies the list and loads the titles only when both the list and the context are
 * non-null; otherwise the pager has no pages. Titles are matched to pages by position alone, so
 * the array length need not equal the fragment count.
 */
package com.brivazo.xiaodian.collect.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;

public class ShopCollectPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] pageTitles = null;

    public ShopCollectPagerAdapter(Context ctx, FragmentManager fm, ArrayList<Fragment> allFragments) {
        super(fm);
        // Never runs; only references the hotpatch class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        if (allFragments != null && ctx != null) {
            fragments.clear();
            fragments.addAll(allFragments);
            // If this array is shorter than the fragment list, the extra pages get an empty title
            // from getPageTitle.
            pageTitles = ctx.getResources().getStringArray(R.array.shop_collect_array);
        }
    }

    @Override
    public Fragment getItem(int position) {
         // position must be below getCount(); this lookup has no bounds check of its own.
         return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Covers a missing array and any position outside it. For example, position 3 with a
        // three-entry array returns "".
        if (pageTitles != null && position >= 0 && position < pageTitles.length) {
            return pageTitles[position];
        }
        return "";
    }
}
