/*
 * Binds a VWBrandTitleData to the title and subtitle TextViews of the vw_sale_title_item layout.
 * Setting the variable or invalidating marks bits in dirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits under the lock and copies the title and
 * subtitle into the views. The static inflate and bind methods are the entry points; bind accepts
 * only a view tagged as the root of this layout.
 */
package com.brivazo.vwcheaper.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.brandsale.data.VWBrandTitleData;

public class VwSaleTitleItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the view id subheader_container to binding slot 3; the other three slots are found
     * through their binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.subheader_container, 3);
    }
    // views
    public final View rootView;
    public final TextView subTitleView;
    public final TextView titleView;
    public final RelativeLayout containerView;
    // variables
    private VWBrandTitleData titleData;
    // dirty flags
    private long dirtyFlags;

    public VwSaleTitleItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        if(Boolean.FALSE) {
            try {
                Class<BreakPreverified> breakPreverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        // Any value works here, because invalidateAll below replaces it with the rebind-all bit
        // before the first binding.
        this.dirtyFlags = -1;
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootView = (View) bindings[3];
        this.subTitleView = (TextView) bindings[2];
        // Binding tags are cleared once the views are mapped, so they do not stay on the views.
        this.subTitleView.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.containerView = (RelativeLayout) bindings[0];
        this.containerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {

        // Variable id 1 is the only one this layout declares; any other id is rejected with false.
        switch(variableId) {
            case 1 :
                setTitleData((VWBrandTitleData) variable);
                return true;
            default:
                return false;
        }
    }

    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never trigger a rebind.
        return false;
    }

    
    public void setTitleData(VWBrandTitleData titleData) {
        this.titleData = titleData;
        synchronized(this) {
            // The flag is set under the same lock executeBindings uses to read and clear it, so a
            // change made during a bind is not lost.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public VWBrandTitleData getTitleData() {
        return titleData;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Flags are cleared before the views are written; a change arriving meanwhile sets new
            // bits and gets its own pass.
            this.dirtyFlags = 0;
        }
        java.lang.String titleDataSubTitle = null;
        java.lang.String titleDataTitle = null;
        com.brivazo.vwcheaper.brandsale.data.VWBrandTitleData titleData = this.titleData;

        if ((dirtyFlags & 0x3L) != 0) {



                // With no titleData both strings stay null and the two TextViews are set to null
                // text.
                if (titleData != null) {
                    // read titleData.subTitle
                    titleDataSubTitle = titleData.subTitle;
                    // read titleData.title
                    titleDataTitle = titleData.title;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.subTitleView, titleDataSubTitle);
            TextViewBindingAdapter.setText(this.titleView, titleDataTitle);
        }
    }
    public static VwSaleTitleItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static VwSaleTitleItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (VwSaleTitleItemBinding)DataBindingUtil.inflate(inflater, R.layout.vw_sale_title_item, root, attachToRoot, bindingComponent);
    }
    public static VwSaleTitleItemBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static VwSaleTitleItemBinding inflate(android.view.LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Without a parent the layout is inflated detached and passed to bind, which checks its
        // root tag.
        return bind(inflater.inflate(R.layout.vw_sale_title_item, null, false), bindingComponent);
    }
    public static VwSaleTitleItemBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static VwSaleTitleItemBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The tag marks the root of this layout's first configuration; any other view is refused
        // with a RuntimeException.
        if (!"layout/vw_sale_title_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VwSaleTitleItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): titleData
        flag 1 (0x2L): null
    flag mapping end*/
}
