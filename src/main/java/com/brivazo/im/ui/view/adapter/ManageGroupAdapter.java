/*
 * Backs a list of group members for a group-management screen: each row shows a member's name,
 * avatar, group rank and account role. Rows come from a caller-supplied contact list and the
 * current group, and both setters trigger a redraw. getItemViewType picks a row type from the
 * logged-in user's rank in the group and the row member's rank. handleMember fills a row from the
 * locally cached contact when one exists; otherwise it shows the id and requests the profile. Each
 * row's holder remembers the member it is bound to, so a late profile reply is applied only if the
 * row still shows that member.
 */
package com.brivazo.im.ui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.biz.entity.role.BaseRole;
import com.brivazo.imutils.Logger;
import com.brivazo.im.nova.IMAccountManager;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.im.utils.CommonUtil;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.domain.Highlight;
import com.brivazo.imsdk.data.domain.SearchEntity;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMUserManager;

import java.util.ArrayList;
import java.util.List;

public class ManageGroupAdapter extends BaseAdapter {
    private static final String TAG = "ManageGroupAdapter";

    /**
     * Row types: 0 when the row member owns the group and the viewer is owner or admin; 1 and 2
     * when the viewer is owner and the row is an admin or a regular member; 3 and 4 when the
     * viewer is admin and the row is an admin or anyone else; 5 otherwise.
     */
    public static final int VIEW_TYPE_GROUP_OWNER = 0;
    public static final int VIEW_TYPE_GROUP_SETTING1 = 1;
    public static final int VIEW_TYPE_GROUP_SETTING2 = 2;
    public static final int VIEW_TYPE_GROUP_SETTING3 = 3;
    public static final int VIEW_TYPE_GROUP_SETTING4 = 4;
    public static final int VIEW_TYPE_GROUP_SETTING5 = 5;
    /**
     * BaseAdapter expects every view type to be below this count, so 6 covers types 0 to 5; adding
     * a type means raising it.
     */
    private static final int VIEW_TYPE_COUNT = 6;

    /** inflater */
    private LayoutInflater inflater = null;
    /** user list which is showed on ui */
    private volatile List<UserContact> mSearchUserList = new ArrayList<UserContact>();

    /**
     * view holder
     *
     */
    private static class UserViewHolder {
        public TextView titleTxt;
        public TextView roleTxt;
        public IMBaseImageView avatar;
        public TextView memberRoleTxt;
        /** id of the member this row currently shows */
        public String boundUserId;
    }

    /** context */
    private Context mContext;

    /** handler to operate ui thread */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * current group user
     */
    private GroupContact mGroupUser;

    /**
     * constructor
     * @param cxt context
     */
    public ManageGroupAdapter(Context cxt, GroupContact groupUser) {
        // Kept because getView inflates a row only while the inflater is non-null.
        inflater = LayoutInflater.from(cxt);
        mContext = cxt;
        mGroupUser = groupUser;
    }

    public void setGroupUser(GroupContact groupUser) {
        this.mGroupUser = groupUser;
        // A full redraw is needed because both the row types and the owner/admin labels are
        // computed against this group.
        notifyDataSetChanged();
    }

    /**
     * set user list
     * @param searchUserList user list
     */
    public void setSearchUserList(List<UserContact> searchUserList) {
        // The list is held by reference, so later edits by the caller show only after another
        // notify; null is accepted, and getCount then reports 0 rows.
        mSearchUserList = searchUserList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mSearchUserList != null) ? mSearchUserList.size() : 0;
    }

    @Override
    public UserContact getItem(int i) {
        // Returns null when the list is null or the index is at or past its end, which
        // getItemViewType tolerates by falling to the non-member branches.
        return (mSearchUserList != null && i < mSearchUserList.size()) ? mSearchUserList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids do not stay attached to a member when the list
        // changes.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        UserContact contactUser = getItem(position);
        // The viewer's rank is checked first and decides which pair of row types is used; the row
        // member's rank only chooses within that pair.
        String loginUserId = IMConnApi.getInstance().getLoginUserId();
        if (mGroupUser != null) {
            boolean isGroupOwner = IMGroupManager.getInstance().isGroupOwner(loginUserId, mGroupUser.getTargetId());
            if (isGroupOwner) {
                if (contactUser != null &&
                        IMGroupManager.getInstance().isGroupOwner(contactUser.getTargetId(), mGroupUser.getTargetId())) {
                    return VIEW_TYPE_GROUP_OWNER;
                } else {
                    if (mGroupUser != null &&
                            contactUser != null &&
                            IMGroupManager.getInstance().isGroupAdmin(contactUser.getTargetId(), mGroupUser.getTargetId())) {
                        return VIEW_TYPE_GROUP_SETTING1;
                    } else {
                        return VIEW_TYPE_GROUP_SETTING2;
                    }
                }
            } else {
                boolean isGroupAdmin = IMGroupManager.getInstance().isGroupAdmin(loginUserId, mGroupUser.getTargetId());
                if (isGroupAdmin) {
                    if (contactUser != null &&
                            IMGroupManager.getInstance().isGroupOwner(contactUser.getTargetId(), mGroupUser.getTargetId())) {
                        return VIEW_TYPE_GROUP_OWNER;
                    } else {
                        if (mGroupUser != null &&
                                contactUser != null &&
                                IMGroupManager.getInstance().isGroupAdmin(contactUser.getTargetId(), mGroupUser.getTargetId())) {
                            return VIEW_TYPE_GROUP_SETTING3;
                        } else {
                            return VIEW_TYPE_GROUP_SETTING4;
                        }
                    }
                } else {
                    return VIEW_TYPE_GROUP_SETTING5;
                }
            }
        }
        // No group set means no ranks can be checked, so every row gets the plain type.
        return VIEW_TYPE_GROUP_SETTING5;
    }

    /**
     * get user list view
     * @param position position
     * @param convertView recycled view, may be null
     * @param parent parent
     *
     * @return user list view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder holder;

        // A fresh row is inflated and given a holder in its tag; a recycled row reuses the holder
        // stored in its tag.
        if ((convertView == null) && (inflater != null)) {
            convertView = inflater.inflate(R.layout.im_item_manage_group, parent, false);
            holder = new UserViewHolder();
            convertView.setTag(holder);
            fillViewHolder(holder, convertView);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }

        // Binding runs for both new and recycled rows, so every field it touches must be set or
        // hidden each time to clear the previous member's state.
        if (holder != null) handleMember(holder, position);
        return convertView;
    }

    /**
     * deal with member
     * @param position position
     * @param holder view holder
     */
    private void handleMember(final UserViewHolder holder, int position) {
        try {
            if (holder != null && mGroupUser != null &&
                    mSearchUserList != null && position < mSearchUserList.size()) {
                final UserContact searchUser = mSearchUserList.get(position);
                if (searchUser != null) {
                    final String userId = searchUser.getTargetId();
                    // Recorded before any async request so a late reply can tell whether this row
                    // has since been rebound to another member.
                    holder.boundUserId = userId;
                    if (!TextUtils.isEmpty(userId)) {
                        // The local cache decides the path: a hit binds immediately, a miss shows
                        // a placeholder and fetches.
                        UserContact baseUser = IMUserManager.getInstance().findContact(userId);
                        if (baseUser == null) {
                            // Placeholder until the profile arrives: raw id as the title and the
                            // default portrait with no image URL.
                            holder.titleTxt.setText(userId);
                            holder.avatar.setDefaultImageRes(R.drawable.im_default_user_portrait_corner);
                            holder.avatar.setImageUrl(null);
                            // not cached locally: show the id for now and fetch the profile
                            IMUserManager.getInstance().reqUserInfo(userId, new IMValueCallback<UserContact>() {
                                @Override
                                public void onSuccess(final UserContact userContact) {
                                    Logger.e(TAG, "reqUserInfo#onSuccess");
                                    // The reply is handed to the main looper, and the inner post
                                    // runs the UI update one more message later, so views are
                                    // touched only on the main thread.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            final UserContact user = userContact;
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Drops stale replies. For example, a row bound to
                                                    // "a" that is scrolled and rebound to "b" ignores
                                                    // the reply for "a". The role labels are not
                                                    // refreshed here; they stay as set at bind time,
                                                    // hidden for uncached contacts.
                                                    if (userId.equals(holder.boundUserId)) {
                                                        dealWIthUserInfo(holder, user);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int i, String s) {
                                    // Only logged; the row keeps showing the raw id and default
                                    // portrait.
                                    Logger.e(TAG, "reqUserInfo#onFailure(%d,%s)", i, s);
                                }
                            });
                        } else {
                            dealWIthUserInfo(holder, baseUser);
                        }

                        // Owner is checked before admin, so a member who is both gets the owner
                        // label; uncached contacts get no rank label.
                        String roleText = "";
                        if (baseUser != null) {
                            if (IMGroupManager.getInstance().isGroupOwner(baseUser.getTargetId(), mGroupUser.getTargetId())) {
                                roleText = mContext.getString(R.string.im_group_member_role_owner);
                                holder.roleTxt.setVisibility(View.VISIBLE);
                            } else {
                                if (IMGroupManager.getInstance().isGroupAdmin(baseUser.getTargetId(), mGroupUser.getTargetId())) {
                                    roleText = mContext.getString(R.string.im_group_member_role_admin);
                                    holder.roleTxt.setVisibility(View.VISIBLE);
                                } else {
                                    holder.roleTxt.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            holder.roleTxt.setVisibility(View.GONE);
                        }
                        // Always set, even to the empty string, so a recycled row never keeps the
                        // previous member's rank text.
                        holder.roleTxt.setText(roleText);
                        if (baseUser != null) {
                            // An account role from the account manager takes precedence over the
                            // official-operator label; with neither, the label is hidden.
                            BaseRole baseRole = IMAccountManager.getInstance().checkMatchRole(baseUser.getRoleType());
                            if (baseRole != null) {
                                holder.memberRoleTxt.setText(baseRole.getRoleName());
                                holder.memberRoleTxt.setVisibility(View.VISIBLE);
                            } else if (IMAccountManager.getInstance().isOfficialOperatorAccount(baseUser.getContactType(), baseUser.getTargetId())) {
                                holder.memberRoleTxt.setText(R.string.im_contact_role_mgj_offical);
                                holder.memberRoleTxt.setVisibility(View.VISIBLE);
                            } else {
                                holder.memberRoleTxt.setVisibility(View.GONE);
                            }
                        } else {
                            holder.memberRoleTxt.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while binding is only printed, which can leave the row partly filled
            // with the previous member's data.
            e.printStackTrace();
        }
    }

    private void dealWIthUserInfo(final UserViewHolder holder, UserContact baseUser) {
        // Falls back to the id when the name is null or empty, so the title is never blank.
        String name = baseUser.getName();
        if (TextUtils.isEmpty(name)) {
            name = baseUser.getTargetId();
        }

        SpannableString nameSpan = getSpannableString(baseUser, name);
        holder.titleTxt.setText(nameSpan);
        String portraitUrl = baseUser.getAvatar();
        holder.avatar.setDefaultImageRes(R.drawable.im_default_user_portrait_corner);
        // Avatar styling is reapplied on every bind because recycled rows may have been left in
        // the placeholder state.
        holder.avatar.setCorner(4);
        holder.avatar.setAvatarAppend("_100x100.jpg");
        holder.avatar.setImageUrl(portraitUrl);
    }

    private SpannableString getSpannableString(UserContact baseUser, String name) {
        SpannableString nameSpan = new SpannableString(name);
        // With no search data, or a search type of -1, the plain name is returned without
        // highlights.
        if(baseUser.getSearchEntity() == null || baseUser.getSearchEntity().getSearchType() == -1){
            return nameSpan;
        }
        SearchEntity searchEntity = baseUser.getSearchEntity();
        if(searchEntity != null && searchEntity.getHighlights()!= null && searchEntity.getHighlights().size() > 0){
            ArrayList<Highlight> highlights = searchEntity.getHighlights(); 
            if(highlights != null){
                for(Highlight highlight: highlights){
                    // Only spans with non-negative start and end are applied, and each one is
                    // layered onto the result of the previous one in the search key color.
                    if(highlight.getStart() > -1 && highlight.getEnd() > -1){
                    	nameSpan = CommonUtil.setTextViewCharHilighted(nameSpan, 
                                highlight.getStart(), highlight.getEnd(), 
                                mContext.getResources().getColor(R.color.im_search_key_color));
                    }
                }
            }
        }
        return nameSpan;
    }

    /**
     * fill view holder
     * @param holder view holder
     * @param convertView entry view
     */
    private void fillViewHolder(final UserViewHolder holder, View convertView) {
        // View lookups happen once per inflated row; later binds read the cached references from
        // the holder.
        if ((holder != null) && (convertView != null)) {
            try {
                holder.titleTxt = (TextView) convertView.findViewById(R.id.manage_group_title);
                holder.roleTxt = (TextView) convertView.findViewById(R.id.manage_group_role);
                holder.avatar = (IMBaseImageView) convertView.findViewById(R.id.manage_group_avatar);
                holder.memberRoleTxt = (TextView) convertView.findViewById(R.id.group_member_role);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
