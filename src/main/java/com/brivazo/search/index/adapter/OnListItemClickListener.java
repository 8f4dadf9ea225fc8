/*
 * No-argument callback that list adapters fire on row taps.
 */
package com.brivazo.search.index.adapter;

public interface OnListItemClickListener {
    void onClick();
}
