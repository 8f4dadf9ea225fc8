/*
 * Shows a paged list of user search results for a keyword, with either a plain title header or an
 * editable search bar, chosen by the launching URI. onCreate reads the URI, builds the views, then
 * issues the first request. requestData is entered from startup, from the search box, from
 * pull-to-refresh and from reaching the last row. Results are cached by keyword, page token and
 * path, and stale network replies are dropped by comparing a sequence number. mBook carries the
 * paging token: an empty value means the first page, which replaces the list, while any other
 * value appends to it. On finish the current query and title are posted on the event bus.
 */
package com.brivazo.search.act;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.mgevent.MGEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.activity.MGBaseAct;
import com.bellano.api.UICallback;
import com.bellano.app.MGApp;
import com.brivazo.businessbasic.R;
import com.brivazo.search.SearchHistoryManager;
import com.brivazo.search.adapter.SearchUserListAdapter;
import com.brivazo.search.api.SearchApi;
import com.brivazo.search.data.MGFansData;
import com.brivazo.search.data.SearchBackData;
import com.brivazo.uikit.listview.MiniListView;
import com.brivazo.utils.MGVegetaGlass;

import java.util.HashMap;
import java.util.Map;

public class SearchUserListActivity extends MGBaseAct implements PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener,
        View.OnClickListener {
    private String mBook;
    private MiniListView mListView;
    private SearchUserListAdapter mAdapter;
    /**
     * mRequesting guards next-page calls, and mRequestSeq is bumped for each request so that only
     * the callback of the latest request reaches onLoadSuccess or onLoadFailed.
     */
    private boolean mRequesting;
    private int mRequestSeq;
    private String mKeyword, mTitle = "";
    private String mNavType;
    private RelativeLayout mHeaderNormal, mHeaderSearch;
    private EditText mEditText;
    private View mClearBtn;
    private TextView mEditHint;
    private String mPath = "/search/user";
    private String mRequestUrl;
    /**
     * Starts true, so no next-page load is attempted before the first response sets it from the
     * result.
     */
    private boolean mIsEnd = true;

    /**
     * 缓存已经请过的数据列表;
     */
    public Map<String, MGFansData> mCacheData = new HashMap<String, MGFansData>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initSearch, because the header choice reads mNavType and the search box
        // is prefilled from mKeyword.
        initParams(savedInstanceState);

        setContentView(R.layout.search_user_list);

        mHeaderNormal = (RelativeLayout) findViewById(R.id.header_normal);
        mHeaderSearch = (RelativeLayout) findViewById(R.id.header_search);

        // Any navType other than exactly "title", including none at all, shows the search bar
        // instead of the plain header.
        if ("title".equals(mNavType)) {
            mHeaderSearch.setVisibility(View.GONE);
            mHeaderNormal.setVisibility(View.VISIBLE);
        } else {
            mHeaderSearch.setVisibility(View.VISIBLE);
            mHeaderNormal.setVisibility(View.GONE);
            initSearch();
        }
        
        initView();
        initData();
        
        pageEvent();
    }

    private void initParams(Bundle saveInstance) {
        if (mUri != null) {
            mKeyword = mUri.getQueryParameter("q");
            mNavType = mUri.getQueryParameter("navType");
            mTitle = mUri.getQueryParameter("title");
            if(TextUtils.isEmpty(mTitle)) {
                mTitle = mKeyword;
            }
            mPath = mUri.getPath();
            if (TextUtils.isEmpty(mPath)) {
                mPath = "/search/user";
            }

        }
        // The URI path is appended to a fixed base address, so different launching paths reach
        // different endpoints. The path is also part of the cache key.
        mRequestUrl = "http://www.shopping.example/nmapi/search/v7" + mPath;
    }

    private void initView() {
        TextView titleTV = (TextView) findViewById(R.id.search_shop_list_top_title);
        titleTV.setOnClickListener(this);

        titleTV.setText(mTitle);

        findViewById(R.id.search_left_btn).setOnClickListener(this);
        findViewById(R.id.search_left_btn2).setOnClickListener(this);

        mListView = (MiniListView) findViewById(R.id.shop_result_list);
        mListView.disableDivider();
        mListView.setOnLastItemVisibleListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setEmptyText(R.string.search_user_result_empty);
    }

    private void initData() {
        mAdapter = new SearchUserListAdapter(this);
        mListView.setAdapter(mAdapter);
        // The footer stays hidden until the first response lets onRequestOver choose between the
        // more and no-more footers.
        mListView.hideMGFootView();
        mListView.setRefreshing();
        showProgress();
        requestData();
    }

    private void initSearch() {
        mEditText = (EditText) findViewById(R.id.searchbar_edittext);
        mEditHint = (TextView) findViewById(R.id.edit_hint);
        mClearBtn = findViewById(R.id.searchbar_clear_text_button);
        mEditText.setText(mKeyword);
        // Puts the cursor after the prefilled keyword.
        mEditText.setSelection(mEditText.getText().length());

        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mEditText.getText().length() > 0) {
                        mClearBtn.setVisibility(View.VISIBLE);
                    } else {
                        mClearBtn.setVisibility(View.GONE);
                    }
                } else {
                    mClearBtn.setVisibility(View.GONE);
                }
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false below lets the default editor handling run as well.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {

                    // Clearing the token makes the next request a first page, so it passes the
                    // in-flight guard and replaces the list.
                    mBook = "";

                    final String keyword = mEditText.getText().toString();
                    // An empty box keeps the previous keyword, so submitting blank text reloads
                    // the old query.
                    if (!TextUtils.isEmpty(keyword)) {
                        mKeyword = keyword;
                        mTitle = mKeyword;
                    }

                    hideKeyboard();
                    // Focus is cleared after a short delay, once the keyboard has been asked to
                    // hide. The focus listener then hides the clear button.
                    mEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEditText.clearFocus();
                        }
                    }, 100);
                    mClearBtn.setVisibility(View.GONE);
                    MGApp.sApp.putObjToKeeper("search_type", "search_type_query");
                    requestData();
                }
                return false;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEditText.getText().length() > 0) {
                    mClearBtn.setVisibility(View.VISIBLE);
                    mEditHint.setVisibility(View.GONE);
                } else {
                    mEditHint.setVisibility(View.VISIBLE);
                    mClearBtn.setVisibility(View.GONE);
                }
            }
        });

        mClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
                mClearBtn.setVisibility(View.GONE);
            }
        });
    }

    private void requestData() {
        // Next-page calls made while a request is in flight are dropped, not queued. A first-page
        // call goes ahead and any older response is ignored. Both onLoadSuccess and
        // onLoadFailed clear this flag, including when the data is null.
        if (!mRequesting || TextUtils.isEmpty(mBook)) {
            mRequesting = true;
            // Captured for each request. The callback compares it with the field, so a reply
            // overtaken by a newer request returns early.
            final int seq = ++mRequestSeq;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("query", mKeyword);
            MGVegetaGlass.instance().event("14031", params);

            // For keyword shoes, an empty token and path /search/user, the key is
            // shoes____/search/user. A cache hit is delivered synchronously through onLoadSuccess,
            // which skips both the network and the sequence check.
            final String key = mKeyword + "__" + mBook + "__" + mPath;
            if (null != mCacheData.get(key)) {
                onLoadSuccess(mCacheData.get(key));
            } else {
                SearchApi.searchUserList(mRequestUrl, mBook, mKeyword, new UICallback<MGFansData>() {
                    @Override
                    public void onSuccess(MGFansData data) {
                        // The reply is stored before the sequence check, so a reply overtaken by a
                        // newer request still fills the cache for later lookups.
                        mCacheData.put(key, data);
                        if (seq != mRequestSeq) {
                            return;
                        }
                        onLoadSuccess(data);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        if (seq != mRequestSeq) {
                            return;
                        }
                        onLoadFailed();
                    }
                });
            }
        }
    }

    private void onLoadSuccess(MGFansData data) {
        hideProgress();
        mRequesting = false;
        mListView.onRefreshComplete();
        if (data != null && data.getResult() != null) {
            if (mAdapter != null) {
                // An empty token means this is page one, so the rows are replaced and the list
                // scrolls back to the top. Otherwise the new rows are appended.
                if (TextUtils.isEmpty(mBook)) {
                    mAdapter.setContent(data.getResult().getList());
                    mListView.getRefreshableView().setSelection(0);
                } else {
                    mAdapter.addContent(data.getResult().getList());
                }
            }
            // Keeps the token returned by the server. The next onLastItemVisible sends it to fetch
            // the following page.
            mBook = data.getResult().mbook;
            mIsEnd = data.getResult().isEnd;
            onRequestOver(false);
        }
    }

    private void onLoadFailed() {
        hideProgress();
        mRequesting = false;
        mListView.onRefreshComplete();
        onRequestOver(true);
    }

    /**
     * After a failure, both the footer and the empty view are hidden. After a success, the footer
     * shows more or no-more according to mIsEnd, and the empty view appears only when the adapter
     * holds no rows.
     */
    private void onRequestOver(boolean requestFailed) {
        if (requestFailed) {
            mListView.hideMGFootView();
            mListView.hideEmptyView();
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

    @Override
    public void onLastItemVisible() {
        // Nothing more is loaded once the last result has reported isEnd.
        if (!mIsEnd) {
            requestData();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Resetting the token makes requestData reload from page one, even while a next-page
        // request is still running.
        mBook = "";
        requestData();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.search_left_btn) {
            finish();
        } else if (vid == R.id.search_left_btn2) {
            finish();
        } else if (vid == R.id.search_shop_list_top_title) {
            // Tapping the title scrolls the list back to the first row.
            mListView.getRefreshableView().setSelection(0);
        }
    }

    @Override
    public void finish() {
        // Posted on every finish, including from both back buttons, so a subscriber receives the
        // navType, query and title last used here.
        SearchBackData data = new SearchBackData();
        data.navType = mNavType;
        data.query = mKeyword;
        data.title = mTitle;
        MGEvent.getBus().post(data);
        super.finish();
    }

    @Override
    public void onStop() {
        // Saves the search history each time the screen stops.
        SearchHistoryManager.getInstance().saveHistory();
        super.onStop();
    }
}
