/*
 * Shows a fixed strip of group member avatars, with a role label for the owner and for admins.
 * Member ids come either from a GroupContact, ordered owner, admins, then normal members, or from
 * a list passed to setData. In both cases a non-empty list shorter than maxCount is padded at the
 * front with empty strings, so real members sit at the end. getView binds a contact already held
 * by IMUserManager at once. Otherwise it requests the contact and, on success, posts the bind to
 * the main thread only if the holder still carries that user id. bindMember reads the current
 * groupContact to choose the role label, so updateGroupContact refreshes labels without touching
 * the ids.
 */
package com.brivazo.im.ui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMUserManager;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

    private static final String TAG = GroupMemberAdapter.class.getName();

    private List<String> memberIds = null;
    private GroupContact groupContact = null;
    /**
     * Static, so one value is shared by all instances, and every constructor resets it to 5.
     * getCount returns it whatever the list size, so only the first five ids are ever shown.
     */
    private static int maxCount = 5;
    private LayoutInflater mInflater = null;
    private Context mContext = null;
    /**
     * Bound to the main looper so that binds triggered by the user-info reply run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public GroupMemberAdapter(Context context) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        maxCount = 5;
    }

    /**
     * Unlike setData, this constructor builds and orders the ids from the contact itself.
     */
    public GroupMemberAdapter(Context context, GroupContact contact) {
        super();
        memberIds = buildMemberIds(contact);
        this.groupContact = contact;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        maxCount = 5;
    }

    /**
     * The given list is padded but otherwise kept in the caller's order, and a null list stays
     * null, which makes getView hide the avatars.
     */
    public void setData(List<String> memberIds, GroupContact contact) {
        this.memberIds = padMemberIds(memberIds);
        this.groupContact = contact;
        notifyDataSetChanged();
    }

    public void updateGroupContact(GroupContact contact) {
        this.groupContact = contact;
        notifyDataSetChanged();
    }

    /**
     * 功能描述：按群主、管理员、普通成员的顺序返回成员ID列表
     */
    private List<String> buildMemberIds(GroupContact contact) {
        List<String> list = new ArrayList<String>();

        if (contact != null) {
            // 讲群主，管理员先排在前面
            String ownerId = contact.getOwnerId();
            ArrayList<String> adminList = contact.getAdminIdList();
            ArrayList<String> memberList = contact.getNormalIdList();

            // An empty or null owner id is skipped rather than added as a blank slot.
            if (!TextUtils.isEmpty(ownerId)) {
                list.add(ownerId);
            }
            if (adminList != null) {
                list.addAll(adminList);
            }
            if (memberList != null) {
                list.addAll(memberList);
            }

            // 如果人数小于maxcount个，则palce holder占位
            if (list != null && list.size() > 0 && list.size() < maxCount) {

                List<String> tmpList = new ArrayList<String>();
                for (int i = 0; i < (maxCount - list.size()); i++) {
                    tmpList.add("");
                }
                tmpList.addAll(list);
                list = tmpList;
            }
        }

        return list;
    }

    // 人数不足maxCount时在前面补空位
    private List<String> padMemberIds(List<String> memberList) {
        // When no padding is needed, the caller's own list object is kept, so later changes the
        // caller makes to it show up here.
        List<String> list = memberList;
        if (list != null && list.size() > 0 && list.size() < maxCount) {
            List<String> tmpList = new ArrayList<String>();
            for (int i = 0; i < (maxCount - list.size()); i++) {
                tmpList.add("");
            }
            tmpList.addAll(list);
            list = tmpList;
        }
        return list;
    }

    @Override
    public int getCount() {
        // Always maxCount rows, which every constructor sets to 5, however many ids are held.
        return maxCount;
    }

    @Override
    public Object getItem(int position) {
        return memberIds == null ? null : memberIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            GroupMemberViewHolder memberHolder = null;
            if (convertView == null && mInflater != null) {
                convertView = mInflater.inflate(R.layout.group_view_member_item_layout, null);
                memberHolder = createHolder(convertView);
                convertView.setTag(memberHolder);
            } else {
                memberHolder = (GroupMemberViewHolder) convertView.getTag();
            }
            // Cleared first, so a reply still pending for this holder's earlier user no longer
            // matches once the holder shows a blank slot or another id.
            memberHolder.userId = null;
            if (memberIds != null && memberIds.size() != 0) {
                // Padding ensures any non-empty list has at least maxCount entries, and position
                // stays below maxCount, so this index is within range.
                String userId = memberIds.get(position);
                memberHolder.userId = userId;
                // An empty string marks a padding slot. Its avatar is hidden, while roleLabel is
                // left as the holder last had it.
                if (!TextUtils.isEmpty(userId)) {
                    memberHolder.avatar.setVisibility(View.VISIBLE);
                    UserContact user = IMUserManager.getInstance().findContact(userId);
                    if (user != null) {
                        bindMember(memberHolder, user);
                    } else {
                        final GroupMemberViewHolder targetHolder = memberHolder;
                        // 通过用户ID获取用户信息
                        IMUserManager.getInstance().reqUserInfo(userId, new IMValueCallback<UserContact>() {
                            @Override
                            public void onSuccess(UserContact userContact) {
                                IMLogger.error(TAG, "reqUserInfo#onSuccess");
                                // 切到主线程绑定用户信息
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        // The holder may have been recycled for another slot
                                        // before the reply arrived. Binding only when the id still
                                        // matches keeps one user's details off another's cell.
                                        if (userId.equals(targetHolder.userId)) {
                                            bindMember(targetHolder, userContact);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg) {
                                // On failure the avatar keeps whatever image it had, and no retry
                                // is made.
                                IMLogger.error(TAG, "reqUserInfo#onFailure(%d,%s)", errorCode, errorMsg);
                            }
                        });
                    }
                } else {
                    memberHolder.avatar.setVisibility(View.GONE);
                }
            } else {
                memberHolder.avatar.setVisibility(View.GONE);
                memberHolder.roleLabel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception while binding is only printed, and the view is still returned as far
            // as it was bound.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 功能描述：初始化view
     */
    private GroupMemberViewHolder createHolder(View viewGroup) {
        GroupMemberViewHolder viewHolder = new GroupMemberViewHolder();

        viewHolder.avatar = (IMBaseImageView) viewGroup.findViewById(R.id.avatar);
        viewHolder.roleLabel = (TextView) viewGroup.findViewById(R.id.role_label);

        return viewHolder;
    }

    /**
     * 功能描述：初始化成员view数据
     */
    private void bindMember(GroupMemberViewHolder memberHolder, UserContact user) {
        try {
            String avatar = user.getAvatar();

            // 设置头像
            memberHolder.avatar.setCorner(8);
            memberHolder.avatar.setAvatarAppend("_100x100.jpg");
            memberHolder.avatar.setDefaultImageRes(R.drawable.icon_default_avatar);
            memberHolder.avatar.setImageUrl(avatar);

            // 判断该用户是群主或管理员
            if (IMGroupManager.getInstance().isGroupOwner(user.getTargetId(), groupContact.getTargetId())) {
                memberHolder.roleLabel.setVisibility(View.VISIBLE);
                memberHolder.roleLabel.setText(mContext.getString(R.string.creator));
            } else if (IMGroupManager.getInstance().isGroupAdmin(user.getTargetId(), groupContact.getTargetId())) {
                memberHolder.roleLabel.setVisibility(View.VISIBLE);
                memberHolder.roleLabel.setText(mContext.getString(R.string.group_manager));
            } else {
                memberHolder.roleLabel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class GroupMemberViewHolder {
        public IMBaseImageView avatar;// 头像
        public TextView roleLabel;// 角色标签
        /**
         * The user this holder is currently bound to. The async reply compares against it before
         * binding.
         */
        public String userId;
    }

}
