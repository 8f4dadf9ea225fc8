/*
 * Keeps two kinds of views for a waterfall list: views now on display, keyed by adapter position,
 * and scrapped views kept for reuse in one pool per view type. Each pool pairs a position-to-view
 * map with a FIFO queue of the scrapped positions. With a view type count of one, a single pool is
 * used and every viewType argument is ignored. With more than one, viewType picks the pool and
 * must be below the count. A caller can take back the scrap view stored for an exact position, or
 * the oldest scrapped view of a type.
 */
package com.galberen;

import android.util.SparseArray;
import android.view.View;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 废弃的View进行回收管理
 *
 * 使用的前提：一个位置对应的viewtype是不变的
 */
public class WaterfallRecycleBin {

    /**
     * Displayed views keyed by position; kept apart from the scrap pools, and clean() leaves them
     * alone.
     */
    private SparseArray<View> mActiveView;
    /**
     * Only one of mScrapView and mScrapViews is set, chosen by the constructor from viewTypeCount.
     */
    private ScrapView mScrapView;
    private ScrapView[] mScrapViews;
    private int mViewTypeCount;

    public WaterfallRecycleBin(int viewTypeCount) {

        // A count of zero or less is rejected; exactly one builds the single pool, anything larger
        // builds one pool per type.
        if (viewTypeCount <= 0) {
            throw new IllegalArgumentException("viewTypeCount must > 0");
        } else if (viewTypeCount > 1) {
            mScrapViews = new ScrapView[viewTypeCount];
            for (int i=0; i < viewTypeCount; ++i) {
                mScrapViews[i] = new ScrapView();
            }
        } else {
            mScrapView = new ScrapView();
        }

        mActiveView = new SparseArray<View>();
        mViewTypeCount = viewTypeCount;
    }

    /**
     * 获取在display中的view
     */
    public View getActiveView(int pos) {
        return mActiveView.get(pos);
    }

    public void putActivieView(int pos, View view) {
        mActiveView.put(pos, view);
    }

    /**
     * 将刚刚插入的view remove出来，但是不被回收
     */
    public View removeActiveView(int pos) {
        // Returns null when nothing is stored at pos; the entry is dropped but no scrap pool
        // receives the view.
        View view = mActiveView.get(pos);
        mActiveView.remove(pos);
        return view;
    }

    public View getScrapView(int viewType, int pos) {
        View view = null;
        // With a single view type the viewType argument is not checked.
        if (mViewTypeCount <= 1) {
            view = getScrapView(mScrapView, pos);
        } else {
            if (mViewTypeCount > viewType) {
                view = getScrapView(mScrapViews[viewType], pos);
            } else {
                throw new IllegalArgumentException("viewType err");
            }
        }
        return view;
    }

    private View getScrapView(ScrapView scrapView, int pos) {
        View view = null;
        // putScrapView fills the map and queue together, so both are checked before a lookup.
        if (scrapView.mIdxs.size() != 0 && scrapView.mViews.size() != 0) {
            view = scrapView.mViews.get(pos);
            if (view != null) {
                // Removing the position from both the map and the queue keeps a later poll from
                // returning a position whose view was already taken.
                scrapView.mViews.remove(pos);
                scrapView.mIdxs.remove(Integer.valueOf(pos));
            }
        }
        return view;
    }

    public View getScrapView(int viewType) {
        View view = null;

        ScrapView scrapView = null;
        if (mViewTypeCount <= 1) {
            scrapView = mScrapView;
        } else {
            if (mViewTypeCount > viewType) {
                scrapView = mScrapViews[viewType];
            } else {
                throw new IllegalArgumentException("viewType err");
            }
        }

        if (scrapView.mIdxs.size() != 0 && scrapView.mViews.size() != 0) {
            // poll yields the oldest scrapped position; e.g. after puts at 4, 7 and 4 again the
            // queue is 7, 4, so the view at 7 comes out first.
            Integer idx = scrapView.mIdxs.poll();
            int rmIdx = idx;
            view = scrapView.mViews.get(rmIdx);
            scrapView.mViews.remove(rmIdx);
        }

        return view;
    }

    public View putScrapView(int viewType, View view, int pos) {
        View ret = null;
        if (mViewTypeCount <= 1) {
            ret = putScrapView(mScrapView, view, pos);
        } else {
            if (mViewTypeCount > viewType) {
                ret = putScrapView(mScrapViews[viewType], view, pos);
            } else {
                throw new IllegalArgumentException("viewType err");
            }
        }

        return ret;
    }

    /**
     * A second put at the same position replaces the stored view, and the remove-then-add moves
     * that position to the queue's tail, so each position sits in the queue once.
     */
    private View putScrapView(ScrapView scrapView, View view, int pos) {
        scrapView.mViews.put(pos, view);
        scrapView.mIdxs.remove(Integer.valueOf(pos));
        scrapView.mIdxs.add(pos);
        return view;
    }

    /**
     * Empties the scrap pools only; active views are kept.
     */
    public void clean() {
        if (mViewTypeCount > 1) {
            for(ScrapView scrapView : mScrapViews) {
                scrapView.mViews.clear();
                scrapView.mIdxs.clear();
            }
        } else {
            mScrapView.mViews.clear();
            mScrapView.mIdxs.clear();
        }
    }

    /**
     * Per-type pool: mViews holds the views, mIdxs the order in which their positions were
     * scrapped.
     */
    private static class ScrapView {
        Queue<Integer> mIdxs;
        SparseArray<View> mViews;

        public ScrapView() {
            mIdxs = new LinkedList<Integer>();
            mViews = new SparseArray<View>();
        }
    }
}
