package com.brivazo.im.ui.view.widget.messagerefresh.listener;

/**
 * The chat's pull-down listener: pulling the message list down loads the older messages, and the
 * loader tells whether there are more.
 */
public interface RefreshListener extends RefreshDataListener {
    void onLoadMore();

    void onHasMore(boolean hasMore);

    @Override
    default void onRefresh() {
        onLoadMore();
    }
}
