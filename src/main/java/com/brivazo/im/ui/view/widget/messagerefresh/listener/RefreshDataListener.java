package com.brivazo.im.ui.view.widget.messagerefresh.listener;

/** Called by the pull-down view when it is pulled far enough to refresh. */
public interface RefreshDataListener {
    void onRefresh();
}
