/*
 * Picks how a session row is built, using a view type from SwipeMenuManager for the Activity
 * behind the given Context. chooseViewType turns a row position and its SessionInfo into a type,
 * and getViewTypeCnt reports how many types exist. choose then hands the row to the shop, group or
 * user renderer for that type. A single shared instance serves every caller and holds no state.
 */
package com.brivazo.im.ui.view.widget.contact;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivazo.im.ui.tools.SwipeMenuManager;
import com.brivazo.im.ui.view.widget.session.GroupSessionRenderer;
import com.brivazo.im.ui.view.widget.session.holder.SessionHolder;
import com.brivazo.imsdk.data.entity.SessionInfo;

public class ViewChooseDevice {

	private static ViewChooseDevice chooseDevice = new ViewChooseDevice();

	private ViewChooseDevice(){
	}

	public static ViewChooseDevice getInstance(){
		return chooseDevice;
	}

	/**
	 * Types are tested in the order invalid, shop, group, user, and an invalid or unmatched type
	 * returns itemView as passed in. Whichever renderer ran, a SessionHolder tag then gets
	 * shareViews().
	 */
	public View choose(int contactType, View itemView,
			LayoutInflater inflater, ViewGroup parent, SessionInfo contactInfo, Context context){
		SwipeMenuManager swipeMgr = SwipeMenuManager.getInstance((Activity)context);
		if(swipeMgr.isInvalidViewType(contactType)){
		}
		else if(swipeMgr.isShopViewType(contactType)) {
			itemView = new ShopView(context).getView(itemView, inflater, parent, contactInfo);
		}else if(swipeMgr.isGroupViewType(contactType)){
			itemView = new GroupSessionRenderer(context).getView(itemView,inflater, parent,contactInfo);
		}
		else if(swipeMgr.isUserViewType(contactType)){
			itemView = new UserView(context).getView(itemView,inflater, parent,contactInfo);
		}
		if (itemView != null && itemView.getTag() instanceof SessionHolder) {
			((SessionHolder) itemView.getTag()).shareViews();
		}
		return itemView;
	}

	public int chooseViewType(Context applicationContext, int position, int size, SessionInfo contactInfo){
		int contactType = -1;
		try {
			// A position at or past size has no entry and maps to the invalid type, e.g. size 5
			// with position 5; an exception from the lookup also falls back to invalid.
			if(position >= size){
				contactType = SwipeMenuManager.getInstance((Activity)applicationContext).getContactTypeInvalid();
			}else{
				contactType = SwipeMenuManager.getInstance((Activity)applicationContext).getSwipeViewType(contactInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			contactType = SwipeMenuManager.getInstance((Activity)applicationContext).getContactTypeInvalid();

		}
		
		return contactType;
	}

	public int getViewTypeCnt(Context applicationContext) {
		return SwipeMenuManager.getInstance((Activity)applicationContext).getViewTypeCount();
	}

}
