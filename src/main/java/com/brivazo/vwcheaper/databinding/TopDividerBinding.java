/*
 * Wraps the top_divider layout, whose only bound view is its root, with no variables and nothing
 * to bind. The usual binding cycle still runs: the constructor invalidates, which sets one dirty
 * bit and requests a rebind, and executeBindings clears that bit so hasPendingBindings turns
 * false. Instances come from the inflate overloads or from bind after its tag check.
 */
package com.brivazo.vwcheaper.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;

public class TopDividerBinding extends ViewDataBinding {

    private static final IncludedLayouts sBindingInfo =
            null;
    private static final SparseIntArray sIncludedViews;
    static {
        sIncludedViews = null;
    }
    /**
     * The root view itself, held in slot 0 of the one-slot array returned by mapBindings.
     */
    public final View dividerView;
    // runtime
    private long mDirtyFlags;

    public TopDividerBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed fields and no includes, so onFieldChange has nothing to route and returns
        // false.
        super(bindingComponent, root, 0);
        // Hot-patch preverification marker; never executed.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
        mDirtyFlags = -1L;
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sBindingInfo, sIncludedViews);
        this.dividerView = (View) bindings[0];
        this.dividerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit lets hasPendingBindings report work until the next
                // executeBindings.
                mDirtyFlags = 0x1L;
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
          // There are no variables here, so every id is rejected with false and nothing is stored.
          return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing under the lock is the whole pass; no view is written.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static TopDividerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static TopDividerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (TopDividerBinding)DataBindingUtil.inflate(inflater, R.layout.top_divider, root, attachToRoot, bindingComponent);
    }
    public static TopDividerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static TopDividerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent or attaching, then binds through the tag check below.
        return bind(inflater.inflate(R.layout.top_divider, null, false), bindingComponent);
    }
    public static TopDividerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static TopDividerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for top_divider passes; any other view throws RuntimeException.
        if (!"layout/top_divider_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TopDividerBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
      flag mapping end */

}
