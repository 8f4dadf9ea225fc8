/*
 * Turns a FriendData response into a flat list of typed rows: section titles, novice users, a
 * social source entry and interest users. Each row type is drawn with its own layout. setData
 * clears the list, then resetInitData adds the novice section, the source entry and the interest
 * title, and resetMoreData appends the interest users under that title. addData runs only
 * resetMoreData, so later pages go to the end. setNoLoginData replaces everything with a single
 * source entry. getView dispatches on each item's type to a builder that caches its views in a
 * holder stored in the row tag.
 */
package com.brivazo.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellano.util.MG2Uri;
import com.brivazo.businessbasic.R;
import com.brivazo.search.data.FriendData;
import com.brivazo.search.view.FollowItemView;
import com.brivazo.user.manager.MGUserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the friend list: titles, novice users, social source entries and interest users.
 */
public class FriendListAdpater extends BaseAdapter {

    private final Context mContext;
    /**
     * The order of items here is the on-screen order. Positions are compared against mNoviceCount
     * and getCount to decide which dividers to hide.
     */
    private List<FriendData.Item> mDatas = new ArrayList<FriendData.Item>();
    /**
     * Size of the novice list, set only when that list is non-empty. setUserData uses it to find
     * the last novice row.
     */
    private int mNoviceCount;

    public FriendListAdpater(Context context, int itemBg) {
        mContext = context;
    }

    /**
     * For example, 2 novices and 3 interest users give: title at 0, novices at 1 and 2, source
     * title at 3, source entry at 4, interest title at 5, interest users at 6 to 8. resetMoreData
     * reads the argument without a null check, so it must be non-null here.
     */
    public void setData(FriendData mgFriendData) {
        mDatas.clear();
        resetInitData(mgFriendData);
        resetMoreData(mgFriendData);
        notifyDataSetChanged();
    }

    public void addData(FriendData mgFriendData) {
        // The argument must be non-null. Only its interest list is used, and those users are
        // appended after the existing rows.
        resetMoreData(mgFriendData);
        notifyDataSetChanged();
    }

    /**
     * A lone source row still gives a logged-out user the weibo and contacts entries.
     */
    public void setNoLoginData() {
        mDatas.clear();
        resetNoLoginData();
        notifyDataSetChanged();
    }

    public void resetInitData(FriendData mgFriendData) {
        if (mgFriendData != null) {

            // 新人
            List<FriendData.MGFriendUserData> noviceList = mgFriendData.getResult().getNoviceList();
            // getNoviceList is expected to return a non-null list. The novice section, including
            // its closing source title, is added only when it has users.
            if (!noviceList.isEmpty()) {
                mNoviceCount = noviceList.size();

                FriendData.Item title = new FriendData.Item();
                title.type = FriendData.TYPE_TITLE;
                title.title = mContext.getString(R.string.index_friend_new);
                mDatas.add(title);

                for (FriendData.MGFriendUserData mgFriendUserData : noviceList) {
                    FriendData.Item newItem = new FriendData.Item();
                    newItem.type = FriendData.TYPE_NEW_USER;
                    newItem.user = mgFriendUserData;
                    mDatas.add(newItem);
                }
                FriendData.Item noviceSource = new FriendData.Item();
                noviceSource.type = FriendData.TYPE_TITLE;
                noviceSource.title = mContext.getString(R.string.index_friend_source);
                mDatas.add(noviceSource);
            }

            // 社交提示
            FriendData.Item social = new FriendData.Item();
            // The source entry is added whenever the data is non-null, whether or not either list
            // has users.
            social.type = FriendData.TYPE_SOURCE;
            mDatas.add(social);

            // 猜你关注
            List<FriendData.MGFriendUserData> list = mgFriendData.getResult().getList();
            // Only the title is added here. The users themselves come from resetMoreData, so
            // setData and addData both place them under this single title.
            if (!list.isEmpty()) {
                FriendData.Item maybe = new FriendData.Item();
                maybe.type = FriendData.TYPE_TITLE;
                maybe.title = mContext.getString(R.string.index_friend_interest);
                mDatas.add(maybe);
            }
        }
    }

    public void resetMoreData(FriendData mgFriendData) {
        // 猜你关注
        List<FriendData.MGFriendUserData> list = mgFriendData.getResult().getList();
        // Each user becomes a TYPE_INTEREST_USER row at the end of the list.
        if (!list.isEmpty()) {
            for (FriendData.MGFriendUserData pointData : list) {
                FriendData.Item more = new FriendData.Item();
                more.type = FriendData.TYPE_INTEREST_USER;
                more.user = pointData;
                mDatas.add(more);
            }
        }
    }

    public void resetNoLoginData() {
        FriendData.Item no = new FriendData.Item();
        no.type = FriendData.TYPE_SOURCE;
        mDatas.add(no);
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns the item's type directly, so ListView recycling needs every type
        // constant to lie between 0 and 4.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        FriendData.Item data = (FriendData.Item)getItem(position);
        return data.type;
    }

    @Override
    public int getCount() {
        // Guards against a null list, though the field is initialised at declaration.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return (position >= 0 && position <= getCount() - 1) ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View newView = null;
        int type = getItemViewType(position);
        // Novice and interest users share one layout and setUserData tells them apart. TYPE_OTHERS
        // and any unknown type get the empty row.
        switch (type) {
            case FriendData.TYPE_TITLE:
                newView = getTitleView(position, convertView, parent);
                break;
            case FriendData.TYPE_NEW_USER:
            case FriendData.TYPE_INTEREST_USER:
                newView = getUserView(position, convertView, parent);
                break;
            case FriendData.TYPE_SOURCE:
                newView = getSourceView(position, convertView, parent);
                break;
            case FriendData.TYPE_OTHERS:
            default:
                newView = getDefaultView(position, convertView, parent);
                break;
        }
        return newView;
    }

    private View getTitleView(int position, View convertView, ViewGroup parent) {
        ViewTitleHolder viewHolder = null;
        // Inflated once per recycled view. The holder in the tag avoids repeated lookups.
        if (convertView == null) {
            viewHolder = new ViewTitleHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.follow_friend_title_item, parent, false);
            viewHolder.mTitleView = (TextView) convertView.findViewById(R.id.friend_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewTitleHolder) convertView.getTag();
        }

        FriendData.Item itemData = (FriendData.Item) getItem(position);
        if (itemData != null) {
            setTitleData(viewHolder, itemData);
        }

        return convertView;
    }

    private void setTitleData(ViewTitleHolder viewHolder, FriendData.Item itemData) {
        // An empty title leaves whatever text the reused view already had.
        if (!TextUtils.isEmpty(itemData.title)) {
            viewHolder.mTitleView.setText(itemData.title);
        }
    }

    private View getSourceView(int position, View convertView, ViewGroup parent) {
        ViewSourceHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewSourceHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.follow_search_item_social, parent, false);
            viewHolder.mBottomDivider = convertView.findViewById(R.id.socail_bottom_divider);
            viewHolder.mTopDivider = convertView.findViewById(R.id.socail_top_divider);
            viewHolder.mSinaView = convertView.findViewById(R.id.friend_search_weibo_panel);
            viewHolder.mPhoneView = convertView.findViewById(R.id.friend_search_contact_panel);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewSourceHolder) convertView.getTag();
        }

        setSourceData(viewHolder, position);

        return convertView;
    }

    private void setSourceData(ViewSourceHolder viewHolder, int position) {
        FriendData.Item itemData = (FriendData.Item) getItem(position);
        if (itemData != null) {
            // Both dividers are hidden on every source row.
            viewHolder.mTopDivider.setVisibility(View.GONE);
            viewHolder.mBottomDivider.setVisibility(View.GONE);
            // Listeners are rebuilt on every bind. A logged-out user is sent to login with a
            // target route and extras naming the source and a time-based transaction id. A
            // logged-in user goes to the target route directly.
            viewHolder.mSinaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MGUserManager.getInstance(mContext).isLogin()) {
                        HashMap<String, String> maps = new HashMap<>();
                        maps.put("login_source", "login_discover_contacts_weibo");
                        maps.put("login_transaction_id",  "" + System.currentTimeMillis());
                        MG2Uri.toUriAct(mContext, "mgj://login?toUri=mgj://weibofriends", maps);
                    } else {
                        MG2Uri.toUriAct(mContext, "mgj://weibofriends");
                    }
                }
            });
            viewHolder.mPhoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MGUserManager.getInstance(mContext).isLogin()) {
                        HashMap<String, String> maps = new HashMap<>();
                        maps.put("login_source", "login_discover_contacts_phonenumber");
                        maps.put("login_transaction_id",  "" + System.currentTimeMillis());
                        MG2Uri.toUriAct(mContext, "mgj://login?toUri=mgj://mobilefriends", maps);
                    } else {
                        MG2Uri.toUriAct(mContext, "mgj://mobilefriends");
                    }
                }
            });
        }
    }

    private View getUserView(int position, View convertView, ViewGroup parent) {
        ViewUserHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewUserHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.follow_friend_user_item, parent, false);
            viewHolder.mUserView = (FollowItemView) convertView.findViewById(R.id.friend_user_item);
            viewHolder.mUserTitleView = (TextView) convertView.findViewById(R.id.friend_user_title);
            viewHolder.mSmallDivider = convertView.findViewById(R.id.friend_user_small_divider);
            viewHolder.mBigDivider = convertView.findViewById(R.id.friend_user_big_divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewUserHolder) convertView.getTag();
        }

        setUserData(viewHolder, position, convertView);

        return convertView;
    }

    private void setUserData(ViewUserHolder viewHolder, int position, View convertView) {
        final FriendData.Item itemData = (FriendData.Item) getItem(position);
        if (itemData != null) {
            // A null user leaves the previous content of a recycled row in place.
            if (itemData.user != null) {
                viewHolder.mUserView.setData(itemData.user);

                // Novice rows show only the small divider, with no follower title and no big
                // divider.
                if (itemData.type == FriendData.TYPE_NEW_USER) {
                    viewHolder.mUserTitleView.setVisibility(View.GONE);
                    viewHolder.mSmallDivider.setVisibility(View.VISIBLE);
                    viewHolder.mBigDivider.setVisibility(View.GONE);
                    // Novice rows sit at positions 1 to mNoviceCount after their title. With 2
                    // novices, position 2 is the last one and hides its small divider.
                    if (position == mNoviceCount) {
                        viewHolder.mSmallDivider.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.mSmallDivider.setVisibility(View.GONE);
                    viewHolder.mBigDivider.setVisibility(View.VISIBLE);
                    viewHolder.mUserTitleView.setVisibility(View.VISIBLE);
                    // Interest rows show a follower line. Zero followers hide it, exactly one uses
                    // the single-name string, and more use the name plus the count, for example
                    // followerNum 4 gives the name and 4.
                    if (itemData.user.followerNum < 1) {
                        viewHolder.mUserTitleView.setVisibility(View.GONE);
                    } else {
                        viewHolder.mUserTitleView.setVisibility(View.VISIBLE);
                        String userTitle = "";
                        if (itemData.user.followerNum == 1) {
                            userTitle = mContext.getString(R.string.follow_friend_user_title_only, itemData.user.followerName);
                        } else {
                            userTitle = mContext.getString(R.string.follow_friend_user_title, itemData.user.followerName, itemData.user.followerNum);
                        }
                        viewHolder.mUserTitleView.setText(userTitle);
                    }

                    // Only the last row of the whole list hides the big divider, so pages appended
                    // by addData move the hidden divider down.
                    if (position == (getCount() - 1)) {
                        viewHolder.mBigDivider.setVisibility(View.GONE);
                    } else {
                        viewHolder.mBigDivider.setVisibility(View.VISIBLE);
                    }

                    // Tapping the follower line opens followerProfileUrl through MG2Uri.
                    viewHolder.mUserTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MG2Uri.toUriAct(mContext, itemData.user.followerProfileUrl);
                        }
                    });
                }
            }

            // Tapping anywhere else on the row opens the user's profile by uid. The listener
            // checks the user again because it is set even when the user is null.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemData.user != null) {
                        MG2Uri.toUriAct(mContext, "mgj://user?uid=" + itemData.user.uid);
                    }
                }
            });
        }
    }

    private View getDefaultView(int position, View convertView, ViewGroup parent) {
        ViewEmptyHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewEmptyHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.follow_friend_empty_item, parent, false);
            viewHolder.mEmptyView = convertView.findViewById(R.id.follow_friend_empty);
            // The empty row is inflated with its only view hidden, so it takes up no visible
            // content and is never rebound.
            viewHolder.mEmptyView.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewEmptyHolder) convertView.getTag();
        }
        return convertView;
    }


    public static class ViewTitleHolder {
        TextView mTitleView;
    }


    /**
     * Filled by getUserView and shared by novice and interest rows, which differ only in which
     * dividers and title are visible.
     */
    public static class ViewUserHolder {
        View mSmallDivider;
        View mBigDivider;
        FollowItemView mUserView;
        TextView mUserTitleView;
    }


    /**
     * Source row views. The two panels get fresh click listeners on every bind.
     */
    public static class ViewSourceHolder {
        View mSinaView;
        View mPhoneView;
        View mBottomDivider;
        View mTopDivider;
    }


    public static class ViewEmptyHolder {
        View mEmptyView;
    }
}
