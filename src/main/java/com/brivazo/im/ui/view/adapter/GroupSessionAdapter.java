/*
 * Lists the groups among the logged-in user's recent sessions, fetched from IMSessionManager when
 * the adapter is built, with a name and a composite avatar per row. getView inflates a row and
 * caches its views in a GroupRowHolder tag. bindRow then looks the group up in IMGroupManager's
 * cache. On a miss it requests the group and binds the result later on the main thread. The group
 * id stored in the holder lets it skip rows that were recycled for another group in the meantime.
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
import com.brivazo.im.ui.view.widget.IMGroupAvatar;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMSessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupSessionAdapter extends BaseAdapter{
	
	private final static String TAG = "SendJoinGroupAdapter";

    private LayoutInflater mInflater = null;
	/**
	 * Replaced wholesale by loadGroupSessions and may end up null if the session manager returns
	 * null, which getCount and getItem allow for.
	 */
	private List<SessionInfo> mSessions = new ArrayList<SessionInfo>();
	/**
	 * Bound to the main looper so results from reqGroupInfo update views on the UI thread,
	 * whatever thread the callback runs on.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	
    public GroupSessionAdapter(Context context){
    	mInflater = LayoutInflater.from(context);
    	// The session list is fetched only here; no other method in the class reloads it.
    	loadGroupSessions();
    }
	
	private void loadGroupSessions() {
        mSessions = IMSessionManager.getInstance()
                                          .getOwnGroupRecentList(IMConnApi.getInstance().getLoginUserId());
	}

	@Override
	public int getCount() {
		return mSessions == null ? 0 : mSessions.size();
	}

	@Override
	public Object getItem(int position) {
		return mSessions == null ? null : mSessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		GroupRowHolder groupHolder = null;
		if(rowView == null && mInflater != null){
			rowView = mInflater.inflate(R.layout.mgjim_ui_chat_item_list_group_cached, parent, false);
			groupHolder = new GroupRowHolder();
			groupHolder.nameText = (TextView)rowView.findViewById(2131690367);
			groupHolder.groupAvatar = (IMGroupAvatar)rowView.findViewById(R.id.group_header);
			rowView.setTag(groupHolder);
		}else{
			// Recycled rows reuse the holder stored in their tag.
			groupHolder = (GroupRowHolder)rowView.getTag();
		}
		if(groupHolder != null){
			bindRow(groupHolder, position);
		}
		return rowView;
	}
	
	private void bindRow(final GroupRowHolder rowHolder, int position) {
		// Positions past the end are ignored rather than throwing.
		if(rowHolder != null && mSessions != null && position < mSessions.size()){
			SessionInfo sessionInfo = mSessions.get(position);
			if(sessionInfo != null){
			    final String groupId = sessionInfo.getTargetId();
			    // Recorded before the lookup so a pending request can later tell whether this
			    // holder has since been rebound to another group.
			    rowHolder.groupId = groupId;
			    GroupContact group = IMGroupManager.getInstance().findGroup(groupId);
			    if(group == null){
			        // Group not cached yet: request it and bind on the main thread
			        IMGroupManager.getInstance().reqGroupInfo(groupId, new IMValueCallback<GroupContact>() {
                        
			            @Override
                        public void onFailure(int errCode, String description) {
                            
                        }

                        @Override
                        public void onSuccess(final GroupContact group) {
                            mHandler.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    // Binds only if the holder still shows the requested group.
                                    if(TextUtils.equals(groupId, rowHolder.groupId)){
                                        bindGroup(rowHolder, group);
                                    }
                                    
                                }
                            });
                            
                        }
                    });
			    }else{
			      bindGroup(rowHolder, group);
			    }
			}
		}
	}

    /**
     * The name falls back to the group's target id when empty; avatars come from the group's
     * ';'-separated avatar string.
     */
    private void bindGroup(GroupRowHolder groupHolder, GroupContact group) {
        List<String> avatarList = null;
        if(group != null){
            String name = group != null ? group.getName() : null;
            if(TextUtils.isEmpty(name)){
                name = group.getTargetId();
            }

            groupHolder.nameText.setText(name);
            
            if(group != null){
                avatarList = splitAvatars(group.getAvatar());
            }
            groupHolder.groupAvatar.setChildCorner(4);
            groupHolder.groupAvatar.setParentPadding(3);
            groupHolder.groupAvatar.setAvatarUrlAppend("_100x100.jpg");
            if(avatarList != null){
                groupHolder.groupAvatar.setAvatarUrls(new ArrayList<String>(avatarList));
            }else{
                // A null split result clears the avatar so a recycled row does not keep another
                // group's pictures.
                groupHolder.groupAvatar.clearAvatars();
            }
        }
    }
	
	// Splits a ';'-separated avatar list, dropping the trailing empty entry
	private List<String> splitAvatars(String avatars){
        List<String> avatarArray = null;
        try{
        // A limit of -1 keeps the trailing empty entry produced by a closing ';', which the next
        // step removes. So "a;b;" gives a and b. A null input is caught and returns null, and the
        // avatar is cleared.
        String []arr = avatars.split(";", -1);
        // The ArrayList copy is needed because Arrays.asList returns a fixed-size list and the
        // remove below would throw.
        avatarArray = new ArrayList<String>(Arrays.asList(arr));
        if(avatarArray.size() > 0)
            avatarArray.remove(avatarArray.size() - 1);
        }catch(Exception e){
            e.printStackTrace();
            avatarArray = null;
        }
        return avatarArray;
    }
	
	private static class GroupRowHolder {
		public TextView nameText;
		public IMGroupAvatar groupAvatar;
		/**
		 * Id of the group last bound to this row; the posted runnable compares against it before
		 * binding an async result.
		 */
		public String groupId;
	}

}
