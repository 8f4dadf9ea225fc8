/*
 * Shows user search results in a paged list driven by onFilled and onSearchBtnClick. requestData
 * keys a response cache by query, page token mBook and mPath, replays a cached page or cancels the
 * previous call and fetches through SearchApi. onLoadSuccess replaces the list for an empty token
 * and appends otherwise, then stores the next token and end flag used when the last row becomes
 * visible. Calls before the view exists are deferred in mOnFragmentInitDoneListener, and results
 * that arrive with no attached activity are dropped.
 */
package com.brivazo.search.index.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.fragment.MGBaseFragment;
import com.brivazo.businessbasic.R;
import com.brivazo.search.index.adapter.OnListItemClickListener;
import com.brivazo.search.index.adapter.SearchUserListAdapter;
import com.brivazo.search.index.api.SearchApi;
import com.brivazo.search.index.data.MGSearchUserData;
import com.brivazo.search.index.listener.OnFilledListener;
import com.brivazo.search.index.listener.OnFragmentInitDoneListener;
import com.brivazo.uikit.listview.MiniListView;
import com.brivazo.utils.MGVegetaGlass;

import java.util.HashMap;
import java.util.Map;

public class UserFragment extends MGBaseFragment implements OnFilledListener {
    /**
     * Responses keyed by "query__book__path"; this class only adds entries, so a repeated page is
     * served without a network call.
     */
    public Map<String, MGSearchUserData> mCacheData;

    private String mPath;
    /**
     * Page token for the next request: empty means the first page, replaced by each successful
     * response.
     */
    private String mBook;
    private String mLastedKeyword;
    /**
     * Id of the latest network request, cancelled before the next one starts.
     */
    private int mLastedRequestId;
    /**
     * Set once the list view is built; until then onFilled and onSearchBtnClick defer their work.
     */
    private boolean isInited;

    //我们记录了最后一次发送到E的搜索关键字，如果每次点击搜索，都将最后一次请求到的数据发送到E
    //如果数据一样，有可能会一样。没必要发送这么多次。所以如果这一次保存过与上一次是一样的，我们就把次数吞掉，下次如果有再发。
    private String mLastSendQueryWord;

    private MiniListView listView;
    private SearchUserListAdapter mAdapter;
    /**
     * Holds one deferred action; a later call overwrites an earlier one, and it is cleared after
     * running.
     */
    private OnFragmentInitDoneListener mOnFragmentInitDoneListener;

    /**
     * Starts true so the last-item listener requests nothing before the first load.
     */
    private boolean mIsEnd;

    public UserFragment() {
        super();
        mCacheData = new HashMap<>();
        // Part of every cache key.
        mPath = "/search/user";
        mBook = "";
        mIsEnd = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mNoPageEvent = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any spinner left by requestData while paused.
        hideProgress();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The kept list view is detached from its old parent before being returned, since an
        // Android view can have only one parent.
        if (listView != null) {
            if ((ViewGroup) listView.getParent() != null) {
                ((ViewGroup) listView.getParent()).removeView(listView);
            }
        } else{
            listView = (MiniListView) inflater.inflate(R.layout.search_user_ly,container,false);
            setupView();
            initData();
            isInited = true;

            // Runs the deferred action once, then clears it.
            if (mOnFragmentInitDoneListener != null) {
                mOnFragmentInitDoneListener.onResume();
                mOnFragmentInitDoneListener = null;
            }
        }
        return listView;
    }

    private void setupView() {
        listView.disableDivider();

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
            @Override
            public void onLastItemVisible() {
                // Loads the next page of the current keyword only while the server reports more.
                if (!mIsEnd) {
                    requestData(mLastedKeyword);
                }
            }
        });

        listView.setEmptyText(R.string.search_user_result_empty);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll hides the keyboard and reports the keyword.
                if(scrollState == SCROLL_STATE_TOUCH_SCROLL ) {
                    hideKeyboard();
                    sendQueryWord2E();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initData() {
        mAdapter = new SearchUserListAdapter(getActivity());
        mAdapter.setListItemClickListener(new OnListItemClickListener() {
            @Override
            public void onClick() {
                sendQueryWord2E();
            }
        });
        listView.setAdapter(mAdapter);
        // Pull-to-refresh is off; paging comes only from the last-item listener.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.hideMGFootView();
    }

    private void requestData(final String query) {
        // The spinner is hidden again in onLoadSuccess or onLoadFailed.
        showProgress();
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("query", query);
        MGVegetaGlass.instance().event("14031", eventParams);

        // mBook is read at call time, so the response is filed under its own token. Example: query
        // "amy" with an empty token gives "amy____/search/user".
        final String key = query + "__" + mBook + "__" + mPath;
        if (mCacheData.get(key) != null) {
            onLoadSuccess(mCacheData.get(key));
        } else {
            if (mAdapter != null) {
                mAdapter.setLastKeyword(mLastedKeyword);
            }
            // Cancels the previous request by id, then remembers the new id.
            BaseApi.cancelRequest(getActivity(), mLastedRequestId);
            mLastedRequestId = SearchApi.getUserList(mBook, query, new UICallback<MGSearchUserData>() {
                @Override
                public void onSuccess(MGSearchUserData result) {
                    // Cached even when the keyword has changed, but shown only while the query
                    // still equals mLastedKeyword.
                    mCacheData.put(key, result);
                    if (query != null && query.equals(mLastedKeyword)) {
                        onLoadSuccess(result);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    onLoadFailed();
                }
            });
        }
    }

    private void onLoadSuccess(MGSearchUserData result) {
        hideProgress();
        // A missing result leaves list, token and end flag unchanged.
        if (result == null || result.getResult() == null) {
            return;
        }

        // With no attached activity the list and paging state are left as they are.
        if (getActivity() == null) {
            return;
        }

        if (mAdapter != null) {
            // An empty token marks the first page: replace and scroll to top; otherwise append.
            if (TextUtils.isEmpty(mBook)) {
                mAdapter.setContent(result.getResult().getList());
                listView.getRefreshableView().setSelection(0);
            } else {
                mAdapter.addContent(result.getResult().getList());
            }
        }
        mBook = result.getResult().mbook;
        mIsEnd = result.getResult().isEnd;
        onRequestOver(false);
    }

    private void onLoadFailed() {
        // With no attached activity this returns before hiding the spinner or touching the list.
        if (getActivity() == null) {
            return;
        }
        hideProgress();
        onRequestOver(true);
    }

    private void onRequestOver(boolean errorOccured) {
        // On error footer and empty view are hidden; on success the footer shows the no-more or
        // loading state, and the empty view appears only when the adapter has zero rows.
        if (errorOccured) {
            listView.hideMGFootView();
            listView.hideEmptyView();
        } else {
            if (mIsEnd) {
                listView.showMGFootViewWhenNoMore();
            } else {
                listView.showMGFootView();
            }

            if (mAdapter.getCount() == 0) {
                listView.showEmptyView();
            } else {
                listView.hideEmptyView();
            }
        }
    }

    @Override
    public void onFilled(final String content) {
        // Empty content is ignored, so the current keyword and list stay as they are.
        if (!TextUtils.isEmpty(content)) {
            if (isInited) {
                mLastedKeyword = content;
                // A new keyword restarts from the first page.
                mBook = "";
                requestData(content);
            } else {
                // Before the view exists, the content is captured and the request replayed after
                // the first onCreateView.
                mOnFragmentInitDoneListener = new OnFragmentInitDoneListener() {
                    @Override
                    public void onResume() {
                        mLastedKeyword = content;
                        mBook = "";
                        requestData(content);
                    }
                };
            }
        }
    }

    @Override
    public void onSearchBtnClick() {
        if (isInited) {
            // Re-runs the current keyword from the first page and reports it.
            mBook = "";
            requestData(mLastedKeyword);
            sendQueryWord2E();
        } else {
            mOnFragmentInitDoneListener = new OnFragmentInitDoneListener() {
                @Override
                public void onResume() {
                    mBook = "";
                    requestData(mLastedKeyword);
                    sendQueryWord2E();
                }
            };
        }
    }

    private void sendQueryWord2E() {

        Map<String, Object> maps = new HashMap<>();
        // First call records and sends; the same word as last sent returns early; a different word
        // replaces it and is sent. Example: "a" sent, "a" skipped, "b" sent.
        if (TextUtils.isEmpty(mLastSendQueryWord)) {
            mLastSendQueryWord = mLastedKeyword;
        } else if (mLastSendQueryWord.equals(mLastedKeyword)) {
            return;
        } else {
            mLastSendQueryWord = mLastedKeyword;
        }

        maps.put("query_word", mLastSendQueryWord);
        MGVegetaGlass.instance().event("14009", maps);
    }
}
