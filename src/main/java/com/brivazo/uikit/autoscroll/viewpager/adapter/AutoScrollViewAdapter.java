/*
 * Supplies views to a ViewPager, reducing each pager position to an item index with a modulo so a
 * finite set can scroll endlessly, and can reuse views through an ItemCache keyed by item index
 * and pager position. A view comes from the cache or from createView and is added to the container
 * only when not already placed. It is removed only when the cache count for its item is at most
 * one, or on every destroy when the cache is off.
 */
package com.brivazo.uikit.autoscroll.viewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brivazo.uikit.autoscroll.ItemCache;

public abstract class AutoScrollViewAdapter extends PagerAdapter{
    private int mSize;
    private boolean infinite;
    private boolean cacheEnabled;
    private ItemCache<View> viewCache;

    public AutoScrollViewAdapter(int count, boolean infinite, boolean cacheEnabled) {
        this.mSize = count;
        this.infinite = infinite;
        this.cacheEnabled = cacheEnabled;
        if(cacheEnabled){
            viewCache = new ItemCache<View>(count);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int actualPosition = position % mSize;
        View view = null;
        if(cacheEnabled){
            view = viewCache.get(actualPosition);
        }
        if(view == null){
            // convertView is always null here; reuse goes through the cache instead.
            view = createView(container, null, actualPosition);
        }
        int cacheCount = cacheEnabled ? viewCache.getCount(actualPosition) : 0;
        // Adding is skipped when the cache already counts the view for another position or the
        // view already has a parent.
        if(cacheCount == 0 && view.getParent() == null){
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if(cacheEnabled){
            viewCache.put(actualPosition, position, view);
        }
        return view;
    }

    protected abstract View createView(ViewGroup parent, View convertView, int postion);

    @Override
    public final int getCount() {
        if(infinite && mSize > 1){
            return Integer.MAX_VALUE;
        }else{
            return mSize;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(object == null){
            return;
        }
        int actualPosition = position % mSize;
        // With the cache off the count is taken as 1, so every non-null view is removed.
        int cacheCount = cacheEnabled ? viewCache.getCount(actualPosition) : 1;
        if(cacheCount <= 1){
            container.removeView((View)object);
        }
        if(cacheEnabled){
            viewCache.remove(actualPosition, position);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
