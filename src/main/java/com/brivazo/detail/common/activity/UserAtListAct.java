/*
 * Lets the user pick a person to @-mention and returns the mention text to the caller. onCreate
 * sets up the list and starts three requests: the user's own profile when logged in, recent
 * contacts, and the first page of the follow list. Only the follow list is paged, through the
 * mbook cursor, and the loading flag allows one page request at a time. Scrolling to the end
 * fetches the next page, and pulling refreshes from the first. Choosing a person here or in
 * UserAtSearchAct sets atText and finishes, and finish always returns RESULT_OK with EXTRA_AT.
 */
package com.brivazo.detail.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.ITransformerService;
import com.brivazo.base.data.PeopleData;
import com.brivazo.base.data.PeopleListData;
import com.brivazo.detail.common.photo.AtUserAdapter;
import com.brivazo.detail.coreapi.api.DefaultGoodsApi;
import com.brivazo.detail.coreapi.data.MineData;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.listview.MiniListView;
import com.brivazo.user.data.MGUserData;
import com.brivazo.user.manager.MGUserManager;

/**
 * 服务@，选择关注的人
 */
public class UserAtListAct extends MGBaseLyAct implements AdapterView.OnItemClickListener{

    private View searchView;
    private MiniListView listView;
    private AtUserAdapter adapter;

    /**
     * Paging cursor of the follow list. While it is empty, the first page is asked for and
     * onListLoaded replaces the list instead of appending; each answer supplies the next value.
     */
    private String mbook;
    /**
     * Set from each page's answer; once true, onLoadMore stops requesting.
     */
    private boolean isEnd;
    /**
     * True while a follow-list request is pending; loadPeopleList drops calls until a callback
     * clears it.
     */
    private boolean loading;

    /**
     * Request code that UserAtListAct$1 uses when it opens UserAtSearchAct.
     */
    private static final int REQUEST_CODE_AT = 1;
    private boolean needRefresh = false;

    public static final String EXTRA_AT = "AT";
    private String atText;
    private String mUid = "";

    public UserAtListAct() {
        // Hot-patch preverification guard; never runs.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onResume() {
        if (needRefresh) {
            showProgress();
            listView.setRefreshing();
            needRefresh = false;
        }
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.act_user_at_list, null);
        mBodyLayout.addView(view);

        setMGTitle(getString(R.string.detail_user_at_title));

        searchView = findViewById(2131690034);

        // Opens the search screen for a result.
        searchView.setOnClickListener(new UserAtListAct$1(this));

        listView = (MiniListView)findViewById(2131690035);
        listView.disableDivider();
        listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onLastItemVisible() {
                onLoadMore();
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Clearing the cursor makes onListLoaded replace the list instead of appending to
                // it. The cursor is kept while a request is pending, since this refresh is dropped.
                if (!loading) {
                    mbook = "";
                }
                loadPeopleList();
            }
        });
        adapter = new AtUserAdapter(this);
        listView.setAdapter(adapter);
        listView.hideMGFootView();
        listView.setOnItemClickListener(this);
        listView.setEmptyIcon(R.drawable.atuser_empty_icon);
        listView.setEmptyText(R.string.detail_friend_none);
        // The empty view stays up until one of the three requests brings data and hides it.
        listView.showEmptyView();
        showProgress();

        loadUserInfo();
        pageEvent();
    }

    /**
     * The profile is requested only for a logged-in user, with that user's uid, and a failure is
     * ignored; the follow data is requested either way.
     */
    private void loadUserInfo() {
        if(MGUserManager.getInstance(this).isLogin()) {
            DefaultGoodsApi.getInstance().requestProfile(MGUserManager.getInstance(this).getUid(), new ExtendableCallback<MineData>() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onSuccess(MGBaseData mgBaseData, MineData mineData) {
                    if (mineData != null && listView != null && adapter != null) {
                        adapter.setMineData(mineData.toPeopleData());
                        listView.hideEmptyView();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }
        loadFollowing();
    }

    private void loadFollowing() {
        // Recent contacts go into the adapter apart from the followed list, and a failure leaves
        // them out.
        DefaultGoodsApi.getInstance().requestRecentContacts(new ExtendableCallback<PeopleListData.Result>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(MGBaseData mgBaseData, PeopleListData.Result recentResult) {
                if (recentResult != null && listView != null && adapter != null) {
                    adapter.setRecentList(recentResult.getList());
                    listView.hideEmptyView();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
        loadPeopleList();
    }

    private void loadPeopleList() {
        // Drops overlapping calls, such as a scroll to the end while a refresh is in flight; a
        // dropped call is not retried.
        if (loading) {
            return;
        }
        loading = true;
        DefaultGoodsApi.getInstance().requestFollowList(mbook, new ExtendableCallback<PeopleListData.Result>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(MGBaseData mgBaseData, PeopleListData.Result listResult) {
                if (listResult != null) {
                    onListLoaded(listResult);
                } else {
                    onLoadFailed();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                onLoadFailed();
            }
        });
    }

    private void onListLoaded(PeopleListData.Result listResult) {
        // The flag is cleared before the finishing check, so a late answer cannot block later
        // requests.
        loading = false;
        if (isFinishing() || listView == null) {
            return;
        }

        hideProgress();
        listView.onRefreshComplete();

        if (listResult != null) {
            if (listResult.getList().size() > 0) {
                listView.hideEmptyView();
            }
            if (adapter != null) {
                // An empty cursor means this answer is the first page, so it replaces the followed
                // list; otherwise it is appended. Example: the first page sets the list and stores
                // the next cursor, and the next scroll appends page two.
                if (TextUtils.isEmpty(mbook)) {
                    adapter.setFollowList(listResult.getList());
                } else {
                    adapter.addFollowList(listResult.getList());
                }
            }

            // The cursor is stored only after the replace-or-append choice, which read the cursor
            // the request was sent with.
            mbook = listResult.mbook;
            isEnd = listResult.isEnd;
            updateFootView(false);
        }

    }

    /**
     * The cursor and isEnd are left as they were, so the next scroll to the end asks for the same
     * page again.
     */
    private void onLoadFailed() {
        loading = false;
        if (isFinishing() || listView == null) {
            return;
        }

        hideProgress();
        listView.onRefreshComplete();
        updateFootView(true);
    }

    /**
     * On error the footer is hidden. Otherwise it shows the no-more state at the end of the list
     * and the loading state before it, and the empty view follows the adapter's total count.
     */
    private void updateFootView(boolean isError) {
        if (listView != null && adapter != null) {
            if (isError) {
                listView.hideMGFootView();
            } else {
                if (isEnd) {
                    listView.showMGFootViewWhenNoMore();
                } else {
                    listView.showMGFootView();
                }
                if (adapter.getCount() == 0) {
                    listView.showEmptyView();
                } else {
                    listView.hideEmptyView();
                }
            }

        }
    }

    private void onLoadMore() {
        // At the end of the list nothing is requested; loadPeopleList also drops the call while a
        // page is pending.
        if (isEnd) {
            return;
        }

        loadPeopleList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted down by one before indexing the adapter, and anything outside
        // 0..count-1 is ignored; for example, position 3 reads adapter item 2 and position 0 does
        // nothing.
        int pos = position - 1;
        if(pos >= 0 && pos < adapter.getCount()) {
            Object people = adapter.getItem(pos);
            if(people != null) {
                String uname = null;
                if(people instanceof PeopleData) {
                    PeopleData pd = (PeopleData)people;
                    uname = pd.getUname();
                }else if(people instanceof MGUserData) {
                    MGUserData ud = (MGUserData)people;
                    ITransformerService service = (ITransformerService) MGJComServiceManager
                            .getComService("mgj_com_service_transformer");
                    service.insertPeople(ud.uname, ud.avatar, ud.intro);
                    uname = ud.uname;
                }
                // An entry without a name does nothing, and the screen stays open.
                if(!TextUtils.isEmpty(uname)) {
                    atText = "@" + uname + " ";
                    finish();
                }
            }
        }
    }

    @Override
    public void finish() {
        // Finishing without a pick, such as with back, still returns RESULT_OK, with "@ " as the
        // text.
        if(TextUtils.isEmpty(atText)) {
            atText = "@ ";
        }
        // The result reuses the launching intent, so its extras go back together with EXTRA_AT.
        Intent intent = getIntent();
        intent.putExtra(EXTRA_AT, atText);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            // A search result's text is passed straight up and closes this screen too; a cancelled
            // search changes nothing here.
            if(requestCode == REQUEST_CODE_AT){
                atText = data.getStringExtra(EXTRA_AT);
                finish();
            }
        }
    }
}
