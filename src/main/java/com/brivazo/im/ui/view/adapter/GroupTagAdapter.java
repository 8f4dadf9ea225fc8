/*
 * Lists a group's tags, each row with a delete button that asks IMGroupManager to remove that one
 * tag. While the request runs, a progress indicator is shown through the host
 * GroupTagFragmentActivity when the context is one. On success the tag is removed from the list
 * captured when the delete began, the adapter refreshes, and the contact gets the updated list,
 * all on the main thread. On failure a toast is shown on the main thread. setData replaces its
 * state only when given a context, a contact and a non-empty list, so an empty list leaves the
 * previous tags showing.
 */
package com.brivazo.im.ui.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivazo.im.R;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.ui.activity.GroupTagFragmentActivity;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.imsdk.callback.IMCallBack;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.manager.IMGroupManager;

import java.util.ArrayList;
import java.util.List;

public class GroupTagAdapter extends BaseAdapter {

    private static final String TAG = "GroupTagAdapter";

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private List<String> tagList = null;
    private GroupContact groupContact = null;
    /**
     * Hidden once the last tag has been removed.
     */
    private View emptyView = null;
    private Dialog progressDialog = null;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * constructor
     * 
     * @param context
     */
    public GroupTagAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * constructor
     * 
     * @param context
     * @param list
     */
    public GroupTagAdapter(Context context, List<String> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.tagList = list;
    }

    public void setData(Context context, GroupContact contact, List<String> list, View view) {
        // All or nothing: if any argument is missing or the list is empty, none of the four fields
        // change and no refresh happens.
        if (context != null && contact != null && (list != null && list.size() != 0)) {
            this.mContext = context;
            this.tagList = list;
            this.groupContact = contact;
            this.emptyView = view;
            notifyDataSetChanged();
        }
    }

    public List<String> getTagList() {
        return tagList;
    }

    @Override
    public int getCount() {
        return tagList == null ? 0 : tagList.size();
    }

    @Override
    public Object getItem(int position) {
        return tagList == null ? null : tagList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so no listener or
        // text carries over between rows. Passing parent with attachToRoot false gives the row the
        // parent's layout parameters.
        convertView = mInflater.inflate(R.layout.group_view_tag_item_layout, parent, false);
        TextView tagLabel = (TextView) convertView.findViewById(R.id.tag_label_view);
        ImageView delView = (ImageView) convertView.findViewById(R.id.tag_delete_view);
        
        if (tagList != null && tagList.size() != 0) {
            final String tagName = tagList.get(position);
            tagLabel.setText(tagName);
            delView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the tag name captured at bind time and the contact held when the
                    // button is pressed.
                    deleteGroupTag(groupContact, tagName);
                }
            });
        } else {
            IMLogger.debug(TAG, "GroupTagAdapter getView List is null");
        }
        return convertView;
    }

    /**
     * delete group tag
     * 
     * @param group
     * @param name
     */
    private void deleteGroupTag(GroupContact group, final String name) {
        if (group == null || TextUtils.isEmpty(name)) {
            IMLogger.debug(TAG, "delGroupTag param is null");
            return;
        }
        // Captured before the request so that, if setData swaps in another list while it runs, the
        // removal still applies to the list shown when delete was pressed.
        final List<String> localTagList = tagList;
        showProgress();
        // This local shadows the field and carries only the single tag being deleted.
        ArrayList<String> tagList = new ArrayList<String>();
        tagList.add(name);
        // The success and failure paths below check the current looper, so they work whichever
        // thread delivers the callback.
        IMGroupManager.getInstance().reqGroupTagSetting(group.getTargetId(), 1, tagList, new IMCallBack() {
            @Override
            public void onSuccess() {
                hideProgress();
                removeTagLocal(localTagList, name);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
                showFailureToast();
            }
        });
    }

    private void removeTagLocal(List<String> list, String tagName) {
        removeTagOnMainThread(list, tagName);
    }
    
    private void removeTagOnMainThread(final List<String> list, final String tag) {
        // Runs at once when already on the main thread, otherwise posts to the main-looper handler
        // so the adapter is changed only on the UI thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            removeTagFromList(list, tag);
        } else {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    removeTagFromList(list, tag);
                }
            });
        }
    }
    
    private void removeTagFromList(List<String> list, String tag) {
        if (list != null && list.size() > 0) {
            // remove(Object) deletes only the first equal entry, so a tag listed twice still
            // appears once afterwards.
            list.remove(tag);
            notifyDataSetChanged();
            if (list.size() == 0 && emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            if (groupContact != null) {
                // The cast needs the list to be an ArrayList at runtime; any other List type
                // throws ClassCastException here.
                ArrayList<String> tmpList = (ArrayList<String>) list;
                groupContact.setGroupTagList(tmpList);
            }
        }
    }

    private void showFailureToast() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (mContext != null) {
                CustomToast.makeText(mContext, mContext.getResources().getString(R.string.common_operator_failed), Toast.LENGTH_SHORT).show();
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mContext != null) {
                        CustomToast.makeText(mContext, mContext.getResources().getString(R.string.common_operator_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Synchronized on the adapter. Outside a GroupTagFragmentActivity no progress indicator is
     * shown at all.
     */
    private synchronized void showProgress() {
        if (mContext != null && mContext instanceof GroupTagFragmentActivity) {
            ((GroupTagFragmentActivity) mContext).showProgressSafely();
        }
    }

    private synchronized void hideProgress() {
        if (mContext != null && mContext instanceof GroupTagFragmentActivity) {
            ((GroupTagFragmentActivity) mContext).hideProgressSafely();
        }
    }

}
