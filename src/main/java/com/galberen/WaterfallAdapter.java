package com.galberen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for waterfall items, provides one more function:
 * hint if the item is of ranking
 *
 */
public abstract class WaterfallAdapter extends BaseAdapter {

    /**
     * @return whether the item is of ranking
     */
    public boolean isRank() {
        // By default no item counts as ranking; subclasses override this to mark ranking items.
        return false;
    }

    /**
     * Subclasses render each item here; the extra flag says whether it is drawn as a ranking item.
     */
    public abstract View getView(int position, View convertView, ViewGroup parent, boolean isRank);
}
