/*
 * Generated binding for the me_login_user_ly header that shows the current user (variable id 9) as
 * an avatar, a member badge and a name. setUser marks bit 1 and invalidateAll marks bit 2;
 * executeBindings clears both and, when either is set, derives visibilities and texts from the
 * user. An empty avatar URL swaps in the placeholder, and a null name shows the me_nologin string
 * and makes the name open the login page. The placeholder's login click is bound only on a full
 * rebind.
 */
package com.brivazo.vwcheaper.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.me.api.MeData;

public class MeLoginUserBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final WebImageView avatar;
    public final ImageView avatarPlaceholder;
    public final ImageView memberBadge;
    public final View nonMemberBadge;
    public final TextView name;
    private MeData.UserInfo2 user;
    /**
     * Bit 1 means the user changed and bit 2 means a full rebind; both are guarded by synchronized
     * (this).
     */
    private long dirtyFlags;
    private final RelativeLayout rootLayout;

    public MeLoginUserBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Never runs; only keeps a reference to BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class;
            } catch (Throwable th) {
            }
        }
        // Six views are mapped by binding tag: 0 root, 1 non-member badge, 2 avatar, 3
        // placeholder, 4 name, 5 member badge.
        Object[] objs = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.dirtyFlags = -1;
        this.rootLayout = (RelativeLayout) objs[0];
        this.rootLayout.setTag(null);
        this.avatar = (WebImageView) objs[2];
        this.avatar.setTag(null);
        this.avatarPlaceholder = (ImageView) objs[3];
        this.avatarPlaceholder.setTag(null);
        this.memberBadge = (ImageView) objs[5];
        this.memberBadge.setTag(null);
        this.nonMemberBadge = (View) objs[1];
        this.nonMemberBadge.setTag(null);
        this.name = (TextView) objs[4];
        this.name.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 alone passes both the mask 3 checks and the bit 2 check, so every view,
            // including the placeholder's click, is rebound.
            this.dirtyFlags = 2;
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
        switch (variableId) {
            // Only variable id 9 belongs to this layout; any other id returns false.
            case 9:
                setUser((MeData.UserInfo2) variable);
                return true;
            default:
                return false;
        }
    }

    public void setUser(MeData.UserInfo2 user) {
        this.user = user;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    public MeData.UserInfo2 getUser() {
        return this.user;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return false;
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        int nonMemberBadgeVisibility;
        int memberBadgeVisibility;
        String avatarUrl;
        int avatarVisibility;
        int avatarPlaceholderVisibility;
        boolean isMember;
        String userName;
        boolean uNameNull;
        String userNameLink;
        synchronized (this) {
            // Taken and cleared under the lock, so a later setUser sets bit 1 again and requests
            // another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MeData.UserInfo2 user = this.user;
        userName = null;
        memberBadgeVisibility = 0;
        nonMemberBadgeVisibility = 0;
        avatarUrl = null;
        userNameLink = null;
        isMember = false;
        avatarVisibility = 0;
        avatarPlaceholderVisibility = 0;
        uNameNull = false;
        if ((dirtyFlags & 3) != 0) {
            // A null user keeps the defaults of a null URL, a null name and no membership. That
            // shows the placeholder and the non-member badge, hides the avatar and shows the
            // not-logged-in text.
            if (user != null) {
                avatarUrl = user.avatar;
                userName = user.uname;
                isMember = user.isMember;
            }
            if ((dirtyFlags & 3) != 0) {
                if (isMember) {
                    dirtyFlags |= 32 | 2048;
                } else {
                    dirtyFlags |= 16 | 1024;
                }
            }
            // TextUtils.isEmpty is true for null and for zero length, so both count as no avatar.
            boolean imgUrlEmpty = TextUtils.isEmpty(avatarUrl);
            uNameNull = userName == null;
            // Exactly one of the two badges shows.
            nonMemberBadgeVisibility = isMember ? View.GONE : View.VISIBLE;
            memberBadgeVisibility = isMember ? View.VISIBLE : View.GONE;
            if ((dirtyFlags & 3) != 0) {
                if (imgUrlEmpty) {
                    dirtyFlags |= 8 | 8192;
                } else {
                    dirtyFlags |= 4 | 4096;
                }
            }
            if ((dirtyFlags & 3) != 0) {
                if (uNameNull) {
                    dirtyFlags |= 128 | 512;
                } else {
                    dirtyFlags |= 64 | 256;
                }
            }
            // Avatar and placeholder trade places with INVISIBLE, which keeps their space, while
            // the badges use GONE. For example, an avatar of "" gives placeholder VISIBLE and
            // avatar INVISIBLE.
            avatarPlaceholderVisibility = imgUrlEmpty ? View.VISIBLE : View.INVISIBLE;
            avatarVisibility = imgUrlEmpty ? View.INVISIBLE : View.VISIBLE;
            // A missing name links to the login page; a present name gets an empty link in its
            // place.
            userNameLink = uNameNull ? ILoginService.PageUrl.LOGIN : "";
        }
        if ((dirtyFlags & 3) != 0) {
            if (uNameNull) {
                // The fallback text is read from resources on each rebind that finds no name.
                userName = getRoot().getResources().getString(R.string.me_nologin);
            }
        } else {
            userName = null;
        }
        if ((dirtyFlags & 3) != 0) {
            this.avatar.setVisibility(avatarVisibility);
            // bindCircleImageUrl skips an empty URL, so the avatar keeps any earlier image, though
            // the visibility set just above hides it.
            BindingAdapters.bindCircleImageUrl(this.avatar, avatarUrl);
            this.avatarPlaceholder.setVisibility(avatarPlaceholderVisibility);
            this.memberBadge.setVisibility(memberBadgeVisibility);
            this.nonMemberBadge.setVisibility(nonMemberBadgeVisibility);
            TextViewBindingAdapter.setText(this.name, userName);
            // Each rebind installs a new click listener on the name with the link chosen above.
            BindingAdapters.bindClick(this.name, userNameLink);
        }
        if ((dirtyFlags & 2) != 0) {
            // The placeholder always opens the login page; since this link never changes, it is
            // bound only when bit 2 is set, not on setUser.
            BindingAdapters.bindClick(this.avatarPlaceholder, ILoginService.PageUrl.LOGIN);
        }
    }

    public static MeLoginUserBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static MeLoginUserBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (MeLoginUserBinding) DataBindingUtil.inflate(inflater, R.layout.me_login_user_ly, root, attachToRoot, bindingComponent);
    }

    public static MeLoginUserBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static MeLoginUserBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.me_login_user_ly, null, false), bindingComponent);
    }

    public static MeLoginUserBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static MeLoginUserBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout carries this root tag; any other view throws with
        // the tag in the message.
        if ("layout/me_login_user_ly_0".equals(view.getTag())) {
            return new MeLoginUserBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
