/*
 * Lets the user pick a person to mention and hands back "@name " under EXTRA_AT to whoever started
 * this screen. On creation it shows people saved locally by the transformer service, then loads
 * pages of follows from the profile service. A pull-to-refresh or reaching the last row fetches
 * again, and mBook, mLoading and mIsEnd track the paging state between calls. Tapping a row ends
 * the screen. So does a name sent back from MGUserAtSearchAct, which the search bar opens. Either
 * way the overridden finish() always returns RESULT_OK with the chosen text.
 */
package com.brivazo.detail.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.activity.MGBaseLyAct;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.IProfileService;
import com.brivazo.base.comservice.api.ITransformerService;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.base.data.PeopleData;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.adapter.UserAtListAdapter;
import com.brivazo.search.data.MGFansData;
import com.brivazo.uikit.listview.MiniListView;
import com.brivazo.user.data.MGUserData;

import java.util.List;
import java.util.Map;

public class MGUserAtListAct extends MGBaseLyAct implements AdapterView.OnItemClickListener {

    public static final String EXTRA_AT = "AT";
    /**
     * onActivityResult only acts on results that carry this request code.
     */
    private static final int REQUEST_CODE = 1;
    private UserAtListAdapter mAdapter;
    private MiniListView mListView;
    private View mSearchBarLy;
    /**
     * True while a getFollows call is outstanding, so requestData and the refresh listener start
     * no second request. Both callbacks clear it.
     */
    private boolean mLoading;
    private boolean mIsEnd;
    /**
     * Paging cursor from the last response. Null or empty means the next response is a first page
     * and replaces the rows; any other value makes it append.
     */
    private String mBook;
    private String mUid = "";
    private boolean mNeedRefresh = false;

    /**
     * The text returned to the caller. A row tap or a search result sets it, and finish() falls
     * back to "@ " when it is empty.
     */
    private String mAtString;

    @Override
    public void onResume() {
        if (mNeedRefresh) {
            showProgress();
            mListView.setRefreshing();
            mNeedRefresh = false;
        }
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list layout goes into mBodyLayout supplied by the base activity, and setMGTitle
        // fills that activity's title.
        mBodyLayout.addView(View.inflate(this, R.layout.detail_user_at_list, null));
        setMGTitle(getString(R.string.detail_choose_at_title));
        mSearchBarLy = findViewById(R.id.search_bar_ly);
        mSearchBarLy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MGUserAtListAct.this, MGUserAtSearchAct.class);
                // A name picked on the search screen comes back through onActivityResult under
                // REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        mListView = (MiniListView) findViewById(R.id.list);
        mListView.disableDivider();
        mListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                reqMore();
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // A refresh during a load is dropped. Clearing mBook makes the coming response
                // replace the list instead of appending to it.
                if (!mLoading) {
                    mBook = "";
                    requestData();
                }
            }
        });

        mAdapter = new UserAtListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.hideMGFootView();
        mListView.setOnItemClickListener(this);
        mListView.setEmptyIcon(R.drawable.detail_user_at_empty_icon);
        mListView.setEmptyText(R.string.detail_user_at_empty);
        mListView.showEmptyView();
        showProgress();
        // Shows the history first so the screen has content while the first follows page loads.
        requestLatest();

        pageEvent();
    }

    private void requestLatest() {
        // Gets the history list and shows it at once when it has at least one entry, hiding the
        // empty view. It always goes on to request the first follows page.
        ITransformerService service = (ITransformerService)MGJComServiceManager
                .getComService("mgj_com_service_transformer");
        List<PeopleData> history = service.getPeopleList();
        if (history != null && history.size() > 0) {
            mAdapter.setHistory(history);
            mAdapter.notifyDataSetChanged();
            mListView.hideEmptyView();
        }
        requestData();
    }

    private void requestData() {
        if (!mLoading) {
            mLoading = true;
            IProfileService service = (IProfileService)MGJComServiceManager
                    .getComService("mgj_com_service_profile");
            // The callback copies the "isEnd", "mBook" and "list" entries of the result map into
            // an MGFansData, so onLoadSuccess handles one shape.
            service.getFollows(mUid, mBook, new ComServiceCallback() {

                @Override
                public void onSuccess(Map params) {
                    MGFansData data = new MGFansData();
                    data.getResult().isEnd = (Boolean)params.get("isEnd");
                    data.getResult().mbook = (String)params.get("mBook");
                    data.getResult().setList((List)params.get("list"));
                    onLoadSuccess(data);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    onLoadFailed();
                }
            });
        }
    }

    private void onLoadSuccess(MGFansData data) {
        // The loading flag is cleared before the isFinishing check, so it is reset even when the
        // screen is closing.
        mLoading = false;
        if (!isFinishing()) {
            hideProgress();
            mListView.onRefreshComplete();
            if (data == null || data.getResult() == null) {
                return;
            }
            if (data.getResult().getList().size() > 0) {
                mListView.hideEmptyView();
            }
            if (mAdapter != null) {
                // mBook still holds the cursor sent with this request, because it is updated only
                // below. For example, a refresh sets it to "", so setContent replaces the rows.
                // The server's cursor is then stored, and the next reqMore call appends.
                if (TextUtils.isEmpty(mBook)) {
                    mAdapter.setContent(data.getResult().getList());
                } else {
                    mAdapter.addContent(data.getResult().getList());
                }
            }
            mBook = data.getResult().mbook;
            mIsEnd = data.getResult().isEnd;
            onRequestOver(false);
        }
    }

    private void onLoadFailed() {
        mLoading = false;
        if (!isFinishing()) {
            hideProgress();
            mListView.onRefreshComplete();
            onRequestOver(true);
        }
    }

    /**
     * On failure this only hides the footer. Otherwise the footer shows its no-more state when
     * mIsEnd is set, and the empty view follows the adapter's row count.
     */
    private void onRequestOver(boolean forceHide) {
        if (forceHide) {
            mListView.hideMGFootView();
        } else {
            if (mIsEnd) {
                mListView.showMGFootViewWhenNoMore();
            } else {
                mListView.showMGFootView();
            }
            if (mAdapter.getCount() == 0) {
                mListView.showEmptyView();
            } else {
                mListView.hideEmptyView();
            }
        }
    }

    private void reqMore() {
        // requestData also drops the call while a load is running, so fast scrolling sends one
        // request at a time.
        if (!mIsEnd) {
            requestData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list's first row is its header
        position = position - 1;
        // After the shift, the header row and any position past the adapter's rows are ignored.
        if (position >= 0 && position < mAdapter.getCount()) {
            Object data = mAdapter.getItem(position);
            if (data != null) {
                String uname = null;
                // History rows are PeopleData and only give their name. Follow rows are MGUserData
                // and are also passed to insertPeople with their avatar and intro.
                if (data instanceof PeopleData) {
                    PeopleData peopleData = (PeopleData)data;
                    uname = peopleData.getUname();
                } else if (data instanceof MGUserData) {
                    MGUserData mgUserData = (MGUserData)data;
                    ITransformerService service = (ITransformerService)MGJComServiceManager
                            .getComService("mgj_com_service_transformer");
                    service.insertPeople(mgUserData.uname, mgUserData.avatar, mgUserData.intro);
                    uname = mgUserData.uname;
                }
                // A row with an empty name neither sets the result nor closes the screen.
                if (!TextUtils.isEmpty(uname)) {
                    mAtString = "@" + uname + " ";
                    finish();
                }
            }
        }
    }

    @Override
    public void finish() {
        // Every call to finish returns RESULT_OK, on the caller's own intent. When nothing was
        // picked, the text is "@ ".
        if (TextUtils.isEmpty(mAtString)) {
            mAtString = "@ ";
        }
        Intent intent = getIntent();
        intent.putExtra(EXTRA_AT, mAtString);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen's cancel button returns RESULT_CANCELED, so only a picked name closes
        // this screen as well.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            mAtString = data.getStringExtra(MGUserAtListAct.EXTRA_AT);
            finish();
        }
    }
}
