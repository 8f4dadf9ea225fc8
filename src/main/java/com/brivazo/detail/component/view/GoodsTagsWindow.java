/*
 * A popup that lists every tag's icon, name and content in a `ListView`, full width and 60% of the
 * screen tall. Tapping the back view or the outer content area dismisses it, while taps on the
 * inner content area are consumed so the list stays open. `setData` hands the tags to
 * `TagAdapter`, which recycles rows through `TagViewHolder`.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.detail.coreapi.data.GoodsTagData;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;

public class GoodsTagsWindow
        extends PopupWindow
        implements View.OnClickListener {
    /**
     * Created once in the constructor, so `setData` can be called before or after the popup is
     * shown.
     */
    private TagAdapter adapter;

    public GoodsTagsWindow(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public GoodsTagsWindow(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GoodsTagsWindow(Context context, AttributeSet set, int i) {
        super(context, set, i);

        // Inflated with no parent, so the root's layout params from the layout file are not
        // applied; the window size comes from `setWidth` and `setHeight` below.
        View contentView = View.inflate(context, R.layout.item_goods_tags_window, null);
        contentView.findViewById(R.id.back).setOnClickListener(this);
        contentView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> clazz = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> clazz = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                // swallows clicks on the content so they don't reach the outer view and dismiss the window
            }
        });

        ListView tagsList = (ListView) contentView.findViewById(R.id.tags_list);
        adapter = new TagAdapter();
        tagsList.setAdapter(adapter);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Truncated to an int; for example, a 1920px screen gives a height of 1152px.
        setHeight((int) (ScreenTools.getInstance().getScreenHeight() * 0.6f));
        setOutsideTouchable(true);
        setFocusable(true);
        // Transparent, so only the inflated layout's own drawing is visible around the content.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.GoodsTagAnimationStyle);
    }


    /**
     * A null list is accepted and shows no rows.
     */
    public void setData(ArrayList<GoodsTagData> tags) {
        adapter.setData(tags);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }


    /**
     * Looks up the three child views once per inflated row, so binding does not search the row
     * again.
     */
    private static class TagViewHolder {
        private WebImageView icon;
        private TextView nameView;
        private TextView contentView;

        public TagViewHolder(View view) {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {}
            }
            icon = (WebImageView) view.findViewById(R.id.icon);
            nameView = (TextView) view.findViewById(R.id.goods_tag_name);
            contentView = (TextView) view.findViewById(R.id.goods_tag_content);
        }

        public void bind(GoodsTagData data) {
            icon.setImageUrl(data.icon);
            nameView.setText(data.name);
            contentView.setText(data.content);
        }
    }

    private static class TagAdapter
            extends BaseAdapter {
        /**
         * Caches the size at `setData` time; changes made to the same list object later are not
         * reflected until `setData` is called again.
         */
        private int mCount = 0;
        private ArrayList<GoodsTagData> tags;

        private TagAdapter() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        public void setData(ArrayList<GoodsTagData> data) {
            tags = data;
            mCount = tags == null ? 0 : tags.size();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public Object getItem(int position) {
            // Relies on `tags` being set, which holds for any position below `mCount`.
            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so no item has a distinct id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TagViewHolder holder;
            // A new row is inflated and gets its holder stored as the tag; a recycled row reuses
            // the holder it already carries.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_goods_tag, null);
                holder = new TagViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TagViewHolder) convertView.getTag();
            }

            holder.bind(tags.get(position));
            return convertView;
        }
    }
}
