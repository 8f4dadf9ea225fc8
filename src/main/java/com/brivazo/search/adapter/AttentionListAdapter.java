/*
 * Feeds a list with two sections of contacts found through a social source: people who already
 * have accounts, each with a follow toggle, and people who don't, each with an invite button. Each
 * non-empty list gets a header row ahead of its cells, so getCount, getItem and getItemViewType
 * all derive positions from the two list sizes in the same way. Row buttons carry their user in
 * the view tag and report to onClick, which either toggles follow state through the profile
 * service or starts a share. mInRequesting allows one follow request at a time, and mInWeiboShare
 * is an array held by reference that the adapter only ever sets to true.
 */
package com.brivazo.search.adapter;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.image.WebImageView;
import com.bellano.activity.MGBaseAct;
import com.bellano.view.PinkToast;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.IProfileService;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.businessbasic.R;
import com.brivazo.mgshare.MGShareManager;
import com.brivazo.search.data.AttentionData;
import com.brivazo.search.data.AttentionType;
import com.brivazo.user.manager.MGUserManager;

import java.util.List;
import java.util.Map;

public class AttentionListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * These values must stay within 0..3 because getViewTypeCount returns 4, and a ListView needs
     * every view type to be in the range [0, count).
     */
    private static final int TYPE_REGISTERED_USER_HEADER = 0;
    private static final int TYPE_REGISTERED_USER_CELL = 1;
    private static final int TYPE_UNREGISTERED_USER_HEADER = 2;
    private static final int TYPE_UNREGISTERED_USER_CELL = 3;

    /**
     * Either list may be null until data arrives. The lists are adopted by reference from the
     * response, and addDatas appends into them.
     */
    private List<AttentionData.AttentionUser> mRegisteredList;
    private List<AttentionData.AttentionUser> mUnRegisteredList;

    private LayoutInflater mInflater;
    private AttentionType mType;

    private MGBaseAct mContext;
    /**
     * Only index 0 is used. Because the array comes from the caller, whoever holds it sees the
     * flag that invite sets, and any reset has to come from that holder.
     */
    private boolean[] mInWeiboShare;

    /**
     * True from the start of addFollow until a callback runs on a non-finishing activity. While it
     * is true, follow taps are dropped.
     */
    private boolean mInRequesting;
    private Drawable mAddButtonDrawable;

    public AttentionListAdapter(boolean[] inWeiboShare, MGBaseAct activity, AttentionType type) {
        this.mContext = activity;
        this.mInWeiboShare = inWeiboShare;
        this.mType = type;
        mInflater = LayoutInflater.from(activity);
        mAddButtonDrawable = activity.getResources().getDrawable(R.drawable.add_follow_icon);
        // Converts 10dp to pixels for both width and height. At a display density of 3, for
        // example, the bounds become 0,0,30,30.
        mAddButtonDrawable.setBounds(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics()));
    }

    /**
     * Replaces both sections at once, and a null sublist empties its section. A null response or
     * result is ignored and leaves the current rows in place.
     */
    public void setData(AttentionData datas) {
        if (datas != null && datas.getResult() != null) {
            mRegisteredList = datas.getResult().getRegisteredList();
            mUnRegisteredList = datas.getResult().getUnRegisteredList();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends a further page. A null sublist leaves its section unchanged. On the first page the
     * response's list object is adopted as is, and on later pages addAll writes into that same
     * object.
     */
    public void addDatas(AttentionData datas) {
        if (datas != null && datas.getResult() != null) {
            if (datas.getResult().getRegisteredList() != null) {
                if (mRegisteredList == null) {
                    mRegisteredList = datas.getResult().getRegisteredList();
                } else {
                    mRegisteredList.addAll(datas.getResult().getRegisteredList());
                }
            }

            if (datas.getResult().getUnRegisteredList() != null) {
                if (mUnRegisteredList == null) {
                    mUnRegisteredList = datas.getResult().getUnRegisteredList();
                } else {
                    mUnRegisteredList.addAll(datas.getResult().getUnRegisteredList());
                }
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        int rLen = mRegisteredList == null ? 0 : mRegisteredList.size();
        int uLen = mUnRegisteredList == null ? 0 : mUnRegisteredList.size();

        // One header row is added per non-empty section. For example, 3 registered and 2
        // unregistered users give 3+2+1+1 = 7 rows, and two empty lists give 0.
        return rLen + uLen + (rLen > 0 ? 1 : 0) + (uLen > 0 ? 1 : 0);
    }

    /**
     * Maps a row position to a user, returning null for header rows. With 3 registered and 2
     * unregistered users, position 0 is the header, 1..3 map to registered indexes 0..2, position
     * 4 is the second header (i-rLen-1 = 0 fails the check), and 5..6 map to unregistered indexes
     * 0..1.
     */
    @Override
    public Object getItem(int i) {
        int rLen = mRegisteredList == null ? 0 : mRegisteredList.size();
        int uLen = mUnRegisteredList == null ? 0 : mUnRegisteredList.size();

        if (rLen > 0) {
            if (i > 0 && i <= rLen) {
                return mRegisteredList.get(i - 1);
            } else if (i - rLen - 1 > 0 && i - rLen - 1 <= uLen) {
                return mUnRegisteredList.get(i - rLen - 2);
            }
        } else if (uLen > 0) {
            if (i > 0 && i <= uLen) {
                return mUnRegisteredList.get(i - 1);
            }
        }

        return null;
    }

    /**
     * Matching goes through indexOf, so the result follows AttentionUser.equals. An empty or null
     * registered list always gives false.
     */
    public boolean isUserRegistered(AttentionData.AttentionUser user) {
        int index = -1;

        if (mRegisteredList != null && mRegisteredList.size() > 0) {
            index = mRegisteredList.indexOf(user);
        }

        return index != -1;
    }

    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Uses the same layout rules as getItem. With rLen 3, position 4 equals rLen+1 and becomes the
     * unregistered header. When both lists are empty, the type falls back to the registered
     * header, although getCount is then 0.
     */
    public int getItemViewType(int position) {
        int type = TYPE_REGISTERED_USER_HEADER;
        int rLen = mRegisteredList == null ? 0 : mRegisteredList.size();
        int uLen = mUnRegisteredList == null ? 0 : mUnRegisteredList.size();

        if (rLen > 0) {
            if (position == 0) {
                type = TYPE_REGISTERED_USER_HEADER;
            } else if (position < rLen + 1) {
                type = TYPE_REGISTERED_USER_CELL;
            } else if (position == rLen + 1) {
                type = TYPE_UNREGISTERED_USER_HEADER;
            } else {
                type = TYPE_UNREGISTERED_USER_CELL;
            }
        } else if (uLen > 0) {
            if (position == 0) {
                type = TYPE_UNREGISTERED_USER_HEADER;
            } else {
                type = TYPE_UNREGISTERED_USER_CELL;
            }
        }

        return type;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        View view = convertView;
        RegisteredHolder registeredHolder = null;
        UnRegisteredHolder unRegisteredHolder = null;

        // Holders are created only for newly inflated views. A recycled convertView keeps the tag
        // set here, which is valid because the list reuses a view only for a position of the same
        // view type.
        if (view == null) {
            if (type == TYPE_REGISTERED_USER_HEADER || type == TYPE_UNREGISTERED_USER_HEADER) {
                view = mInflater.inflate(R.layout.view_attention_title, parent, false);
            } else if (type == TYPE_REGISTERED_USER_CELL) {
                view = mInflater.inflate(R.layout.view_attention_cell_registered, parent, false);
                registeredHolder = new RegisteredHolder();
                view.setTag(registeredHolder);

                registeredHolder.avatar = (WebImageView) view.findViewById(R.id.avatar);
                registeredHolder.user_name = (TextView) view.findViewById(R.id.user_name);
                registeredHolder.contact_name = (TextView) view.findViewById(R.id.social_name);
                registeredHolder.followBtn = (RelativeLayout) view.findViewById(R.id.follow_btn);
                registeredHolder.followText = (TextView) view.findViewById(R.id.follow_text);
                registeredHolder.followBtn.setOnClickListener(this);
            } else if (type == TYPE_UNREGISTERED_USER_CELL) {
                view = mInflater.inflate(R.layout.view_attention_cell_unregistered, parent, false);
                unRegisteredHolder = new UnRegisteredHolder();
                view.setTag(unRegisteredHolder);

                unRegisteredHolder.avatar = (WebImageView) view.findViewById(R.id.avatar);
                unRegisteredHolder.name = (TextView) view.findViewById(R.id.user_name);
                unRegisteredHolder.button = (RelativeLayout) view.findViewById(R.id.invite);
                unRegisteredHolder.buttonTxt = (TextView) view.findViewById(R.id.follow_text);
                unRegisteredHolder.button.setOnClickListener(this);
            }
        }

        // A header row is the inflated view itself cast to TextView, so the root of the title
        // layout must be a TextView.
        if (type == TYPE_REGISTERED_USER_HEADER) {
            TextView textView = (TextView) view;
            textView.setText("已加入蘑菇街");
        } else if (type == TYPE_UNREGISTERED_USER_HEADER) {
            TextView textView = (TextView) view;
            textView.setText("快邀请小伙伴来蘑菇街玩~");
        } else {

            // Header positions return null from getItem, so the null check also covers any
            // position that falls outside both lists.
            AttentionData.AttentionUser userData = (AttentionData.AttentionUser) getItem(position);

            if (userData != null) {
                if (type == TYPE_REGISTERED_USER_CELL) {
                    registeredHolder = (RegisteredHolder) view.getTag();
                    registeredHolder.avatar.setImageUrl(userData.avatar);
                    registeredHolder.user_name.setText(userData.uname);
                    // The secondary line names the source the user was found through, based on
                    // mType. For any other AttentionType this line is not set here.
                    if (mType == AttentionType.CONTACT) {
                        registeredHolder.contact_name.setText(mContext.getString(R.string.attention_user_from_contacts, userData.contactDisplayName));
                    } else if (mType == AttentionType.WEIBO) {
                        registeredHolder.contact_name.setText(mContext.getString(R.string.attention_user_from_weibo, userData.contactDisplayName));
                    }
                    refreshFollowBtn(registeredHolder.followBtn, registeredHolder.followText, userData.userId ,userData.getFollowStatus());
                    // The user is re-tagged on every bind because the button is recycled across
                    // rows. onClick reads this tag to learn which user was tapped.
                    registeredHolder.followBtn.setTag(userData);
                } else if (type == TYPE_UNREGISTERED_USER_CELL) {
                    unRegisteredHolder = (UnRegisteredHolder) view.getTag();
                    unRegisteredHolder.avatar.setImageUrl(userData.avatar);
                    unRegisteredHolder.name.setText(userData.uname);
                    unRegisteredHolder.buttonTxt.setText(R.string.invite);
                    unRegisteredHolder.button.setTag(userData);
                }
            }
        }

        return view;
    }

    /**
     * Toggles follow state. If the profile service reports the current followStatus as followed,
     * this unfollows, and otherwise it follows. On success the user object is updated in place and
     * notifyDataSetChanged makes refreshFollowBtn redraw the button. Callbacks skip all UI work
     * once the activity is finishing.
     */
    private void addFollow(final AttentionData.AttentionUser user) {
        if (!mInRequesting) {
            mInRequesting = true;
            mContext.showProgress();
            IProfileService profileService = (IProfileService)MGJComServiceManager.getComService("mgj_com_service_profile");
            if (!profileService.isFollowed(user.getFollowStatus())) {
            profileService.addFollow(user.userId, new ComServiceCallback() {
                @Override
                public void onSuccess(Map map) {
                    
                    if (!mContext.isFinishing()) {
                        // The new status comes from the "followStatus" entry of the result map and
                        // is cast straight to int. It is stored on the user so the next bind
                        // renders it.
                        int followStatus = (int) map.get("followStatus");
                        mContext.hideProgress();
                        mInRequesting = false;
                        PinkToast.makeText(mContext, mContext.getResources().getString(R.string.follow_success), Toast.LENGTH_SHORT).show();
                        user.setFollowStatus(followStatus);
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    if (!mContext.isFinishing()) {
                        mInRequesting = false;
                        mContext.hideProgress();
                    }
                }
            });
            } else {
                profileService.delFollow(user.userId, new ComServiceCallback() {
                    @Override
                    public void onSuccess(Map resultMap) {
                        if (!mContext.isFinishing()) {
                            mContext.hideProgress();
                            mInRequesting = false;
                            PinkToast.makeText(mContext, mContext.getResources().getString(R.string.unfollow_success), Toast.LENGTH_SHORT).show();
                            // Status 0 falls through to the last branch of refreshFollowBtn, which
                            // shows the plain follow button with its icon.
                            user.setFollowStatus(0);
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (!mContext.isFinishing()) {
                            mContext.hideProgress();
                            mInRequesting = false;
                        }
                    }
                });
            }
        }
    }

    private static class RegisteredHolder {
        WebImageView avatar;
        TextView user_name;
        TextView contact_name;
        private RelativeLayout followBtn;
        private TextView followText;
    }

    private static class UnRegisteredHolder {
        WebImageView avatar;
        TextView name;
        RelativeLayout button;
        TextView buttonTxt;
    }

    /**
     * Hides the button on the logged-in user's own row. Status 3 shows the mutual label and status
     * 1 shows the followed label; any other value shows the follow label with the add icon. The
     * followed branches clear the compound drawable so that a recycled view does not keep the
     * icon, and setSelected switches both views to their selected look.
     */
    public void refreshFollowBtn(RelativeLayout mFollowBtn, TextView mFollowText, String uid, int followStatus) {
        if (MGUserManager.getInstance(mContext).isLogin()
                && MGUserManager.getInstance(mContext).getUid().equals(uid)) {
            mFollowBtn.setVisibility(View.GONE);
        } else if (followStatus == 3) {
            mFollowBtn.setVisibility(View.VISIBLE);
            mFollowBtn.setSelected(true);
            mFollowText.setSelected(true);
            mFollowText.setText(R.string.profile_followed_eachother);
            mFollowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (followStatus == 1) {
            mFollowBtn.setVisibility(View.VISIBLE);
            mFollowBtn.setSelected(true);
            mFollowText.setSelected(true);
            mFollowText.setText(R.string.profile_followed);
            mFollowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            mFollowBtn.setVisibility(View.VISIBLE);
            mFollowBtn.setSelected(false);
            mFollowText.setSelected(false);
            mFollowText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_follow_icon, 0, 0, 0);
            mFollowText.setText(R.string.follow);
        }
    }

    /**
     * The follow and invite buttons share this handler and are told apart by view id. A view
     * without a user tag is ignored.
     */
    @Override
    public void onClick(View view) {
        AttentionData.AttentionUser user = (AttentionData.AttentionUser) view.getTag();
        if (user != null) {
            int id = view.getId();
            if (id == R.id.follow_btn) {
                addFollow(user);
            } else if (id == R.id.invite) {
                invite(user.uname);
            }
        }
    }

    private void invite(String userName) {
        // While the shared flag is true, further invites are ignored. The flag is set before the
        // share call, and nothing in this adapter clears it.
        if (!mInWeiboShare[0]) {
            mContext.showProgress();
            mInWeiboShare[0] = true;
            // Shares through the "sinaWB" channel key. The message is fixed text that mentions the
            // invited user as @name, followed by a fixed link and image.
            MGShareManager.instance(mContext).share(mContext, "sinaWB", "", "@" + userName + ",我在蘑菇街安家了，你也一起来玩吧，可以点击这个链接下载，然后关注我哦~", "http://a.app.qq.com/o/simple.jsp?pkgname=com.brivazo&g_f=991699", "http://static.example/pic/150114/app_ieygczbshbqtszlcmuytambqgiyde_144x144.png");
        }
    }


}
