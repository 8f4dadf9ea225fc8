/*
 * Callbacks an observer implements to hear of changes in grouped data, addressed by group index
 * and, for child changes, a starting child and count.
 */
package com.brivazo.expandablerecyclerview;

public interface ExpandableDataObserver {
	void notifyExpandableDataChanged();

	void notifyExpandableItemChanged(int group, int childStart, int count);

	void notifyExpandableItemInserted(int group, int childStart, int count);

	void notifyExpandableItemRemoved(int group, int childStart, int count);

	void notifyExpandableGroupRemoved(int group, int count);
	
	void notifyExpandableRemoved(int group, int childStart, int count);
}
