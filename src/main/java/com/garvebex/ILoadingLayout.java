package com.garvebex;

/**
 * Implemented by refresh headers; each state callback matches one phase of a pull-to-refresh
 * gesture.
 */
public interface ILoadingLayout {

	/**
	 * Callback when the list is in normal state
	 */
	void normal();

	/**
	 * Callback when the list is in pull to refresh state
	 */
	void pullToRefresh();

	/**
	 * Callback when the list is in release to refresh state
	 */
	void releaseToRefresh();

	/**
	 * Callback when the list is in pull distance state
	 */
	void pullDistance(int distance);

	/**
	 * Callback when the list is in refreshing state
	 */
	void refreshing();

	int getHeaderHeight();

	void updateLevel(float mScrollOffset);
}
