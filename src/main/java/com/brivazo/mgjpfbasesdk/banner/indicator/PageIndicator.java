package com.brivazo.mgjpfbasesdk.banner.indicator;

/**
 * Shows which of a pager's pages is the current one.
 */
public interface PageIndicator {
    void setItemCount(int count);

    void setCurrentItem(int position);
}
