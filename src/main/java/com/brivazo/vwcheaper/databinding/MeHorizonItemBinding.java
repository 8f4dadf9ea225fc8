/*
 * Generated binding for the me_horizon_item layout that shows a menu item's icon and title and
 * wires a click on the root row. Setting eventId (variable id 5) or item (id 7) stores the value,
 * marks a dirty bit and requests a rebind. executeBindings later takes and clears the bits under a
 * lock and updates only the views those bits affect. Bit 1 is eventId, bit 2 is item and bit 4 is
 * set by invalidateAll.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.me.api.MeData;

public class MeHorizonItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final WebImageView icon;
    public final TextView title;
    private MeData.MenuItem item;
    private String mEventId;
    /**
     * Dirty bits are 1 for eventId, 2 for item and 4 for everything; they are guarded by
     * synchronized (this).
     */
    private long dirtyFlags;
    private final LinearLayout rootLayout;

    public MeHorizonItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Never runs; only keeps a reference to BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class;
            } catch (Throwable th) {
            }
        }
        // Three views are mapped by their binding tags: 0 is the root row, 1 the icon and 2 the
        // title.
        Object[] objs = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        // All bits are set until invalidateAll below replaces them with 4.
        this.dirtyFlags = -1;
        this.rootLayout = (LinearLayout) objs[0];
        this.rootLayout.setTag(null);
        this.icon = (WebImageView) objs[1];
        this.icon.setTag(null);
        this.title = (TextView) objs[2];
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; bit 4 alone falls in both masks 7 and 6, so every view
            // rebinds.
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids other than 5 and 7 return false, so the caller knows the variable does not belong to
        // this layout.
        switch (variableId) {
            case 5:
                setEventId((String) variable);
                break;
            case 7:
                setItem((MeData.MenuItem) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setEventId(String eventId) {
        this.mEventId = eventId;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    public String getEventId() {
        return this.mEventId;
    }

    public void setItem(MeData.MenuItem item) {
        this.item = item;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public MeData.MenuItem getItem() {
        return this.item;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never trigger a rebind.
        switch (localFieldId) {
            case 0:
                return false;
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        String link;
        boolean needLogin;
        String title;
        String eventId;
        long dirtyFlags;
        String icon = null;
        synchronized (this) {
            // Taking and clearing the bits in one locked step means a setter that runs afterwards
            // sets its bit again and asks for another pass, so no change is lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        eventId = this.mEventId;
        MeData.MenuItem item = this.item;
        title = null;
        needLogin = false;
        link = null;
        // Mask 7 matches any bit. For example, flags 1 (only eventId changed) give 1 & 7 = 1, so
        // link and needLogin are read, but 1 & 6 = 0, so icon and title stay untouched.
        if ((dirtyFlags & 7) != 0) {
            if (item != null) {
                // With a null item, link stays null and needLogin stays false.
                needLogin = item.needLogin;
                link = item.link;
            }
            if ((dirtyFlags & 6) != 0 && item != null) {
                icon = item.icon;
                title = item.title;
            }
        }
        if ((dirtyFlags & 7) != 0) {
            // On any change, the row's click handler gets the latest eventId with the item's link
            // and login flag.
            com.brivazo.vwcheaper.me.viewmodel.BindingAdapters.bindOnClick(this.rootLayout, link, eventId, needLogin);
        }
        if ((dirtyFlags & 6) != 0) {
            // bindImageUrl ignores a null or empty icon, so the previous image stays while the
            // title is still updated.
            BindingAdapters.bindImageUrl(this.icon, icon);
            TextViewBindingAdapter.setText(this.title, title);
        }
    }

    public static MeHorizonItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static MeHorizonItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (MeHorizonItemBinding) DataBindingUtil.inflate(inflater, R.layout.me_horizon_item, root, attachToRoot, bindingComponent);
    }

    public static MeHorizonItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static MeHorizonItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.me_horizon_item, null, false), bindingComponent);
    }

    public static MeHorizonItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static MeHorizonItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout carries this root tag; any other view throws.
        if ("layout/me_horizon_item_0".equals(view.getTag())) {
            return new MeHorizonItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
