/*
 * Binds one category item view (a web image, a title and a clickable root layout) from a single
 * CateData variable. Callers get an instance through inflate or bind, then set the data with
 * setCateData or setVariable. The data binding library later runs executeBindings, which copies
 * the data fields into the views. The setters and executeBindings share the changeFlags bit set,
 * guarded by synchronizing on this: setters raise bits, and executeBindings takes and clears them.
 * A null CateData passes null or zero to every view and hides the root while keeping its space.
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
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.cate.data.CateData;
import com.brivazo.vwcheaper.cate.support.CateBindingAdapters;

public class CateItemBinding extends ViewDataBinding {

    /**
     * There are no included layouts and no views found only by id, so mapBindings gets null for
     * both lookups and finds all three views by their binding tags.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    public final WebImageView image;
    private final RelativeLayout rootLayout;
    public final TextView titleText;

    /**
     * Read in executeBindings without the lock, so the views show whatever value was last assigned
     * before the rebind pass runs.
     */
    private CateData cateData;

    // bit 0: cateData changed, bit 1: full rebind requested
    private long changeFlags = -1L;

    public CateItemBinding(DataBindingComponent dataBindingComponent, View view) {
        super(dataBindingComponent, view, 0);
        if (Boolean.FALSE) {
            Class preverified = BreakPreverified.class;
        }
        // Collects the tagged views into an array indexed by tag number (0 root, 1 image, 2
        // title), and each tag is cleared after lookup.
        Object[] bindings =
            mapBindings(dataBindingComponent, view, 3, sIncludes, sViewsWithIds);
        this.image = (WebImageView) bindings[1];
        this.image.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view.
        // invalidateAll then queues the first full pass, so the views are written even if no data
        // is ever set.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which drops any pending bit 0. That is harmless because bit
            // 1 alone makes executeBindings refresh every view.
            changeFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit means a pass is queued but has not run yet.
            return changeFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 3 is accepted; any other id returns false, telling the caller the
        // variable does not belong to this layout.
        switch (variableId) {
        case 3:
            setCateData((CateData) variable);
            break;
        default:
            variableSet = false;
            break;
        }
        return variableSet;
    }

    public void setCateData(CateData cateData) {
        // The field is written outside the lock and only the flag update is synchronized. After
        // that, property 3 is announced to observers and a rebind is scheduled.
        this.cateData = cateData;
        synchronized (this) {
            changeFlags |= 1;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public CateData getCateData() {
        return cateData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object,
                        int fieldId) {
        // The constructor registers zero observed local fields, so a field change never triggers a
        // rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long changeFlags = 0;
        // Snapshots and clears the flags together under the lock. A setter running after this
        // point raises a fresh bit and schedules another pass, so its change is not lost.
        synchronized (this) {
            changeFlags = this.changeFlags;
            this.changeFlags = 0;
        }

        String cateDataTitle = null;
        int cateDataIndex = 0;
        CateData cateData = this.cateData;
        String cateDataLink = null;
        int cateDataPageIndex = 0;
        int rootLayoutCateRootLayoutVISIBLEGONE = 0;
        String cateDataImg = null;

        // Mask 3 tests bits 0 and 1, so either new CateData or a full invalidation recomputes
        // every value.
        if ((changeFlags & 3) != 0) {

            if (cateData != null) {
                // read cateData.title
                cateDataTitle = cateData.title;
                // read cateData.index
                cateDataIndex = cateData.index;
                // read cateData.link
                cateDataLink = cateData.link;
                // read cateData.pageIndex
                cateDataPageIndex = cateData.pageIndex;
                // read cateData.img
                cateDataImg = cateData.img;
            }

            // read cateData == null
            boolean cateDataNull = cateData == null;

            if ((changeFlags & 3) != 0) {
                if (cateDataNull) {
                    changeFlags |= 8;
                } else {
                    changeFlags |= 4;
                }
            }

            // read (cateData == null) ? View.INVISIBLE : View.VISIBLE
            rootLayoutCateRootLayoutVISIBLEGONE = cateDataNull ? View.INVISIBLE : View.VISIBLE;
        }
        // batch finished
        if ((changeFlags & 3) != 0) {

            // Example: CateData with img and link set gives a visible root, an image loaded from
            // img, and a click handler carrying link, an empty string, pageIndex and index. With
            // null data the image gets a null URL, the click gets a null link and zeros, and the
            // root is INVISIBLE.
            BindingAdapters.bindImageUrl(this.image, cateDataImg);
            this.rootLayout.setVisibility(rootLayoutCateRootLayoutVISIBLEGONE);
            CateBindingAdapters.bindClick(this.rootLayout, cateDataLink, "", cateDataPageIndex, cateDataIndex);
            TextViewBindingAdapter.setText(this.titleText, cateDataTitle);
        }
    }

    /**
     * Inflates into root via DataBindingUtil, which creates this binding for the layout;
     * attachToRoot keeps its LayoutInflater meaning.
     */
    public static CateItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CateItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (CateItemBinding) DataBindingUtil.inflate(inflater, R.layout.vw_cate_item, root, attachToRoot, bindingComponent);
    }

    public static CateItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, then checks and wraps the view through bind.
     */
    public static CateItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.vw_cate_item, null, false), bindingComponent);
    }

    public static CateItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CateItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The view's tag must equal this layout's marker string. A view from another layout, or
        // one with no tag, throws a RuntimeException that names the tag it found.
        if (!"layout/vw_cate_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CateItemBinding(bindingComponent, view);
    }
}
