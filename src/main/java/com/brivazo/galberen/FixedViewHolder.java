/*
 * Fieldless holder that HeaderFooterAdapter uses for its header and footer container rows.
 */
package com.brivazo.galberen;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 头部或底部的viewholder
 */
public class FixedViewHolder extends RecyclerView.ViewHolder {

    public FixedViewHolder(View itemView) {
        super(itemView);
    }
}
