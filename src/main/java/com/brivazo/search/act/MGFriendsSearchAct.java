/*
 * Shows recommended friends for the logged-in user in a pull-to-refresh list that pages through a
 * cursor string returned by the server. requestData restarts from an empty cursor and replaces the
 * adapter data, while requestMore runs when the last item becomes visible, continues from mBook
 * and appends. Busy flags stop overlapping calls, mIsEnd stops paging, and mRefreshSeq drops page
 * replies that began before a newer refresh. When the user is logged out, the adapter shows its
 * no-login state, and onResume reloads once a login is seen.
 */
package com.brivazo.search.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.activity.MGBaseAct;
import com.bellano.api.UICallback;
import com.bellano.util.MG2Uri;
import com.brivazo.businessbasic.R;
import com.brivazo.search.adapter.FriendListAdpater;
import com.brivazo.search.api.FollowTalentApi;
import com.brivazo.search.data.FriendData;
import com.brivazo.uikit.listview.MiniListView;
import com.brivazo.user.manager.MGUserManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MGFriendsSearchAct extends MGBaseAct implements
        View.OnClickListener {

    private MiniListView mTalentListView;
    private FriendListAdpater mAdapter;
    /**
     * Paging cursor: empty for the first page, then whatever the last reply returned.
     */
    private String mBook;
    private boolean mIsRequestingData;
    private boolean mIsRequestingMore;
    /**
     * Bumped by each refresh so that page replies can tell whether they are stale.
     */
    private int mRefreshSeq;
    private boolean mIsEnd;
    private IWXAPI mWechatApi;

    //记录上次登录状态
    private boolean mIsFirst = true;
    private boolean mLastLogin = false;
    private boolean mLogin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friend_search);

        setupViews();

        mWechatApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        mWechatApi.registerApp("YOUR_WECHAT_APP_ID");

        requestData();
        pageEvent();
    }

    private void setupViews() {
        View back = findViewById(R.id.friend_search_back_button);
        back.setOnClickListener(this);

        View toSearchEntrance = findViewById(R.id.friend_search_lay);
        toSearchEntrance.setOnClickListener(this);

        mTalentListView = (MiniListView) findViewById(R.id.talent_listview);
        mAdapter = new FriendListAdpater(this, R.drawable.talent_list_friend_bg);
        mTalentListView.setAdapter(mAdapter);
        mTalentListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        mTalentListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                MGFriendsSearchAct.this.requestMore();
            }
        });
        mTalentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                MGFriendsSearchAct.this.requestData();
            }
        });
        // The footer stays hidden until the first reply decides which footer fits.
        mTalentListView.hideMGFootView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.friend_search_back_button) {
            finish();
        } else if (id == R.id.friend_search_lay) {
            MG2Uri.toUriAct(this, "mgj://searchentrance?select_tab=3");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only records the login state; later resumes recheck only while it was
        // last seen logged out, and a switch to logged in triggers a reload.
        if (mIsFirst) {
            mLastLogin = MGUserManager.getInstance(getApplication()).isLogin();
            mIsFirst = false;
        } else if (!mLastLogin) {
            mLogin = MGUserManager.getInstance(getApplication()).isLogin();
            if (mLogin && !mLastLogin) {
                requestData();
            }
            mLastLogin = mLogin;
            mIsFirst = false;
        }
    }

    private void requestData() {
        // Logged out: the no-login state is shown and the pull spinner is stopped, so a
        // pull-to-refresh does not hang.
        if (!MGUserManager.getInstance(getApplication()).isLogin()) {
            mAdapter.setNoLoginData();
            mTalentListView.onRefreshComplete();
            return;
        }

        if (mIsRequestingData) {
            return;
        }

        mIsRequestingData = true;
        // For example, if the sequence goes from 1 to 2 here, a requestMore sent at 1 that replies
        // afterwards is dropped.
        mRefreshSeq++;
        mBook = "";
        // Holding mIsEnd true while the first page loads keeps requestMore from firing with the
        // emptied cursor.
        mIsEnd = true;
        showProgress();
        FollowTalentApi.getTalentRecommended(mBook,
                new UICallback<FriendData>() {
                    @Override
                    public void onSuccess(FriendData t) {
                        mIsRequestingData = false;
                        // The busy flag is cleared first, but the views are left alone once the
                        // screen is finishing.
                        if (!isFinishing()) {
                            hideProgress();
                            mTalentListView.onRefreshComplete();
                            mBook = t.getResult().mbook;
                            mIsEnd = t.getResult().isEnd;
                            mAdapter.setData(t);
                            // A last page gets the no-more footer; otherwise the normal footer
                            // invites further loading.
                            if (mIsEnd) {
                                mTalentListView.showMGFootViewWhenNoMore();
                            } else {
                                mTalentListView.showMGFootView();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        mIsRequestingData = false;
                        // A failed refresh leaves paging stopped until the next successful
                        // refresh.
                        mIsEnd = true;
                        if (!isFinishing()) {
                            hideProgress();
                            mTalentListView.onRefreshComplete();
                        }
                    }
                });
    }

    private void requestMore() {
        if (mIsRequestingMore || mIsEnd) {
            return;
        }

        mIsRequestingMore = true;
        // Captures the refresh sequence at send time so the reply can be checked against it.
        final int seq = mRefreshSeq;
        FollowTalentApi.getTalentRecommended(mBook,
                new UICallback<FriendData>() {
                    @Override
                    public void onSuccess(FriendData t) {
                        mIsRequestingMore = false;
                        // The busy flag is cleared before this check, so a dropped or stale reply
                        // still lets the next page request go out.
                        if (MGFriendsSearchAct.this.isFinishing() || t == null || seq != mRefreshSeq) {
                            return;
                        }

                        mBook = t.getResult().mbook;
                        mIsEnd = t.getResult().isEnd;
                        mAdapter.addData(t);
                        // When more pages remain, the footer is left as the refresh set it.
                        if (mIsEnd) {
                            mTalentListView.showMGFootViewWhenNoMore();
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        // Only the flag is cleared, so the next last-item event retries from the
                        // same cursor.
                        mIsRequestingMore = false;
                    }
                });
    }
}
