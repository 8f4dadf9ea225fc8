/*
 * Shows hot search tags from a fetched search index, the stored search history as tags, and sets
 * the search box hint. onActivityCreated calls initData until one fetch succeeds; initData starts
 * the asynchronous index request and builds the history section immediately. onResume refreshes
 * the history tags from SearchHistoryManager, which other screens also write to, and depends on
 * initHistoryData having created the adapter first, which the lifecycle orders before onResume. A
 * hot tag click opens results and records history; a history tag click only fills the search text.
 */
package com.brivazo.search.index.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellano.api.UICallback;
import com.bellano.fragment.MGBaseFragment;
import com.brivazo.base.callback.ScrollViewListener;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.IHostService;
import com.brivazo.base.data.SearchCell;
import com.brivazo.base.data.search.SearchEtHintTips;
import com.brivazo.base.data.search.SearchIndexData;
import com.brivazo.base.view.ObservableScrollView;
import com.brivazo.businessbasic.R;
import com.brivazo.search.SearchHistoryManager;
import com.brivazo.search.adapter.MGSearchTagsAdapter;
import com.brivazo.search.index.ApiSearch;
import com.brivazo.search.index.act.MGSearchIndexAct;
import com.brivazo.search.index.adapter.MGSearchHotsAdapter;
import com.brivazo.search.index.listener.OnEmptyListener;
import com.brivazo.search.index.listener.OnFilledListener;
import com.brivazo.widget.scatteredview.HorizontalScatteredLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HistoryFragment extends MGBaseFragment implements OnEmptyListener, OnFilledListener {

    /**
     * Type value passed to MGSearchTagsAdapter for the history tag list.
     */
    public static final String TYPE_HISTORY = "history";
    private View mContentView;
    private MGSearchHotsAdapter mHotTagsAdapter;
    private MGSearchTagsAdapter mHistoryTagsAdapter;
    private HorizontalScatteredLayout mHotsLy;
    private HorizontalScatteredLayout mHistoryLy;
    private ImageView mHistoryDeleteView;
    private TextView mEmptyText;

    private ObservableScrollView mScrollView;

    /**
     * Becomes true only after a fetch returns data while attached; a failed fetch leaves it false,
     * so the next onActivityCreated refetches and also rebuilds the history adapter.
     */
    private boolean isInit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mNoPageEvent = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuse the already built view, detaching it from its previous parent
        if (mContentView != null) {
            // A view can have only one parent, so the reused view is detached before it is
            // returned for reattachment.
            if (mContentView.getParent() != null) {
                ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            }
            return mContentView;
        }

        mContentView = inflater.inflate(R.layout.history_fragment, container, false);

        mScrollView = (ObservableScrollView) mContentView.findViewById(R.id.scrollview);
        // Any scroll movement of the page hides the keyboard.
        ScrollViewListener scrollViewListener = new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {
                hideKeyboard();
            }
        };
        mScrollView.setScrollViewListener(scrollViewListener);
        mHotsLy = (HorizontalScatteredLayout) mContentView.findViewById(R.id.hot_container);
        mHistoryLy = (HorizontalScatteredLayout) mContentView.findViewById(R.id.history_container);
        mHistoryDeleteView = (ImageView) mContentView.findViewById(R.id.delete_view);
        mEmptyText = (TextView) mContentView.findViewById(R.id.tv_empty);

        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isInit) {
            initData();
        }
    }

    @Override
    public void onResume() {
        // Refreshes the tags on each resume so entries added while another screen was shown
        // appear.
        showHistory();
        super.onResume();
    }

    private void initData() {
        showProgress();
        // The callback arrives later, while initHistoryData below runs at once without waiting for
        // it.
        ApiSearch.getSearchIndex(new UICallback<SearchIndexData>() {
            @Override
            public void onSuccess(SearchIndexData data) {
                hideProgress();
                // A null activity means the fragment is detached; nothing is updated and isInit
                // stays false.
                if (getActivity() != null && data != null) {
                    initHotsData(data);
                    initSearchEtHint(data);
                    isInit = true;
                    // The host service is looked up by a string key, cast, and handed the fetched
                    // index data.
                    IHostService hostService = (IHostService) MGJComServiceManager.getComService("mgj_com_service_host");
                    hostService.updateSearchIndexDataService(data);
                }
            }

            @Override
            public void onFailure(int statusCode, String reson) {
                hideProgress();
            }
        });
        initHistoryData();
    }

    private void initSearchEtHint(SearchIndexData data) {
        IHostService hostService = (IHostService) MGJComServiceManager.getComService("mgj_com_service_host");
        // A hint already held by the host service takes priority over a random pick from the index
        // tips.
        SearchEtHintTips searchEtHintTips = hostService.getCurrentSearchHintService();
        if (searchEtHintTips != null) {
            ((MGSearchIndexAct) getActivity()).setSearchHint(searchEtHintTips);
        } else {
            // No current hint: pick a random one from the index tips
            List<SearchEtHintTips> tipsList = data.getResult().getTips();
            int size=tipsList.size();
            // Guards nextInt, which throws IllegalArgumentException for a bound of 0; an empty tip
            // list leaves the hint unchanged.
            if(size>0) {
                Random random = new Random();
                // For 5 tips pos is between 0 and 4 inclusive.
                int pos = random.nextInt(size);
                ((MGSearchIndexAct) getActivity()).setSearchHint(tipsList.get(pos));
            }
        }
    }

    private void initHotsData(SearchIndexData data) {
        if (data.getResult().getHots().size() > 0) {
            mHotsLy.setVisibility(View.VISIBLE);
            // The adapter is created on the first successful fetch; later fetches only replace its
            // tags.
            if (mHotTagsAdapter == null) {
                mHotTagsAdapter = new MGSearchHotsAdapter(getActivity(), data.getResult().getHots());
                mHotTagsAdapter.setmItemClickListener(new MGSearchHotsAdapter.OnSearchHotsItemClickListener() {
                    @Override
                    public void onItemCLick(String wordId,String content) {
                        ((MGSearchIndexAct) getActivity()).showResultFragment(wordId);
                        ((MGSearchIndexAct) getActivity()).setSearchText(content);
                        hideKeyboard();
                        addHistory(content);
                    }
                });
                mHotsLy.setAdapter(mHotTagsAdapter);
            } else {
                mHotTagsAdapter.setTagContent(data.getResult().getHots());
            }
        } else {
            mHotsLy.setVisibility(View.GONE);
        }

    }

    public void initHistoryData() {

        ArrayList<SearchCell> historyList = SearchHistoryManager.getInstance().getHistoryCellList();
        // Each call builds a fresh adapter from the current history list.
        mHistoryTagsAdapter = new MGSearchTagsAdapter(getActivity(), historyList, TYPE_HISTORY);
        mHistoryTagsAdapter.setmItemClickListener(new MGSearchTagsAdapter.OnSearchHistorysItemClickListener() {

            @Override
            public void onItemCLick(String content) {
                ((MGSearchIndexAct) getActivity()).setSearchText(content);
                hideKeyboard();
            }
        });

        // Picks the initial visibility: the empty text for no history, otherwise the tag layout.
        if (historyList.size() == 0) {
            showEmptyHistory();
        } else {
            showHistory();
        }
            
        mHistoryLy.setAdapter(mHistoryTagsAdapter);
        mHistoryDeleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears storage and switches to the empty text; the adapter's tags are not
                // refreshed until showHistory next runs.
                SearchHistoryManager.getInstance().clearHistory();
                showEmptyHistory();
            }
        });
    }

    /**
     * Called from the hot tag click so the new entry shows at once.
     */
    public void addHistory(String content) {
        SearchHistoryManager.getInstance().addHistory(content);
        showHistory();
    }

    private void showEmptyHistory() {
        mEmptyText.setVisibility(View.VISIBLE);
        mHistoryLy.setVisibility(View.GONE);
    }

    private void showHistory() {
        mHistoryTagsAdapter.setTagContent(SearchHistoryManager.getInstance().getHistoryCellList());
        // Only switches back from the empty state when the stored history has entries, e.g. after
        // clearing, adding "dress" gives size 1 and the layout reappears; it never switches to the
        // empty state itself.
        if (mEmptyText.getVisibility() == View.VISIBLE && SearchHistoryManager.getInstance().getHistoryCellList().size() != 0) {
            mEmptyText.setVisibility(View.GONE);
            mHistoryLy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These empty, search button and filled callbacks do nothing in this fragment.
     */
    @Override
    public void onEmpty() {

    }

    @Override
    public void onSearchBtnClick() {

    }

    @Override
    public void onFilled(final String content) {
    }

}
