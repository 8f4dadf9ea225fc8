/*
 * Wraps the caller's adapter so that each row becomes a SwipeMenuLayout, which holds the adapter's
 * view and a horizontal strip of buttons laid out past its right edge. Opening or closing a menu
 * means scrolling that row horizontally. At ACTION_DOWN the list records the row under the finger;
 * a mainly horizontal move beyond the touch slop opens that row on a left move or closes it on a
 * right move, then cancels the list's own gesture. openRow closes the previously recorded open row
 * before it opens another. Every getView builds the row's menu afresh through the creator, keyed
 * by the row's view type.
 */
package com.brivazo.im.libs.swipemenulist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A list whose rows open a menu when swiped left: the creator gives each row's menu its items by
 * the row's view type; tapping an item tells the listener the row, the menu and the item's index,
 * and closes the row unless the listener answers true.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * The row most recently opened by openRow. A down on another row clears it, but a right swipe
     * or an item tap only closes the row, so this field can still point at a closed row.
     */
    private SwipeMenuLayout mOpenRow;
    private float mDownX;
    private float mDownY;
    /**
     * The row under the finger at the last ACTION_DOWN, or null if the touch began off every row
     * or on a child that MenuAdapter did not produce.
     */
    private SwipeMenuLayout mTouchRow;
    /**
     * How far, in pixels scaled to the screen density, a finger must travel before a move counts
     * as a swipe.
     */
    private final int mTouchSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // From here on every row passes through MenuAdapter; a null adapter is passed on as null
        // instead of being wrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Opens the menu of the row at the adapter position, as a left swipe does. */
    public void smoothOpenMenu(int position) {
        // Only visible rows exist as children. For example, with first visible position 10,
        // position 12 maps to child 2; an off-screen position falls outside the child range,
        // getChildAt returns null, and nothing opens.
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child instanceof SwipeMenuLayout) {
            openRow((SwipeMenuLayout) child);
        }
    }

    private void openRow(SwipeMenuLayout row) {
        // Closing the earlier row first means an open through smoothOpenMenu or through a swipe
        // never leaves two rows recorded as open.
        if (mOpenRow != null && mOpenRow != row) {
            mOpenRow.close();
        }
        row.open();
        mOpenRow = row;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Returns INVALID_POSITION when the point is over no row, such as the empty area
                // below the last row, and then mTouchRow becomes null.
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                mTouchRow = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                // A down on any other row, or on no row, closes the open menu. A down on the open
                // row itself leaves the menu open so its buttons can be tapped.
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.close();
                    mOpenRow = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // For a swipe there must be a touch row, horizontal travel beyond the slop, and
                // more horizontal than vertical travel. With a slop of 16, dx -30 and dy 10 open
                // the row, while dx -30 and dy 40 are left to the list as a scroll.
                if (mTouchRow != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    if (dx < 0) {
                        openRow(mTouchRow);
                    } else {
                        mTouchRow.close();
                    }
                    // The list receives a copy of the event turned into ACTION_CANCEL, so it drops
                    // its pressed state and any click for this gesture. Returning true keeps later
                    // moves here, and each later move past the slop opens or closes the row again.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    // Returns the copy taken from MotionEvent.obtain to its pool once the list has
                    // used it.
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** A row: the adapter's view with its menu laid out beyond the right edge. */
    class SwipeMenuLayout extends FrameLayout {
        /**
         * The adapter's view, added at index 0 beneath menuView. bind and getView compare it by
         * identity to detect whether the view was reused.
         */
        View content;
        final LinearLayout menuView;
        SwipeMenu menu;
        /**
         * The click listeners read this field and the menu field when the click happens, so after
         * a rebind they report the row's latest position and menu.
         */
        int position;

        SwipeMenuLayout(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuView);
        }

        /**
         * Runs on every getView. It swaps in the content view only when the view changed, rebuilds
         * all buttons from the menu, and closes the row so a recycled row never shows an earlier
         * row's open menu.
         */
        void bind(View contentView, SwipeMenu swipeMenu, int rowPosition) {
            position = rowPosition;
            if (content != contentView) {
                if (content != null) {
                    removeView(content);
                }
                content = contentView;
                addView(contentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Code that reads the tag of a list child gets the content view's tag.
            setTag(contentView.getTag());
            menu = swipeMenu;
            menuView.removeAllViews();
            for (int i = 0; i < swipeMenu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = swipeMenu.getMenuItem(i);
                TextView button = new TextView(getContext());
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.getBackground());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the listener returns true, the menu stays open; if there is no
                        // listener or it returns false, the row closes.
                        boolean keepOpen = mOnMenuItemClickListener != null
                                && mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keepOpen) {
                            close();
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            }
            // Scrolls back to 0, so a freshly bound row always starts closed.
            close();
        }

        /**
         * Adds the item widths; for example, items of 120 and 90 give 210, the distance that open
         * scrolls. This needs menu to be set, so bind must run before measuring or opening.
         */
        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        void open() {
            // Scrolling by the menu width shifts the content left and brings menuView, laid out at
            // x = row width, into view.
            scrollTo(menuWidth(), 0);
        }

        void close() {
            scrollTo(0, 0);
        }

        boolean isOpen() {
            // Any nonzero horizontal scroll counts as open.
            return getScrollX() != 0;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The content gets the width the list offers and an unbounded height, so the row is as
            // tall as its content; menuView then gets exactly that height and the summed widths.
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, content.getMeasuredHeight());
            // The menu sits past the right edge: with a row 1080 wide and a menu 210 wide,
            // menuView spans 1080 to 1290 and shows after scrollTo(210).
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }
    }

    /** Hands the list each adapter row inside a SwipeMenuLayout with the menu of its view type. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            // The row's earlier content is offered to the wrapped adapter as its convertView, so
            // the caller's own view reuse still works.
            View content = mAdapter.getView(position, row == null ? null : row.content, parent);
            // If there was no row, or the adapter returned a different view, a new SwipeMenuLayout
            // is made. A returned view still attached to another parent is first removed from it,
            // because a view can have only one parent.
            if (row == null || row.content != content) {
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                row = new SwipeMenuLayout(getContext());
            }
            // A fresh SwipeMenu is built on every call, so the creator runs for each row shown.
            // Without a creator the menu is empty, its width is 0, and a left swipe reveals
            // nothing.
            SwipeMenu menu = new SwipeMenu(getContext());
            menu.setViewType(mAdapter.getItemViewType(position));
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            row.bind(content, menu, position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        /**
         * This and the remaining methods pass straight to the wrapped adapter, so counts, ids,
         * enabled state and view types come from the caller. View types matter because the list's
         * recycler hands back only a convertView of the same type.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
