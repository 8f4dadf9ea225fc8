/*
 * Maps each distinct string to an index counted up from 0 in first-insertion order; toArray relies
 * on LinkedHashMap's insertion order, so array slot k holds the string whose index is k.
 */
package org.stringtemplate.v4.compiler;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Assigns ascending indices to strings in the order they are first added.
 */
public class StringTable {
	protected LinkedHashMap<String, Integer> table;
	protected int i;

	public StringTable() {
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {}
		}
		table = new LinkedHashMap<String, Integer>();
		i = -1;
	}

	public int add(String s) {
		int i;
		// A repeated string returns its old index without moving the counter, so adding "x", "y",
		// "x" yields 0, 1, 0.
		Integer existing = table.get(s);
		if (existing != null) {
			i = existing.intValue();
		}
		else {
			this.i++;
			i = this.i;
			table.put(s, this.i);
		}
		return i;
	}

	public String[] toArray() {
		String result[] = new String[table.size()];
		int i = 0;
		for (Iterator<String> iter = table.keySet().iterator(); iter.hasNext();) {
			String s = iter.next();
			result[i] = s;
			i++;
		}

		return result;
	}
}
