/*
 * Lays out category entries in a grid of up to four per row. fillItems numbers each entry, splits
 * the list into rows and inflates a row layout for each, optionally adding one-pixel dividers
 * between rows. Each cell shows a 60dp icon and a title, and its click listener reports the
 * entry's index and link to the registered CategoryClickListener. rowCount keeps the last computed
 * count for getRowCount.
 */
package com.brivazo.vwcheaper.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.cate.data.CateData;

import java.util.ArrayList;
import java.util.List;

public class CategoryContainer extends LinearLayout {
    /**
     * Package-visible so that ItemClickListener can read the context and the registered listener
     * when a cell is clicked.
     */
    Context mContext;
    CategoryClickListener categoryClickListener;
    private LinearLayout contentLayout;
    private int rowCount;
    private boolean showDivider = false;
    private LayoutInflater mInflater;

    public CategoryContainer(Context context) {
        super(context);
        // references BreakPreverified so the class is not pre-verified and stays hot-patchable
        try {
            Class<BreakPreverified> preverifyBlocker = BreakPreverified.class;
        } catch (Throwable e) {}

        init(context);
    }

    public CategoryContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CategoryContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CategoryContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setCategoryClickListener(CategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    private void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Inflating with this as the root attaches the layout and returns the root. So
        // contentLayout is this container itself, and removeAllViews in fillItems clears the
        // inflated content too.
        contentLayout = (LinearLayout) mInflater.inflate(R.layout.o8, this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        getResources().getDisplayMetrics();
    }

    public View fillItems(List<CateData> categoryItems) {
        // This runs on every call, so refilling replaces the previous rows; null or empty input
        // leaves the container empty and returns null.
        contentLayout.removeAllViews();

        if (categoryItems == null || categoryItems.size() == 0) {
            return null;
        }

        // 标记items中元素位置
        for (int i = 0; i < categoryItems.size(); i++) {
            // ItemClickListener reports this index on click, so it must be set before the rows are
            // built; it changes the caller's objects.
            categoryItems.get(i).index = i;
        }
        int rowCount = computeRowCount(categoryItems);
        this.rowCount = rowCount;

        for (int row = 0; row < rowCount; row++) {
            View view = createRowView(getRowItems(row, rowCount, categoryItems), rowCount);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            contentLayout.addView(view, layoutParam);

            if (showDivider) {
                // Dividers go only between rows: 3 rows get 2 dividers, and a single row gets
                // none.
                if (row + 1 < rowCount) {
                    View divider = new View(mContext);
                    LinearLayout.LayoutParams dividerLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                    divider.setBackgroundColor(getResources().getColor(R.color.ii));
                    divider.setLayoutParams(dividerLayout);
                    contentLayout.addView(divider);
                }
            }
        }
        return contentLayout;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int computeRowCount(List<CateData> categoryItems) {
        // This is ceiling division by four. For example, 9 items give 2, and the remainder of 1
        // raises it to 3 rows.
        int rowCount = categoryItems.size() / 4;
        if (categoryItems.size() % 4 != 0) {
            rowCount++;
        }
        return rowCount;
    }

    /**
     * 计算高度
     *
     * @param itemCount item数量
     * @return 分类头部高度
     */
    public int computeHeight(int itemCount) {
        // Uses the same ceiling-by-four row count as computeRowCount, at 120dp per row with no
        // divider height. For example, 5 items give 2 rows, so the result is twice the pixel size
        // of 120dp.
        int h = 0;
        int itemHeight = ScreenTools.instance().dipToPx(120.0f);
        int rowCount = itemCount / 4;
        if (itemCount % 4 != 0) {
            rowCount++;
        }
        h = itemHeight * rowCount;
        return h;
    }

    private List<CateData> getRowItems(int row, int rowCount, List<CateData> categoryItems) {
        List<CateData> rowItems = new ArrayList<CateData>();

        int count = categoryItems.size();
        if (row == rowCount - 1) { // last row
            // The last row takes only the items left after the full rows. For example, with 10
            // items and 3 rows, row 2 gets extCount 12-10=2, so num is 2 and it takes indices 8
            // and 9.
            int extCount = (4 * (row + 1)) - count; // need Ext item Count
            int num = 4 - extCount; // need item count
            for (int i = 0; i < num; i++) {
                rowItems.add(i, categoryItems.get(row * 4 + i));
            }
        } else {
            for (int i = 0; i < 4; i++) {
                rowItems.add(i, categoryItems.get(row * 4 + i));
            }
        }
        return rowItems;
    }

    public void setShowDivider(boolean show) {
        showDivider = show;
    }

    /**
     * 根据剩余数量渲染一行view样式
     *
     * @param items 剩余的items
     */
    private View createRowView(List<CateData> items, int rowCount) {
        int dynamicCount = 4;
        if (items == null || items.size() == 0) {
            return null;
        }
        int length = items.size();
        if (length > dynamicCount) {
            length = dynamicCount;
        }

        View categoryDynamicView = null;
        categoryDynamicView = mInflater.inflate(R.layout.oa, null);

        TypedArray divider1s = getResources().obtainTypedArray(R.array.g);
        final int N = divider1s.length();

        for (int i = 0; i < N; i++) {
            // Each divider id in the resource array is shown or hidden according to showDivider;
            // the row layout must contain every listed id, or findViewById returns null here.
            categoryDynamicView.findViewById(divider1s.getResourceId(i, 0)).setVisibility(showDivider ? VISIBLE : GONE);
        }
        divider1s.recycle();

        // init items
        TypedArray itemViewIds = getResources().obtainTypedArray(R.array.h);
        int itemLen = itemViewIds.length();
        int[] ids = new int[itemLen];
        for (int i = 0; i < itemLen; i++) {
            ids[i] = itemViewIds.getResourceId(i, 0);
        }
        itemViewIds.recycle();
        // The id array must hold at least length entries. Cells past the end of a short last row
        // are left unbound.
        for (int i = 0; i < length; i++) {
            bindItem(categoryDynamicView, ids[i], items.get(i));
        }
        return categoryDynamicView;
    }

    private void bindItem(View parent, int viewId, final CateData item) {
        View itemRoot = parent.findViewById(viewId);

        WebImageView iocon = (WebImageView) itemRoot.findViewById(R.id.au0);
        TextView tvMsg = (TextView) itemRoot.findViewById(R.id.e2);
        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) iocon
                .getLayoutParams();
        // The icon is forced to a 60dp square, but the side margins of 25 are raw pixels, not dp.
        iconLayoutParams.width = ScreenTools.instance().dipToPx(60.0f);
        iconLayoutParams.height = ScreenTools.instance().dipToPx(60.0f);
        int margin = 25;
        iconLayoutParams.setMargins(margin, 0, margin, 0);
        iocon.setLayoutParams(iconLayoutParams);
        iocon.setImageUrl(item.img);

        // No branch to show the title again is needed, because each row view is freshly inflated
        // on every fill.
        if (TextUtils.isEmpty(item.title)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(item.title);
        }

        final String link = item.link;

        // On click, the listener first passes item.index and the link to categoryClickListener. It
        // then opens the link, or the login page when needLogin is 1 and no user is logged in.
        itemRoot.setOnClickListener(new ItemClickListener(this, item, link));

    }

    /**
     * A plain holder for one entry's image, title, description, link, login flag and position;
     * requiresLogin starts at -1.
     */
    public static class CategoryItem {
        public String img;
        public String title;
        public String desc;
        public String link;
        public int requiresLogin = -1;
        public int index;

        public CategoryItem() {
            try {
                Class<BreakPreverified> preverifyBlocker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }


    /**
     * Receives the clicked entry's position, as numbered in fillItems, and its link before
     * navigation happens.
     */
    public interface CategoryClickListener {
        void onCategoryItemClick(int index, String link);
    }
}
