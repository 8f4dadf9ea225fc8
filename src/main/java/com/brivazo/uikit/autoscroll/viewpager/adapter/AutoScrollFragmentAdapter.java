/*
 * Feeds fragments to a ViewPager and can repeat a fixed set of items endlessly by reducing each
 * pager position to an item index with a modulo. The pager drives it in order: startUpdate, then
 * instantiateItem and destroyItem calls that all queue work on one shared FragmentTransaction,
 * then finishUpdate, which commits it. A fragment is found by tag in the FragmentManager, taken
 * from an optional ItemCache, or built by the subclass's createFragment. Several pager positions
 * can show the same fragment, so per-item counts decide when it is attached or detached.
 */
package com.brivazo.uikit.autoscroll.viewpager.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.brivazo.uikit.autoscroll.ItemCache;

public abstract class AutoScrollFragmentAdapter extends PagerAdapter {
    private static final String TAG = "AutoScrollFragmentAdapter";
    private int mSize;
    private boolean infinite;//滚动方式，是否是无限滚动方式
    private boolean cacheEnabled;//是否启用缓存
    private ItemCache<Fragment> viewCache;//view缓存
    /**
     * Number of pager positions currently instantiated for each item index; destroyItem uses it to
     * decide on detaching when the cache is off.
     */
    private final SparseIntArray livePositions = new SparseIntArray();

    private final FragmentManager mFragmentManager;
    /**
     * Opened lazily by the first instantiateItem or destroyItem of an update and cleared in
     * finishUpdate, so every change of one pass commits together.
     */
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;

    /**
     * 构造函数
     * @param fm FragmentManager
     * @param count 要展示的总的 Item 数
     * @param infinite 滚动方式，是否是无限滚动方式
     * @param cacheEnabled 是否启用缓存
     */
    public AutoScrollFragmentAdapter(FragmentManager fm, int count, boolean infinite, boolean cacheEnabled) {
        this.mFragmentManager = fm;
        mSize = count;
        this.infinite = infinite;
        this.cacheEnabled = cacheEnabled;
        if(cacheEnabled){
            viewCache = new ItemCache<Fragment>(count);
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        // With 3 items, pager position 7 maps to item 1.
        int actualPosition = position % mSize;
        final long itemId = getItemId(actualPosition);

        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), itemId);

        Fragment fragment = mFragmentManager.findFragmentByTag(name);

        if (fragment == null) {
            //如果没找到，尝试从缓存中 获取
            if(cacheEnabled){
                fragment = viewCache.get(actualPosition);
            }
            if(fragment == null){
                fragment = createFragment(actualPosition);
            }
            mCurTransaction.add(container.getId(), fragment, name);
        }else{
            // A non-zero cache count is treated as another pager position already holding this
            // fragment, so it is not attached again; with the cache off a found fragment is always
            // attached.
            int cacheCount = cacheEnabled ? viewCache.getCount(actualPosition) : 0;
            if(cacheCount == 0){
                mCurTransaction.attach(fragment);
            }
        }

        if(cacheEnabled){
            viewCache.put(actualPosition, position, fragment);
        }
        // SparseIntArray.get returns 0 for a missing key, so the first instance records 1.
        livePositions.put(actualPosition, livePositions.get(actualPosition) + 1);

        // Every instantiated fragment other than the current primary starts with its menu and
        // visible hint off until setPrimaryItem picks it.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        if(object == null){
            return;
        }
        int actualPosition = position % mSize;
        // Detach only when this is the last pager position using the fragment. With the cache off,
        // the count of live pager positions decides.
        int liveCount = livePositions.get(actualPosition);
        if (liveCount > 0) {
            livePositions.put(actualPosition, liveCount - 1);
        }
        // With the cache off, liveCount is the value before the decrement: with 3 items and
        // positions 1 and 4 both showing item 1, the first destroy sees 2 and keeps the fragment
        // attached, and the second sees 1 and detaches it.
        int cacheCount = cacheEnabled ? viewCache.getCount(actualPosition) : liveCount;
        if(cacheCount <= 1){
            mCurTransaction.detach((Fragment) object);
        }
        if(cacheEnabled){
            viewCache.remove(actualPosition, position);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment)object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // commitAllowingStateLoss commits even after the host has saved its state, and
            // executePendingTransactions then runs the transaction at once, so added fragments
            // have their views before the pager matches them in isViewFromObject.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    public abstract Fragment createFragment(int pos);

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment)object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public final int getCount() {
		if (infinite && (mSize > 1)) {
			// Infinite mode with more than one item reports Integer.MAX_VALUE positions; one item
			// or finite mode reports the real count.
			return Integer.MAX_VALUE;
		}
		return mSize;
    }

    /**
     * Return a stable ID for the item at position.
     * 
     * @param position
     * @return
     */
    public long getItemId(int position) {
        return position;
    }
    
    private static String makeFragmentName(int viewId, long id) {
        // For container id 100 and item id 2 this gives autoscroll:switcher:100:2.
        return "autoscroll:switcher:" + viewId + ":" + id;
    }
}
