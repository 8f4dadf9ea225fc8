/*
 * Keeps views for reuse in two pools: active views keyed by their position, and scrapped views
 * grouped by view type. Each scrap bucket pairs a position-keyed map with a FIFO queue of the same
 * positions. A caller can reclaim the view scrapped for one exact position with getScrapView, or
 * take the oldest scrapped view of a type with pollScrapView. With a single view type, one bucket
 * serves every request and the viewType argument is ignored.
 */
package com.galberen;

import android.util.SparseArray;
import android.view.View;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.LinkedList;
import java.util.Queue;

public class ViewRecycler {
    /**
     * A count of 1 allocates only singleBucket and leaves scrapBuckets null; larger counts
     * allocate one bucket per type and leave singleBucket null.
     */
    public ViewRecycler(int viewTypeCount) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
            } catch (Throwable e) {}
        }

        if (viewTypeCount <= 0) {
            throw new IllegalArgumentException("viewTypeCount must > 0");
        }

        if (viewTypeCount > 1) {
            this.scrapBuckets = new ScrapBucket[viewTypeCount];

            for (int i = 0; i < viewTypeCount; ++i) {
                this.scrapBuckets[i] = new ScrapBucket();
            }
        } else {
            this.singleBucket = new ScrapBucket();
        }

        this.activeViews = new SparseArray();
        this.viewTypeCount = viewTypeCount;
    }

    public View getActiveView(int position) {
        return this.activeViews.get(position);
    }

    public void putActiveView(int position, View v) {
        this.activeViews.put(position, v);
    }

    /**
     * 删除该View，返回值为删除的View 或 null
     *
     * @param position View坐标
     */
    public View removeActiveView(int position) {
        View view = this.activeViews.get(position);
        this.activeViews.remove(position);
        return view;
    }

    public View getScrapView(int viewType, int targetPosition) {
        if (this.viewTypeCount <= 1) {
            return getFromBucket(this.singleBucket, targetPosition);
        }

        // Only types at or above the count are rejected here; a negative viewType fails at the
        // array access with ArrayIndexOutOfBoundsException.
        if (this.viewTypeCount <= viewType) {
            throw new IllegalArgumentException("viewType err");
        }
        return getFromBucket(this.scrapBuckets[viewType], targetPosition);
    }

    private View getFromBucket(ScrapBucket bucket, int targetPosition) {
        // The map and the queue always hold the same positions, because putToBucket queues a
        // position only when it is new and every removal takes it from both, so either size being
        // zero means the bucket is empty.
        if ((bucket.positions.size() == 0) || (bucket.views.size() == 0)) {
            return null;
        }
        // Matches the exact position only, so a bucket holding views for other positions still
        // yields null.
        View view = bucket.views.get(targetPosition);
        if (view == null) {
            return null;
        }
        bucket.views.remove(targetPosition);
        // removes the queued position by value, not by index
        bucket.positions.remove(Integer.valueOf(targetPosition));
        return view;
    }

    public View pollScrapView(int viewType) {
        ScrapBucket bucket;
        if (this.viewTypeCount <= 1) {
            bucket = this.singleBucket;
        } else {
            if (this.viewTypeCount <= viewType) {
                throw new IllegalArgumentException("viewType err");
            }
            bucket = this.scrapBuckets[viewType];
        }

        if ((bucket.positions.size() == 0) || (bucket.views.size() == 0)) {
            return null;
        }

        // Takes the position scrapped earliest; for example, after adds at 5 and then 2, the view
        // for 5 comes out first.
        int targetPosition = bucket.positions.poll().intValue();
        View view = bucket.views.get(targetPosition);
        bucket.views.remove(targetPosition);
        return view;
    }

    public View addScrapView(int viewType, View view, int targetPosition) {
        if (this.viewTypeCount <= 1) {
            return putToBucket(this.singleBucket, view, targetPosition);
        }

        if (this.viewTypeCount <= viewType) {
            throw new IllegalArgumentException("viewType err");
        }
        return putToBucket(this.scrapBuckets[viewType], view, targetPosition);
    }

    private View putToBucket(ScrapBucket bucket, View view, int targetPosition) {
        // A position already in the map keeps its original queue slot and only its view is
        // replaced, so the queue never holds duplicates; for example, adding 3, 7 and then 3 again
        // leaves the queue as 3, 7.
        boolean queued = bucket.views.indexOfKey(targetPosition) >= 0;
        bucket.views.put(targetPosition, view);

        if (!queued) {
            bucket.positions.add(Integer.valueOf(targetPosition));
        }

        return view;
    }

    /**
     * Empties the scrap buckets only; activeViews is left as it is.
     */
    public void clean() {
        if (this.viewTypeCount > 1) {
            ScrapBucket[] arrayOfScrapBucket = this.scrapBuckets;
            int i = arrayOfScrapBucket.length;
            for (int j = 0; j < i; ++j) {
                ScrapBucket sb = arrayOfScrapBucket[j];
                sb.views.clear();
                sb.positions.clear();
            }
        } else {
            this.singleBucket.views.clear();
            this.singleBucket.positions.clear();
        }
    }

    private int viewTypeCount;
    private SparseArray<View> activeViews;
    private ScrapBucket[] scrapBuckets;
    private ScrapBucket singleBucket;

    /**
     * One pool per view type: positions records the order views arrived in, for pollScrapView, and
     * views maps a position to its scrapped view.
     */
    private static class ScrapBucket {
        Queue<Integer> positions;
        SparseArray<View> views;

        public ScrapBucket() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            this.positions = new LinkedList();
            this.views = new SparseArray();
        }
    }
}
