/*
 * Shows search suggestion tips for typed text in a list, fetching them through ApiSearch and
 * caching each successful answer by its text. onFilled either requests at once or, if the view is
 * not built yet, stores a one-shot listener that onCreateView runs after setup. requestData asks
 * BaseApi to cancel the previous request, serves cached text directly, and drops late responses
 * whose text is no longer the latest. Tapping a tip or the search button hands off to the hosting
 * MGSearchIndexAct to show results.
 */
package com.brivazo.search.index.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.fragment.MGBaseFragment;
import com.brivazo.businessbasic.R;
import com.brivazo.search.SearchHistoryManager;
import com.brivazo.search.index.ApiSearch;
import com.brivazo.search.index.act.MGSearchIndexAct;
import com.brivazo.search.index.adapter.GoodsTipsAdapter;
import com.brivazo.search.index.data.GoodsTipsData;
import com.brivazo.search.index.listener.OnFilledListener;
import com.brivazo.search.index.listener.OnFragmentInitDoneListener;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class GoodsTipsFragment extends MGBaseFragment implements OnFilledListener {

    private ListView mListview;
    private View mContentView;
    private GoodsTipsAdapter mAdapter;
    /**
     * Id returned by the last ApiSearch call and passed to BaseApi.cancelRequest before each new
     * request; it keeps its default of 0 until the first network request.
     */
    private int mLastRequestId;
    /**
     * Pending one-shot action stored by onFilled before the view exists; onCreateView runs it and
     * then clears it.
     */
    private OnFragmentInitDoneListener mOnFragmentInitDoneListener;

    /**
     * Keyed by the raw typed text; a text already answered successfully is served from here
     * without a network call.
     */
    public Map<String, GoodsTipsData> mCacheData = new HashMap<String, GoodsTipsData>();
    /**
     * Set once mAdapter exists; requestData dereferences mAdapter, so onFilled must not call it
     * before this is true.
     */
    private boolean isInited;
    /**
     * Latest requested text; callbacks compare against it to ignore stale responses, and
     * onSearchBtnClick encodes it.
     */
    private String mLastRequestContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mNoPageEvent = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the already built view, detaching it from its previous parent
        if (mContentView != null) {
            if (mContentView.getParent() != null) {
                ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            }
            return mContentView;
        }
        mContentView = inflater.inflate(R.layout.search_goods_ly, container, false);
        // The layout's root view is itself the ListView, so this cast relies on that root type.
        mListview = (ListView) mContentView;
        mAdapter = new GoodsTipsAdapter(getActivity());
        // A tip click opens results by word id, copies the tip text into the search box and
        // records it in history.
        mAdapter.setItemTitleClickListener(new GoodsTipsAdapter.OnItemTitleClickListener() {
            @Override
            public void onItemClick(String content, String wordId) {
                ((MGSearchIndexAct) getActivity()).showResultFragment(wordId);
                ((MGSearchIndexAct) getActivity()).setSearchText(content);
                hideKeyboard();
                SearchHistoryManager.getInstance().addHistory(content);
            }
        });
        mListview.setAdapter(mAdapter);
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven drag hides the keyboard; flings and the idle state do not.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    hideKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        isInited = true;
        // Runs the request deferred by onFilled, then drops the reference so it cannot run a
        // second time.
        if (mOnFragmentInitDoneListener != null) {
            mOnFragmentInitDoneListener.onResume();
            mOnFragmentInitDoneListener = null;
        }
        return mContentView;
    }

    @Override
    public void onFilled(final String content) {
        // Null or empty text does nothing, so the list keeps its previous tips.
        if (!TextUtils.isEmpty(content)) {
            if (isInited) {
                requestData(content);
            } else {
                // Defer the request until the view has been created
                mOnFragmentInitDoneListener = new OnFragmentInitDoneListener() {

                    @Override
                    public void onResume() {
                        requestData(content);
                    }
                };
            }
        }
    }

    private void requestData(final String content) {
        // Assigned before any callback can fire, so a response for an older text fails the equals
        // check below.
        mLastRequestContent = content;
        showProgress();

        // Cancellation happens even on a cache hit, so an in-flight request for an older text is
        // abandoned either way.
        BaseApi.cancelRequest(getActivity(), mLastRequestId);
        if (mCacheData.get(mLastRequestContent) != null) {
            mAdapter.setData(mCacheData.get(mLastRequestContent).getResult().getTips());
            hideProgress();
        } else {
            // The returned id is kept so the next requestData can cancel this call.
            mLastRequestId = ApiSearch.getSearchGoods(content, new UICallback<GoodsTipsData>() {
                @Override
                public void onSuccess(GoodsTipsData data) {
                    // Example: requests for "sh" then "shoe"; when the "sh" answer arrives
                    // mLastRequestContent is "shoe", so it is neither shown nor cached.
                    if (content.equals(mLastRequestContent)) {
                        // A detached fragment skips caching and display.
                        if (getActivity() != null) {
                            mCacheData.put(content, data);
                            mAdapter.setData(data.getResult().getTips());
                            hideProgress();
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A stale failure leaves the progress indicator for the newer request running.
                    if (content.equals(mLastRequestContent)) {
                        hideProgress();
                    }
                }
            });
        }

    }

    @Override
    public void onSearchBtnClick() {
        String search = null;
        try {
            // Before any request mLastRequestContent is null, and URLEncoder.encode throws on it,
            // landing in the catch; otherwise "red shoe" becomes "red+shoe".
            search = URLEncoder.encode(mLastRequestContent, "utf-8");
        } catch (Exception e) {
            // search stays null and nothing is opened
        }

        // The encoded text is passed as both arguments to showResultFragment.
        if (!TextUtils.isEmpty(search) && getActivity() != null) {
            ((MGSearchIndexAct) getActivity()).showResultFragment(search, search);
        }
    }

}
