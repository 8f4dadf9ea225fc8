/*
 * Binds one MeData.OtherEntry to a RelativeLayout row of icon, title, description, divider and
 * arrow views. setItemData stores the entry and requests a rebind. executeBindings then copies the
 * entry's fields, hides the description when it is null, and passes the link, event id and login
 * requirement to a click binding on the row. There are no child bindings or observed fields, so
 * the dirty word only records whether the entry changed or everything was invalidated.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.me.api.MeData;

public class MeVerticalItemBinding extends ViewDataBinding {

    /**
     * No included layouts.
     */
    private static final IncludedLayouts sBindingInfo =
            null;
    private static final SparseIntArray sIncludedViews;
    static {
        // The arrow is found by its view id and placed in slot 5, unlike the other views, which
        // are found through binding tags.
        sIncludedViews = new SparseIntArray();
        sIncludedViews.put(R.id.arrow_img, 5);
    }
    public final ImageView arrowView;
    public final TextView descView;
    public final View dividerView;
    public final WebImageView iconView;
    public final TextView titleView;
    // views
    private final RelativeLayout rootLayout;
    // variables
    private MeData.OtherEntry itemData;
    // runtime
    private long mDirtyFlags;

    public MeVerticalItemBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed local fields, which is why onFieldChange returns false.
        super(bindingComponent, root, 0);
        // Hot-patch preverification marker; never executed.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
        mDirtyFlags = -1L;
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sBindingInfo, sIncludedViews);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slot 5 comes from the id table, so its tag is left as it is, while the tag-mapped views
        // below are cleared.
        this.arrowView = (ImageView) bindings[5];
        this.descView = (TextView) bindings[3];
        this.descView.setTag(null);
        this.iconView = (WebImageView) bindings[1];
        this.iconView.setTag(null);
        this.dividerView = (View) bindings[4];
        this.dividerView.setTag(null);
        this.titleView = (TextView) bindings[2];
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit; together with the itemData bit 0x1 it forms
                // the 0x3 mask used in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            // Only id 4 is accepted, matching the id setItemData reports; any other id returns
            // false.
            case 4 :
                setItemData((MeData.OtherEntry) variable);
                return true;
        }
        return false;
    }

    public void setItemData(MeData.OtherEntry itemData) {
        this.itemData = itemData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public MeData.OtherEntry getItemData() {
        return itemData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brivazo.vwcheaper.me.api.MeData.OtherEntry itemData = this.itemData;
        java.lang.String itemDataLink = null;
        boolean itemDataDescNull = false;
        java.lang.String itemDataDesc = null;
        java.lang.String itemDataIcon = null;
        int itemDataSlashVisible = 0;
        java.lang.String itemDataTitle = null;
        java.lang.String itemDataEventId = null;
        int descViewVisibility = 0;
        boolean itemDataNeedLogin = false;

        // Any entry change or invalidation refreshes every view, because there is no per-field
        // tracking.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null entry the locals keep their defaults: null strings, false for
                // needLogin and 0 for slashVisible.
                if (itemData != null) {
                    // read itemData.link
                    itemDataLink = itemData.link;
                    // read itemData.needLogin
                    itemDataNeedLogin = itemData.needLogin;
                    // read itemData.slashVisible
                    itemDataSlashVisible = itemData.slashVisible;
                    // read itemData.desc
                    itemDataDesc = itemData.desc;
                    // read itemData.eventId
                    itemDataEventId = itemData.eventId;
                    // read itemData.title
                    itemDataTitle = itemData.title;
                    // read itemData.icon
                    itemDataIcon = itemData.icon;
                }


                // read itemData.desc == null
                itemDataDescNull = (itemDataDesc) == (null);
            // These bits record the chosen branch in the local copy only; mDirtyFlags is not
            // touched.
            if((dirtyFlags & 0x3L) != 0) {
                if(itemDataDescNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // read itemData.desc == null ? View.GONE : View.VISIBLE
                descViewVisibility = ((itemDataDescNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // The row's click handling is rebound on each refresh with the current link, event id
            // and login flag, so a null entry passes a null link and a null event id.
            com.brivazo.vwcheaper.me.viewmodel.BindingAdapters.bindOnClick(this.rootLayout, itemDataLink, itemDataEventId, itemDataNeedLogin);
            TextViewBindingAdapter.setText(this.descView, itemDataDesc);
            this.descView.setVisibility(descViewVisibility);
            BindingAdapters.bindImageUrl(this.iconView, itemDataIcon);
            // slashVisible is passed straight to setVisibility; with a null entry it is 0, which
            // equals View.VISIBLE, so the divider shows.
            this.dividerView.setVisibility(itemDataSlashVisible);
            TextViewBindingAdapter.setText(this.titleView, itemDataTitle);
        }
    }
    public static MeVerticalItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static MeVerticalItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (MeVerticalItemBinding)DataBindingUtil.inflate(inflater, R.layout.me_vertical_item_ly, root, attachToRoot, bindingComponent);
    }
    public static MeVerticalItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static MeVerticalItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent or attaching, then binds through the tag check below.
        return bind(inflater.inflate(R.layout.me_vertical_item_ly, null, false), bindingComponent);
    }
    public static MeVerticalItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static MeVerticalItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for me_vertical_item_ly is accepted; any other view throws
        // RuntimeException.
        if (!"layout/me_vertical_item_ly_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MeVerticalItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): itemData
        flag 1 (0x2L): null
        flag 2 (0x4L): itemData.desc != null ? true
        flag 3 (0x8L): itemData.desc == null ? true
      flag mapping end */

}
