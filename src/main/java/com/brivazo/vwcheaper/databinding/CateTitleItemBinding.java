/*
 * Binds a category title row (one TextView inside a root layout) from the title of a single
 * CateTitleItemData. Setters record a change bit under the instance lock and request a rebind;
 * executeBindings later takes and clears those bits and writes the title. Null data writes a null
 * title, and the root is left as it is because no visibility is bound here.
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

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.cate.data.CateTitleItemData;

public class CateTitleItemBinding extends ViewDataBinding {

    /**
     * With both lookups null, mapBindings finds the two views only by binding tag: index 0 is the
     * root, 1 the title.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final RelativeLayout rootLayout;
    public final TextView titleText;

    private CateTitleItemData cateTitleItemData;

    // bit 0: cateTitleItemData changed, bit 1: full rebind requested
    private long changeFlags = -1L;

    public CateTitleItemBinding(DataBindingComponent dataBindingComponent, View view) {
        super(dataBindingComponent, view, 0);
        if (Boolean.FALSE) {
            Class preverified = BreakPreverified.class;
        }
        Object[] bindings =
            mapBindings(dataBindingComponent, view, 2, sIncludes, sViewsWithIds);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Queues the first full pass so the title is written once even before any data arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 alone forces a full refresh, so any earlier bit can be discarded.
            changeFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero means a pass is still queued.
            return changeFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
        // Variable id 2 is the only one accepted; others return false.
        case 2:
            setCateTitleItemData((CateTitleItemData) variable);
            break;
        default:
            variableSet = false;
            break;
        }
        return variableSet;
    }

    public void setCateTitleItemData(CateTitleItemData cateTitleItemData) {
        // Field assignment happens outside the lock, and only bit 0 is set under it before
        // property 2 is announced and a rebind is scheduled.
        this.cateTitleItemData = cateTitleItemData;
        synchronized (this) {
            changeFlags |= 1;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public CateTitleItemData getCateTitleItemData() {
        return cateTitleItemData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object,
                        int fieldId) {
        // No observed fields are registered, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long changeFlags = 0;
        // Takes and clears the bits in one locked step; later setter calls queue their own pass.
        synchronized (this) {
            changeFlags = this.changeFlags;
            this.changeFlags = 0;
        }

        CateTitleItemData cateTitleItemData = this.cateTitleItemData;
        String cateTitleItemDataTitle = null;

        if ((changeFlags & 3) != 0) {

            // With null data the title stays null, so the text view ends up empty.
            if (cateTitleItemData != null) {
                // read cateTitleItemData.title
                cateTitleItemDataTitle = cateTitleItemData.title;
            }
        }
        // batch finished
        if ((changeFlags & 3) != 0) {

            // Runs only when bit 0 or bit 1 was set; with no bits set the view keeps its current
            // text.
            TextViewBindingAdapter.setText(this.titleText, cateTitleItemDataTitle);
        }
    }

    public static CateTitleItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CateTitleItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflation through DataBindingUtil creates this binding for the title layout and can
        // attach it to root.
        return (CateTitleItemBinding) DataBindingUtil.inflate(inflater, R.layout.vw_cate_title_item, root, attachToRoot, bindingComponent);
    }

    public static CateTitleItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static CateTitleItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then validates and wraps the view through bind.
        return bind(inflater.inflate(R.layout.vw_cate_title_item, null, false), bindingComponent);
    }

    public static CateTitleItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CateTitleItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's marker, including an untagged one, throws a
        // RuntimeException.
        if (!"layout/vw_cate_title_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CateTitleItemBinding(bindingComponent, view);
    }
}
