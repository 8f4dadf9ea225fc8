/*
 * Scrolls a surrounding ScrollView by one small step when a point lies in its top or bottom tenth
 * and grid content remains beyond that edge, reporting whether it moved.
 */
package com.brivazo.uikit.gridview.draggridview;

import android.widget.ScrollView;

public class ScrollViewDragScroller implements DragScrollListener {
	
	ScrollView scrollView;
	
	public ScrollViewDragScroller(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public boolean autoScroll(int clientX, int clientY, CoolDragAndDropGridView grid) {
		if(scrollView!=null) {
			int a = 10;
			// scroll offset of the ScrollView relative to the grid's top
			int scrollTop = scrollView.getScrollY() - grid.getTop();
			int top = Math.max(scrollTop, 0);
			int l = clientY-scrollTop;
			int gridHeight = grid.getHeight();
			int scrollHeight = scrollView.getHeight();
			// With a 1000 px ScrollView the zones are below 100 and above 900, and each step moves
			// 12 px (100 / 8).
			int scrollViewGap = scrollHeight/a;
			int scrollViewGap9 = scrollHeight*(a-1)/a;
			if(l<scrollViewGap && top> 0) {
				scrollView.scrollBy(0, -scrollViewGap/8);
				return true;
			}
			else if(l>scrollViewGap9 && scrollTop+scrollHeight<gridHeight) {
				scrollView.scrollBy(0, scrollViewGap/8);
				return true;
			}
		}
		return false;
	}
	
}
