/*
 * Cache keyed by page that holds one value per page plus the list of positions that stored it. The
 * position list counts how many positions currently use a page's value.
 */
package com.brivazo.uikit.autoscroll;

import android.util.SparseArray;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.List;

public class ItemCache<T> {
	private SparseArray<T> values;
	private SparseArray<List<Integer>> positionLists;
	
	public ItemCache(int size) {
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
			} catch (Throwable e) {}
		}
		values = new SparseArray<T>(size);
		positionLists = new SparseArray<List<Integer>>(size);
	}
	
	public T get(int page) {
		if(values == null) {
			return null;
		}
		return values.get(page);
	}
	
	/**
	 * A value differing by reference resets the position list, and a repeated position is added
	 * once; for example, put(2,5,a) then put(2,7,a) gives a count of 2, and a later put(2,9,b)
	 * gives 1.
	 */
	public void put(int page, int position, T value) {
		if(values != null) {
			T oldValue = values.get(page);
			List<Integer> ps = positionLists.get(page);
			if( ps == null ) {
				ps = new ArrayList<Integer>(1);
				positionLists.put(page, ps);
			} 
			
			if(oldValue != value) {
				ps.clear();
			}
			
			if(!ps.contains(position)) {
				ps.add(position);
			}
			values.put(page, value);
		}
	}
	
	public int getCount(int page) {
		List<Integer> ps = positionLists.get(page);
		return ps == null ? 0 : ps.size();
	}
	
	public void remove(int page, int position) {
		List<Integer> ps = positionLists.get(page);
		if(ps != null) {
			// Integer.valueOf makes the list remove by value, not by index. The cached value
			// itself stays in place.
			ps.remove(Integer.valueOf(position));
		}
	}
}
