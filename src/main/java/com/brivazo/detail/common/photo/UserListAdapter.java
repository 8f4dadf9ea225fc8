/*
 * Binds a list of user records into rows that show an avatar, a name, an intro, an optional tag
 * and a follow button, and sends follow or unfollow requests from that button. Callers fill the
 * shared list with setData or addData and later patch single entries by uid; each change calls
 * notifyDataSetChanged so getView redraws the rows. getView reuses rows through ViewHolder, fits
 * the name beside the tag and the follow button, and on a tap either opens login with a source
 * chosen by mType or calls the profile service. The service callback writes the new status back
 * into the user record. The follow flow casts the context to MGBaseAct, so it works only when the
 * adapter is built with such an activity.
 */
package com.brivazo.detail.common.photo;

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
import com.brivazo.R;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.base.comservice.api.IProfileService;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.user.data.MGUserData;
import com.brivazo.user.manager.MGUserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserListAdapter extends BaseAdapter {
    Context mCtx;
    private List<MGUserData> mList;
    // default type is detail like list
    int mType = TYPE_DETAIL_LIKE_LIST;
    public static final int TYPE_DETAIL_LIKE_LIST = 1;
    public static final int TYPE_OTHERS_FOLLOWERS = 2;
    public static final int TYPE_OTHERS_FOLLOWING = 3;
    public static final int TYPE_TOPIC_LIST = 4;
    /**
     * Starting cap on the name width, applied once when a row is inflated; getView replaces it on
     * every bind with a cap worked out for that row.
     */
    private int maxTextWidth;

    public UserListAdapter(Context context) {
        mCtx = context;
        ScreenTools screenTools = ScreenTools.getInstanceWithContext(mCtx);
        // For example, a 1080px-wide screen at density 3 gives 1080 - 624 = 456px.
        maxTextWidth = screenTools.getScreenWidth() - screenTools.dipToPxInt(208);
    }

    /**
     * Keeps the caller's list reference, so addData and the remove methods later change that same
     * list.
     */
    public void setData(List<MGUserData> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Creates a list on first use; a null argument makes addAll throw.
     */
    public void addData(List<MGUserData> list) {
        if (mList == null) {
            mList = new ArrayList<MGUserData>();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * The argument is matched against each entry's uid field, as in removeUserByUid, and only the
     * first match is removed.
     */
    public void removeUser(String uname) {
        if (uname == null || mList == null) {
            return;
        }

        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).uid.equals(uname)) {
                mList.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void removeUserByUid(String uid) {
        if (uid == null || mList == null) {
            return;
        }

        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).uid.equals(uid)) {
                mList.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Changes only the first entry whose uid matches; the redraw then passes the new status
     * through updateFollowButton.
     */
    public void updateFollowStatus(String uid, int followStatus) {
        if (uid == null || mList == null) {
            return;
        }

        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).uid.equals(uid)) {
                mList.get(i).setFollowStatus(followStatus);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Status 0 falls into the not-followed branch of updateFollowButton.
     */
    public void clearFollowStatus(String uid) {
        if (uid == null || mList == null) {
            return;
        }

        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).uid.equals(uid)) {
                mList.get(i).setFollowStatus(0);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so no rows are asked for before setData or addData.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and looks up child views only for new rows; recycled rows bring their holder in
        // the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx)
                    .inflate(R.layout.item_user_list_layout, null, false);
            ViewHolder holder = new ViewHolder();
            holder.avatarView = (WebImageView) convertView.findViewById(R.id.uecuser_item_avatar);

            holder.nameView = (TextView) convertView.findViewById(R.id.uecuser_item_name);
            holder.nameView.setMaxWidth(maxTextWidth);
            holder.tagIconView = (WebImageView) convertView.findViewById(R.id.uecuser_tag_icon);
            holder.tagView = (TextView) convertView.findViewById(R.id.uecuser_tag_text);
            holder.introView = (TextView) convertView.findViewById(R.id.uecuser_item_intro);
            holder.followLayout = (RelativeLayout) convertView.findViewById(R.id.ly_uecuser_item_follow_layout);
            holder.followText = (TextView) convertView.findViewById(R.id.tv_uecuser_item_follow);
            holder.avatarView.setBackgroundColor(0x00f5f5f5);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        
        final MGUserData user = mList.get(position);
        
        holder.avatarView.setImageUrl(user.avatar, ScreenTools.getInstance().dipToPxInt(35));
        holder.nameView.setText(user.uname);
        holder.introView.setText(user.intro);
        // The listener is set again on every bind, so a reused row opens the profileUrl of the
        // user now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MG2Uri.toUriAct(mCtx, user.profileUrl);
            }
        });
        // With no tagIndex, both the icon and the text are GONE, so the width sums below count
        // them as zero.
        if (!TextUtils.isEmpty(user.tagIndex)) {
            holder.tagIconView.setImageResource(R.drawable.uecuser_tag_icon);
            holder.tagIconView.setVisibility(View.VISIBLE);
            holder.tagView.setText(user.tagIndex);
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagIconView.setVisibility(View.GONE);
            holder.tagView.setVisibility(View.GONE);
        }
        // Sets the follow label before measuring, so followWidth matches the text the row will
        // show.
        updateFollowButton(holder.followLayout, holder.followText, user.uid, user.getFollowStatus());

        // TextView measuring keeps any max width, so the caps from the row's last bind are lifted
        // first; otherwise the tag would measure at its old, cut-down width.
        holder.nameView.setMaxWidth(Integer.MAX_VALUE);
        holder.tagView.setMaxWidth(Integer.MAX_VALUE);
        int tagWidth = 0;
        int followWidth = 0;
        // UNSPECIFIED specs give each view its natural width, with no limit from the parent.
        holder.tagView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (holder.tagView.getVisibility() != View.GONE) {
            tagWidth = holder.tagView.getMeasuredWidth();
        }
        holder.followLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        followWidth = holder.followLayout.getMeasuredWidth();

        int tagIconWidth = 0;

        holder.tagIconView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (holder.tagIconView.getVisibility() != View.GONE) {
            // The 4dp is added as the gap between the icon and the tag text.
            tagIconWidth = holder.tagIconView.getMeasuredWidth()
                    + ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(4);
        }
        // Name cap = screen width - 78dp - tag - follow - icon. For example, at 1080px and density
        // 3, with a 120px tag, a 180px button and a 36px icon (48px with the gap): 1080 - 234 -
        // 120 - 180 - 48 = 498px.
        holder.nameView.setMaxWidth(ScreenTools.getInstanceWithContext(mCtx).getScreenWidth()
                - ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(78) - tagWidth - followWidth
                - tagIconWidth);
        // Fixes the tag at its full measured width, so the name gets cut short before the tag
        // does.
        holder.tagView.setMaxWidth(tagWidth);

        holder.followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A logged-out tap opens the login page and changes no follow state.
                if (!MGUserManager.getInstance(mCtx).isLogin()) {
                    HashMap<String, String> param = new HashMap<>();
                    // The default covers TYPE_OTHERS_FOLLOWERS and any type value not checked
                    // below.
                    String source = "login_follow_others_followers";
                    if (mType == TYPE_DETAIL_LIKE_LIST) {
                        source = "login_follow_detail_like_list";
                    } else if (mType == TYPE_OTHERS_FOLLOWING) {
                        source = "login_follow_others_following";
                    } else if (mType == TYPE_TOPIC_LIST) {
                        source = "login_follow_topic_list";
                    }
                    param.put("login_source", source);
                    // The current time in milliseconds, as a string, serves as the transaction id.
                    param.put("login_transaction_id", System.currentTimeMillis() + "");
                    MG2Uri.toUriAct(mCtx, ILoginService.PageUrl.LOGIN, param);
                } else {
                    ((MGBaseAct) mCtx).showProgress();
                    v.setClickable(false);
                    IProfileService profileService = (IProfileService) MGJComServiceManager.getComService("mgj_com_service_profile");
                    // The current status picks the request: add when not followed, delete when it
                    // is 1 or 3.
                    if (!isFollowed(user.getFollowStatus())) {// add follow
                        profileService.addFollow(user.profileUrl, user.uid, new ComServiceCallback() {
                            @Override
                            public void onSuccess(Map map) {
                                // UI work runs only while the activity is not finishing.
                                if (!((MGBaseAct) mCtx).isFinishing()) {
                                    // Takes the new status from the "followStatus" map entry,
                                    // which must hold an Integer, and stores it in the user
                                    // record, so the redraw shows the right label.
                                    int followStatus = (Integer) map.get("followStatus");
                                    ((MGBaseAct) mCtx).hideProgress();
                                    v.setClickable(true);
                                    PinkToast.makeText(mCtx,
                                            mCtx.getResources().getString(R.string.add_follow_success),
                                            Toast.LENGTH_SHORT).show();
                                    user.setFollowStatus(followStatus);
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFailed(int code, String reason) {
                                // On failure the stored status is left as it was, so the button
                                // keeps its old label.
                                if (!((MGBaseAct) mCtx).isFinishing()) {
                                    ((MGBaseAct) mCtx).hideProgress();
                                    v.setClickable(true);
                                }
                            }
                        });
                    } else {// cancel follow
                        profileService.delFollow(user.profileUrl, user.uid, new ComServiceCallback() {
                            @Override
                            public void onSuccess(Map map) {
                                if (!((MGBaseAct) mCtx).isFinishing()) {
                                    ((MGBaseAct) mCtx).hideProgress();
                                    v.setClickable(true);
                                    PinkToast.makeText(mCtx,
                                            mCtx.getResources().getString(R.string.del_follow_success),
                                            Toast.LENGTH_SHORT).show();
                                    // A removed follow always goes back to 0, the not-followed
                                    // state.
                                    user.setFollowStatus(0);
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFailed(int code, String reason) {
                                if (!((MGBaseAct) mCtx).isFinishing()) {
                                    ((MGBaseAct) mCtx).hideProgress();
                                    v.setClickable(true);
                                }
                            }
                        });
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Hides the button on the logged-in user's own row. Otherwise, status 3 and status 1 show
     * selected labels with no icon, and every other value shows the unselected label with the
     * follow icon on the left.
     */
    public void updateFollowButton(RelativeLayout follow_layout, TextView follow_text, String uid, int followStatus) {
        // The row is hidden only when a user is logged in and that user's uid equals this row's
        // uid; logged-out viewers see the button on every row.
        if(MGUserManager.getInstance(mCtx).isLogin() && MGUserManager.getInstance(mCtx).getUid().equals(uid)) {
            follow_layout.setVisibility(View.GONE);
        } else if(followStatus == 3) {//互相关注了
            follow_layout.setVisibility(View.VISIBLE);
            follow_layout.setSelected(true);
            follow_text.setSelected(true);
            follow_text.setText(R.string.follow_each);
            follow_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (followStatus == 1) {//已经关注
            follow_layout.setVisibility(View.VISIBLE);
            follow_layout.setSelected(true);
            follow_text.setSelected(true);
            follow_text.setText(R.string.follow_already);
            follow_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {//未关注
            follow_layout.setVisibility(View.VISIBLE);
            follow_layout.setSelected(false);
            follow_text.setSelected(false);
            follow_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.uecuser_follow, 0, 0, 0);
            follow_text.setText(R.string.follow_title);
        }
    }
    /**
     * Counts status 1 and 3 as followed, the same values updateFollowButton shows as selected; 0
     * and any other value count as not followed.
     */
    public static boolean isFollowed(int followStatus) {
        return followStatus == 1 || followStatus == 3;
    }

    /**
     * Holds the child views found once per inflated row, so later binds skip the findViewById
     * lookups.
     */
    public class ViewHolder {
        public TextView nameView;
        public WebImageView tagIconView;
        public TextView tagView;
        public WebImageView avatarView;
        public TextView introView;
        RelativeLayout followLayout;
        TextView followText;
    }
}
