/*
 * Backs a flat search result list for the same member picker. buildItems merges every type's
 * contacts into one list, keeps the first entry for each target id, records the type key it came
 * from, and adds one load-more row when any group had a "-1" entry. Contact rows color the
 * highlight ranges from the search entity in the name. Their checkbox edits the selection list
 * GroupAddMemberManager keeps for the item's type key, so picks here and in the grouped list share
 * one state. Data comes from the constructor or updateData, and updateData does not switch
 * threads.
 */
package com.brivazo.im.ui.view.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.im.log.IMLogger;
import com.brivazo.im.ui.fragment.GroupAddMemberFragment;
import com.brivazo.im.ui.group.GroupAddMemberManager;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.im.util.DeviceUtil;
import com.brivazo.imsdk.data.domain.Highlight;
import com.brivazo.imsdk.data.domain.SearchEntity;
import com.brivazo.imsdk.data.entity.ContactEntity;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.uikit.progressbar.SmileFooterView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupAddMemberSearchAdapter extends BaseAdapter {
    private static final String TAG = "GroupAddMemberSearchAdapter";

    private static final int VIEW_TYPE_COUNT = 3;
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_CONTACT = 1;
    private static final int TYPE_FOOTER = 2;

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private Map<Integer, List<UserContact>> contactsByType = null;
    /**
     * Null until data is given; after that, buildItems always supplies a list, possibly empty.
     */
    private List<SearchUserItem> items = null;

    public GroupAddMemberSearchAdapter(Context context) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Items are built right away; nothing is notified here.
     */
    public GroupAddMemberSearchAdapter(Context context, Map<Integer, List<ContactEntity>> contacts) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);
        items = buildItems(contacts);
    }

    /**
     * The context and inflater are replaced together with the data, so later inflation and color
     * lookups use the new context.
     */
    public void updateData(Context context, Map<Integer, List<ContactEntity>> contacts) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        items = buildItems(contacts);

        notifyDataSetChanged();
    }

    /**
     * type is the map key the contact was taken from and picks which selection list a check edits;
     * the load-more item leaves it at 0.
     */
    class SearchUserItem {
        public ContactEntity contact;
        public int type;

        @Override
        public String toString() {
            return "GroupAddSearchUser{" +
                    "type=" + type +
                    ", user=" + contact +
                    '}';
        }
    }

    // Flattens all groups into one list without duplicate target ids; "-1" entries
    // collapse into a single load-more item at the end.
    private List<SearchUserItem> buildItems(Map<Integer, List<ContactEntity>> contacts) {
        // Order follows the map's key iteration order. For example, if key 1 holds A and key 3
        // holds A, B and "-1", and key 1 comes first, the result is A with type 1, then B with
        // type 3, then the footer. A later copy of A is dropped, so checking A edits only type 1's
        // selection.
        List<SearchUserItem> retItems = new ArrayList<SearchUserItem>();

        if (contacts != null) {
            boolean containsFooter = false;
            Set<String> targetIds = new HashSet<String>();
            Iterator<Integer> iterator = contacts.keySet().iterator();
            while (iterator.hasNext()) {
                int type = iterator.next();
                List<ContactEntity> aContacts = contacts.get(type);
                for (ContactEntity entity : aContacts) {
                    if ("-1".equals(entity.getTargetId())) {
                        containsFooter = true;
                    } else if (targetIds.add(entity.getTargetId())){
                        SearchUserItem item = new SearchUserItem();
                        item.contact = entity;
                        item.type = type;

                        retItems.add(item);
                    }
                }
            }

            // The footer is appended after all contacts, so it is always last. Its contact carries
            // only the "-1" target id.
            if (containsFooter) {
                SearchUserItem item = new SearchUserItem();
                UserContact entity = new UserContact();
                entity.setTargetId("-1");
                item.contact = entity;

                retItems.add(item);
            }
        }

        return retItems;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        SearchUserItem tmp = (SearchUserItem) getItem(position);
        if (tmp != null) {
            if ("-1".equals(tmp.contact.getTargetId())) {
                return TYPE_FOOTER;
            } else {
                return TYPE_CONTACT;
            }
        }

        return TYPE_EMPTY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        SearchBaseHolder baseHolder = null;
        View retView = convertView;
        if (convertView == null) {
            if (type == TYPE_CONTACT) {
                retView = mInflater.inflate(2130968766, parent, false);
                baseHolder = new SearchUserHolder();

                initUserHolder((SearchUserHolder) baseHolder, retView);

                retView.setTag(baseHolder);
            } else if (type == TYPE_FOOTER) {
                retView = mInflater.inflate(2130968768, parent, false);
                baseHolder = new SearchFooterHolder();

                initFooterHolder((SearchFooterHolder) baseHolder, retView);

                retView.setTag(baseHolder);
            }
        } else {
            baseHolder = (SearchBaseHolder) retView.getTag();
        }

        // Binding runs on each call, so a recycled row gets listeners and a check state for its
        // new item.
        if (type == TYPE_CONTACT) {
            SearchUserItem tmp = items.get(position);
            if (tmp != null) {
                bindSearchUser((SearchUserHolder)baseHolder, tmp);
            }
        } else if (type == TYPE_FOOTER) {
            bindFooter((SearchFooterHolder) baseHolder);
        }

        return retView;
    }

    /**
     * The name is colored for each highlight whose start and end are both 0 or more, using
     * DeviceUtil.setColorSpan and one color resource. A search type of -1 leaves the name plain.
     */
    private void bindSearchUser(final SearchUserHolder holder, final SearchUserItem item) {
        if (holder == null || item == null) {
            IMLogger.debug(TAG, "handlerSearchUserView user is null");
            return;
        }

        ContactEntity entity = item.contact;
        String avatar = entity.getAvatar();
        holder.avatarView.setDefaultImageRes(2130837816);
        holder.avatarView.setCorner(4);
        holder.avatarView.setAvatarAppend("_100x100.jpg");
        holder.avatarView.setImageUrl(avatar);

        String name = entity.getName();
        SpannableString spannableString = new SpannableString(name);
        SearchEntity searchEntity = entity.getSearchEntity();
        if (searchEntity != null) {
            if (searchEntity.getSearchType() != -1) {
                List<Highlight> highLights = searchEntity.getHighlights();
                for (Highlight tmp : highLights) {
                    final int start = tmp.getStart();
                    final int end = tmp.getEnd();
                    if ((start > -1) && (end > -1)) {
                        int color = mContext.getResources().getColor(2131624087);
                        spannableString = DeviceUtil.setColorSpan(spannableString, start, end, color);
                    }
                }
            }
        }
        holder.nameView.setText(spannableString);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = holder.checkBox.isChecked();
                holder.checkBox.setChecked(!isChecked);
            }
        });

        // As in the grouped adapter, the listener is replaced before bindCheckState calls
        // setChecked, so a recycled row's old item is not touched.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                handleChecked(item, isChecked);
            }
        });

        bindCheckState(holder, item);
    }

    /**
     * One footer serves all types, so a click always sends message 5, after swapping the hint for
     * the spinner.
     */
    private void bindFooter(final SearchFooterHolder holder) {
        holder.hintLayout.setVisibility(View.VISIBLE);
        holder.footerView.setVisibility(View.GONE);
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.hintLayout.setVisibility(View.GONE);
                holder.footerView.setVisibility(View.VISIBLE);
                // Ask the fragment to load more search results
                GroupAddMemberFragment.getHandler().sendEmptyMessage(5);
            }
        });
    }

    /**
     * A list is created if the manager returns none for this type key. Removal matches the first
     * target id, while the presence check matches target id and name. Message 1 goes out only on a
     * real change, and putMembers always runs.
     */
    private void handleChecked(SearchUserItem item, boolean isChecked) {
        if (item == null) {
            IMLogger.debug(TAG, "##dealWithChecked## user is null");
            return;
        }

        int type = item.type;
        ContactEntity entity = item.contact;
        List<ContactEntity> groupMembers = GroupAddMemberManager.getMembers(type);
        if (isChecked) {
            if (!containsContact(groupMembers, entity)) {
                if (groupMembers == null) {
                    groupMembers = new ArrayList<ContactEntity>();
                }

                groupMembers.add(entity);
                GroupAddMemberFragment.getHandler().sendEmptyMessage(1);
            }
        } else {
            if (containsContact(groupMembers, item.contact)) {
                Iterator<ContactEntity> iterator = groupMembers.iterator();
                while (iterator.hasNext()) {
                    ContactEntity tmp = iterator.next();
                    if (tmp.getTargetId().equals(entity.getTargetId())) {
                        groupMembers.remove(tmp);
                        break;
                    }
                }

                GroupAddMemberFragment.getHandler().sendEmptyMessage(1);
            }
        }

        GroupAddMemberManager.putMembers(type, groupMembers);
    }

    /**
     * The stored state is re-read on each bind, so a contact checked in the grouped list shows as
     * checked here under the same type key.
     */
    private void bindCheckState(SearchUserHolder holder, SearchUserItem item) {
        int type = item.type;
        ContactEntity entity = item.contact;
        List<ContactEntity> groupMembers = GroupAddMemberManager.getMembers(type);
        if (containsContact(groupMembers, entity)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    /**
     * Same rule as the grouped adapter: target id and name must both match; returns false for a
     * null or empty list, or a null contact.
     */
    private boolean containsContact(List<ContactEntity> contacts, ContactEntity user) {
        if (contacts != null && contacts.size() > 0 && user != null) {
            Iterator<ContactEntity> iterator = contacts.iterator();
            while (iterator.hasNext()) {
                ContactEntity tmp = iterator.next();
                if (tmp.getTargetId().equals(user.getTargetId()) && tmp.getName().equals(user.getName())) {
                    return true;
                }
            }
        }

        return false;
    }

    private void initUserHolder(SearchUserHolder holder, View view) {
        if (holder == null || view == null) {
            return;
        }

        holder.itemLayout = (RelativeLayout)view.findViewById(2131690321);
        holder.nameView = (TextView)view.findViewById(2131690323);
        holder.avatarView = (IMBaseImageView)view.findViewById(2131690322);
        holder.checkBox = (CheckBox)view.findViewById(2131690324);
    }

    private void initFooterHolder(SearchFooterHolder holder, View view) {
        if (holder == null || view == null) {
            return;
        }

        holder.clickArea = view.findViewById(2131690321);
        holder.hintLayout = (LinearLayout)view.findViewById(2131690327);
        holder.footerView = (SmileFooterView)view.findViewById(2131690328);
    }

    /**
     * An empty common type, so getView can read either holder from a view tag with one cast.
     */
    private static class SearchBaseHolder {
    }

    private static class SearchUserHolder extends SearchBaseHolder {
        public RelativeLayout itemLayout;
        public IMBaseImageView avatarView;
        public TextView nameView;
        public CheckBox checkBox;
    }

    private static class SearchFooterHolder extends SearchBaseHolder {
        public View clickArea;
        public LinearLayout hintLayout;
        public SmileFooterView footerView;
    }
}
