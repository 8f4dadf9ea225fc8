/*
 * Binds one category row to a LinearLayout that holds four included vw_cate_item layouts, each
 * driven by its own CateItemBinding. A CateRowItemData arrives through setRowItem or setVariable,
 * which sets a dirty bit and requests a rebind. executeBindings then reads entries 0 to 3 of the
 * row's items list and hands one entry to each child before flushing all four children. The
 * mDirtyFlags word is shared by the setters, the child change callbacks and executeBindings, and
 * is only touched while synchronized on this instance. Instances come from the inflate and bind
 * factories, and bind checks the root's tag first.
 */
package com.brivazo.vwcheaper.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.cate.data.CateData;
import com.brivazo.vwcheaper.cate.data.CateRowItemData;

import java.util.List;

public class CateDataItemBinding extends ViewDataBinding {

    /**
     * Five binding slots: the root LinearLayout at index 0 and the four includes at indexes 1 to
     * 4, all declared as children of slot 0 by the setIncludes call below.
     */
    private static final IncludedLayouts sBindingInfo =
            new IncludedLayouts(5);
    private static final SparseIntArray sIncludedViews;
    static {
        sBindingInfo.setIncludes(0, new String[] {"vw_cate_item", "vw_cate_item", "vw_cate_item", "vw_cate_item"},
                new int[] {1, 2, 3, 4},
                new int[] {R.layout.vw_cate_item, R.layout.vw_cate_item, R.layout.vw_cate_item, R.layout.vw_cate_item});
        // No views are located by id outside the binding slots.
        sIncludedViews = null;
    }
    /**
     * The four child bindings are exposed so callers can reach their views; their slots in
     * bindings[] (1 to 4) follow the order of the setIncludes arrays.
     */
    public final CateItemBinding firstItem;
    public final CateItemBinding fourthItem;
    public final CateItemBinding secondItem;
    public final CateItemBinding thirdItem;
    // views
    private final LinearLayout rootLayout;
    // variables
    private CateRowItemData rowItem;
    // runtime
    private long mDirtyFlags;

    public CateDataItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 4 is the number of observed local fields, one per child binding, matching the four
        // cases in onFieldChange.
        super(bindingComponent, root, 4);
        // Hot-patch preverification marker; never executed.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
        // All bits are set while the views are mapped; invalidateAll at the end of the constructor
        // replaces this with 0x20.
        mDirtyFlags = -1L;
        // Fills the 5-slot array from the root's binding tags and the include table; the casts
        // below fail if the layout's structure differs from that table.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sBindingInfo, sIncludedViews);
        this.firstItem = (CateItemBinding) bindings[1];
        this.secondItem = (CateItemBinding) bindings[2];
        this.thirdItem = (CateItemBinding) bindings[3];
        this.fourthItem = (CateItemBinding) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clearing the tag removes the binding marker that mapBindings used to find this view.
        this.rootLayout.setTag(null);
        // Associates this binding with the root view so it can be looked up from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-invalidation bit; executeBindings tests it together with the
                // rowItem bit through the 0x30 mask.
                mDirtyFlags = 0x20L;
        }
        // Children are invalidated as well so the next pass redraws all four includes, not only
        // this layout.
        firstItem.invalidateAll();
        secondItem.invalidateAll();
        thirdItem.invalidateAll();
        fourthItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The checks stop at the first child with work pending, so a true result does not say
        // which child it was.
        if (firstItem.hasPendingBindings()) {
            return true;
        }
        if (secondItem.hasPendingBindings()) {
            return true;
        }
        if (thirdItem.hasPendingBindings()) {
            return true;
        }
        if (fourthItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            // Only variable id 2 is accepted, the same id setRowItem reports through
            // notifyPropertyChanged; any other id is rejected with false.
            case 2 :
                setRowItem((CateRowItemData) variable);
                return true;
        }
        return false;
    }

    public void setRowItem(CateRowItemData rowItem) {
        // The field is written before the flag, so a pass triggered by this call reads the new
        // value; bit 0x10 is ORed in, leaving the bits of other pending changes intact.
        this.rowItem = rowItem;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public CateRowItemData getRowItem() {
        return rowItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 to 3 selects the first to fourth child, and each child owns dirty bit 1
        // << localFieldId (0x1, 0x2, 0x4, 0x8).
        switch (localFieldId) {
            case 0 :
                return onChangeFirstItem((CateItemBinding) object, fieldId);
            case 1 :
                return onChangeSecondItem((CateItemBinding) object, fieldId);
            case 2 :
                return onChangeThirdItem((CateItemBinding) object, fieldId);
            case 3 :
                return onChangeFourthItem((CateItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFirstItem(CateItemBinding firstItem, int fieldId) {
        // Only fieldId 0 marks the child dirty; any other field id is ignored and returns false.
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeSecondItem(CateItemBinding secondItem, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeThirdItem(CateItemBinding thirdItem, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeFourthItem(CateItemBinding fourthItem, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and resetting under the lock means a setter running during this pass sets a
            // bit that survives for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CateRowItemData rowItem = this.rowItem;
        CateData rowItemItems3 = null;
        CateData rowItemItems0 = null;
        CateData rowItemItems2 = null;
        List<CateData> rowItemItems = null;
        CateData rowItemItems1 = null;

        // Mask 0x30 is rowItem (0x10) or full invalidation (0x20). Example: after setRowItem the
        // flags are 0x10, and 0x10 & 0x30 = 0x10, so the list is re-read; after only a child
        // change the flags are 0x1, and 0x1 & 0x30 = 0, so the children keep their data.
        if ((dirtyFlags & 0x30L) != 0) {



                if (rowItem != null) {
                    // read rowItem.items
                    rowItemItems = rowItem.items;
                }


                if (rowItemItems != null) {
                    // read rowItem.items.get(3)
                    rowItemItems3 = getFromList(rowItemItems, 3);

                    // read rowItem.items.get(0)
                    rowItemItems0 = getFromList(rowItemItems, 0);

                    // read rowItem.items.get(2)
                    rowItemItems2 = getFromList(rowItemItems, 2);

                    // read rowItem.items.get(1)
                    rowItemItems1 = getFromList(rowItemItems, 1);
                }
        }

        // When rowItem or its items list is null, all four locals stay null and every child is
        // cleared.
        if ((dirtyFlags & 0x30L) != 0) {
            this.firstItem.setCateData(rowItemItems0);
            this.secondItem.setCateData(rowItemItems1);
            this.thirdItem.setCateData(rowItemItems2);
            this.fourthItem.setCateData(rowItemItems3);
        }
        // Children are flushed on every pass, whatever the flags, so their own pending changes are
        // applied together with the parent's.
        this.firstItem.executePendingBindings();
        this.secondItem.executePendingBindings();
        this.thirdItem.executePendingBindings();
        this.fourthItem.executePendingBindings();
    }
    /**
     * Delegates with the default DataBindingComponent.
     */
    public static CateDataItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static CateDataItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns the binding created for it, attaching
        // the view to root only when attachToRoot is true.
        return (CateDataItemBinding)DataBindingUtil.inflate(inflater, R.layout.vw_cate_data_item, root, attachToRoot, bindingComponent);
    }
    public static CateDataItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static CateDataItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent or attaching, then binds through the tag check below.
        return bind(inflater.inflate(R.layout.vw_cate_data_item, null, false), bindingComponent);
    }
    public static CateDataItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static CateDataItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the tag of vw_cate_data_item's root; a view from any other layout,
        // or one without that tag, throws RuntimeException.
        if (!"layout/vw_cate_data_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CateDataItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): firstItem
        flag 1 (0x2L): secondItem
        flag 2 (0x4L): thirdItem
        flag 3 (0x8L): fourthItem
        flag 4 (0x10L): rowItem
        flag 5 (0x20L): null
      flag mapping end */

}
