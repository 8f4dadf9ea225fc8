/*
 * Builds a horizontally paged emoji picker. setAdapter reads the emoji resource ids from
 * EmoResourceManager once and splits them into pages of PER_PAGE. Each page is a 7-column GridView
 * whose last cell is a delete key. A tap is turned from a grid position into a global index plus
 * the page number and passed to the one listener set with setOnEmoGridViewItemClick; with no
 * listener set, taps do nothing.
 */
package com.brivazo.emokeybord;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The emoji panel: pages of 20 emoji and a delete key. A tap reports the emoji's index over all
 * pages (the delete key's index is the count of emoji up to its page's end) and the page.
 */
public class EmoGridView extends ViewPager {
    static final int PER_PAGE = 20;
    /**
     * Read at tap time, so the listener may be set before or after setAdapter.
     */
    private OnItemClickListener2 itemClick;

    public interface OnItemClickListener2 {
        void onItemClick(int selectIndex, int currentPage);
    }

    public EmoGridView(Context context) {
        super(context);
    }

    public EmoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEmoGridViewItemClick(OnItemClickListener2 listener) {
        itemClick = listener;
    }

    /** Fills the pages with the emoji of EmoResourceManager. */
    public void setAdapter() {
        final int[] ids = EmoResourceManager.getInstance(getContext().getApplicationContext()).getEmoIds();
        // Ceiling division with at least one page. For example, 45 ids give (45 + 19) / 20 = 3
        // pages; 0 ids still give 1 page holding only the delete key.
        final int pages = Math.max(1, (ids.length + PER_PAGE - 1) / PER_PAGE);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int page) {
                GridView grid = new GridView(getContext());
                grid.setNumColumns(7);
                final int from = page * PER_PAGE;
                // The last page may be short. With 45 ids, page 2 starts at 40 and holds min(20,
                // 45 - 40) = 5 emoji.
                final int count = Math.min(PER_PAGE, ids.length - from);
                grid.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        // One extra cell for the delete key after the page's emoji.
                        return count + 1;
                    }

                    @Override
                    public Object getItem(int position) {
                        return position;
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // The delete key sits at position count, so a tap on it reports from +
                        // count: 45 on the short page above, 20 on a full page 0. A listener tells
                        // it apart by index == min(total ids, (page + 1) * PER_PAGE), since emoji
                        // indexes on that page are always smaller.
                        if (position == count) {
                            TextView delete = new TextView(getContext());
                            delete.setText("⌫");
                            delete.setTextColor(Color.DKGRAY);
                            return delete;
                        }
                        ImageView emoji = new ImageView(getContext());
                        emoji.setImageResource(ids[from + position]);
                        return emoji;
                    }
                });
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (itemClick != null) {
                            itemClick.onItemClick(from + position, page);
                        }
                    }
                });
                // Follows the PagerAdapter contract: the page is added to the container and
                // returned as its own key, isViewFromObject compares by identity, and destroyItem
                // removes the same view.
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
