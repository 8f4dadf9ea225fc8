/*
 * Adapts a list of group chat sessions for a list view, filling each row from the group record
 * that MgjGroupManager holds for the session's target id. setSessions swaps in a new list and
 * refreshes, and getView reuses rows through a holder built once in bindViews. bindSession writes
 * the group name, update time, do-not-disturb icon, a composite avatar parsed from a
 * semicolon-separated string, and the last message preview. getItemViewType sorts rows into five
 * types based on whether the login user owns the group, the user's status in the group, and
 * do-not-disturb.
 */
package com.brivazo.im.ui.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.MgjGroupManager;
import com.brivazo.im.nova.entity.IMMgjGroupContact;
import com.brivazo.im.ui.view.widget.IMGroupAvatar;
import com.brivazo.im.util.TimeFormatter;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.manager.IMGroupManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllGroupAdapter extends BaseAdapter{
    private final static String TAG = "AllGroupAdapter";
    

    /**
     * Held by reference, not copied; null counts as an empty list.
     */
    private List<SessionInfo> mList;
    private LayoutInflater mInflater;

    public AllGroupAdapter(Context context){
        mInflater = LayoutInflater.from(context);
    }  
    
    public void setSessions(List<SessionInfo> list){
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
        return mList==null?0:mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList==null?null:mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
   
    @Override
	public int getViewTypeCount()
    {
        // Must cover every value getItemViewType returns, which are 0 through 4.
        return 5;
    }

    @Override
	public int getItemViewType(int position)
    {
        // Owned groups are checked first, using IMGroupManager and the logged-in user id from
        // IMConnApi.
        SessionInfo item = (SessionInfo) getItem(position);
        String targetId = item.getTargetId();
        if(IMGroupManager.getInstance().isGroupOwner(IMConnApi.getInstance().getLoginUserId(), targetId))
        {
            // For the owner, type 1 is used when the target id is empty or do-not-disturb is off,
            // and type 0 when it is on.
            if(TextUtils.isEmpty(targetId) || !item.isDND())
            {
                return 1;
            }else{
                return 0;
            }
        }else{
            // For non-owners, a known group whose login-user status is 1 or 2 returns 4 regardless
            // of do-not-disturb; otherwise, a non-owner with do-not-disturb on gets 2, and one
            // with it off gets 3.
            GroupContact group = IMGroupManager.getInstance().findGroup(targetId);
            if(null != group){
                int loginUserStatus = group.getLoginUserStatus();
                // 登录用户在群内状态为 2 或 1 时使用单独的视图类型
                if(loginUserStatus == 2  || loginUserStatus == 1){
                    return 4;
                }
            }
            if(TextUtils.isEmpty(targetId) || !item.isDND()){
                return 3;
            }else {
                return 2;
            }
        }
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
 
        GroupViewHolder viewHolder = null;
        // Only a fresh row is inflated and gets a holder; a recycled row brings its holder back
        // through the view tag.
        if(convertView == null){
            if(mInflater != null){
                convertView = mInflater.inflate(R.layout.view_all_group_item, parent,false);
                viewHolder = new GroupViewHolder();
                bindViews(viewHolder, convertView);
                convertView.setTag(viewHolder);
            }
        }else{
            viewHolder = (GroupViewHolder)convertView.getTag();
        }   
        
        // With no holder or no sessions, the row is returned unbound.
        if(viewHolder == null || (mList == null || mList.size() == 0)){
            return convertView;
        }
      
        SessionInfo session = mList.get(position);
        bindSession(viewHolder,session);

        return convertView;
    }

    private void bindViews(final GroupViewHolder viewHolder,View convertView) {
       
        // Both arguments are needed, since the holder fields are filled from the row's child
        // views.
        if(null==convertView || null==viewHolder){
            return ;
        }
        
        viewHolder.avatar = (IMGroupAvatar) convertView.findViewById(R.id.avatar);
        viewHolder.nameView = ((TextView) convertView
                .findViewById(R.id.personName));
        viewHolder.messageView = ((TextView) convertView.findViewById(R.id.message));
        viewHolder.dndIcon = (ImageView)convertView.findViewById(R.id.mgj_im_contact_dnd_icon);
        viewHolder.timeView = (TextView) convertView.findViewById(R.id.mgj_im_personlist_item_time);
    }
    

    
    private void bindSession(GroupViewHolder viewHolder,SessionInfo session)
    {
        if(session != null)
        {
            // If no group is found, the row's views are reset before the method returns early.
            IMMgjGroupContact groupContact = MgjGroupManager.getInstance().findMgjGroup(session.getTargetId());
            if (groupContact == null)
            {
                IMLogger.error(TAG, "AllGroupAdapter##handleGroupContact groupContact is null");
                viewHolder.nameView.setText(session.getTargetId());
                viewHolder.timeView.setText(TimeFormatter.formatUnixTime(session.getUpdateTime()));
                viewHolder.dndIcon.setVisibility(session.isDND() ? View.VISIBLE : View.GONE);
                viewHolder.avatar.clearAvatars();
                viewHolder.messageView.setText("");
                return;
            }
            
            String groupName = groupContact.getName();
            // An empty group name falls back to the session's target id.
            groupName = TextUtils.isEmpty(groupName) ? session.getTargetId() : groupName;
            viewHolder.nameView.setText(groupName);
            String time = TimeFormatter.formatUnixTime(session.getUpdateTime());            
            viewHolder.timeView.setText(time);   
            
            viewHolder.dndIcon.setVisibility(session.isDND() ? View.VISIBLE : View.GONE);
            // A null list, for example when the avatar string is null, clears the avatar URLs.
            List<String> list = splitAvatarUrls(groupContact.getAvatar());
            // The avatar's corner, URL suffix and padding are set again on every bind, before the
            // URLs are applied.
            viewHolder.avatar.setChildCorner(2);
            viewHolder.avatar.setAvatarUrlAppend("_100x100.jpg");
            viewHolder.avatar.setParentPadding(3);
            
            if(null != list)
            {
                viewHolder.avatar.setAvatarUrls(new ArrayList<String>(list));
            }
            else
            {
                viewHolder.avatar.clearAvatars();
            }
            
            StringBuilder sb = new StringBuilder();
            
            String overView = session.getLastMsgOverViewText();
            // The preview is the last-message overview text; an empty one clears the text so a
            // recycled row shows no old message.
            if(!TextUtils.isEmpty(overView))
            {
                sb.append(overView);
                if (!TextUtils.isEmpty(sb))
                {
                    String message = sb.toString();
                    viewHolder.messageView.setText(message);
                } else {
                    viewHolder.messageView.setText("");
                }
            }
            else
            {
                viewHolder.messageView.setText("");
            }
            
        }
    }
    
    /**
     * A limit of -1 keeps trailing empty parts, and then the last part is dropped: "a;b;" splits
     * into a, b and "" and leaves a and b. A null avatar throws inside the try and yields null.
     */
    private List<String> splitAvatarUrls(String avatar){
        List<String> list = null;
        try {
            String[] avatars = avatar.split(";",-1);
            list = new ArrayList<String>(Arrays.asList(avatars));
            if(list.size() > 0){
                list.remove(list.size()-1);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Caches the row's child views so getView does not search for them on each bind.
     */
    private static final class GroupViewHolder{
        public IMGroupAvatar avatar;
        public TextView nameView;
        public TextView messageView;

        public ImageView dndIcon;
        public TextView timeView;

    }

}
