/*
 * Callback asked to scroll for a point on a grid, reporting whether it scrolled.
 */
package com.brivazo.uikit.gridview.draggridview;

public interface DragScrollListener {
	/**
	 * 
	 * @return 是否执行到了滚动动作
	 */
	public abstract boolean autoScroll(int x, int y, CoolDragAndDropGridView grid);
}
