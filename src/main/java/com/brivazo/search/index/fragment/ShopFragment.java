/*
 * Shows shop search results in a paged list that the host drives through onFilled and
 * onSearchBtnClick. Every load goes through requestData, which builds a cache key from the query,
 * the current page token mBook and mPath, then either replays a cached response or cancels the
 * previous call and asks SearchApi for the page. onLoadSuccess replaces the list when the token is
 * empty and appends otherwise, then stores the next token and end flag that the last-item listener
 * uses to load more. Calls made before the view exists are held in mOnFragmentInitDoneListener and
 * run once the first onCreateView finishes.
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
import com.brivazo.search.index.adapter.SearchShopListAdapter;
import com.brivazo.search.index.api.SearchApi;
import com.brivazo.search.index.data.MGSearchShopData;
import com.brivazo.search.index.listener.OnFilledListener;
import com.brivazo.search.index.listener.OnFragmentInitDoneListener;
import com.brivazo.uikit.listview.MiniListView;
import com.brivazo.utils.MGVegetaGlass;

import java.util.HashMap;
import java.util.Map;

public class ShopFragment extends MGBaseFragment implements OnFilledListener {
    /**
     * Responses keyed by "query__book__path"; this class only adds entries, so a page already
     * fetched for the same query and token is shown without a network call.
     */
    public Map<String, MGSearchShopData> mCacheData;

    private MiniListView listView;
    private SearchShopListAdapter mAdapter;
    /**
     * Page token sent with the next request: empty means the first page, and each successful
     * response replaces it with the token it returns.
     */
    private String mBook;
    /**
     * Id of the latest network request, passed to BaseApi.cancelRequest before the next one
     * starts.
     */
    private int mLastedRequestId;
    /**
     * Set once the list view is built; until then onFilled and onSearchBtnClick defer their work.
     */
    private boolean isInited;
    /**
     * Holds one deferred action; a later call overwrites an earlier one, and it is cleared after
     * it runs.
     */
    private OnFragmentInitDoneListener mOnFragmentInitDoneListener;
    // 最后一次请求时的搜索关键字
    private String mLastedKeyword;
    /**
     * Keyword last reported by sendQueryWord2E, used to skip reporting the same word twice in a
     * row.
     */
    private String mLastSendQueryWord;
    /**
     * Starts true so the last-item listener requests nothing before the first successful load.
     */
    private boolean mIsEnd;

    private String mPath;

    public ShopFragment() {
        super();
        mCacheData = new HashMap<>();
        // Part of every cache key.
        mPath = "/search/shop";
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
        // Hides any spinner left by requestData while the fragment is paused.
        hideProgress();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list view is kept across view recreation; it is detached from its old parent before
        // being returned, because an Android view can have only one parent.
        if (listView != null) {
            if ((ViewGroup) listView.getParent() != null) {
                ((ViewGroup) listView.getParent()).removeView(listView);
            }
        } else{
            listView = (MiniListView) inflater.inflate(R.layout.search_user_ly,container,false);
            setupView();
            initData();
            isInited = true;

            // Runs the deferred action once, then clears it so later view recreations do not
            // repeat it.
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
                // Loads the next page of the current keyword with the stored token, only while the
                // server reports more.
                if (!mIsEnd) {
                    requestData(mLastedKeyword);
                }
            }
        });

        listView.setEmptyText(R.string.search_shop_result_empty);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a scroll with the finger on the screen hides the keyboard and reports the
                // keyword; flings and idle states do not.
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
        mAdapter = new SearchShopListAdapter(getActivity());
        mAdapter.setListItemClickListener(new OnListItemClickListener() {
            @Override
            public void onClick() {
                sendQueryWord2E();
            }
        });
        listView.setAdapter(mAdapter);
        // Pull-to-refresh is off; more pages come only from the last-item listener.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.hideMGFootView();
    }

    private void requestData(final String query) {
        // The spinner is hidden again in onLoadSuccess or onLoadFailed.
        showProgress();
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("query", query);
        MGVegetaGlass.instance().event("14031", eventParams);

        // mBook is read when the request starts, so the response is filed under the token it was
        // asked for. Example: query "shoes" with an empty token gives "shoes____/search/shop".
        final String key = query + "__" + mBook + "__" + mPath;
        if (mCacheData.get(key) != null) {
            onLoadSuccess(mCacheData.get(key));
        } else {
            if (mAdapter != null) {
                mAdapter.setLastKeyword(mLastedKeyword);
            }
            // Cancels the previous request by its id, then remembers the id of the new one.
            BaseApi.cancelRequest(getActivity(), mLastedRequestId);
            mLastedRequestId = SearchApi.getShopList(mBook, query, new UICallback<MGSearchShopData>() {
                @Override
                public void onSuccess(MGSearchShopData result) {
                    // The response is cached even when the keyword has since changed, but it is
                    // shown only while the query still equals mLastedKeyword.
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

    private void onLoadSuccess(MGSearchShopData result) {
        hideProgress();
        // A missing result leaves the list, token and end flag unchanged.
        if (result == null || result.getResult() == null) {
            return;
        }

        if (mAdapter != null) {
            // An empty token marks the first page, so the content is replaced and scrolled to the
            // top; a non-empty token appends the next page.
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
        hideProgress();
        onRequestOver(true);
    }

    /**
     * On error both footer and empty view are hidden; on success the footer shows either the
     * no-more state or the loading state, and the empty view appears only when the adapter has
     * zero rows.
     */
    private void onRequestOver(boolean errorOccured) {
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
        if (isInited) {
            // A new keyword always restarts from the first page by clearing the token.
            mLastedKeyword = content;
            mBook = "";
            requestData(content);
        } else {
            // Before the view exists, the content is captured and the request replayed after the
            // first onCreateView.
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
        // First call records and sends; a word equal to the last sent one returns early; a
        // different word replaces it and is sent. Example: "a" is sent, "a" again is skipped, then
        // "b" is sent.
        if (TextUtils.isEmpty(mLastSendQueryWord)) {
            mLastSendQueryWord = mLastedKeyword;
        } else if (mLastSendQueryWord.equals(mLastedKeyword)) {
            return;
        } else {
            mLastSendQueryWord = mLastedKeyword;
        }

        maps.put("query_word", mLastSendQueryWord);
        MGVegetaGlass.instance().event("14008", maps);
    }
}
