/*
 * Shows a list of user records as rows with avatar, name, intro, an optional tag and a follow
 * button, and switches each user's follow state through a profile service when the button is
 * tapped. setData replaces the backing list and addData appends to it, and each then redraws.
 * getView inflates a row once, applies the background and divider margins at that point, and
 * rebinds the data on every call. The follow button carries its user record as its tag so onClick
 * can find it. updateFollow uses one in-flight flag shared by all rows, and each service callback
 * clears it.
 */
package com.brivazo.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.bellano.view.PinkToast;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.IProfileService;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.businessbasic.R;
import com.brivazo.user.data.MGUserData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * desc: 关注达人界面数据适配器
 */
public class FollowTalentListAdpater extends BaseAdapter implements View.OnClickListener{
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Owned by the adapter. setData and addData copy the caller's elements into it with addAll, so
     * later changes to the caller's list do not show up here.
     */
    private List<MGUserData> mTalentDataList;
    /**
     * Drawable resource id. It is applied only when a row is first inflated.
     */
    private int mItemBg;
    /**
     * Pixel values, zero until setDividerMargin runs. They are read only at inflation, so call
     * setDividerMargin before the list first builds its rows.
     */
    private int mDividerLeftMargin, mDividerRightMargin;
    /**
     * True while a follow or unfollow request is outstanding. Taps on any row are ignored until a
     * callback resets it.
     */
    private boolean mInRequesting;

    public FollowTalentListAdpater(Context context, int itemBg) {
        mTalentDataList = new ArrayList<MGUserData>();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mItemBg = itemBg;
    }

    /**
     * set data
     * 
     * @param dataList
     */
    public void setData(List<MGUserData> dataList) {
        // Clearing first means a null or empty argument leaves an empty list, and the redraw below
        // still runs.
        mTalentDataList.clear();
        if (dataList != null && dataList.size() > 0) {
            mTalentDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * add data
     * 
     * @param dataList
     */
    public void addData(List<MGUserData> dataList) {
        // Unlike setData, a null or empty argument changes nothing and triggers no redraw.
        if (dataList != null && dataList.size() > 0) {
            mTalentDataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * set item message divider margin
     * 
     * @param leftMargin
     * @param rightMargin
     */
    public void setDividerMargin(int leftMargin, int rightMargin) {
        // Negative values are clamped before conversion, so for example -5 becomes 0 px.
        if (leftMargin < 0) {
            leftMargin = 0;
        }
        if (rightMargin < 0) {
            rightMargin = 0;
        }
        // dip2px turns density-independent units into pixels for the current screen. Rows that
        // were already inflated keep their old margins.
        mDividerLeftMargin = ScreenTools.instance(mContext).dip2px(leftMargin);
        mDividerRightMargin = ScreenTools.instance(mContext).dip2px(rightMargin);
    }

    @Override
    public int getCount() {
        return mTalentDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns null instead of throwing. With 3 items, position 3
        // gives null.
        return (position >= 0 && position <= getCount() - 1) ? mTalentDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with a user when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder = null;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row take layout params from the
            // parent without being added to it.
            convertView = mLayoutInflater.inflate(R.layout.follow_talent_item, parent, false);
            holder = new TalentViewHolder(convertView);
            ((TalentViewHolder) holder).mItemLyt.setBackgroundResource(mItemBg);
            // Margins are set only when the divider sits in a RelativeLayout. Other parent layouts
            // keep their XML margins.
            ViewGroup.LayoutParams layoutParams = ((TalentViewHolder) holder).mDivider.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                relativeLayoutParams.setMargins(mDividerLeftMargin, 0, mDividerRightMargin, 0);
            }
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        // Skips binding if a recycled view's tag is not a TalentViewHolder.
        if (holder instanceof TalentViewHolder) {
            MGUserData talentData = mTalentDataList.get(position);
            TalentViewHolder talentViewHolder = (TalentViewHolder) holder;
            talentViewHolder.mAvatarImageView.setImageUrl(talentData.avatar);
            talentViewHolder.mNameTv.setText(talentData.uname);
            talentViewHolder.mIntroTv.setText(talentData.intro);
            // When tagIndex is empty, both tag views are hidden, so a recycled row does not keep
            // the previous user's tag.
            if (!TextUtils.isEmpty(talentData.tagIndex)) {
                talentViewHolder.mTagIcon.setImageResource(R.drawable.cert_tag_icon);
                talentViewHolder.mTagIcon.setVisibility(View.VISIBLE);
                talentViewHolder.mTagText.setText(talentData.tagIndex);
                talentViewHolder.mTagText.setVisibility(View.VISIBLE);
            } else {
                talentViewHolder.mTagIcon.setVisibility(View.GONE);
                talentViewHolder.mTagText.setVisibility(View.GONE);
            }
            // Every button shares this adapter as its listener. Re-tagging on each bind keeps a
            // recycled button pointing at the user now shown.
            talentViewHolder.mFollowBtn.setOnClickListener(this);
            talentViewHolder.mFollowBtn.setTag(talentData);
            setFollowButton(talentViewHolder.mFollowBtn, talentViewHolder.mFollowText, talentData.getFollowStatus());
        }
        return convertView;
    }

    /**
     * set follow button status
     * 
     * @param followBtn
     * @param followTextView
     * @param followStatus
     */
    private static void setFollowButton(View followBtn, TextView followTextView, int followStatus) {
        // 3: followed each other, 1: followed, otherwise not followed
        if (followStatus == 3) {
            followBtn.setSelected(true);
            followTextView.setSelected(true);
            followTextView.setText(R.string.profile_followed_eachother);
            // Clears the add icon that a recycled button may still show from the not-followed
            // state.
            followTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (followStatus == 1) {
            followBtn.setSelected(true);
            followTextView.setSelected(true);
            followTextView.setText(R.string.profile_followed);
            followTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // Any status other than 3 or 1 lands here, for example 0, and shows the follow text
            // with the add icon.
            followBtn.setSelected(false);
            followTextView.setSelected(false);
            followTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_follow_icon, 0, 0, 0);
            followTextView.setText(R.string.follow);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only clicks on follow_btn are handled, and only when the tag holds a user record.
        if (id == R.id.follow_btn) {
            Object tag = v.getTag();
            if (tag instanceof MGUserData) {
                MGUserData followUserData = (MGUserData) tag;
                updateFollow(followUserData);
            }
        }
    }

    /**
     * update follow status
     */
    private void updateFollow(final MGUserData talentData) {
        // A tap made while another request is in flight is dropped without feedback.
        if (!mInRequesting) {
            mInRequesting = true;
            // The service is looked up by name on each tap and cast to IProfileService.
            IProfileService profileService = (IProfileService) MGJComServiceManager.getComService("mgj_com_service_profile");
            // The service decides from the stored status whether the user counts as followed, and
            // that picks add or delete.
            if (!profileService.isFollowed(talentData.getFollowStatus())) {
                // Add Follow
                profileService.addFollow(talentData.uid, new ComServiceCallback() {
                    @Override
                    public void onSuccess(Map extra_data) {
                        // The new status comes from the "followStatus" entry of extra_data,
                        // unboxed as an Integer. It is stored on the record, and the redraw then
                        // lets setFollowButton show it.
                        int followStatus = (Integer) extra_data.get("followStatus");
                        mInRequesting = false;
                        PinkToast.makeText(mContext, mContext.getResources().getString(R.string.follow_success), Toast.LENGTH_SHORT).show();
                        talentData.setFollowStatus(followStatus);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(int error_code, String error_msg) {
                        // On failure only the flag is reset. The status, the button and the user
                        // get no change or message.
                        mInRequesting = false;
                    }
                });
            } else {
                // Delete Follow
                profileService.delFollow(talentData.uid, new ComServiceCallback() {
                    @Override
                    public void onSuccess(Map extra_data) {
                        mInRequesting = false;
                        PinkToast.makeText(mContext, mContext.getResources().getString(R.string.unfollow_success), Toast.LENGTH_SHORT).show();
                        // Status 0 falls into the not-followed branch of setFollowButton.
                        talentData.setFollowStatus(0);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(int error_code, String error_msg) {
                        mInRequesting = false;
                    }
                });
            }
        }
    }

    /**
     * desc: talent item view holder
     */
    private static class TalentViewHolder extends BaseViewHolder {
        public ViewGroup mItemLyt;
        public WebImageView mAvatarImageView;
        public TextView mNameTv;
        public WebImageView mTagIcon;
        public TextView mTagText;
        public TextView mIntroTv;
        public RelativeLayout mFollowBtn;
        public TextView mFollowText;
        public View mDivider;

        public TalentViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per inflated row, and binding reuses these references.
            mItemLyt = (ViewGroup) itemView.findViewById(R.id.item_lyt);
            mAvatarImageView = (WebImageView) itemView.findViewById(R.id.avatar);
            mNameTv = (TextView) itemView.findViewById(R.id.name);
            mTagIcon = (WebImageView) itemView.findViewById(R.id.tag_icon);
            mTagText = (TextView) itemView.findViewById(R.id.tag_text);
            mIntroTv = (TextView) itemView.findViewById(R.id.intro);
            mFollowBtn = (RelativeLayout) itemView.findViewById(R.id.follow_btn);
            mFollowText = (TextView) itemView.findViewById(R.id.follow_text);
            mDivider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * desc: base view holder
     */
    private static class BaseViewHolder {
        /**
         * The row's root view, kept as the common base that getView casts from the row tag.
         */
        public final View mItemView;

        public BaseViewHolder(View itemView) {
            mItemView = itemView;
        }
    }

}
