/*
 * Searches people by keyword as the user types and pages the results through the transformer
 * service's searchPeople. A tapped row is recorded with insertPeople and returned as "@name "
 * under MGUserAtListAct.EXTRA_AT with RESULT_OK. The cancel button returns RESULT_CANCELED.
 * mSearchKeyword, mSearchBook, mIsSearchEnd and mIsRequesting carry the search between calls. Each
 * response is checked against the keyword it was sent for, so a late answer to older text never
 * reaches the list.
 */
package com.brivazo.detail.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.activity.MGBaseAct;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.ITransformerService;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.base.data.PeopleData;
import com.brivazo.base.data.PeopleListData;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.adapter.UserAtSearchAdapter;
import com.brivazo.uikit.listview.MiniListView;

import java.util.List;
import java.util.Map;

public class MGUserAtSearchAct extends MGBaseAct {

    private UserAtSearchAdapter mAdapter;
    private EditText mSearchEditText;
    private TextView mSearchCancelBtn;
    private MiniListView mListView;
    /**
     * The keyword whose results the list shows. Changing it resets paging, and callbacks compare
     * against it to drop stale responses.
     */
    private String mSearchKeyword;
    /**
     * Cursor for the next page. An empty value means the next request fetches the first page.
     */
    private String mSearchBook;
    private boolean mIsSearchEnd;
    /**
     * Only requestSearchMore checks this flag. A new keyword from typing starts a request even
     * while one is pending.
     */
    private boolean mIsRequesting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_user_at_search_ly);
        initView();
        pageEvent();
    }

    private void initView() {
        mSearchEditText = (EditText)findViewById(R.id.user_at_search_et);
        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a fresh first-page search. Clearing the box clears the list
                // without any request.
                requestSearch(s.toString());
            }
        });
        mSearchCancelBtn = (TextView)findViewById(R.id.user_at_cancel);
        mSearchCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // MGUserAtListAct only acts on RESULT_OK, so cancelling leaves that screen open.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mListView = (MiniListView)findViewById(R.id.user_at_search_list);
        mListView.disableDivider();
        mListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                requestSearchMore();
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // A pull-to-refresh reloads the current keyword from its first page.
                requestSearch(mSearchKeyword);
            }
        });
        mAdapter = new UserAtSearchAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.hideMGFootView();
        mListView.setEmptyIcon(R.drawable.detail_user_at_empty_icon);
        mListView.setEmptyText(R.string.detail_user_at_search);
        mListView.showEmptyView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list's first row is its header
                position = position - 1;
                // After the shift, the header row and positions past the adapter's rows are
                // ignored.
                if (position >= 0 && position < mAdapter.getCount()) {
                    Object data = mAdapter.getItem(position);
                    if (data != null && data instanceof PeopleData) {
                        PeopleData peopleData = (PeopleData)data;
                        String uname = peopleData.getUname();
                        if (!TextUtils.isEmpty(uname)) {
                            ITransformerService service = (ITransformerService)MGJComServiceManager
                                    .getComService("mgj_com_service_transformer");
                            // The person is recorded with the transformer service before the
                            // result is sent.
                            service.insertPeople(uname, peopleData.getAvatar(),
                                    peopleData.getIntro());
                            if (!TextUtils.isEmpty(uname)) {
                                Intent intent = new Intent();
                                // Uses the same "@name " format that MGUserAtListAct builds for
                                // its own rows.
                                intent.putExtra(MGUserAtListAct.EXTRA_AT, "@" + uname + " ");
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                }
            }
        });
    }

    public void requestSearch(String keyword) {
        // The cursor and end flag are reset even when the keyword is unchanged, so a refresh of
        // the same text reloads page one.
        mSearchBook = "";
        mIsSearchEnd = false;
        requestSearchInternal(keyword);
    }

    public void requestSearchMore() {
        // Asks for the next page only when the last response was not the end and no request is
        // pending.
        if (!mIsSearchEnd && !mIsRequesting) {
            requestSearchInternal(mSearchKeyword);
        }
    }

    private void requestSearchInternal(String keyword) {
        // A keyword different from the shown one resets paging. For example, typing "ab" after "a"
        // clears the cursor, so the response replaces the rows rather than appending.
        if (!TextUtils.equals(keyword, mSearchKeyword)) {
            mSearchKeyword = keyword;
            mSearchBook = "";
            mIsSearchEnd = false;
        }
        // A null or empty keyword sends no request. It clears the rows, shows the empty view and
        // stops any refresh spinner.
        if (TextUtils.isEmpty(mSearchKeyword)) {
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
            mListView.showEmptyView();
            mListView.onRefreshComplete();
        } else {
            ITransformerService service = (ITransformerService)MGJComServiceManager
                    .getComService("mgj_com_service_transformer");
            // The keyword and cursor are copied at send time. The callbacks then judge the
            // response by what was asked, since the fields may change before the answer arrives.
            final String requestKeyword = mSearchKeyword;
            final String requestBook = mSearchBook;
            mIsRequesting = true;
            boolean success = service.searchPeople(mSearchBook, mSearchKeyword, new ComServiceCallback() {

                @Override
                public void onSuccess(Map params) {
                    // A response to a keyword that is no longer current is dropped without
                    // changing any state.
                    if (!TextUtils.equals(requestKeyword, mSearchKeyword)) {
                        return;
                    }
                    mIsRequesting = false;
                    PeopleListData searchPeopleData = (PeopleListData)params.get("data");
                    if (searchPeopleData != null) {
                        mListView.onRefreshComplete();
                        List<PeopleData> peopleDataList = searchPeopleData.getResult().getList();
                        // An empty later page changes neither the adapter nor the empty view.
                        if (peopleDataList != null && peopleDataList.size() > 0) {
                            // An empty book sent with the request means the first page, so the
                            // rows replace the list instead of being appended.
                            if (TextUtils.isEmpty(requestBook)) {
                                mAdapter.setData(peopleDataList);
                            } else {
                                mAdapter.addData(peopleDataList);
                            }
                            mAdapter.notifyDataSetChanged();
                            mListView.hideEmptyView();
                        } else if (TextUtils.isEmpty(requestBook)) {
                            mAdapter.clearData();
                            mAdapter.notifyDataSetChanged();
                            mListView.showEmptyView();
                        }
                        if (searchPeopleData.getResult().isEnd) {
                            mListView.hideMGFootView();
                        } else {
                            mListView.showMGFootView();
                        }
                        mSearchBook = searchPeopleData.getResult().mbook;
                        mIsSearchEnd = searchPeopleData.getResult().isEnd;
                        // At the end the cursor is cleared. mIsSearchEnd already keeps
                        // requestSearchMore from asking again.
                        if (mIsSearchEnd) {
                            mSearchBook = "";
                        }

                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    // A failure marks the search as ended, so scrolling does not retry. A refresh
                    // or new text starts over through requestSearch.
                    if (!TextUtils.equals(requestKeyword, mSearchKeyword)) {
                        return;
                    }
                    mIsRequesting = false;
                    mListView.onRefreshComplete();
                    mSearchBook = "";
                    mIsSearchEnd = true;
                }
            });
            // A false return from searchPeople gets the same handling as onFailed.
            if (!success) {
                mIsRequesting = false;
                mListView.onRefreshComplete();
                mSearchBook = "";
                mIsSearchEnd = true;
            }
        }
    }
}
