/*
 * Auto-scrolling pager whose pages are Fragments from a FragmentFactory, managed through the given
 * FragmentManager. setFragmentData stores the real count and installs a new FragmentAdapter, which
 * requests a fragment for each real index.
 */
package com.brivazo.uikit.autoscroll.viewpager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.brivazo.uikit.autoscroll.viewpager.adapter.AutoScrollFragmentAdapter;

public class AutoScrollFragment extends AutoScrollViewPager {
    /**
     * Real page count; getRealCount reads negative values as 0.
     */
    private int mSize;
    private FragmentFactory factory;

    public AutoScrollFragment(Context context) {
        this(context, null);
    }

    public AutoScrollFragment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFragmentData(FragmentManager fragmentManager, int size) {
        // Only an empty update of an already empty pager is ignored. Size 0 after a non-zero size
        // installs a null adapter.
        if (size > 0 || mSize > 0) {
            this.mSize = size;
            // Uses >=, so with offscreen limit 1 a size of exactly 3 already counts as needing
            // fill.
            boolean needsFill=getRealCount()>=(((ViewPager)getItemView()).getOffscreenPageLimit()*2+1);
            FragmentAdapter adapter = getRealCount() <= 0 ? null :
                    new FragmentAdapter(fragmentManager, getRealCount(), loopEnabled,needsFill);
            super.setAdapter(adapter);
            notifyDataSetChanged();
        }
    }

    @Override
    protected int getRealCount() {
        return mSize <= 0 ? 0 : mSize;
    }

    public void setFragmentFactory(FragmentFactory factory) {
        this.factory = factory;
    }

    public interface FragmentFactory {
        Fragment getFragment(int position);
    }

    private class FragmentAdapter extends AutoScrollFragmentAdapter {

        public FragmentAdapter(FragmentManager fragmentManager, int itemCount, boolean loopEnabled,boolean needsFill) {
            super(fragmentManager, itemCount, loopEnabled,needsFill);
        }

        @Override
        public Fragment createFragment(int index) {
            // Without a factory each page gets an empty Fragment.
            return factory != null ? factory.getFragment(index) : new Fragment();
        }
    }
}
