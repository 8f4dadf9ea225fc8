/*
 * Feeds an expandable list used to pick new group members: each header shows a group title with a
 * count, and each child is a checkable contact row or a load-more footer. setContacts stores a map
 * from contact type key to contacts, plus tab titles from GroupAddMemberManager, and always
 * applies them on the main thread. Every lookup finds a group's type key by comparing its title
 * with four string resources. Checking a row edits the selection list that GroupAddMemberManager
 * keeps for that type key and sends message 1 to the fragment's handler. A footer click sends a
 * load-more message chosen by type, and each bind re-reads the check state from the stored
 * selection.
 */
package com.brivazo.im.ui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.im.log.IMLogger;
import com.brivazo.im.ui.fragment.GroupAddMemberFragment;
import com.brivazo.im.ui.group.GroupAddMemberManager;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.imsdk.data.entity.ContactEntity;
import com.brivazo.imsdk.data.entity.ShopContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.uikit.progressbar.SmileFooterView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupAddMemberAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "GroupAddMemberAdapter";

    /**
     * Must stay one above the highest child type constant, since getChildType returns 0 to 2 and
     * the list recycles child views per type.
     */
    private static final int VIEW_TYPE_COUNT = 3;
    /**
     * Returned by groupTypeOf when a title matches none of the four resource strings;
     * getGroupContacts then gives null and the group shows no children.
     */
    private static final int INVALID_TYPE = -1;
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_CONTACT = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * Titles in display order, indexed by group position; a title is the only link from a position
     * to its key in contactsByType.
     */
    private List<String> groupNames = new ArrayList<String>();
    /**
     * Stays null until the first setContacts; groupNames starts empty, so no group position
     * reaches this map before then.
     */
    private Map<Integer, List<ContactEntity>> contactsByType = null;

    private LayoutInflater mInflater = null;
    private Context mContext = null;

    /**
     * Bound to the main looper. setContacts posts its data change and notify through it when
     * called from any other thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public GroupAddMemberAdapter(Context context) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Titles are built on the caller's thread, but both fields are assigned and the list notified
     * together on the main thread, so the list reads a map and titles from the same call. The map
     * is kept by reference, not copied.
     */
    public void setContacts(final Map<Integer, List<ContactEntity>> contacts) {
        final List<String> names = GroupAddMemberManager.getTabTitles(mContext, contacts);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            contactsByType = contacts;
            groupNames = names;
            notifyDataSetChanged();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    contactsByType = contacts;
                    groupNames = names;
                    notifyDataSetChanged();
                }
            });
        }
    }

    // Maps a group title to its contact type key (0, 1, 3 or 2), or INVALID_TYPE.
    private int groupTypeOf(int groupPosition) {
        String newFollowName = mContext.getResources().getString(2131230803);
        String recentSessionName = mContext.getResources().getString(2131230921);
        String myFollowName = mContext.getResources().getString(2131230830);
        String allFollowName = mContext.getResources().getString(2131230945);

        // groupPosition must be below groupNames.size(), or get throws IndexOutOfBoundsException.
        String groupName = groupNames.get(groupPosition);

        // A title is compared with the four resource strings in this order, and the first match
        // decides the key.
        if (newFollowName.equals(groupName)) {
            return 0;
        } else if (recentSessionName.equals(groupName)) {
            return 1;
        } else if (allFollowName.equals(groupName)) {
            return 3;
        } else if (myFollowName.equals(groupName)) {
            return 2;
        } else {
            return INVALID_TYPE;
        }
    }

    /**
     * Gives null for an unknown title or when the map holds no list under that type key.
     */
    private List<ContactEntity> getGroupContacts(int groupPosition) {
        int type = groupTypeOf(groupPosition);
        if (type != INVALID_TYPE) {
            return contactsByType.get(type);
        }

        return null;
    }

    @Override
    public int getGroupCount() {
        return groupNames == null ? 0 :groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ContactEntity> groupContacts = getGroupContacts(groupPosition);
        if (groupContacts != null && groupContacts.size() > 0) {
            return groupContacts.size();
        }

        return 0;
    }

    // Child count shown in the header; a trailing "-1" load-more entry is not counted.
    private int getGroupChildCount(int groupPosition) {
        List<ContactEntity> groupContacts = getGroupContacts(groupPosition);
        int type = groupTypeOf(groupPosition);
        // Only types 3, 2 and 1 have a trailing "-1" entry dropped from the header count. For
        // example, 21 entries ending in "-1" show as "(20)". Other types show the full size.
        if (type == 3 || type == 2 || type == 1) {
            if (groupContacts != null && groupContacts.size() > 0) {
                ContactEntity entity = groupContacts.get(groupContacts.size() - 1);
                if ("-1".equals(entity.getTargetId())) {
                    return groupContacts.size() - 1;
                }
            }
        }

        if (groupContacts != null && groupContacts.size() > 0) {
            return groupContacts.size();
        }

        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames == null ? null : groupNames.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getContact(groupPosition, childPosition);
    }

    /**
     * childPosition must be below the group's list size; gives null when the group has no list or
     * an empty one.
     */
    public ContactEntity getContact(int groupPosition, int childPosition) {
        List<ContactEntity> groupContacts = getGroupContacts(groupPosition);
        if (groupContacts != null && groupContacts.size() > 0) {
            return groupContacts.get(childPosition);
        }

        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across groups.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        ContactEntity entity = getContact(groupPosition, childPosition);
        if (entity != null) {
            if ("-1".equals(entity.getTargetId())) {
                return TYPE_FOOTER;
            } else {
                return TYPE_CONTACT;
            }
        }

        return TYPE_EMPTY;
    }

    @Override
    public int getChildTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHeaderHolder holder = null;
        View retView = convertView;

        // A header is inflated only when there is no recycled view; its child views are looked up
        // once and cached as the view's tag.
        if ((convertView == null) && (mInflater != null)) {
            retView = mInflater.inflate(2130968767, parent, false);
            holder = new GroupHeaderHolder();

            initGroupHolder(holder, retView);

            retView.setTag(holder);
        } else {
            holder = (GroupHeaderHolder) convertView.getTag();
        }

        if (holder != null && groupNames != null) {
            int childCount = getGroupChildCount(groupPosition);
            holder.titleView.setText(groupNames.get(groupPosition) + "(" + childCount + ")");
            if (isExpanded) {
                holder.indicatorView.setImageResource(2130837900);
            } else {
                holder.indicatorView.setImageResource(2130837901);
            }
        }

        return retView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        BaseHolder baseHolder = null;
        View retView = convertView;

        int type = getChildType(groupPosition, childPosition);
        if (convertView == null) {
            if (type == TYPE_CONTACT) {
                retView = mInflater.inflate(2130968766, parent, false);
                baseHolder = new ContactHolder();

                initContactHolder((ContactHolder) baseHolder, retView);

                retView.setTag(baseHolder);
            } else if (type == TYPE_FOOTER) {
                retView = mInflater.inflate(2130968768, parent, false);
                baseHolder = new FooterHolder();

                initFooterHolder((FooterHolder) baseHolder, retView);

                retView.setTag(baseHolder);
            }
        } else {
            baseHolder = (BaseHolder) retView.getTag();
        }

        // Binding runs on every call, recycled views included, so listeners and the check state
        // always match the current position.
        if (baseHolder != null && type != TYPE_EMPTY) {
            if (type == TYPE_CONTACT) {
                ContactEntity entity = getContact(groupPosition, childPosition);
                bindContact((ContactHolder) baseHolder, entity, groupPosition, childPosition);
            } else if (type == TYPE_FOOTER) {
                bindFooter((FooterHolder) baseHolder, groupPosition);
            }
        }

        return retView;
    }

    /**
     * The footer is reset to show the hint and hide the spinner on each bind, so a recycled footer
     * does not stay in its loading state. On click, type 3 sends message 3, type 2 sends 4, type 1
     * sends 2, and type 0 sends nothing.
     */
    private void bindFooter(final FooterHolder holder, final int groupPosition) {
        holder.hintLayout.setVisibility(View.VISIBLE);
        holder.footerView.setVisibility(View.GONE);
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.hintLayout.setVisibility(View.GONE);
                holder.footerView.setVisibility(View.VISIBLE);
                // Ask the fragment to load more contacts for this group
                int type = groupTypeOf(groupPosition);
                if (type == 3) {
                    GroupAddMemberFragment.getHandler().sendEmptyMessage(3);
                } else if (type == 2) {
                    GroupAddMemberFragment.getHandler().sendEmptyMessage(4);
                } else if (type == 1) {
                    GroupAddMemberFragment.getHandler().sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Shop contacts show the shop owner name and user contacts show their own name; any other
     * contact type shows an empty name.
     */
    private void bindContact(final ContactHolder holder, final ContactEntity entity, final int groupPosition, final int childPosition) {
        if (holder == null || entity == null) {
            IMLogger.debug(TAG, "##GroupAddMemberAdapter## handleCommonChildView user is null");
            return;
        }

        String avatar = entity.getAvatar();
        holder.avatarView.setDefaultImageRes(2130837816);
        holder.avatarView.setCorner(4);
        holder.avatarView.setAvatarAppend("_100x100.jpg");
        holder.avatarView.setImageUrl(avatar);

        String name = "";
        if (entity.getContactType() == ShopContact.CONTACT_TYPE) {
            ShopContact shopUser = (ShopContact) entity;
            name = shopUser.getShopOwnerName();
        } else if (entity.getContactType() == UserContact.CONTACT_TYPE) {
            name = entity.getName();
        }

        holder.nameView.setText(name);
        // A tap anywhere on the row only toggles the checkbox, so every selection change goes
        // through the checked-change listener below.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = holder.checkBox.isChecked();
                holder.checkBox.setChecked(!isChecked);
            }
        });

        // The new listener is set before updateCheckState calls setChecked. Otherwise a recycled
        // row's old listener would add or remove the contact of its previous position.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onChildChecked(groupPosition, childPosition, isChecked);
            }
        });

        updateCheckState(holder, groupPosition, childPosition);
    }

    /**
     * The row's contact is added when checked and absent, and removed by first target id match
     * when unchecked and present. Message 1 is sent only when the list actually changes, but the
     * list is always written back through putMembers.
     */
    private void onChildChecked(int groupPosition, int childPosition, boolean isChecked) {
        int type = groupTypeOf(groupPosition);
        List<ContactEntity> groupMembers = GroupAddMemberManager.getMembers(type);
        ContactEntity entity = getContact(groupPosition, childPosition);
        if (entity == null) {
            IMLogger.debug(TAG, "##dealWithChildChecked## user is null");
            return;
        }

        if (isChecked) {
            if (!containsContact(groupMembers, entity)) {
                groupMembers.add(entity);
                GroupAddMemberFragment.getHandler().sendEmptyMessage(1);
            }
        } else {
            if (containsContact(groupMembers, entity)) {
                Iterator<ContactEntity> iterator = groupMembers.iterator();
                while (iterator.hasNext()) {
                    ContactEntity tmp = iterator.next();
                    if (tmp.getTargetId().equals(entity.getTargetId())) {
                        // The loop stops right after removing, so the iterator is never advanced
                        // after the list has been changed.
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
     * Needs both the target id and the name to match; returns false for a null or empty list, or a
     * null entity.
     */
    private boolean containsContact(List<ContactEntity> contacts, ContactEntity entity) {
        if (contacts != null && contacts.size() > 0 && entity != null) {
            Iterator<ContactEntity> iterator = contacts.iterator();
            while (iterator.hasNext()) {
                ContactEntity tmp = iterator.next();
                if (tmp.getTargetId().equals(entity.getTargetId()) && tmp.getName().equals(entity.getName())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Calling setChecked here fires onChildChecked with the stored state; since that state already
     * matches, the selection is left unchanged.
     */
    private void updateCheckState(ContactHolder holder, int firstLevel, int secondLevel) {
        boolean isSelected = isChildChecked(firstLevel, secondLevel);
        if (isSelected) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    /**
     * Uses the same rule as containsContact, matching on target id and name, against the selection
     * list for the group's type key.
     */
    private boolean isChildChecked(int groupPosition, int childPosition) {
        int type = groupTypeOf(groupPosition);

        ContactEntity entity = getContact(groupPosition, childPosition);
        if (entity != null) {
            List<ContactEntity> groupMembers = GroupAddMemberManager.getMembers(type);
            Iterator<ContactEntity> iterator = groupMembers.iterator();
            while (iterator.hasNext()) {
                ContactEntity tmp = iterator.next();
                if (tmp.getTargetId().equals(entity.getTargetId()) && tmp.getName().equals(entity.getName())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean isEmpty() {
        // Always false, so the list's empty view is not shown even when there are no groups.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, load-more footers included.
        return true;
    }

    /**
     * A failed lookup or cast is printed and leaves the holder's fields null.
     */
    private void initGroupHolder(GroupHeaderHolder holder, View view) {
        if (holder == null || view == null) {
            return;
        }

        try {
            holder.titleView = (TextView)view.findViewById(2131690323);
            holder.indicatorView = (ImageView)view.findViewById(2131690326);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initContactHolder(ContactHolder holder, View view) {
        if (holder == null || view == null) {
            return;
        }

        try {
            holder.itemLayout = (RelativeLayout)view.findViewById(2131690321);
            holder.nameView = (TextView)view.findViewById(2131690323);
            holder.avatarView = (IMBaseImageView)view.findViewById(2131690322);
            holder.checkBox = (CheckBox)view.findViewById(2131690324);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFooterHolder(FooterHolder holder, View view) {
        if (holder == null || view == null) {
            return;
        }

        try {
            holder.clickArea = view.findViewById(2131690321);
            holder.hintLayout = (LinearLayout)view.findViewById(2131690327);
            holder.footerView = (SmileFooterView)view.findViewById(2131690328);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class GroupHeaderHolder {
        public TextView titleView;
        public ImageView indicatorView;
    }

    /**
     * An empty common type, so getChildView can read either child holder from a view tag with one
     * cast and narrow it by view type.
     */
    private static class BaseHolder {
    }

    private static class ContactHolder extends BaseHolder {
        public RelativeLayout itemLayout;
        public IMBaseImageView avatarView;
        public TextView nameView;
        public CheckBox checkBox;
    }

    private static class FooterHolder extends BaseHolder {
        public View clickArea;
        public LinearLayout hintLayout;
        public SmileFooterView footerView;
    }
}
