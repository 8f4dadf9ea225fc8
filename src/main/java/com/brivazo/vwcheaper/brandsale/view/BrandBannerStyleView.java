/*
 * Custom layout that inflates the brand list item layout into itself through data binding and
 * shows a HomeBrandListItemData. Every constructor inflates, so the view works whether it is built
 * in code or from XML.
 */
package com.brivazo.vwcheaper.brandsale.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.databinding.SaleBrandListItemBinding;
import com.brivazo.vwcheaper.homepage.api.data.HomeBrandListItemData;

public class BrandBannerStyleView extends RelativeLayout {
    private SaleBrandListItemBinding binding;

    public BrandBannerStyleView(Context context) {
        super(context);
        inflateBinding(context);
    }

    public BrandBannerStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateBinding(context);
    }

    public BrandBannerStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateBinding(context);
    }

    private void inflateBinding(Context context) {
        binding = (SaleBrandListItemBinding) DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.vw_sale_brand_list_item, this, true);
    }

    public void bindItem(HomeBrandListItemData item, int position, String clickTime) {
        // The position is stored on the passed item object before binding, so any other holder of
        // that item sees the changed value.
        item.position = position;
        binding.setBrandIndexListItemData(item);
    }
}
