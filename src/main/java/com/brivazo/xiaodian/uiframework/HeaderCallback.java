package com.brivazo.xiaodian.uiframework;

/**
 * What the shop header may ask of the page that holds it: its scroll state (the page's scrollY)
 * and the mask that covers the content while the header's search is in use.
 */
public interface HeaderCallback {
    void setHeaderState(int state);

    int getHeaderState();

    boolean isCollapsed();

    void collapse();

    void expand();
}
