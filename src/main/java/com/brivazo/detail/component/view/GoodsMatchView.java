/*
 * Shows a row of match options and a horizontal `RecyclerView` of SKUs for the currently selected
 * option. `setMatchData` inflates one tappable item per option, then selects the first one and
 * loads its SKU groups. Tapping an unselected option moves the selection and swaps the SKU list.
 * `selectedView` is shared state: it drives the selected highlight and supplies the option index
 * reported to `OnMatchItemClickListener` when a SKU is tapped. The SKU adapter is created once and
 * reused, and `DividerDecoration` reserves a gap and draws a divider between SKU cells.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.detail.component.adapter.SkuAdapter;
import com.brivazo.detail.coreapi.data.DetailSkuData;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

public class GoodsMatchView extends LinearLayout {
    private Context mContext;
    private RecyclerView matchList;
    private LinearLayout itemContainer;
    /**
     * The option item currently highlighted; the SKU click callback looks up its index in
     * `itemContainer` at click time.
     */
    private View selectedView;
    /**
     * Created on the first `setSkus` call; later calls only hand it a new list.
     */
    private SkuAdapter adapter;
    private OnMatchItemClickListener itemClickListener;

    public GoodsMatchView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        init(context, null);
    }

    public GoodsMatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GoodsMatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.item_match, this);

        itemContainer = (LinearLayout) findViewById(R.id.item_container);
        matchList = (RecyclerView) findViewById(R.id.match_list);
        matchList.addItemDecoration(new DividerDecoration(context));
        matchList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setOnMatchItemClickListener(OnMatchItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * True only for a non-null, non-empty list. `setMatchData` calls `size()` directly, so callers
     * can check with this first.
     */
    public static boolean hasMatchData(List<GoodsDetailData.MatchGoodsInfo> matchGoodsInfos) {
        return matchGoodsInfos != null && !matchGoodsInfos.isEmpty();
    }

    /**
     * Clears old option items and inflates fresh ones. With an empty list no item gets selected
     * and the SKU list keeps its previous contents, but the view is still made visible.
     */
    public void setMatchData(List<GoodsDetailData.MatchGoodsInfo> matchGoodsInfos) {
        int childCount = itemContainer.getChildCount();
        if (childCount > 0) {
            itemContainer.removeAllViews();
        }
        LayoutInflater inflater = LayoutInflater.from(itemContainer.getContext());
        int count = matchGoodsInfos.size();
        for (int i = 0; i < count; i++) {
            final GoodsDetailData.MatchGoodsInfo matchInfo = matchGoodsInfos.get(i);
            View itemView = inflater.inflate(R.layout.item_match_bottom, itemContainer, false);
            TextView nameTv = (TextView) itemView.findViewById(R.id.match_name);
            nameTv.setText(matchInfo.name);

            itemContainer.addView(itemView);

            // The listener captures this item's `matchInfo`, so each item loads its own SKU
            // groups. A tap on the already selected item does nothing, which avoids reloading the
            // same list.
            itemView.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> clazz = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onClick(View v) {
                    if (!v.isSelected()) {
                        selectView(v);
                        setSkus(matchInfo.getCollocationSetItemGroupDTOs());
                    }
                }
            });
            // Selecting the first option by default means the SKU list shows content as soon as
            // the data is set.
            if (i == 0) {
                selectView(itemView);
                setSkus(matchInfo.getCollocationSetItemGroupDTOs());
            }
        }
        setVisibility(VISIBLE);
    }

    /**
     * Keeps at most one item selected: it clears the previous view unless it is the same one, then
     * marks the new one. After a rebuild, `selectedView` may still point at a removed item until
     * this runs again.
     */
    void selectView(View itemView) {
        if (selectedView != null && selectedView != itemView) {
            selectedView.setSelected(false);
        }
        selectedView = itemView;
        selectedView.setSelected(true);
    }

    /**
     * The first call builds the adapter, wires its click listener and attaches it to `matchList`.
     * Every later call only replaces the adapter's list.
     */
    void setSkus(List<DetailSkuData> skus) {
        if (adapter == null) {
            adapter = new SkuAdapter(mContext, skus);
            adapter.setListener(new SkuAdapter.OnSkuClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> clazz = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onSkuClick(RecyclerView.Adapter<?> adapter, DetailSkuData detailSkuData, int position) {
                    if (itemClickListener != null) {
                        // `indexOfChild` returns -1 if `selectedView` is not a current child of
                        // `itemContainer`, and that -1 is passed on unchanged.
                        int selectedIndex = itemContainer.indexOfChild(selectedView);
                        itemClickListener.onItemClick(adapter, selectedIndex, detailSkuData, position);
                    }
                }
            });
            matchList.setAdapter(adapter);
        } else {
            adapter.setSkuList(skus);
        }
    }

    /**
     * Receives the SKU adapter, the index of the selected option item, the tapped SKU and its
     * adapter position.
     */
    public interface OnMatchItemClickListener {

        void onItemClick(RecyclerView.Adapter<?> adapter, int selectedIndex, DetailSkuData detailSkuData, int position);
    }

    /**
     * Pairs a right-hand gap from `getItemOffsets` with a divider drawn inside that gap.
     */
    private static class DividerDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;
        private int mDividerPadding;
        private Context mContext;

        public DividerDecoration(Context context) {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {}
            }
            mContext = context;
            mDividerPadding = ScreenTools.getInstance().dipToPx(8);
            divider = context.getResources().getDrawable(R.drawable.detail_recommend_divider_selector);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Skips the last visible child, not the last adapter item. For each other child it
            // draws the divider `mDividerPadding` to the right of the child's right edge, centred
            // vertically in the canvas. For example, with a 16px padding and a 2px-wide divider,
            // the gap is 34px and the divider covers pixels 16 to 18 past the child.
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                if (i != count - 1) {
                    View view = parent.getChildAt(i);
                    int left = view.getRight() + mDividerPadding;
                    int top = c.getHeight() / 2 - divider.getIntrinsicHeight() / 2;
                    int right = left + divider.getIntrinsicWidth();
                    int bottom = top + divider.getIntrinsicHeight();
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int adapterPosition = parent.getChildAdapterPosition(view);
            RecyclerView.Adapter<?> adapter = parent.getAdapter();
            // The last item, or any item while no adapter is set, gets no gap. Every other item
            // gets the divider width plus padding on both sides of it.
            if (adapter == null || adapterPosition == adapter.getItemCount() - 1) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth() + mDividerPadding * 2, 0);
            }
        }
    }
}
