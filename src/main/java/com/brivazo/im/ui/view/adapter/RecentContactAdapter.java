/*
 * Feeds a list view of recent sessions, drawing each as either a single-contact row or a group
 * row. getItemViewType sorts rows by the session's contact type, and getView inflates the matching
 * layout once, keeps its views in a holder set as the view's tag, and rebinds that holder on every
 * call. Binding looks up the contact through IMSessionManager by target id and type, and shows the
 * target id as the name when no contact or name is found. Sessions of any other contact type get
 * an empty placeholder view that is never bound.
 */
package com.brivazo.im.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.im.ui.view.widget.IMGroupAvatar;
import com.brivazo.im.util.ScreenUtils;
import com.brivazo.imsdk.data.entity.ContactEntity;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.manager.IMSessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 最近转发的联系人和群列表适配器
 *
 */
public class RecentContactAdapter extends BaseAdapter {

    /**
     * Row kinds returned by getItemViewType; the first two are also compared against the session's
     * contact type, so the values stay 0, 1 and 2, each below VIEW_TYPE_COUNT.
     */
    private final static int CONTACT_TYPE_INVALID = 0;
    private final static int CONTACT_TYPE_COMMON = 1;
    private final static int CONTACT_TYPE_GROUP = 2;

    /**
     * holder 的类型数目
     */
    private final static int VIEW_TYPE_COUNT = 3;

    private LayoutInflater mInflater = null;

    private Context mContext = null;

    /**
     * 最近联系人 session 列表
     */
    private List<SessionInfo> mList = null;

    /**
     * 构造方法
     *
     * @param cxt
     */
    public RecentContactAdapter(Context cxt) {
        super();
        mContext = cxt;
        mInflater = LayoutInflater.from(cxt);
        // The adapter owns this list; setContactList copies into it rather than replacing it, so
        // the reference from getContactList stays the one shown.
        mList = new ArrayList<SessionInfo>();
    }

    /**
     * @param list 设置 list 到 adapter
     */
    public synchronized void setContactList(List<SessionInfo> list) {
        // Both the method lock and the list's lock are held. The list must not be null: addAll
        // throws on null, and since the clear has already been announced, the view is left empty.
        synchronized (mList) {
            mList.clear();
            notifyDataSetChanged();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * @return 获取联系人列表
     */
    public List<SessionInfo> getContactList() {
        // Returns the adapter's own list, not a copy, so changes made through it alter what
        // getView shows.
        return mList;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public SessionInfo getItem(int position) {
        // Out-of-range positions, negatives included, give null instead of throwing.
        return position < getCount() && position >= 0 ? mList.get(position) : null;
    }

    @Override
    public int getViewTypeCount() {
        // Android requires every value from getItemViewType to be below this count; the kinds 0, 1
        // and 2 fit.
        return VIEW_TYPE_COUNT;
    }

    /**
     * @return 如果超过 count，修改返回 position 至最后一个item
     */
    @Override
    public long getItemId(int position) {
        // Clamps into 0..count-1: with 5 items, position 7 gives 4 and -2 gives 0. With no items,
        // a non-negative position is returned unchanged.
        if (getCount() > 0 && position >= getCount()) {
            return getCount() - 1;
        } else if (position < 0) {
            return 0;
        }
        return position;
    }

    /**
     * 联系人类型 1、2 使用普通 item，类型 3 使用群 item，其余为无效类型
     */
    @Override
    public int getItemViewType(int position) {
        // Positions at or past the end, and contact types matching neither branch, stay invalid.
        int contactViewType = CONTACT_TYPE_INVALID;
        if (mList != null && position < mList.size()) {
            SessionInfo sessioninfo = mList.get(position);
            if (sessioninfo.getContactType() == CONTACT_TYPE_COMMON
                    || sessioninfo.getContactType() == CONTACT_TYPE_GROUP) {
                contactViewType = CONTACT_TYPE_COMMON;
            } else if (sessioninfo.getContactType() == GroupContact.CONTACT_TYPE) {
                contactViewType = CONTACT_TYPE_GROUP;
            }
        }
        return contactViewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ContactHolderBase holder = null;
        // An empty view is used for the invalid type, so holder stays null and the row is not bound.
        if (convertView == null && mInflater != null) {
            if (viewType == CONTACT_TYPE_COMMON) {
                convertView = mInflater.inflate(R.layout.im_item_share_contact_common, parent, false);
                holder = new ContactViewHolder();
                convertView.setTag(holder);
                fillCommonContactHolder((ContactViewHolder) holder, convertView);
            } else if (viewType == CONTACT_TYPE_GROUP) {
                convertView = mInflater.inflate(R.layout.im_item_share_contact_group, parent, false);
                holder = new GroupViewHolder();
                convertView.setTag(holder);
                fillGroupViewHolder((GroupViewHolder) holder, convertView);
            } else {
                convertView = new View(mContext);
            }
        } else {
            // A recycled view is reused as it is. For an invalid row it is the blank View with no
            // tag, so holder stays null. ListView only recycles views of the same view type, so
            // the casts below match.
            holder = (ContactHolderBase) convertView.getTag();
        }

        if (viewType != CONTACT_TYPE_INVALID && holder != null) {
            SessionInfo sessionInfo = mList.get(position);
            switch (viewType) {
                case CONTACT_TYPE_COMMON:
                    handleCommonContact((ContactViewHolder) holder, sessionInfo);
                    break;
                case CONTACT_TYPE_GROUP:
                    handleGroupContact((GroupViewHolder) holder, sessionInfo);
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    private void handleGroupContact(GroupViewHolder holder, SessionInfo sessionInfo) {
        if (sessionInfo != null) {

            String uname = "";
            List<String> groupAvatars = null;
            ContactEntity contact = IMSessionManager.getInstance().findContact(sessionInfo.getTargetId(),
                    sessionInfo.getContactType());

            if (contact != null) {
                uname = contact.getName();
            }
            if (TextUtils.isEmpty(uname)) {
                uname = sessionInfo.getTargetId();
            }
            if (contact != null) {
                groupAvatars = getGroupAvatarList(contact.getAvatar());
            }
            // Corner, padding and URL suffix are applied on every bind, not only when the holder
            // is created.
            holder.groupAvatar.setChildCorner(2);
            holder.groupAvatar.setAvatarUrlAppend("_100x100.jpg");
            holder.groupAvatar.setParentPadding(3);
            // When the avatar string could not be parsed, the group avatar is cleared.
            if (groupAvatars != null) {
                holder.groupAvatar.setAvatarUrls(new ArrayList<String>(groupAvatars));
            } else {
                holder.groupAvatar.clearAvatars();
            }

            holder.uname.setText(uname);
            holder.uname.setTextColor(mContext.getResources().getColor(R.color.messgae_uname_dark_color));
        }
    }

    private List<String> getGroupAvatarList(String avatar) {
        List<String> groupAvatarList = null;
        try {
            // A limit of -1 keeps trailing empty parts, and the last part is then dropped: "a;b;"
            // splits to a, b and "", giving [a, b], and "" gives an empty list. A null avatar
            // throws inside the try, so null is returned and the caller clears the avatar.
            String[] avatars = avatar.split(";", -1);
            groupAvatarList = new ArrayList<String>(Arrays.asList(avatars));
            if (groupAvatarList.size() > 0) {
                groupAvatarList.remove(groupAvatarList.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupAvatarList;
    }

    private void handleCommonContact(ContactViewHolder holder, SessionInfo sessionInfo) {
        if (sessionInfo != null) {
            String uname = null;
            ContactEntity contact = IMSessionManager.getInstance().findContact(sessionInfo.getTargetId(),
                    sessionInfo.getContactType());
            if (contact != null) {
                uname = contact.getName();
            }
            if (TextUtils.isEmpty(uname)) {
                uname = sessionInfo.getTargetId();
            }
            holder.uname.setText(uname);
            holder.uname.setTextColor(mContext.getResources().getColor(R.color.messgae_uname_dark_color));
            // Stays null when no contact is found; the default image is set before the URL is
            // handed over.
            String avatarUrl = null;
            if (contact != null) {
                avatarUrl = contact.getAvatar();
            }

            holder.avatar.setDefaultImageRes(R.drawable.im_default_user_portrait_corner);
            holder.avatar.setCorner(8);
            holder.avatar.setAvatarAppend("_100x100.jpg");
            holder.avatar.setImageUrl(avatarUrl);
        }
    }

    private void fillGroupViewHolder(GroupViewHolder holder, View convertView) {
        if (convertView != null && holder != null) {
            holder.uname = (TextView) convertView.findViewById(R.id.user_name);
            holder.groupAvatar = (IMGroupAvatar) convertView.findViewById(R.id.avatar_layout);
            // Each inflated row's group avatar is sized once, to 40dp converted to pixels.
            holder.groupAvatar.setViewSize(ScreenUtils.dp2px(40));
        }
    }

    private void fillCommonContactHolder(ContactViewHolder holder, View convertView) {
        if (convertView != null && holder != null) {
            holder.uname = (TextView) convertView.findViewById(R.id.user_name);
            holder.avatar = (IMBaseImageView) convertView.findViewById(R.id.contact_portrait);
        }
    }

    /**
     * A shared base lets getView read any row's tag through one type before it knows which subtype
     * to bind.
     */
    private static class ContactHolderBase {
        public TextView uname;
    }

    private static final class ContactViewHolder extends ContactHolderBase {
        public IMBaseImageView avatar;
    }

    private static final class GroupViewHolder extends ContactHolderBase {
        public IMGroupAvatar groupAvatar;
    }
}
