/*
 * Fills a grid of five cells with group member avatars, labelling each as owner or admin where the
 * group manager says so. Member ids are flattened owner first, then admins, then normal members. A
 * list shorter than five is padded at the front with empty strings, so real members fill the last
 * cells. getView binds each cell from the local contact cache or, failing that, asks the user
 * manager for the contact and applies the reply on the main thread only if the recycled cell still
 * holds the same id. The role checks read the group stored in mGroupUser.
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
import com.brivazo.imutils.Logger;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMUserManager;

import java.util.ArrayList;
import java.util.List;

public class GroupGridAdapter extends BaseAdapter{

    private final static String TAG = GroupGridAdapter.class.getName();
    /**
     * Static, so it is shared by every instance; each constructor sets it back to 5, and both
     * getCount and the padding read it.
     */
    private static int MAX_ITEM_COUNT = 5;

    private List<String> mMemberList = null;
    private GroupContact mGroupUser = null;

    private LayoutInflater mInflater = null;
    private Context mContext = null;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public GroupGridAdapter(Context cxt) {
        super();
        mContext = cxt;
        mInflater = LayoutInflater.from(cxt);
        // This constructor leaves mMemberList null, so until setGroupMembers(List, GroupContact)
        // is called every cell is drawn empty.
        MAX_ITEM_COUNT = 5;
    }

    public GroupGridAdapter(Context cxt,GroupContact userInfo) {
        super();
        // Runs before mGroupUser and the inflater are assigned; it only needs the argument and
        // MAX_ITEM_COUNT.
        mMemberList = dealWithGroupMembers(userInfo);
        mGroupUser = userInfo;
        mContext = cxt;
        mInflater = LayoutInflater.from(cxt);

        MAX_ITEM_COUNT = 5;
    }

    public void setGroupMembers(List<String> members, GroupContact groupUser) {
        mMemberList = dealWithGroupMembers(members);
        mGroupUser = groupUser;
        this.notifyDataSetChanged();
    }

    /**
     * Keeps the current member list and only swaps the group used for the owner and admin labels.
     */
    public void setGroupMembers(GroupContact groupUser) {
        mGroupUser = groupUser;
        this.notifyDataSetChanged();
    }

    /**
     * Example: owner "o", admins ["a"] and normal ["n"] give [o, a, n], which is padded to ["",
     * "", o, a, n]. A list of five or more is returned unpadded, and getCount still limits the
     * grid to its first five entries; a null group yields an empty list.
     */
    private List<String> dealWithGroupMembers(GroupContact groupUser){
        List<String> resMembers = new ArrayList<String>();
        if (groupUser != null) {
            String ownerId = groupUser.getOwnerId();
            List<String> adminIdList = groupUser.getAdminIdList();
            List<String> normalIdList = groupUser.getNormalIdList();

            if(!TextUtils.isEmpty(ownerId)){
                resMembers.add(ownerId);
            }
            if(adminIdList != null){
                resMembers.addAll(adminIdList);
            }
            if(normalIdList != null){
                resMembers.addAll(normalIdList);
            }

            if(resMembers != null &&  resMembers.size()>0 && resMembers.size() < MAX_ITEM_COUNT){
                List<String> tempMembers = new ArrayList<String>();
                for(int i = 0 ; i < MAX_ITEM_COUNT - resMembers.size() ; ++i){
                    tempMembers.add("");
                }
                tempMembers.addAll(resMembers);
                return tempMembers;
            }
        }

        return resMembers;
    }

    private List<String> dealWithGroupMembers(List<String> resMembers){

        // Same front padding as above, for an already flattened list; null or empty input is
        // returned as given.
        if(resMembers != null &&  resMembers.size()>0 && resMembers.size() < MAX_ITEM_COUNT){
            List<String> tempMembers = new ArrayList<String>();
            for(int i = 0 ; i < MAX_ITEM_COUNT - resMembers.size() ; ++i){
                tempMembers.add("");
            }
            tempMembers.addAll(resMembers);
            return tempMembers;
        }

        return resMembers;
    }

    @Override
    public int getCount() {
        // Fixed at five whatever the member count, so surplus members are never shown and short
        // lists rely on the padding.
        return MAX_ITEM_COUNT;
    }

    @Override
    public Object getItem(int i) {
        return mMemberList == null ? null : mMemberList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        try{
            //在重构convertView时，避免进行findViewById操作，提高ListView每次获取View的速度。
            GridViewHolder holder = null;
            if (convertView == null && mInflater != null) {
                convertView = mInflater.inflate(R.layout.im_item_group_grid, null);
                holder = fillHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }

            // With no members, the cell's avatar and role are hidden before it is returned.
            if (mMemberList == null || mMemberList.size() == 0) {
                holder.userId = null;
                holder.avatar.setVisibility(View.GONE);
                holder.role.setVisibility(View.GONE);
                return convertView;
            }

            // Recording the id on the holder lets a late contact reply tell whether this recycled
            // cell has since been bound to someone else.
            final String userId = mMemberList.get(position);
            holder.userId = userId;
            if(!TextUtils.isEmpty(userId)) {
                final GridViewHolder viewHolder = holder;
                holder.avatar.setVisibility(View.VISIBLE);

                UserContact baseUser = IMUserManager.getInstance().findContact(userId);
                if(baseUser!=null){
                    dealWIthUserInfo(viewHolder,baseUser);
                }else{
                    IMUserManager.getInstance().reqUserInfo(userId, new IMValueCallback<UserContact>() {
                        @Override
                        public void onSuccess(final UserContact user) {
                            Logger.e(TAG,"reqUserInfo#onSuccess");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the main looper because it touches views; the id
                                    // check drops replies for cells that now show another member.
                                    if (userId.equals(viewHolder.userId)) {
                                        dealWIthUserInfo(viewHolder,user);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            // On failure the cell's avatar and role views are not updated, so they
                            // keep what they showed before.
                            Logger.e(TAG, "reqUserInfo#onFailure(%d,%s)", i, s);
                        }
                    });
                }

            } else {
                // An empty id is a padding cell, so its avatar is hidden.
                holder.avatar.setVisibility(View.GONE);
            }
            return convertView;
        }catch (Exception e){
            e.printStackTrace();
            return convertView;
        }
    }

    /**
     * Owner is checked before admin, so an id that passes both gets the owner label; anyone else
     * has the role hidden. Errors, such as the NullPointerException from a null mGroupUser, are
     * printed and leave the avatar settings already applied.
     */
    private void dealWIthUserInfo(GridViewHolder holder,UserContact baseUser){
        try{
            String portraitUrl = baseUser.getAvatar();
            holder.avatar.setCorner(8);
            holder.avatar.setAvatarAppend("_100x100.jpg");
            holder.avatar.setDefaultImageRes(R.drawable.im_default_user_portrait_corner);
            holder.avatar.setImageUrl(portraitUrl);

            if (IMGroupManager.getInstance().isGroupOwner(baseUser.getTargetId(),mGroupUser.getTargetId())) {
                holder.role.setVisibility(View.VISIBLE);
                holder.role.setText(mContext.getString(R.string.im_group_owner_str));
            }else if(IMGroupManager.getInstance().isGroupAdmin(baseUser.getTargetId(),mGroupUser.getTargetId())){
                holder.role.setVisibility(View.VISIBLE);
                holder.role.setText(mContext.getString(R.string.im_group_member_role_admin));
            }else{
                holder.role.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private GridViewHolder fillHolder(View convertView) {
        GridViewHolder holder = new GridViewHolder();
        holder.avatar = (IMBaseImageView) convertView.findViewById(R.id.im_group_grid_avatar);
        holder.role = (TextView) convertView.findViewById(R.id.role);
        return holder;
    }

    private static class GridViewHolder {
        public IMBaseImageView avatar;
        public TextView role;
        public String userId;
    }
}
