/*
 * Lists the members of one group for a ListView, one row per UserContact, each showing name,
 * avatar, a group-role label and a role text. setMembers and setGroupContact replace the data and
 * refresh. getView inflates or recycles a row, caches its views in a ViewHolder and calls
 * bindMember. bindMember reads the profile from IMUserManager's cache; if it is missing, it shows
 * the raw id, requests the profile and rebinds on the main looper only if the row still shows that
 * id. getItemViewType ranks each member against the logged-in user, which splits recycling into
 * separate pools even though every row uses one layout.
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
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.RoleFactory;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.im.util.DeviceUtil;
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

/**
 * 群成员管理adapter
 */
public class MemberAdapter extends BaseAdapter {
    /**
     * 日志TAG
     */
    private static final String TAG = "ManageGroupAdapter";
    private LayoutInflater inflater = null;
    private Context mContext;
    private GroupContact groupContact;
    /**
     * volatile, so a new list reference stored by setMembers is seen by any thread that reads it
     * afterwards.
     */
    private volatile List<UserContact> members = new ArrayList<>();
    /**
     * Bound to the main looper, so Runnables posted from the reqUserInfo callback touch views on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    private static class ViewHolder {
        public IMBaseImageView avatar;
        public TextView nameText;
        public TextView roleLabel;
        public TextView roleText;
        /**
         * Id this row was last bound to; the async profile callback compares against it so a
         * recycled row never receives another member's data.
         */
        public String targetId;
    }

    public MemberAdapter(Context context, GroupContact groupContact) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.groupContact = groupContact;
    }

    public void setGroupContact(GroupContact groupContact){
        this.groupContact=groupContact;
        this.notifyDataSetChanged();
    }

    /**
     * Keeps the given list object itself, not a copy, then refreshes; null is accepted and gives a
     * count of zero.
     */
    public void setMembers(List<UserContact> members) {
        this.members = members;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members != null ? members.size() : 0;
    }

    /**
     * Returns null instead of throwing when the list is null or the position is at or past its
     * end.
     */
    public UserContact getMember(int position) {
        return members != null && position < members.size() ? members.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static final int VIEW_TYPE_OWNER = 0;
    public static final int VIEW_TYPE_ADMIN = 2;
    public static final int VIEW_TYPE_MEMBER_OF_OWNER = 1;
    public static final int VIEW_TYPE_MEMBER_OF_ADMIN = 3;
    public static final int VIEW_TYPE_NORMAL_OF_ADMIN = 4;
    public static final int VIEW_TYPE_NORMAL = 5;

    private static final int VIEW_TYPE_COUNT = 6;

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Returns VIEW_TYPE_NORMAL (5) when there is no group or the logged-in user is neither owner
     * nor admin. For an owner viewer, the owner row is 0, admins are 2 and everyone else is 1. For
     * an admin viewer, the owner is 0, admins are 3 and others are 4. Owner is tested before
     * admin, so someone who is both counts as owner. Example: the viewer is an admin and the
     * member is a plain member, giving 4.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_NORMAL;
        UserContact member = getMember(position);
        String loginUserId = IMConnApi.getInstance().getLoginUserId();
        if (null != groupContact) {
            if (IMGroupManager.getInstance().isGroupOwner(loginUserId, groupContact.getTargetId())) {
                if (null != member && IMGroupManager.getInstance().isGroupOwner(member.getTargetId(), groupContact.getTargetId())) {
                    return VIEW_TYPE_OWNER;
                } else if (groupContact != null && member != null && IMGroupManager.getInstance().isGroupAdmin(member.getTargetId(), groupContact.getTargetId())) {
                    return VIEW_TYPE_ADMIN;
                }
                viewType = VIEW_TYPE_MEMBER_OF_OWNER;
            } else if (IMGroupManager.getInstance().isGroupAdmin(loginUserId, groupContact.getTargetId())) {
                if (null != member && IMGroupManager.getInstance().isGroupOwner(member.getTargetId(), groupContact.getTargetId())) {
                    return VIEW_TYPE_OWNER;
                } else if (groupContact != null && member != null && IMGroupManager.getInstance().isGroupAdmin(member.getTargetId(), groupContact.getTargetId())) {
                    return VIEW_TYPE_MEMBER_OF_ADMIN;
                }
                viewType = VIEW_TYPE_NORMAL_OF_ADMIN;
            }
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder = null;
        // A holder is created only along with a newly inflated row; a recycled row carries its
        // holder in its tag.
        if (convertView == null && inflater != null) {
            view = inflater.inflate(R.layout.group_member_item, parent, false);
            holder = new ViewHolder();
            view.setTag(holder);
            initHolder(holder, view);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        if (holder != null) {
            bindMember(holder, position);
        }
        return view;
    }

    private void bindMember(final ViewHolder holder, int position) {
        try {
            // Any missing input (holder, group, list, position past the end, null entry) returns
            // without touching the row.
            if (holder == null || groupContact == null || members == null) {
                return;
            }
            if (position >= members.size()) {
                return;
            }
            UserContact contact = members.get(position);
            if (null == contact) {
                return;
            }
            final String targetId = contact.getTargetId();
            // Recorded before the empty check, so the holder always reflects the latest bind
            // request for this row.
            holder.targetId = targetId;
            if (TextUtils.isEmpty(targetId)) {
                return;
            }
            // Only the id comes from the list entry; name, avatar and role come from the cached
            // profile.
            contact = IMUserManager.getInstance().findContact(targetId);
            // With no cached profile, the row shows the id and the default avatar at once and then
            // requests the profile. Because contact stays null, the role label and role text are
            // hidden for this bind; the callback refreshes only the name and avatar.
            if (contact == null) {
                holder.nameText.setText(targetId);
                holder.avatar.setDefaultImageRes(R.drawable.default_head_portrait);
                holder.avatar.setImageUrl(null);

                IMUserManager.getInstance().reqUserInfo(targetId, new IMValueCallback<UserContact>() {
                    @Override
                    public void onSuccess(final UserContact user) {
                        IMLogger.error(TAG, "reqUserInfo#onSuccess");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Skips the bind when the row has since been rebound to a
                                        // different member.
                                        if (targetId.equals(holder.targetId)) {
                                            bindContact(holder, user);
                                        }
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        IMLogger.error(TAG, "reqUserInfo#onFailure(%d,%s)", errCode, errMsg);
                    }
                });
            } else {
                bindContact(holder, contact);
            }

            // Owner is checked before admin, so a user who is both gets the owner label; the text
            // is left empty when the label is hidden.
            String groupLabel = "";
            if (contact != null) {
                if (IMGroupManager.getInstance().isGroupOwner(contact.getTargetId(), groupContact.getTargetId())) {
                    groupLabel = mContext.getString(R.string.label_group_type_owner);
                    holder.roleLabel.setVisibility(View.VISIBLE);
                } else if (IMGroupManager.getInstance().isGroupAdmin(contact.getTargetId(), groupContact.getTargetId())) {
                    groupLabel = mContext.getString(R.string.label_group_type_admin);
                    holder.roleLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.roleLabel.setVisibility(View.GONE);
                }
            } else {
                holder.roleLabel.setVisibility(View.GONE);
            }
            holder.roleLabel.setText(groupLabel);

            if (contact != null) {
                // Uses the role name if RoleFactory knows the role type. Otherwise it shows the
                // default role string when the contact type matches its id, and hides the view in
                // all other cases.
                BaseRole baseRole = RoleFactory.getInstance().createRole(contact.getRoleType());
                if (baseRole != null) {
                    holder.roleText.setText(baseRole.getRoleName());
                    holder.roleText.setVisibility(View.VISIBLE);
                }
                else if (RoleFactory.getInstance().matchesIdType(contact.getContactType(), contact.getTargetId())) {
                    holder.roleText.setText(R.string.default_role);
                    holder.roleText.setVisibility(View.VISIBLE);
                } else {
                    holder.roleText.setVisibility(View.GONE);
                }
            } else {
                holder.roleText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindContact(ViewHolder holder, UserContact contact) {

        // Falls back to the target id when the nickname is null or empty.
        String nickName = contact.getName();
        SpannableString titleName = highlightName(contact,
                TextUtils.isEmpty(nickName) ? contact.getTargetId() : nickName);
        holder.nameText.setText(titleName);

        // 头像加载
        String avatar = contact.getAvatar();
        holder.avatar.setDefaultImageRes(R.drawable.default_head_portrait);
        holder.avatar.setCorner(4);
        holder.avatar.setAvatarAppend("_100x100.jpg");
        holder.avatar.setImageUrl(avatar);
    }

    /**
     * Returns the plain name unless the contact has a SearchEntity whose search type is not -1 and
     * whose highlight list is non-empty. Each highlight with non-negative start and end is colored
     * sunny_color_1, in list order. Each setColorSpan result becomes the string the next span is
     * applied to.
     */
    private SpannableString highlightName(UserContact contact, String nameStr) {
        SpannableString contactName = new SpannableString(nameStr);

        if (contact.getSearchEntity() == null || contact.getSearchEntity().getSearchType() == -1){
            return contactName;
        }
        SearchEntity entity = contact.getSearchEntity();
        if (entity == null || entity.getHighlights() == null || entity.getHighlights().size() <= 0) {
            return contactName;
        }
        ArrayList<Highlight> highlights = entity.getHighlights();
        if (highlights != null) {
            for (Highlight highlight : highlights) {
                if (highlight.getStart() > -1 && highlight.getEnd() > -1) {
                    contactName = DeviceUtil.setColorSpan(contactName, highlight.getStart(), highlight.getEnd(),
                            mContext.getResources().getColor(R.color.sunny_color_1));
                }
            }
        }
        return contactName;
    }


    /**
     * Looks up the four row views once per inflated row; if a lookup throws, the fields after it
     * stay null.
     */
    private void initHolder(ViewHolder holder, View convertview) {
        if (holder == null || convertview == null) {
            return;
        }
        try {
            holder.nameText = (TextView) convertview.findViewById(R.id.name_text);
            holder.roleLabel = (TextView) convertview.findViewById(R.id.roleLabel);
            holder.avatar = (IMBaseImageView)convertview.findViewById(R.id.avatar);
            holder.roleText = (TextView) convertview.findViewById(R.id.roleText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
