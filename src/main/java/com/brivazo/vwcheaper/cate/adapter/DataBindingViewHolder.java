/*
 * Row holder for data-binding layouts, keeping the binding so a new item can be pushed into it on
 * each bind.
 */
package com.brivazo.vwcheaper.cate.adapter;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

public class DataBindingViewHolder extends RecyclerView.ViewHolder {

    ViewDataBinding binding;

    public DataBindingViewHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public <T> void setData(T t){
        // The item goes into binding variable id 2; executePendingBindings then applies it at once
        // instead of waiting for the next frame.
        binding.setVariable(2, t);
        binding.executePendingBindings();
    }

}
