/*
 * Backs a list of recent sessions with rows of two kinds. User and shop sessions get a row with
 * one avatar image, group sessions get a row with a composite group avatar, and any other contact
 * type gets a blank view. getItemViewType picks the kind. getView inflates the matching layout on
 * first use, keeps its child views in a holder stored as the row's tag, then binds the row from
 * the contact that IMSessionManager finds for the session's target id and contact type. Names fall
 * back to the target id when no contact or name is found. setContactList refills the single list
 * that every other method reads.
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
import com.brivazo.imsdk.data.entity.ShopContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMSessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactListAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater = null;
	private Context mContext = null;
	private static final int VIEW_TYPE_NONE = 0;
	private static final int VIEW_TYPE_USER = 1;
	private static final int VIEW_TYPE_GROUP = 2;
	private static final int VIEW_TYPE_COUNT = 3;
	/**
	 * Created once and never reassigned; setContactList refills it in place, so the list returned
	 * by getContactList is the same object the adapter draws from.
	 */
	private List<SessionInfo> mList = new ArrayList<SessionInfo>();
	
	public ContactListAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Locks both the adapter and the list while replacing the contents. A null argument throws
	 * from addAll after the old rows have already been cleared and observers notified.
	 */
	public synchronized void setContactList(List<SessionInfo> list){
		synchronized(mList){
			mList.clear();
			notifyDataSetChanged();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	
	public List<SessionInfo> getContactList(){
		return mList;
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	public SessionInfo getSession(int position) {
		// Returns null rather than throwing for an out-of-range position such as -1 or getCount().
		return (position  < getCount() && position >= 0 ) ? mList.get(position) : null;
	}
	
	@Override
	public Object getItem(int position) {
		return getSession(position);
	}

	@Override
	public int getViewTypeCount() {
		// Android requires every value returned by getItemViewType to lie between 0 and
		// getViewTypeCount() - 1; the constants 0, 1 and 2 fit a count of 3.
		return VIEW_TYPE_COUNT;
	}

	@Override
	public long getItemId(int position) {
		// Clamps the position into the list: with 5 rows, position 7 gives id 4 and -2 gives 0.
		// With no rows only negative positions change, so position 3 stays 3.
		if(getCount() > 0 && position >= getCount())
			position = getCount() - 1;
		if(position < 0)position = 0;
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		if(mList != null){
			if(position >= mList.size())
				return VIEW_TYPE_NONE;
			else{
				SessionInfo info = mList.get(position);
				// Shop and user sessions share one row layout; bindContactItem tells them apart
				// when choosing the name.
				if(info.getContactType() == UserContact.CONTACT_TYPE || info.getContactType() == ShopContact.CONTACT_TYPE){
					return VIEW_TYPE_USER;
				}else if(info.getContactType() == GroupContact.CONTACT_TYPE){
					return VIEW_TYPE_GROUP;
				}else{
					return VIEW_TYPE_NONE;
				}
			}
		}
		return VIEW_TYPE_NONE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view = convertView;
		BaseViewHolder viewHolder = null;
		if(view == null && mInflater !=null){
			if(type == VIEW_TYPE_USER){
				view = mInflater.inflate(R.layout.mgjim_ui_chat_item_list_contact, parent, false);
				viewHolder = new ImageViewHolder();
				view.setTag(viewHolder);
				findContactViews((ImageViewHolder)viewHolder, view);
			}else if(type == VIEW_TYPE_GROUP){
				view = mInflater.inflate(R.layout.mgjim_ui_chat_item_list_group, parent, false);
				viewHolder = new GroupViewHolder();
				view.setTag(viewHolder);
				findGroupViews((GroupViewHolder)viewHolder, view);
			}else{
				// Blank row with no tag for unknown contact types; viewHolder stays null, so the
				// binding step below is skipped.
				view = new View(mContext);
			}
		}else{
			// The list recycles views by view type, so this tag matches type: an ImageViewHolder,
			// a GroupViewHolder, or null for a blank row.
			viewHolder = (BaseViewHolder)view.getTag();
		}
		if(type != VIEW_TYPE_NONE && viewHolder != null){
			SessionInfo info = mList.get(position);
			switch(type){
				case VIEW_TYPE_USER:{
					ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
					bindContactItem(imageViewHolder, info);
				}
				break;
				case VIEW_TYPE_GROUP:{
					GroupViewHolder groupViewHolder = (GroupViewHolder) viewHolder;
					bindGroupItem(groupViewHolder, info);
				}
				break;
				default:
				break;
			}
		}		
		return view;
	}

	private void bindGroupItem(GroupViewHolder groupHolder, SessionInfo info) {
		if(info != null){
			String name = "";
			ContactEntity contact = IMSessionManager.getInstance().findContact(info.getTargetId(), info.getContactType());
			List<String> avatarArray = null;
			if(contact != null){
				name = contact.getName();
			}
			if(TextUtils.isEmpty(name)){
				name = info.getTargetId();
			}
			if(contact != null){
				// When no contact is found avatarArray stays null and the avatar is cleared below,
				// so a recycled row does not keep the previous group's pictures.
				avatarArray = splitAvatars(contact.getAvatar());
			}
			
			groupHolder.groupAvatar.setChildCorner(2);
			groupHolder.groupAvatar.setAvatarUrlAppend("_100x100.jpg");
			groupHolder.groupAvatar.setParentPadding(3);
			if(avatarArray != null){
				groupHolder.groupAvatar.setAvatarUrls(new ArrayList<String>(avatarArray));
			}else{
				groupHolder.groupAvatar.clearAvatars();
			}
			groupHolder.nameText.setText(name);
			groupHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.mgjim_ui_list_name_text_color));
			
		}
	}
	
	// Splits a ';'-separated avatar list, dropping the trailing empty entry
    private List<String> splitAvatars(String avatars){
    	List<String> avatarArray = null;
    	try{
    	// A limit of -1 keeps trailing empty strings, so "a;b;" splits to a, b and an empty entry,
    	// and the last entry is always dropped. For "a;b" that drops "b". A null input throws
    	// inside the try and yields null, and the caller then clears the group avatar.
    	String []arr = avatars.split(";", -1);
    	// Copied into an ArrayList because the list from Arrays.asList is fixed-size and the
    	// remove below would throw UnsupportedOperationException.
    	avatarArray = new ArrayList<String>(Arrays.asList(arr));
    	if(avatarArray.size() > 0)
    		avatarArray.remove(avatarArray.size() - 1);
    	}catch(Exception e){
    		e.printStackTrace();
    		avatarArray = null;
    	}
    	return avatarArray;
    }
    
	private void bindContactItem(ImageViewHolder imageHolder, SessionInfo info) {
		if(info != null){
			ContactEntity contact = IMSessionManager.getInstance().findContact(info.getTargetId(), info.getContactType());
			String name = "";
			if(contact != null){
				// Shop contacts show the shop owner's name instead of the contact name; the cast
				// relies on the contact type matching ShopContact.
				if(contact.getContactType() == ShopContact.CONTACT_TYPE){
					name = ((ShopContact)contact).getShopOwnerName();
				}else{
					name = contact.getName();
				}
			}
			if(TextUtils.isEmpty(name)){
				name = info.getTargetId();
			}
			imageHolder.nameText.setText(name);
			imageHolder.nameText.setTextColor(mContext.getResources().getColor(
					R.color.mgjim_ui_list_name_text_color));
			String avatar = null;
			if(contact != null){
				avatar = contact.getAvatar();
			}
			// Default image, corner and size suffix are set on every bind before the URL,
			// including when avatar is null because no contact was found.
			imageHolder.avatarView.setDefaultImageRes(R.drawable.mgjim_ui_default_user_portrait_corner);
			imageHolder.avatarView.setCorner(8);
			imageHolder.avatarView.setAvatarAppend("_100x100.jpg");
			imageHolder.avatarView.setImageUrl(avatar);
		}
	}
	
	private void findGroupViews(GroupViewHolder groupHolder, View root){
		if(root != null && groupHolder != null){
			groupHolder.nameText = (TextView)root.findViewById(R.id.name);
			groupHolder.groupAvatar = (IMGroupAvatar)root.findViewById(R.id.group_header);
			// Sizes the composite avatar to 40dp converted to pixels, once per inflated row; later
			// binds reuse that size.
			groupHolder.groupAvatar.setViewSize(ScreenUtils.dp2px(40));
		}
	}
        
    private void findContactViews(ImageViewHolder imageViewHolder, View root){
    	if(root != null && imageViewHolder != null){
    		imageViewHolder.nameText = (TextView)root.findViewById(R.id.name);
    		imageViewHolder.avatarView = (IMBaseImageView)root.findViewById(R.id.header);
    	}
    }
	
    /**
     * The shared base lets getView read the tag without knowing the row type; each subclass adds
     * the avatar view of its own layout.
     */
    private static class BaseViewHolder{
    	public TextView nameText;
    }
    
    private static final class GroupViewHolder extends BaseViewHolder{
    	public IMGroupAvatar groupAvatar;
    }
    
    private static final class ImageViewHolder extends BaseViewHolder{
    	public IMBaseImageView avatarView; 
    }

}
