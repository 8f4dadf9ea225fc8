/*
 * Shows the user's "me" page: the user header, three top menu cells and a vertical entry list.
 * onCreateView inflates the layout once, and reqData fetches MeData until a request succeeds.
 * injectData then fills the header, the menus and the MeEntryAdapter. The fragment is registered
 * on the MGEvent bus from onCreate until onDestroy, so login, logout and profile intents trigger a
 * refetch.
 */
package com.brivazo.vwcheaper.me.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.mgevent.MGEvent;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.fragment.MGBaseFragment;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.manager.MGStatisticsManager;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.me.adapter.MeEntryAdapter;
import com.brivazo.vwcheaper.me.api.MeData;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的Fragment
 *
 */
public class MeFragment extends MGBaseFragment {

    private static final String ME_URL = "https://api.shop.example/xmapi/user/v1/home/index";

    // 占位
    private View mPlaceHolder;
    //用户头像、名称
    private WebImageView mAvatarImg;
    private TextView mUserTv;
    // 会员标志
    private View mMemberIcon;
    // 未登录默认展示
    private View mDefaultImg;

    // 订单、收藏等
    private View[] mMenuContents;
    private WebImageView[] mMenuIcons;
    private TextView[] mMenuTexts;
    String[] mMenuEventId;

    // 纵向列表
    private ListView mListView;
    private MeEntryAdapter mEntryAdapter;
    private String[] mEntryEventId;

    // 整体
    private View mContent;

    /**
     * This is set when the refer values were restored from saved state. The next onCreateView then
     * keeps them once instead of recomputing them.
     */
    private boolean mReOnCreate;
    /**
     * While this is false, every onCreateView starts a new request. onSuccess sets it, and
     * onFailure clears it, so a failed load is retried when the view is created again.
     */
    private boolean isReqSucess; // 请求是否成功


    public MeFragment() {
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MGEvent.getBus().register(this); // 用于接收事件
        // Only a non-empty "referuri" counts as a restore. A bundle without it leaves the refer
        // values to be computed in onCreateView.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("referuri"))) {
            mReOnCreate = true;
            // get refer
            mReferUrl = savedInstanceState.getString("referuri");
            // get refers
            mReferUrls = savedInstanceState.getStringArrayList("referuris");

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view and its views are built once and then reused. Later calls return the
        // same view, so initViews never runs twice.
        if (mContent == null) {
            mContent = inflater.inflate(R.layout.me_ly, container, false);
            initViews(mContent);
        }

        if (!isReqSucess) {
            reqData();
        }

        if (mReOnCreate) {
            mReOnCreate = false;
        } else {
            mReferUrl = MGStatisticsManager.getInstance().get("current_url");
            // The shared refs list is cloned before the current url is appended, so the manager's
            // own list is not changed.
            mReferUrls = (ArrayList<String>) MGStatisticsManager.getInstance().getRefs().clone();
            mReferUrls.add(mReferUrl);
            fillRefs();
        }

        pageEvent("go://mine");
        return mContent;
    }

    private void initViews(View v) {
        // 初始化控件
        // 头像/用户名
        mPlaceHolder = v.findViewById(R.id.me_placeholder);
        mAvatarImg = (WebImageView) v.findViewById(R.id.me_avatar);
        mUserTv = (TextView) v.findViewById(R.id.me_user_name);
        mMemberIcon = v.findViewById(R.id.me_member_icon);

        mDefaultImg = v.findViewById(R.id.me_default_img);

        // 菜单：订单等
        mMenuContents = new View[]{v.findViewById(R.id.me_order), v.findViewById(R.id.me_goods_collected),
                v.findViewById(R.id.me_shop_collected)};
        mMenuIcons = new WebImageView[]{(WebImageView) mMenuContents[0].findViewById(R.id.me_horizon_icon),
                (WebImageView) mMenuContents[1].findViewById(R.id.me_horizon_icon),
                (WebImageView) mMenuContents[2].findViewById(R.id.me_horizon_icon)};
        mMenuTexts = new TextView[]{(TextView) mMenuContents[0].findViewById(R.id.me_horizon_tv),
                (TextView) mMenuContents[1].findViewById(R.id.me_horizon_tv),
                (TextView) mMenuContents[2].findViewById(R.id.me_horizon_tv)};
        // Position i in this array goes with menu cell i. A click sends mMenuEventId[i].
        mMenuEventId = new String[]{"08101", "08100", "040002"};

        // Vertical
        mListView = (ListView) v.findViewById(R.id.me_vertical_list);
        mEntryAdapter = new MeEntryAdapter(getActivity());
        mListView.setAdapter(mEntryAdapter);
        mListView.setDivider(null);
        // These ids are passed to the adapter on each injectData. Only the first two list rows
        // send a statistic.
        mEntryEventId = new String[]{"040003", "040004"};
    }

    public void reqData() {
        showProgress();
        // The anonymous callback reads and writes isReqSucess and calls injectData on this
        // fragment.
        BaseApi.getInstance().get(ME_URL, null, MeData.class, new UICallback<MeData>() {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            @Override
            public void onSuccess(MeData meData) {
                hideProgress();
                // A response with a null result still marks the request as successful, so later
                // views do not refetch.
                if (null != meData.result) {
                    injectData(meData.result);
                }
                isReqSucess = true;
            }

            @Override
            public void onFailure(int i, String s) {
                hideProgress();
                isReqSucess = false;
            }
        });
    }

    private void injectData(MeData.MeResult data) {
        injectUserData(data.userInfo);
        injectMenuData(data.userMenus);

        // setData comes before setEventId. Both run in one call, so no click can see the new rows
        // with the old ids.
        mEntryAdapter.setData(data.otherEntries);
        mEntryAdapter.setEventId(mEntryEventId);
    }

    private void injectUserData(MeData.UserInfo2 userInfo) {
        if (userInfo != null) {
            changLoginUserLy(userInfo);
        } else {
            changeUnLoginUserLy();
        }
    }

    /**
     * Exactly one of the member icon and the placeholder is visible. Members show the icon, and
     * non-members show the placeholder.
     */
    private void changLoginUserLy(MeData.UserInfo2 userInfo) {
        mAvatarImg.setVisibility(View.VISIBLE);
        mDefaultImg.setVisibility(View.INVISIBLE);
        mAvatarImg.setCircleImageUrl(userInfo.avatar);
        mUserTv.setText(userInfo.uname);
        mMemberIcon.setVisibility(userInfo.isMember ? View.VISIBLE : View.GONE);
        mPlaceHolder.setVisibility(!userInfo.isMember ? View.VISIBLE : View.GONE);
    }

    private void changeUnLoginUserLy() {
        mPlaceHolder.setVisibility(View.VISIBLE);
        mAvatarImg.setVisibility(View.INVISIBLE);
        mDefaultImg.setVisibility(View.VISIBLE);
        mUserTv.setText(R.string.vw_click2login);
        mMemberIcon.setVisibility(View.GONE);

        // One listener is shared by the default image and the name text. It is not removed when a
        // logged-in user is shown later.
        View.OnClickListener clickListener = new LoginClickListener(this);
        mDefaultImg.setOnClickListener(clickListener);
        mUserTv.setOnClickListener(clickListener);

    }

    private void injectMenuData(List<MeData.MenuItem> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        } else {
            // Only as many cells as both the views and the data allow are filled. Five items fill
            // three cells. Two items fill cells 0 and 1 and leave cell 2 as it was.
            for (int i = 0; i < Math.min(mMenuContents.length, datas.size()); i++) {
                final int index = i;
                // Each listener holds the whole list and its index, and reads the item again when
                // clicked.
                mMenuContents[i].setOnClickListener(new MenuClickListener(this, datas, index));
                mMenuIcons[i].setImageUrl(datas.get(index).icon);
                mMenuTexts[i].setText(datas.get(index).title);
            }
        }
    }

    @Subscribe
    public void onEvent(Intent i) {
        if (i != null && i.getAction() != null) {
            // Any of these five actions refetches the whole page. Other actions are ignored.
            switch (i.getAction()) {
                case "profile_updata":
                case "event_login_success":
                case "event_regist_success":
                case "event_logout_success":
                case "refresh_profile":
                    reqData();
                    break;

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreate, so no events reach the fragment after it
        // is destroyed.
        MGEvent.getBus().unregister(this);
    }

}
