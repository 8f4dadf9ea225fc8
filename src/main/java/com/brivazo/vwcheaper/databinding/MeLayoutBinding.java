/*
 * Binds the "me" screen: a login-user header included in the first container, three
 * me_horizon_item includes in the second container, and a ListView of further entries. Two
 * variables feed it: a MeData.MeResult through setUserData and a MeItemAdapter through
 * setMenuConfig, and each setter sets its own bit in mDirtyFlags and requests a rebind.
 * executeBindings splits its work by bit: user data refreshes the header and the three menu items,
 * either variable refreshes the list adapter, and a full invalidation also assigns fixed event
 * ids. Children are flushed at the end of every pass, and the shared flag word is only touched
 * under synchronized(this).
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
import android.widget.ListView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.me.a.MeItemAdapter;
import com.brivazo.vwcheaper.me.api.MeData;

import java.util.List;

public class MeLayoutBinding extends ViewDataBinding {

    /**
     * Seven slots: 0 and 1 are the two containers, 2 is the list, 3 is the user header and 4 to 6
     * are the horizontal items.
     */
    private static final IncludedLayouts sBindingInfo =
            new IncludedLayouts(7);
    private static final SparseIntArray sIncludedViews;
    static {
        // The header include sits under slot 0 and the three item includes under slot 1, matching
        // the containers the constructor reads from those indexes.
        sBindingInfo.setIncludes(0, new String[] {"me_login_user_ly"}, new int[] {3}, new int[] {R.layout.me_login_user_ly});
        sBindingInfo.setIncludes(1, new String[] {"me_horizon_item", "me_horizon_item", "me_horizon_item"},
                new int[] {4, 5, 6},
                new int[] {R.layout.me_horizon_item, R.layout.me_horizon_item, R.layout.me_horizon_item});
        sIncludedViews = null;
    }
    public final MeHorizonItemBinding firstItem;
    public final MeHorizonItemBinding secondItem;
    public final ListView otherList;
    public final MeHorizonItemBinding thirdItem;
    // views
    private final LinearLayout leftContainer;
    private final LinearLayout rightContainer;
    /**
     * This binding is not an observed local field, so changes inside it set no bit here; it is
     * refreshed by invalidateAll and by executePendingBindings at the end of each pass.
     */
    private final MeLoginUserBinding userLogin;
    // variables
    private MeData.MeResult userData;
    private MeItemAdapter menuConfig;
    // runtime
    private long mDirtyFlags;

    public MeLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // Three observed local fields, one per horizontal item, matching the cases in
        // onFieldChange.
        super(bindingComponent, root, 3);
        // Hot-patch preverification marker; never executed.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
        mDirtyFlags = -1L;
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sBindingInfo, sIncludedViews);
        this.userLogin = (MeLoginUserBinding) bindings[3];
        this.leftContainer = (LinearLayout) bindings[0];
        this.leftContainer.setTag(null);
        this.rightContainer = (LinearLayout) bindings[1];
        this.rightContainer.setTag(null);
        // Slot 5 becomes firstItem and slot 4 becomes secondItem, so the field names do not follow
        // the include order.
        this.firstItem = (MeHorizonItemBinding) bindings[5];
        this.secondItem = (MeHorizonItemBinding) bindings[4];
        this.thirdItem = (MeHorizonItemBinding) bindings[6];
        this.otherList = (ListView) bindings[2];
        this.otherList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x20 is set, and every mask in executeBindings (0x38, 0x28, 0x20)
                // includes it, so a full pass rebinds everything.
                mDirtyFlags = 0x20L;
        }
        userLogin.invalidateAll();
        secondItem.invalidateAll();
        firstItem.invalidateAll();
        thirdItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (userLogin.hasPendingBindings()) {
            return true;
        }
        if (secondItem.hasPendingBindings()) {
            return true;
        }
        if (firstItem.hasPendingBindings()) {
            return true;
        }
        if (thirdItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            // Id 6 routes to setMenuConfig and id 8 to setUserData, the same ids each setter
            // passes to notifyPropertyChanged; any other id returns false.
            case 6 :
                setMenuConfig((MeItemAdapter) variable);
                return true;
            case 8 :
                setUserData((MeData.MeResult) variable);
                return true;
        }
        return false;
    }

    public void setUserData(MeData.MeResult userData) {
        this.userData = userData;
        synchronized(this) {
            // Bit 0x8 drives the header, the three menu items and the list.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public MeData.MeResult getUserData() {
        return userData;
    }
    public void setMenuConfig(MeItemAdapter menuConfig) {
        this.menuConfig = menuConfig;
        synchronized(this) {
            // Bit 0x10 drives only the list adapter binding.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public MeItemAdapter getMenuConfig() {
        return menuConfig;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 to 2 selects the first, second and third item, which set bits 0x1, 0x2
        // and 0x4. These bits fall outside every mask in executeBindings, so such changes only
        // cause the children to be flushed.
        switch (localFieldId) {
            case 0 :
                return onChangeFirstItem((MeHorizonItemBinding) object, fieldId);
            case 1 :
                return onChangeSecondItem((MeHorizonItemBinding) object, fieldId);
            case 2 :
                return onChangeThirdItem((MeHorizonItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFirstItem(MeHorizonItemBinding firstItem, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 marks a change; any other field id is ignored.
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeSecondItem(MeHorizonItemBinding secondItem, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeThirdItem(MeHorizonItemBinding thirdItem, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so bits set by a setter during the pass remain
            // for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        List<MeData.MenuItem> userDataUserMenus = null;
        MeData.MeResult userData = this.userData;
        List<MeData.OtherEntry> userDataOtherEntries = null;
        MeItemAdapter menuConfig = this.menuConfig;
        MeData.UserInfo2 userDataUserInfo = null;
        MeData.MenuItem userDataUserMenusItem2 = null;
        MeData.MenuItem userDataUserMenusItem0 = null;
        MeData.MenuItem userDataUserMenusItem1 = null;

        // 0x38 covers userData, menuConfig and full invalidation; the inner 0x28 leaves out
        // menuConfig, so a menuConfig-only change skips reading the menus and the user info.
        if ((dirtyFlags & 0x38L) != 0) {
            if ((dirtyFlags & 0x28L) != 0) {
                if (userData != null) {
                    // read userData.userMenus
                    userDataUserMenus = userData.userMenus;
                    // read userData.userInfo
                    userDataUserInfo = userData.userInfo;
                }


                // getFromList returns null past the list's end, so with two menus the third item
                // is bound to null.
                if (userDataUserMenus != null) {
                    // read userData.userMenus.get(2)
                    userDataUserMenusItem2 = getFromList(userDataUserMenus, 2);

                    // read userData.userMenus.get(0)
                    userDataUserMenusItem0 = getFromList(userDataUserMenus, 0);

                    // read userData.userMenus.get(1)
                    userDataUserMenusItem1 = getFromList(userDataUserMenus, 1);
                }
            }

                // This is read under the wider mask so a menuConfig-only pass still hands the
                // current entries to the adapter. Example: flags 0x10 give 0x10 & 0x38 = 0x10, so
                // otherEntries is read, but 0x10 & 0x28 = 0, so the header and menus are left
                // untouched.
                if (userData != null) {
                    // read userData.otherEntries
                    userDataOtherEntries = userData.otherEntries;
                }
        }
        if ((dirtyFlags & 0x28L) != 0) {
            this.userLogin.setUser(userDataUserInfo);
            // Element 1 goes to firstItem, element 0 to secondItem and element 2 to thirdItem;
            // with null userData all four setters receive null.
            this.firstItem.setItem(userDataUserMenusItem1);
            this.secondItem.setItem(userDataUserMenusItem0);
            this.thirdItem.setItem(userDataUserMenusItem2);
        }
        // The event ids are constants, so they are assigned only on a full invalidation and not on
        // every data change.
        if ((dirtyFlags & 0x20L) != 0) {
            this.firstItem.setEventId("08100");
            this.secondItem.setEventId("08101");
            this.thirdItem.setEventId("040002");
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // Receives the list view, the adapter and the entries; either of the last two is null
            // if its variable has not been set.
            com.brivazo.vwcheaper.me.viewmodel.BindingAdapters.bindAdapterData(this.otherList, menuConfig, userDataOtherEntries);
        }
        // Child bindings are flushed on every pass regardless of the flags.
        this.userLogin.executePendingBindings();
        this.secondItem.executePendingBindings();
        this.firstItem.executePendingBindings();
        this.thirdItem.executePendingBindings();
    }
    public static MeLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static MeLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (MeLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.me_ly, root, attachToRoot, bindingComponent);
    }
    public static MeLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static MeLayoutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent or attaching, then binds through the tag check below.
        return bind(inflater.inflate(R.layout.me_ly, null, false), bindingComponent);
    }
    public static MeLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static MeLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for me_ly passes; any other view throws RuntimeException.
        if (!"layout/me_ly_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MeLayoutBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): firstItem
        flag 1 (0x2L): secondItem
        flag 2 (0x4L): thirdItem
        flag 3 (0x8L): userData
        flag 4 (0x10L): menuConfig
        flag 5 (0x20L): true
      flag mapping end */

}
