/*
 * A list row that shows a user's avatar, name, optional tag, intro and follow state, and lets the
 * user follow or unfollow that user. setData binds one user. It caps the name's width so the name
 * fits beside the tag, icon and follow button. It wires the follow button to doFollow and the row
 * itself to the user's profile link. doFollow goes through a profile service looked up by key. The
 * mIsFollowReq flag blocks overlapping requests, and the button stays unclickable until a callback
 * or the login redirect re-enables it. refreshFollowLayout redraws the button from a status number
 * after each change.
 */
package com.brivazo.search.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.bellano.util.MGUriShortcut;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.IProfileService;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.businessbasic.R;
import com.brivazo.user.data.MGUserData;
import com.brivazo.user.manager.MGUserManager;

import java.util.Map;

public class FollowItemView extends RelativeLayout {
	private WebImageView mAvatarIv;
	private TextView mDescTxt;
	private TextView mNameTv;

	private RelativeLayout mFollowBtn;
	private TextView mFollowTxt;
	/** 是否处于关注时 网络请求中 */
	private boolean mIsFollowReq;

    private WebImageView mTagIcon;
    private TextView mTagText;

	public FollowItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public FollowItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public FollowItemView(Context context) {
		super(context);
		initView();
	}

    /**
     * Every constructor calls this, so all view fields are set before setData runs; the inflated
     * layout must contain each of these ids.
     */
    private void initView() {
		inflate(getContext(), R.layout.follow_friend_attent_item, this);

        mTagIcon = (WebImageView) findViewById(R.id.tag_icon);
        mTagText = (TextView) findViewById(R.id.tag_text);
		mAvatarIv = (WebImageView) findViewById(R.id.avatar);
		mNameTv = (TextView) findViewById(R.id.name);
		mFollowBtn = (RelativeLayout) findViewById(R.id.follow_btn);
		mFollowTxt = (TextView) findViewById(R.id.follow_text);
		mDescTxt = (TextView) findViewById(R.id.intro);
	}

	public void setData(final MGUserData user) {
		// Visibility is reset first so that a row hidden earlier for a null user shows again when
		// it is given a real user.
		setVisibility(View.VISIBLE);
		if (user == null) {
			setVisibility(View.GONE);
		} else {
			mAvatarIv.setImageUrl(user.avatar);
			mNameTv.setText(user.uname);

            refreshFollowLayout(mFollowBtn, mFollowTxt, user.getFollowStatus());

            if (!TextUtils.isEmpty(user.tagIndex)) {

                mTagIcon.setImageResource(R.drawable.cert_tag_icon);
                mTagIcon.setVisibility(VISIBLE);
                mTagText.setText(user.tagIndex);
                mTagText.setVisibility(VISIBLE);

            } else {

                mTagIcon.setVisibility(GONE);
                mTagText.setVisibility(GONE);

            }

            // Caps from a previous bind are lifted before measuring, so the natural widths below
            // are not shrunk by old limits.
            mNameTv.setMaxWidth(Integer.MAX_VALUE);
            mTagText.setMaxWidth(Integer.MAX_VALUE);

            int tagWidth = 0;
            // An UNSPECIFIED spec yields each view's natural width; a hidden tag counts as zero
            // width.
            mTagText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            tagWidth = mTagText.getVisibility() != GONE ? mTagText.getMeasuredWidth() : 0;

            int followWidth = 0;
            mFollowBtn.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            followWidth = mFollowBtn.getMeasuredWidth();

            int naviWidth = 0;
            mTagIcon.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (mTagIcon.getVisibility() != GONE) {
                // The icon counts only when visible, plus a 4dp gap; it is shown and hidden
                // together with the tag text.
                naviWidth = mTagIcon.getMeasuredWidth() + ScreenTools.instance(getContext()).dip2px(4);
            }

            // the name takes whatever width is left beside tag, follow button and icon
            int width = ScreenTools.instance(getContext()).getScreenWidth()
                    - ScreenTools.instance(getContext()).dip2px(85)
                    - tagWidth - followWidth - naviWidth;

            // Example: on a 1080px screen at density 3, 85dp is 255px; with a 120px tag, a 200px
            // button and a 60+12px icon, the cap is 1080-255-120-200-72 = 433px.
            mNameTv.setMaxWidth(width);

            // The tag is held to its own natural width, so it never grows past its text.
            mTagText.setMaxWidth(tagWidth);

			mDescTxt.setText(user.intro);

			final RelativeLayout followBtn = mFollowBtn;
			followBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (user != null) {
						// Clicking is disabled before the request. doFollow re-enables it on the
						// login redirect or in either callback; a call rejected while a request is
						// in flight leaves re-enabling to that request's callback.
						followBtn.setClickable(false);
						doFollow(followBtn, mFollowTxt, user);
					}
				}
			});

			// A tap anywhere else on the row opens the user's profileUrl.
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (user != null) {
						String href = user.profileUrl;
						MG2Uri.toUriAct(getContext(), href);
					}
				}
			});
		}
	}

	/**
	 * Status 1 means followed, 3 means followed each other, anything else means not followed.
	 */
	private void refreshFollowLayout(RelativeLayout followLy, TextView follow, int followStatus) {
		if (followStatus == 1) {
			followLy.setSelected(true);
			follow.setSelected(true);
			follow.setText(R.string.profile_followed);
			follow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else if (followStatus == 3) {
			followLy.setSelected(true);
			follow.setSelected(true);
			follow.setText(R.string.profile_followed_eachother);
			follow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			followLy.setSelected(false);
			follow.setSelected(false);
			follow.setText(R.string.follow);
			// Context.getDrawable(int) exists only from API 21, so older systems load the icon
			// through Resources instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				follow.setCompoundDrawablesWithIntrinsicBounds(getContext().getDrawable(R.drawable.add_follow_icon), null, null, null);
			} else {
				follow.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.add_follow_icon), null, null, null);
			}
		}
	}

	private void doFollow(final RelativeLayout followBtn, final TextView followTxt, final MGUserData user) {

		// A logged-out user is sent to login and no request is made, so the button is made
		// clickable again here.
		if (!MGUserManager.getInstance(getContext()).isLogin()) {
			MGUriShortcut.toLogin(getContext());
			followBtn.setClickable(true);
			return;
		}

		// A second tap while a request is pending is dropped; the flag is cleared only in the
		// success or failure callback.
		if (mIsFollowReq) {
			return;
		}
		mIsFollowReq = true;

		// The service is fetched by a string key and cast, so a service registered under that key
		// must implement IProfileService.
		final IProfileService iProfileService = (IProfileService) MGJComServiceManager
				.getComService("mgj_com_service_profile");

		// The service decides from the stored status whether this is an unfollow or a follow.
		if (iProfileService.isFollowed(user.getFollowStatus())) {
			iProfileService.delFollow(user.profileUrl, user.uid,
					new ComServiceCallback() {

						@Override
						public void onSuccess(Map result) {
							mIsFollowReq = false;
							if (user != null && followBtn != null
									&& followTxt != null) {
								followBtn.setClickable(true);
								// A successful unfollow stores status 0, which refreshFollowLayout
								// shows as not followed.
								user.setFollowStatus(0);
								refreshFollowLayout(followBtn, followTxt, 0);
							}
						}

						@Override
						public void onFailed(int errCode, String errMsg) {
							// On failure the stored status and the button's look stay as they
							// were; only the flag and clickability are restored.
							mIsFollowReq = false;
							if (followBtn != null) {
								followBtn.setClickable(true);
							}
						}
					});
		} else {
			iProfileService.addFollow(user.profileUrl, user.uid,
					new ComServiceCallback() {

						@Override
						public void onSuccess(Map requestResult) {
							mIsFollowReq = false;
							if (user != null && followBtn != null
									&& followTxt != null) {

								// The new status comes from the result map, for example 3 when
								// both users now follow each other; the map must hold an Integer
								// under "followStatus".
								int followStatus = (Integer) requestResult.get("followStatus");
								followBtn.setClickable(true);
								user.setFollowStatus(followStatus);
								refreshFollowLayout(followBtn, followTxt, followStatus);
							}
						}

						@Override
						public void onFailed(int errCode, String errMsg) {
							mIsFollowReq = false;
							if (followBtn != null) {
								followBtn.setClickable(true);
							}
						}
					});
		}
	}

}
