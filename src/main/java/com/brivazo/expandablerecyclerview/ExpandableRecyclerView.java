/*
 * Shows grouped data as one flat vertical list. The ExpandableListAdapter given to setAdapter
 * holds the groups and children and creates and binds their holders. The inner Rows adapter, the
 * one RecyclerView actually sees, maps each flat position to a group and child by walking the
 * child counts, and packs the group and child view types into one int. The view observes the
 * adapter and answers every change notice with a full rebind and an empty-view update. An
 * ItemTouchHelper lets child rows be swiped left or right and reports the swipe to the adapter.
 */
package com.brivazo.expandablerecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView that shows an {@link ExpandableListAdapter}: each group's row followed by the rows
 * of its children, every group open. A child row swiped aside goes to the adapter's onChildSwiped;
 * the empty view shows while the adapter holds no group.
 */
public class ExpandableRecyclerView extends RecyclerView implements ExpandableDataObserver {

    private ExpandableListAdapter mAdapter;
    private View mEmptyView;
    private final Rows mRows = new Rows();

    public ExpandableRecyclerView(Context context) {
        this(context, null);
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        // No drag directions (0) and left and right swipes are allowed; onMove returning false
        // also keeps rows from being reordered.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, ViewHolder holder) {
                // Group rows get no swipe direction, so only child rows can be swiped.
                return mRows.child(holder.getAdapterPosition()) < 0 ? 0 : super.getSwipeDirs(recyclerView, holder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder holder, ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(ViewHolder holder, int direction) {
                int position = holder.getAdapterPosition();
                // Passes the group, the child's index within it and the flat position, and leaves
                // it to the adapter what the swipe does.
                mAdapter.onChildSwiped(mRows.group(position), mRows.child(position), position);
            }
        }).attachToRecyclerView(this);
    }

    public void setAdapter(ExpandableListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterObserver(this);
        }
        mAdapter = adapter;
        adapter.registerObserver(this);
        // The same Rows instance is set again on each call; its counts read mAdapter, which now
        // points to the new adapter.
        super.setAdapter(mRows);
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (mEmptyView != null) {
            // Hidden once there is at least one group, and shown when there is no adapter or zero
            // groups.
            mEmptyView.setVisibility(mAdapter != null && mAdapter.getGroupCount() > 0 ? GONE : VISIBLE);
        }
    }

    /** Any change rebinds the rows: positions move with every group and child. */
    @Override
    public void notifyExpandableDataChanged() {
        mRows.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public void notifyExpandableItemChanged(int group, int childStart, int count) {
        // The group and range are ignored, as in the other fine-grained notices below: a change
        // anywhere shifts the flat positions after it.
        notifyExpandableDataChanged();
    }

    @Override
    public void notifyExpandableItemInserted(int group, int childStart, int count) {
        notifyExpandableDataChanged();
    }

    @Override
    public void notifyExpandableItemRemoved(int group, int childStart, int count) {
        notifyExpandableDataChanged();
    }

    @Override
    public void notifyExpandableGroupRemoved(int group, int count) {
        notifyExpandableDataChanged();
    }

    @Override
    public void notifyExpandableRemoved(int group, int childStart, int count) {
        notifyExpandableDataChanged();
    }

    /** The flat rows: a group's row, then its children's. View types: group 2t, child 2t+1. */
    private class Rows extends RecyclerView.Adapter<ViewHolder> {

        /** The group of the row at position. */
        int group(int position) {
            // Walks the groups, adding each group's row plus its children, until position falls
            // below the running total. With groups of 2 and 0 children (rows g0, c0, c1, g1),
            // position 2 < 3 gives group 0, and position 3 is not < 3 but < 4, giving group 1. A
            // position past the last row gives -1. Each call is linear in the group count.
            for (int g = 0, row = 0; g < mAdapter.getGroupCount(); g++) {
                row += 1 + mAdapter.getChildCount(g);
                if (position < row) {
                    return g;
                }
            }
            return -1;
        }

        /** The child of the row at position within its group, or -1 for a group's own row. */
        int child(int position) {
            int g = group(position);
            if (g < 0) {
                return -1;
            }
            int row = 0;
            for (int i = 0; i < g; i++) {
                row += 1 + mAdapter.getChildCount(i);
            }
            // Subtracts the rows of earlier groups and the group's own row. In the example above,
            // position 2 gives 2 - 0 - 1 = 1 (the second child), and position 3 gives 3 - 3 - 1 =
            // -1 (a group row).
            return position - row - 1;
        }

        @Override
        public int getItemCount() {
            int count = 0;
            // Zero rows until an adapter is set.
            for (int g = 0; mAdapter != null && g < mAdapter.getGroupCount(); g++) {
                count += 1 + mAdapter.getChildCount(g);
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            int g = group(position);
            int c = child(position);
            // For example, group type 1 becomes 2 and child type 1 becomes 3. The parity tells
            // group from child, and viewType / 2 in onCreateViewHolder gives back the adapter's
            // own type.
            return c < 0 ? 2 * mAdapter.getGroupItemViewType(g) : 2 * mAdapter.getChildItemViewType(g, c) + 1;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType % 2 == 0 ? mAdapter.onCreateGroupViewHolder(parent, viewType / 2)
                    : mAdapter.onCreateChildViewHolder(parent, viewType / 2);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int g = group(position);
            int c = child(position);
            if (c < 0) {
                mAdapter.onBindGroupViewHolder(holder, g);
            } else {
                mAdapter.onBindChildViewHolder(holder, g, c);
            }
        }
    }
}
