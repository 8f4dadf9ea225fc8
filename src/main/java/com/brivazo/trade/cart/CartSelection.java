/*
 * Keeps one process-wide list of selected ids inside a lazily created singleton. addSelected
 * ignores empty ids and ids already present, so each id appears at most once through it.
 * isSelected reports an empty id as unselected.
 */
package com.brivazo.trade.cart;

import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.List;

public class CartSelection {
	
	private static CartSelection instance;
	private List<String> selectedIds;
	
	private CartSelection() {
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {
			}
		}
		if (null == selectedIds) {
			selectedIds = new ArrayList<String>();
		}
	}
	
	public static CartSelection getInstance() {
		if (null == instance) {
			instance = new CartSelection();
		}
		return instance;
	}
	
	public boolean isSelected(String id) {
		return (!TextUtils.isEmpty(id) && selectedIds.contains(id));
	}
	
	/**
	 * Returns the live list, not a copy, so changes a caller makes show up in isSelected and in
	 * later add or remove calls.
	 */
	public List<String> getSelectedIds() {
		return selectedIds;
	}

	public void addSelected(String id) {
		if (!TextUtils.isEmpty(id)) {
			if (!selectedIds.contains(id)) {
				selectedIds.add(id);
			}
		}
	}
	
	public void removeSelected(String id) {
		if (!TextUtils.isEmpty(id)) {
			if (selectedIds.contains(id)) {
				selectedIds.remove(id);
			}
		}
	}
	
	public void clearSelected() {
		selectedIds.clear();
	}
}
