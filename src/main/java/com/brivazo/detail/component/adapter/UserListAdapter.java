/*
 * Shows a list of users, each row with avatar, name, intro, an optional certification tag and a
 * follow button. Tapping a row opens the user's profile URL. Tapping the button either sends a
 * logged-out user to the login page, with a source tag chosen by mType, or adds or removes the
 * follow through the profile com service. setData keeps the caller's list itself, so addData and
 * the uid-based methods change that same list and then refresh the view. Status codes 1 and 3
 * count as followed, and 0 is written after an unfollow.
 */
package com.brivazo.detail.component.adapter;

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
import com.bellano.activity.MGBaseAct;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.base.comservice.api.IProfileService;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.util.UrlTranslation;
import com.brivazo.user.data.MGUserData;
import com.brivazo.user.manager.MGUserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context given to the constructor must be an MGBaseAct for the follow button to work, because
 * the click handler casts it to show and hide progress and to check isFinishing.
 */
public class UserListAdapter extends BaseAdapter {

    /**
     * These type values only decide which login_source string is sent to the login page; TYPE_FANS
     * matches no branch and so keeps the default followers source.
     */
    public static final int TYPE_DETAIL_FAV = 1;
    public static final int TYPE_FANS = 2;
    public static final int TYPE_FOLLOWS = 3;
    public static final int TYPE_TOPIC_USER = 4;

    /**
     * One holder is stored as the tag of each inflated row, so recycled rows reuse these view
     * references instead of looking them up again.
     */
    public class ViewHolder {
        public WebImageView avatar;
        public TextView name;
        public TextView intro;
        public WebImageView tagIcon;
        public TextView tagText;
        private RelativeLayout followBtn;
        private TextView followText;
    }
    private Context mCtx;
    private List<MGUserData> mList;

    /**
     * This is the starting cap applied when a row is inflated; getView replaces it with a per-row
     * value on every bind.
     */
    private int mNameMaxWidth;

    /**
     * Stays TYPE_DETAIL_FAV unless setmType is called before the follow button is tapped.
     */
    private int mType = TYPE_DETAIL_FAV;
    public UserListAdapter(Context ctx) {
        this.mCtx = ctx;
        ScreenTools screenTools = ScreenTools.instance(mCtx);
        // Worked example: on a 1080px-wide screen at density 3, 208dp is 624px, so the cap starts
        // at 456px.
        mNameMaxWidth = screenTools.getScreenWidth() - screenTools.dip2px(208);
    }

    public void setData(List<MGUserData> list) {
        // A null list is allowed and makes getCount return 0.
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * The incoming list must not be null, because addAll would throw on it.
     */
    public void addData(List<MGUserData> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setmType(int type) {
        this.mType = type;
    }

    /**
     * Only the first entry whose uid matches is removed, followed by one refresh; if nothing
     * matches, the list and the view stay as they are.
     */
    public void delFollow(String uid) {
        if (uid == null || mList == null) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).uid.equals(uid)) {
                mList.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Works the same as delFollow: only the first match is removed.
     */
    public void delFans(String uid) {
        if (uid == null || mList == null) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).uid.equals(uid)) {
                mList.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Only the first matching entry gets the new status, and the view redraws through getView and
     * refreshFollowBtn.
     */
    public void setFollowState(String uid, int followStatus) {
        if (uid == null || mList == null) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).uid.equals(uid)) {
                mList.get(i).setFollowStatus(followStatus);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Writes 0, which isFollowed reads as not followed, so the button shows the add-follow label
     * and icon again.
     */
    public void setUnfollowState(String uid) {
        if (uid == null || mList == null) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).uid.equals(uid)) {
                mList.get(i).setFollowStatus(0);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int pos) {
        return mList == null ? null : mList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {

        // Views are inflated and their holder is built only for new rows; recycled rows go
        // straight to binding below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(
                    R.layout.detail_fans_list_item,
                    null, false);
            ViewHolder h = new ViewHolder();
            h.avatar = (WebImageView) convertView.findViewById(R.id.avatar);
            h.name = (TextView) convertView.findViewById(R.id.name);
            h.name.setMaxWidth(mNameMaxWidth);
            h.tagIcon = (WebImageView) convertView.findViewById(R.id.tag_icon);
            h.tagText = (TextView) convertView.findViewById(R.id.tag_text);
            h.intro = (TextView) convertView.findViewById(R.id.intro);
            h.followBtn = (RelativeLayout) convertView.findViewById(R.id.follow_btn);
            h.followText = (TextView) convertView.findViewById(R.id.follow_text);
            //设置缺省图颜色
            h.avatar.setBackgroundColor(mCtx.getResources().getColor(R.color.detail_color_f5f5f5));
            convertView.setTag(h);
        }

        ViewHolder h = (ViewHolder) convertView.getTag();
        final MGUserData user = mList.get(pos);
        h.avatar.setImageUrl(user.avatar);
        h.name.setText(user.uname);
        h.intro.setText(user.intro);
        // The listener is set again on every bind so that a recycled row opens the profile of the
        // user it now shows, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MG2Uri.toUriAct(mCtx, user.profileUrl);
            }
        });

        //认证信息
        if (!TextUtils.isEmpty(user.tagIndex)) {
            h.tagIcon.setImageResource(R.drawable.detail_cert_tag_icon);
            h.tagIcon.setVisibility(View.VISIBLE);

            h.tagText.setText(user.tagIndex);
            h.tagText.setVisibility(View.VISIBLE);
        } else {
            h.tagIcon.setVisibility(View.GONE);
            h.tagText.setVisibility(View.GONE);
        }
        // The button is refreshed before the measuring below, so its measured width matches the
        // label and icon it will actually show.
        refreshFollowBtn(h.followBtn, h.followText, user.uid, user.getFollowStatus());
        //动态计算view宽度，防止认证信息太长覆盖关注按钮
        h.name.setMaxWidth(Integer.MAX_VALUE);
        h.tagText.setMaxWidth(Integer.MAX_VALUE);
        h.tagText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int tagTextWidth = h.tagText.getMeasuredWidth();
        h.followBtn.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int followLyWidth = h.followBtn.getMeasuredWidth();
        h.tagIcon.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int tagIconSpace = 0;
        // The icon's space, including a 4dp gap, is counted only when the tag is shown.
        if (h.tagIcon.getVisibility() != View.GONE) {
            tagIconSpace  = h.tagIcon.getMeasuredWidth() + ScreenTools.instance(mCtx).dip2px(4);
        }
        // Worked example at density 3 on a 1080px screen: 78dp is 234px; with a 150px tag, a 180px
        // button and a 36px icon plus 12px gap, the name is capped at 1080-234-150-180-48 = 468px.
        h.name.setMaxWidth(ScreenTools.instance(mCtx).getScreenWidth() - ScreenTools.instance(mCtx).dip2px(78) - tagTextWidth - followLyWidth - tagIconSpace);
        // The tag is held to its own natural width, so the name takes whatever width is left over.
        h.tagText.setMaxWidth(tagTextWidth);

        h.followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Login is checked at tap time, not at bind time, so a login made after the list
                // was drawn is picked up.
                if (!MGUserManager.getInstance(mCtx).isLogin()) {
                    HashMap<String, String> params = new HashMap<>();
                    String source = "login_follow_others_followers";
                    if (mType == TYPE_DETAIL_FAV) {
                        source = "login_follow_detail_like_list";
                    } else if (mType == TYPE_FOLLOWS) {
                        source = "login_follow_others_following";
                    } else if (mType == TYPE_TOPIC_USER) {
                        source = "login_follow_topic_list";
                    }
                    params.put("login_source", source);
                    // The transaction id is the current time in milliseconds, as a string.
                    params.put("login_transaction_id", System.currentTimeMillis() + "");
                    MG2Uri.toUriAct(mCtx, UrlTranslation.translateUrl(ILoginService.PageUrl.LOGIN), params);
                    return;
                }


                ((MGBaseAct) mCtx).showProgress();
                // The button stays unclickable until a callback runs, so repeated taps cannot send
                // duplicate follow requests.
                view.setClickable(false);
                IProfileService profileService = (IProfileService) MGJComServiceManager.getComService("mgj_com_service_profile");
                // Whether to add or remove the follow is decided from the item's current status,
                // not from the label on the button.
                if (! isFollowed(user.getFollowStatus())) {
                    profileService.addFollow(user.profileUrl, user.uid, new ComServiceCallback() {
                        @Override
                        public void onSuccess(Map map) {
                            // Callbacks that arrive after the activity has started finishing do no
                            // UI work at all.
                            if (!((MGBaseAct) mCtx).isFinishing()) {
                                // The new status comes from the service's result map, so the row
                                // can show either followed or mutual after a successful follow.
                                int followStatus = (Integer) map.get("followStatus");
                                ((MGBaseAct) mCtx).hideProgress();
                                view.setClickable(true);
                                PinkToast.makeText(mCtx, mCtx.getResources().getString(R.string.detail_follow_success), Toast.LENGTH_SHORT).show();
                                user.setFollowStatus(followStatus);
                                UserListAdapter.this.notifyDataSetChanged();
                            }

                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            if (!((MGBaseAct) mCtx).isFinishing()) {
                                ((MGBaseAct) mCtx).hideProgress();
                                view.setClickable(true);
                            }
                        }
                    });
                } else {
                    profileService.delFollow(user.profileUrl, user.uid, new ComServiceCallback() {
                        @Override
                        public void onSuccess(Map map) {
                            if (!((MGBaseAct) mCtx).isFinishing()) {
                                ((MGBaseAct) mCtx).hideProgress();
                                view.setClickable(true);
                                PinkToast.makeText(mCtx, mCtx.getResources().getString(R.string.detail_unfollow_success), Toast.LENGTH_SHORT).show();
                                // Unfollowing sets 0 locally instead of reading a status from the
                                // result map.
                                user.setFollowStatus(0);
                                UserListAdapter.this.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            if (!((MGBaseAct) mCtx).isFinishing()) {
                                ((MGBaseAct) mCtx).hideProgress();
                                view.setClickable(true);
                            }
                        }
                    });
                }
            }
        });
        return convertView;
    }

    /**
     * The button is hidden on the row of the logged-in user. Otherwise status 3 shows the mutual
     * label and 1 shows the followed label, both selected and with no icon. Any other value shows
     * the add-follow label with its icon.
     */
    public void refreshFollowBtn(RelativeLayout followBtn, TextView followText, String uid, int followStatus) {
        if (MGUserManager.getInstance(mCtx).isLogin() && MGUserManager.getInstance(mCtx).getUid().equals(uid)) {
            followBtn.setVisibility(View.GONE);
        } else {
            followBtn.setVisibility(View.VISIBLE);
            if (followStatus == 3) {
                followBtn.setSelected(true);
                followText.setSelected(true);
                followText.setText(R.string.detail_followed_eachother);
                followText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if (followStatus == 1) {
                followBtn.setSelected(true);
                followText.setSelected(true);
                followText.setText(R.string.detail_followed);
                followText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                followBtn.setSelected(false);
                followText.setSelected(false);
                followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_add_follow_icon, 0, 0, 0);
                followText.setText(R.string.detail_follow);
            }
        }
    }

    /**
     * Only 1 and 3 return true; every other code, including 0, counts as not followed.
     */
    public static boolean isFollowed(int followStatus) {
        if (followStatus == 1 || followStatus == 3)
            return true;
        else
            return false;
    }
}
