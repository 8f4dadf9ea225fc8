package com.brivazo.expandablerecyclerview;

import android.database.Observable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * Data source for an expandable list: groups, each with its own children, plus view holders and
 * expand hooks. Every notify method calls observers in registration order.
 */
public abstract class ExpandableListAdapter<GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder> extends
		Observable<ExpandableDataObserver> {

	public ExpandableListAdapter() {
		super();
		// Reference a class from another dex so this class is not pre-verified (hot patching)
		try {
			// The class literal must stay although the variable is unused; the empty catch lets
			// construction continue if loading it fails.
			Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
		} catch (Throwable e) {
		}
	}

	public void notifyDataSetChanged() {
		// The list is iterated directly, so an observer must not register or unregister from
		// inside a callback.
		for (ExpandableDataObserver observer : mObservers) {
			observer.notifyExpandableDataChanged();
		}
	}

	public void notifyItemChanged(int group, int childStart, int count) {
		for (ExpandableDataObserver observer : mObservers) {
			observer.notifyExpandableItemChanged(group, childStart, count);
		}
	}

	/**
	 * Calls notifyExpandableRemoved, a separate callback from the notifyExpandableItemRemoved that
	 * notifyItemRemoved sends; use the one observers expect.
	 */
	public void notifyRemoved(int group, int childStart, int count) {
		for (ExpandableDataObserver observer : mObservers) {
			observer.notifyExpandableRemoved(group, childStart, count);
		}
	}

	public void notifyItemRemoved(int group, int childStart, int count) {
		for (ExpandableDataObserver observer : mObservers) {
			observer.notifyExpandableItemRemoved(group, childStart, count);
		}
	}

	public void notifyGroupRemoved(int group, int count) {
		for (ExpandableDataObserver observer : mObservers) {
			observer.notifyExpandableGroupRemoved(group, count);
		}
	}

	/**
	 * Observable rejects a null or already registered observer with IllegalArgumentException.
	 */
	@Override
	public void registerObserver(ExpandableDataObserver observer) {
		super.registerObserver(observer);
	}

	/**
	 * Unregistering an observer that is not registered throws IllegalArgumentException.
	 */
	@Override
	public void unregisterObserver(ExpandableDataObserver observer) {
		super.unregisterObserver(observer);
	}

	public abstract int getGroupCount();

	/**
	 * Child count of one group, looked up by group index rather than by a flat list position.
	 */
	public abstract int getChildCount(int group);

	/**
	 * Get the view type of the item at the given <code>Position</code> for the
	 * purpose of view recycling.
	 * 
	 * @param position
	 *            The item position
	 * @return Integer value identifying the type of the view needed to
	 *         represent the item at the given <code>position</code>
	 */
	public abstract int getGroupItemViewType(int position);

	/**
	 * Get the view type of the item at the given <code>Position</code> for the
	 * purpose of view recycling.
	 * 
	 * @param group
	 *            The group item position
	 * @param child
	 *            The child item position
	 * @return Integer value identifying the type of the view needed to
	 *         represent the child item at the given <code>position</code>
	 */
	public abstract int getChildItemViewType(int group, int child);

	/**
	 * Create a new {@link GVH ViewHolder} based on the provided viewType.
	 * 
	 * @param parent
	 *            The view that the created view will be (optionally) a part of.
	 * @param viewType
	 *            The type of the view - the value that was returned by
	 *            {@link #getGroupItemViewType(int)}
	 * @return A new instance of an implementing class of
	 *         <code>GroupViewHolder</code>.
	 */
	public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

	/**
	 * Create a new {@link CVH ViewHolder} based on the provided viewType.
	 * 
	 * @param parent
	 *            The view that the created view will be (optionally) a part of.
	 * @param viewType
	 *            The type of the view - the value that was returned by
	 *            {@link #getChildItemViewType(int, int )}
	 * @return A new instance of an implementing class of
	 *         <code>ChildViewHolder</code>.
	 */
	public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

	/**
	 * @return True if the group may be expanded or collapsed, false if not
	 * */
	public abstract boolean onCheckCanExpandOrCollapseGroup(GVH groupViewHolder, int groupPosition, int x, int y,
			boolean expand);

	/**
	 * @return True if the group should be expanded, false if not
	 * */
	public abstract boolean onHookGroupExpand(int groupPosition, boolean fromUser);

	/**
	 * @return True if the group should be collapsed, false if not
	 * */
	public abstract boolean onHookGroupCollapse(int groupPosition, boolean fromUser);

	/**
	 * Receives the group index, not a flat adapter position.
	 */
	public abstract void onBindGroupViewHolder(GVH holder, int groupPosition);

	public abstract void onBindChildViewHolder(CVH holder, int groupPosition, int childPosition);

	/**
	 * Notifies that an item is swiped.
	 * 
	 * @param groupPostion
	 *            The group position of the item that was swiped.
	 * @param childPosition
	 *            The child position of the item that was swiped.
	 * @param direction
	 *            The direction the item was swiped in.
	 */
	public abstract void onChildSwiped(int groupPostion, int childPosition, int direction);
}
