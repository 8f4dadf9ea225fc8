package com.brivazo.im.ui.view.widget.messagerefresh.listener;

/** Tells the pull-down view whether the list under it shows its first row at the top. */
public interface ListTopListener {
    boolean isAtTop();
}
