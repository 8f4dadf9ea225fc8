/*
 * Binds a brand list row from one VWBrandIndexListItemData: an image with a set size and corner
 * options, a clickable container that carries logging data, a left-side text and a title. Setters
 * and invalidateAll raise bits in changeFlags under the instance lock and schedule a rebind.
 * executeBindings snapshots those bits, reads every needed value from the data object once, and
 * pushes them all into the views in one batch. Views found through sViewsWithIds are only exposed
 * as fields; no data reaches them.
 */
package com.brivazo.vwcheaper.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.image.options.CornerOptions;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.brandsale.data.VWBrandIndexListItemData;

import java.util.HashMap;

public class SaleBrandListItemBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots 4 to 6 of the bindings array for views that carry no binding tag;
     * mapBindings puts each view found with one of these ids in its slot.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.right_image, 4);
        sViewsWithIds.put(R.id.divider, 5);
        sViewsWithIds.put(R.id.subtitle_text, 6);
    }

    public final WebImageView image;
    public final View divider;
    public final RelativeLayout container;
    public final TextView leftText;
    public final TextView titleText;
    public final TextView subtitleText;
    public final RelativeLayout bottomLayout;

    private VWBrandIndexListItemData brandIndexItemData;

    // bit 0: brandIndexItemData changed, bit 1: full rebind requested
    private long changeFlags = -1L;

    public SaleBrandListItemBinding(DataBindingComponent dataBindingComponent, View view) {
        super(dataBindingComponent, view, 0);
        if (Boolean.FALSE) {
            Class preverified = BreakPreverified.class;
        }
        // Seven slots: tagged views 0 to 3 (container, image, title, left text) plus the three
        // views found by id.
        Object[] bindings =
            mapBindings(dataBindingComponent, view, 7, sIncludes, sViewsWithIds);
        this.image = (WebImageView) bindings[1];
        this.image.setTag(null);
        // Views found by id are not tag-cleared; only those found by binding tag are.
        this.divider = (View) bindings[5];
        this.container = (RelativeLayout) bindings[0];
        this.container.setTag(null);
        this.leftText = (TextView) bindings[3];
        this.leftText.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[6];
        this.bottomLayout = (RelativeLayout) bindings[4];
        setRootTag(view);
        // The first full pass runs even without data, giving the image a null URL and zero size.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 alone forces every view to refresh, so earlier bits can be dropped.
            changeFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero flags mean a pass is pending.
            return changeFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
        // Variable id 1 is the only one accepted; others return false.
        case 1:
            setBrandIndexListItemData((VWBrandIndexListItemData) variable);
            break;
        default:
            variableSet = false;
            break;
        }
        return variableSet;
    }

    public void setBrandIndexListItemData(VWBrandIndexListItemData brandIndexItemData) {
        // The field is assigned outside the lock; only bit 0 is set under it before property 1 is
        // announced and a rebind is scheduled.
        this.brandIndexItemData = brandIndexItemData;
        synchronized (this) {
            changeFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public VWBrandIndexListItemData getBrandIndexListItemData() {
        return brandIndexItemData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object,
                        int fieldId) {
        // Zero observed fields are registered, so field changes never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long changeFlags = 0;
        synchronized (this) {
            // Snapshot and clear happen together under the lock, so a setter running afterwards
            // queues a fresh pass.
            changeFlags = this.changeFlags;
            this.changeFlags = 0;
        }

        HashMap<String, Object> brandIndexItemDataLogParams = null;
        String brandIndexItemDataLink = null;
        int brandIndexItemDataImgWidth = 0;
        String brandIndexItemDataImg = null;
        VWBrandIndexListItemData brandIndexItemData = this.brandIndexItemData;
        CornerOptions brandIndexItemDataRoundBuilder = null;
        CharSequence brandIndexItemDataLeftStr = null;
        String brandIndexItemDataLogId = null;
        int brandIndexItemDataImgHeight = 0;
        String brandIndexItemDataTitle = null;

        // Mask 3 covers a new data object (bit 0) and a full invalidation (bit 1).
        if ((changeFlags & 3) != 0) {

            // Each getter is called once per pass. With null data every value stays null or zero,
            // so the click handler gets a null link and log id.
            if (brandIndexItemData != null) {
                // read brandIndexItemData.getLogParams()
                brandIndexItemDataLogParams = brandIndexItemData.getLogParams();
                // read brandIndexItemData.link
                brandIndexItemDataLink = brandIndexItemData.link;
                // read brandIndexItemData.imgWidth
                brandIndexItemDataImgWidth = brandIndexItemData.imgWidth;
                // read brandIndexItemData.img
                brandIndexItemDataImg = brandIndexItemData.img;
                // read brandIndexItemData.getRoundBuilder()
                brandIndexItemDataRoundBuilder = brandIndexItemData.getRoundBuilder();
                // read brandIndexItemData.getLeftStr()
                brandIndexItemDataLeftStr = brandIndexItemData.getLeftStr();
                // read brandIndexItemData.getLogId()
                brandIndexItemDataLogId = brandIndexItemData.getLogId();
                // read brandIndexItemData.imgHeight
                brandIndexItemDataImgHeight = brandIndexItemData.imgHeight;
                // read brandIndexItemData.title
                brandIndexItemDataTitle = brandIndexItemData.title;
            }
        }
        // batch finished
        if ((changeFlags & 3) != 0) {

            // Example: img set with imgWidth 200 and imgHeight 100 passes that URL, the data's
            // corner options and 200 by 100 to the image adapter.
            BindingAdapters.bindImageWithSize(this.image, brandIndexItemDataImg, brandIndexItemDataRoundBuilder, brandIndexItemDataImgWidth, brandIndexItemDataImgHeight);
            // Link, log id and log params all come from the same data snapshot, so the click and
            // its log always match.
            BindingAdapters.bindClickLog(this.container, brandIndexItemDataLink, brandIndexItemDataLogId, brandIndexItemDataLogParams);
            // getLeftStr returns a CharSequence, so any spans it carries reach the text view.
            TextViewBindingAdapter.setText(this.leftText, brandIndexItemDataLeftStr);
            TextViewBindingAdapter.setText(this.titleText, brandIndexItemDataTitle);
        }
    }

    public static SaleBrandListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static SaleBrandListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the brand row layout and creates this binding for it.
        return (SaleBrandListItemBinding) DataBindingUtil.inflate(inflater, R.layout.vw_sale_brand_list_item, root, attachToRoot, bindingComponent);
    }

    public static SaleBrandListItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static SaleBrandListItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then validates and wraps the view through bind.
        return bind(inflater.inflate(R.layout.vw_sale_brand_list_item, null, false), bindingComponent);
    }

    public static SaleBrandListItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static SaleBrandListItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, or none, throws a RuntimeException naming the tag found.
        if (!"layout/vw_sale_brand_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SaleBrandListItemBinding(bindingComponent, view);
    }
}
