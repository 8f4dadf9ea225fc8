/*
 * Wraps a data-binding layout as a list row; bindData sets the item variable and runs pending
 * bindings at once, so the row shows the new data before it is drawn.
 */
package com.brivazo.vwcheaper.brandsale.holder;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

public class BrandSaleViewHolder extends RecyclerView.ViewHolder {

    ViewDataBinding binding;

    public BrandSaleViewHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public <T> void bindData(T data) {
        // 1 is the binding variable id of the item layout
        binding.setVariable(1, data);
        binding.executePendingBindings();
    }
}
