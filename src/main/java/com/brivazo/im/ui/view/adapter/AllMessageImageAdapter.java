/*
 * Shows image messages as an expandable list where each group is a plain text header and each
 * child is a four-column grid of thumbnails. Group count and titles come from treeNodes, while
 * getChild and the grid contents read mItems by the same group index, so setImageMessages and
 * updateTreeNode must be given lists in matching order. Each grid's height is derived from the
 * screen width so all of its rows show at once. Tapping a thumbnail stores the message in
 * ImageSelection and opens the preview activity.
 */
package com.brivazo.im.ui.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.imutils.Logger;
import com.brivazo.im.ui.activity.PreviewImageActivity;
import com.brivazo.im.ui.group.ImageSelection;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.im.util.ScreenUtils;
import com.brivazo.imsdk.data.domain.IMImageMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllMessageImageAdapter extends BaseExpandableListAdapter {

	/**
	 * Group entry: parent's toString becomes the header text, and the size of childs sets how many
	 * child rows the group reports.
	 */
	public static class TreeNode{
		public Object parent;
		public List<Object>childs;
		public TreeNode(){
			childs = new ArrayList<>();
		}
	}
	
	private static final String IMAGE_URLS = "IMAGE_URLS";
	/**
	 * Used both as the grid's column count and as the divisor when working out how many rows a
	 * grid needs.
	 */
	private static final int NUM_EACH_COLUMNS = 4;
	 //固定为48
    private static final int GROUP_TITLE_HEIGHT = 48;
    //固定为25
    private static final int GROUP_TITLE_MARGIN_LEFT = 25;
    //grid item宽高一致
    private static int GROUP_GRID_HEIGHT;
	
	private List<ArrayList<IMImageMessage>> mItems;
	private LayoutInflater layoutInflater;
	private List<TreeNode> treeNodes = new ArrayList<>();
	private static final String TAG = AllMessageImageAdapter.class.getName();

	private Context parentContext;
	
	/**
	 * GROUP_GRID_HEIGHT is static, so each new adapter overwrites it for all instances; for a 1080
	 * px wide screen each grid row is 1080/4 = 270 px.
	 */
	public AllMessageImageAdapter(Context parentContext){
		this.parentContext = parentContext;
		int width = ScreenUtils.getScreenWidth();
		GROUP_GRID_HEIGHT = (width)/NUM_EACH_COLUMNS;
	}
	
	public List<TreeNode> getTreeNode(){
		return treeNodes;
	}
	
	public void updateTreeNode(List<TreeNode> treeNodes){
		this.treeNodes = treeNodes;
	}
	
	public void setImageMessages(List<ArrayList<IMImageMessage>> itemList){
		this.mItems = itemList;
	}
	
	/**
	 * Only the group list is cleared; the image lists from setImageMessages stay in place.
	 */
	public void removeAll(){
		treeNodes.clear();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
        // A new TextView is built on every call, and convertView is never reused for headers.
        TextView textView = getTextView(parentContext);
        textView.setText(getGroup(groupPosition).toString());
        textView.setClickable(false);
        textView.setTextColor(parentContext.getResources()
                .getColor(R.color.im_default_item_color));
        textView.setPadding(GROUP_TITLE_MARGIN_LEFT, 0, 0, 0);
        return textView;
	}
	
    /**
     * GROUP_TITLE_HEIGHT is passed as raw pixels, not density-scaled units.
     */
    private TextView getTextView(Context context) {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, GROUP_TITLE_HEIGHT);
        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        // Center the text vertically
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        return textView;
    }

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null until setImageMessages has been called; otherwise it indexes mItems, not
		// treeNodes.
		return mItems == null ? null : mItems.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count comes from treeNodes, but each child view renders the whole image list of its
		// group regardless of childPosition.
		return treeNodes.get(groupPosition).childs.size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled view may have shown another group, so the grid, its height, adapter and
        // listener are all set again below on every call.
        if (convertView == null) {
            layoutInflater = (LayoutInflater)parentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.im_all_message_image_gridview, null);
        }
       GridView toolbarGrid = (GridView)convertView.findViewById(R.id.im_message_image_gridView);
       
       toolbarGrid.setNumColumns(NUM_EACH_COLUMNS);
       
       // Rows are the ceiling of count / 4: 8 images give 270*8/4 = 540 px (two rows), while 9
       // give 270*(2+1) = 810 px (three rows).
       if((mItems.get(groupPosition).size())%NUM_EACH_COLUMNS == 0){
    	   toolbarGrid.getLayoutParams().height = GROUP_GRID_HEIGHT*(mItems.get(groupPosition).size())/NUM_EACH_COLUMNS;
       }else{
    	   toolbarGrid.getLayoutParams().height = GROUP_GRID_HEIGHT*(mItems.get(groupPosition).size()/NUM_EACH_COLUMNS + 1);
       }
       
       // Captured as final so the click listener built for this bind opens images from this group
       // only.
       final List<IMImageMessage> imageMessageList = mItems.get(groupPosition);
       toolbarGrid.setGravity(Gravity.CENTER);
       toolbarGrid.setAdapter(getMenuAdapter(imageMessageList));
       toolbarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 try {
						// The cast below assumes the context is an Activity; if it is not, the
						// cast throws after startActivity has run, and the catch only prints the
						// trace.
						if(parentContext != null){
							final IMImageMessage imageMessage = imageMessageList.get(position);
							
							if (imageMessage != null)
							{
								Intent intent = new Intent(parentContext, PreviewImageActivity.class);
								// The intent carries no extras. The image is passed only through
								// ImageSelection, which the preview reads, set before the activity starts.
								ImageSelection.setCurrentImage(imageMessage);
								parentContext.startActivity(intent);
								((Activity)parentContext).overridePendingTransition(R.anim.im_preview_enter, R.anim.im_stay);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		});
       return convertView;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	/**
	 * Builds one map per message holding its thumbnail source under IMAGE_URLS; for a null or
	 * empty list it returns null, which the grid then receives as its adapter.
	 */
	private SimpleAdapter getMenuAdapter(List<IMImageMessage> imageMessages){
		SimpleAdapter simperAdapter = null;
		HashMap<String, Object> map;
		if(imageMessages != null && imageMessages.size() != 0){
			final ArrayList<HashMap<String, Object>> data = new ArrayList<>();
			for(int i = 0 ;i < imageMessages.size();i++){
				map = new HashMap<>();
				map.put(IMAGE_URLS, getSmallUrl(imageMessages.get(i)));
				data.add(map);
			}
			
			//使用生成的data创建SimpleAdapter对象
			simperAdapter = new SimpleAdapter(parentContext, data, R.layout.im_message_image_cell, new String[]{IMAGE_URLS},
					new int[]{R.id.message_image_gird_item});
			simperAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

				@Override
				public boolean setViewValue(View view, Object data,
						String textRepresentation) {
					// Only String values are bound here; returning true stops SimpleAdapter from
					// applying its own binding to the image view.
					if (data instanceof String)
					{
						IMBaseImageView imageView = (IMBaseImageView) view;
						imageView.setDefaultImageRes(R.drawable.im_default_image);
						imageView.setCenterCrop(true);
						String url = data.toString();
						// A value naming an existing local file is loaded from disk; anything else
						// is treated as a remote URL.
						File file = new File(url);
						if (file != null && file.exists())
						{
							imageView.setImageFile(file);
						}
						else
						{
							imageView.setImageUrl(url);
						}
						return true;
					}
					return false;
				}
				
			}
			);
	       
		}else{
			Logger.e(TAG, "imageMessages is null");
		}
		return simperAdapter;
	}
	
	/**
	 * Prefers the remote URL with the thumbnail suffix appended, so "…/a" becomes
	 * "…/a_200x200.jpg", while a URL already containing the suffix is kept as is. Without a URL it
	 * falls back to the local path, and it gives "" for a null message or when both are empty.
	 */
	private String getSmallUrl(IMImageMessage imageMessage){
		String url = "";
		
		if (imageMessage == null)
		{
			return url;
		}
		
		url = imageMessage.getUrl();
		if (!TextUtils.isEmpty(url))
		{
			if (!url.contains("_200x200.jpg"))
			{
				url += "_200x200.jpg";
			}
		}
		else
		{
			url = imageMessage.getPath();
			if (TextUtils.isEmpty(url))
				url = "";
		}
	
		return url;
	}

}
