/*
 * Finishes talent-category selection: fetches recommended talents for the category ids in the
 * launching intent, draws as many avatars as fit on one row, and offers entries for finding
 * friends through Weibo or phone contacts. onCreate builds the top bar and body first, then reads
 * the intent extras and starts the talent request; its callback fills mTalentList, which a tap on
 * the avatar row hands to FollowTalentListAct. The right button uploads the categories and closes
 * with RESULT_OK, while the left button and back both close with result code 100.
 */
package com.brivazo.search.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.MGPreferenceManager;
import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.IProfileService;
import com.brivazo.businessbasic.R;
import com.brivazo.search.api.FollowTalentApi;
import com.brivazo.search.data.FollowTalentListData;
import com.brivazo.user.data.MGUserData;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.utils.MGVegetaGlass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FollowTalentSearchAct extends MGBaseLyAct implements
        View.OnClickListener {

    private View mAvatarLy;

    private View mContactPanel;
    private View mWeiboPanel;
    private View mRecommendLy;

    private LinearLayout mAvatarList;
    /**
     * Category ids from the intent; the same list is sent with the talent request and with the
     * upload on the right button, and stays null when the intent is null.
     */
    private ArrayList<String> mCategoryIds;

    /**
     * Only ever appended to by the talent callback, never cleared, and passed whole as an intent
     * extra to the full list screen.
     */
    private ArrayList<MGUserData> mTalentList = new ArrayList<MGUserData>();

    private boolean mIsNewUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must run before initData, because the request callback writes into mRecommendLy and
        // mAvatarList, which initContentView looks up.
        initView();

        initData(getIntent());

        pageEvent();
    }

    private void initView() {
        initTopBar();
        initContentView();
    }

    private void initTopBar() {
        mTitleTv.setText(R.string.follow_talent_search_title);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setText(R.string.follow_talent_recommend_done);
        mRightBtn.setTextColor(getResources().getColor(R.color.follow_talent_right_btn));
        mRightBtn.setOnClickListener(this);
        mRightBtn.setVisibility(View.VISIBLE);
    }

    private void initContentView() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.follow_talent_search, mBodyLayout, false);
        // The inflated layout has to be attached to mBodyLayout before the findViewById calls
        // below, or they would not find its children.
        mBodyLayout.addView(contentView);

        mWeiboPanel = findViewById(R.id.friend_search_weibo_panel);
        mWeiboPanel.setOnClickListener(this);
        mContactPanel = findViewById(R.id.friend_search_contact_panel);
        mContactPanel.setOnClickListener(this);

        mRecommendLy = findViewById(R.id.recommend_lyt);
        mAvatarLy = findViewById(R.id.avatar_lyt);
        mAvatarLy.setOnClickListener(this);
        mAvatarList = (LinearLayout) findViewById(R.id.avatar_list);
    }

    private void initData(Intent intent) {
        if (intent != null) {
            mCategoryIds = intent
                    .getStringArrayListExtra("key_follow_talent_category_ids");

            mIsNewUser = intent.getBooleanExtra("key_follow_talent_is_newuser", false);
        }

        // Every callback path hides the progress again, on success as well as on failure.
        showProgress();
        FollowTalentApi.getTalentList(mCategoryIds,
                new UICallback<FollowTalentListData>() {
                    @Override
                    public void onSuccess(FollowTalentListData datas) {
                        // Hands the result list to the List overload, which decides whether the
                        // recommend panel shows and builds the avatar row.
                        FollowTalentSearchAct.this.initData(datas.getResult().getList());
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        hideProgress();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.friend_search_weibo_panel) {
            // Logged-out users go to the login route with a source tag naming this entry and a
            // time-based transaction id, and the friend list is not opened.
            if (!MGUserManager.getInstance(getApplication()).isLogin()) {
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put("login_source", "login_discover_contacts_weibo");
                maps.put("login_transaction_id", System.currentTimeMillis() + "");
                MG2Uri.toUriAct(this, "mgj://login", maps);
                return;
            }

            MG2Uri.toUriAct(this, "mgj://weibofriends");

        } else if (id == R.id.friend_search_contact_panel) {
            if (!MGUserManager.getInstance(getApplication()).isLogin()) {
                HashMap<String,String> maps = new HashMap<String,String>();
                maps.put("login_source","login_discover_contacts_phonenumber");
                maps.put("login_transaction_id", System.currentTimeMillis()+"");
                MG2Uri.toUriAct(this,"mgj://login",maps);
                return;
            }

            MG2Uri.toUriAct(this, "mgj://mobilefriends");

        } else if (id == R.id.avatar_lyt) {
            // A tap before any talents have loaded, or after an empty result, does nothing.
            if (mTalentList != null && !mTalentList.isEmpty()) {
                Intent intent = new Intent(this, FollowTalentListAct.class);
                intent.putExtra("key_talent_list", mTalentList);
                startActivity(intent);
            }
        }

        // The top-bar buttons are matched by reference in a separate chain, so this check runs
        // even after the id chain above.
        if (v == mRightBtn) {
            // The upload is not awaited: the screen finishes straight away; only a successful
            // reply sets the done flag in preferences, and a failure is ignored.
            FollowTalentApi.uploadFollowedTalentCategory(mCategoryIds,
                    new UICallback<MGBaseData>() {
                        @Override
                        public void onSuccess(MGBaseData t) {
                            IProfileService service = (IProfileService) MGJComServiceManager.getComService("mgj_com_service_profile");
                            String key = service.getFollowTalentCateggoryDonePrefKey();
                            MGPreferenceManager.instance().setBoolean(key, true);
                        }

                        @Override
                        public void onFailure(int errCode, String msg) {
                        }
                    });
            MGVegetaGlass.instance().event("01000");
            setResult(Activity.RESULT_OK);
            finish();
        }
        else if (v == mLeftBtn)
        {
            toFollowTalentCategory();
        }
    }

    private void toFollowTalentCategory() {
        // Result 100 tells the caller to return to category selection, unlike the RESULT_OK sent
        // by the done button.
        setResult(100);
        finish();
    }

    /**
     * An empty list hides the whole recommend panel. Otherwise the talents are appended to
     * mTalentList, which is what the avatar row opens. A null list is treated as empty.
     */
    private void initData(List<MGUserData> datas) {
        if (datas == null || datas.size() == 0) {
            mRecommendLy.setVisibility(View.GONE);
        } else {
            mRecommendLy.setVisibility(View.VISIBLE);
            mTalentList.addAll(datas);

            // 默认按照35dip加10dip的边距来计算
            int AVATAR_SIZE = 35;
            int AVATAR_SPACING = 10;

            int triangleSize = ScreenTools.instance(this).dip2px(AVATAR_SIZE);
            int padding = ScreenTools.instance(this).dip2px(AVATAR_SPACING);
            ScreenTools screenTools = ScreenTools.instance(this);
            // Of the screen width, 54dip is kept free, and each avatar takes its size plus its
            // right margin; at density 3 on a 1080px screen that is (1080 - 162) / (105 + 30) = 6
            // avatars after integer division.
            int adjustXMarginWidth = screenTools.getScreenWidth();
            adjustXMarginWidth -= screenTools.dip2px(54);
            int showCount = adjustXMarginWidth / (triangleSize + padding);

            // Capped at the list length, so three talents give three avatars even when more would
            // fit; any talents beyond showCount appear only in the full list.
            if (showCount > datas.size()) {
                showCount = datas.size();
            }

            for (int i = 0; i < showCount; i++) {
                WebImageView img = new WebImageView(this);
                img.setBackgroundResource(R.color.stroke_color_e5);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(triangleSize,
                        triangleSize);
                layoutParams.rightMargin = padding;

                img.setBackgroundColor(getResources().getColor(R.color.follow_avatar_bg));
                mAvatarList.addView(img, layoutParams);
                img.setImageUrl(datas.get(i).avatar);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the left top-bar button instead of simply closing.
        toFollowTalentCategory();
    }
}
