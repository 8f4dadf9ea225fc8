/*
 * Shows a paged list of product ratings for one item id, with a score summary header, loading more
 * pages as the user scrolls and letting the user post replies to a rating. onCreateView builds the
 * list and either calls reqData for the first page or reuses the cached mRateData. parseInitData
 * adds the header and adapter, and the last-item listener fetches later pages. Both the first load
 * and paging use the mBook cursor and the shared mLoading flag. Replies need setEditAbout to have
 * supplied the edit panel before showEditView is called. Follow and favourite events from the
 * event bus are passed on to the adapter.
 */
package com.brivazo.detail.component.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.mgevent.MGEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.activity.MGBaseAct;
import com.bellano.fragment.MGBaseFragment;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.adapter.MGDetailRateAdapter;
import com.brivazo.detail.component.api.GOGoodsApi;
import com.brivazo.detail.component.view.DetailRateView;
import com.brivazo.detail.component.view.EditCommentView;
import com.brivazo.detail.component.view.MGRateView;
import com.brivazo.detail.coreapi.data.DetailRateData;
import com.brivazo.detail.coreapi.data.RateScoreData;
import com.brivazo.detail.coreapi.data.ReplyData;
import com.brivazo.emokeybord.EmoKeyView;
import com.brivazo.emokeybord.RootRelativeLayout;
import com.brivazo.uikit.listview.MiniListView;
import com.brivazo.utils.MGPageVelocityTrack;
import com.squareup.otto.Subscribe;

import java.util.List;

public class MGDetailRateFragment extends MGBaseFragment
        implements DetailRateView.OnReplyClickListener,EmoKeyView.EmoSwitchListener {
    private MiniListView mListView;
    private MGDetailRateAdapter mAdapter;
    /**
     * Item id sent with every rates request and given to the adapter; it is set only through
     * newInstance.
     */
    private String mIid;
    /**
     * Paging cursor from the server. It is null for the first request and replaced by the value
     * returned with each page, so the next request continues from there.
     */
    private String mBook;
    /**
     * First page of results, kept across view recreation so a new onCreateView rebuilds from it
     * instead of requesting again.
     */
    private DetailRateData mRateData;
    private boolean mIsEnd;
    private View mEmptyView;
    /**
     * Shared by reqData and the paging listener so that only one rates request is in flight at a
     * time; every success and failure path resets it.
     */
    private boolean mLoading = false;
    private MGPageVelocityTrack mTrack;
    /**
     * The edit panel, root and shadow views start null and are filled by setEditAbout;
     * showEditView does nothing until then.
     */
    protected EditCommentView mEditCommentView;
    protected RootRelativeLayout mRootView;
    protected View mShadowView;

    public static MGDetailRateFragment newInstance(String iid) {
        MGDetailRateFragment frag = new MGDetailRateFragment();
        frag.mIid = iid;
        return frag;
    }

    /**
     * Receives Intents posted on the event bus (registered in onCreate) and updates follow or
     * favourite state in the adapter. It acts only while the fragment status is not RESUME, and
     * skips events that arrive before the first page has built the adapter.
     */
    @Subscribe
    public void onEvent(Intent intent) {
        if (intent != null) {
            if (intent.getAction() != null && (mStatus != FRAGMENT_STATUS.RESUME)) {
                if (intent.getAction().equals("follow_user")) {
                    if (mAdapter != null) {
                        mAdapter.addFollow(intent.getStringExtra("f_uid"), intent.getIntExtra("f_status", 0));
                    }
                } else if (intent.getAction().equals("unfollow_user")) {
                    if (mAdapter != null) {
                        mAdapter.delFollow(intent.getStringExtra("f_uid"));
                    }
                } else if (intent.getAction().equals("add_fav")) {
                    if (mAdapter != null) {
                        mAdapter.addFav(intent.getStringExtra("iid"));
                    }
                } else if (intent.getAction().equals("delete_fav")) {
                    if (mAdapter != null) {
                        mAdapter.delFav(intent.getStringExtra("iid"));
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker times the request, its completion and the end of data handling for the page
        // identified by mPageUrl.
        mTrack = new MGPageVelocityTrack(mPageUrl);
        // Paired with the unregister in onDestroy; without it the @Subscribe handler would never
        // be called.
        MGEvent.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new MiniListView(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mListView.setLayoutParams(layoutParams);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setHorizontalScrollBarEnabled(false);
        mEmptyView = inflater.inflate(R.layout.empty_ly, container, false);
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.disableDivider();
        // If a previous view already loaded data, reuse it; otherwise fetch the first page with a
        // null cursor.
        if (mRateData == null) {
            reqData();
        } else {
            parseInitData();
        }

        return mListView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MGEvent.unregister(this);
    }

    /**
     * The mLoading guard makes repeated calls while a request is pending do nothing.
     */
    private void reqData() {
        if (!mLoading) {
            mTrack.requestStart();
            showProgress();
            mLoading = true;
            GOGoodsApi.getInstance().getRates(mIid, mBook, new ExtendableCallback<DetailRateData>() {
                @Override
                public void onSuccess(MGBaseData rawData, DetailRateData detailRatesDataResult) {
                    mTrack.requestFinish();
                    mRateData = detailRatesDataResult;
                    parseInitData();
                }

                @Override
                public void onFailure(int code, String msg) {
                    // On failure mRateData stays null, so the next onCreateView tries the first
                    // page again.
                    hideProgress();
                    mLoading = false;
                    mListView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Resets the progress indicator and loading flag before the isAdded check, so they are cleared
     * even if the response arrives after the fragment is detached.
     */
    private void parseInitData() {
        hideProgress();
        mLoading = false;
        mListView.onRefreshComplete();
        if (isAdded()) {
            if (mRateData != null) {
                // Both branches add the score header first and then build the adapter. With an
                // empty list the adapter is still set, but the empty view is shown.
                if (mRateData.getRates().size() != 0) {
                    initRate(mRateData.getScore(), mRateData.getRates().size());
                    initData(mRateData, true);
                } else {
                    initRate(mRateData.getScore(), 0);
                    initData(mRateData, false);
                }
            }

            mTrack.dataHandleFinish();
        }
    }

    private void initData(DetailRateData rateData, boolean visible) {
        if (!visible) {
            TextView tv = (TextView) mEmptyView.findViewById(R.id.text);
            tv.setText(R.string.detail_good_comment_empty);
            mListView.setMGEmptyView(mEmptyView);
            mListView.showEmptyView();
        }
        // Passes this fragment as the reply listener, so rating rows can call showEditView.
        mAdapter = new MGDetailRateAdapter(getActivity(), rateData.getRates(), rateData.canExplain, mIid, this);
        mListView.setAdapter(mAdapter);
        if (rateData.isEnd) {
            mListView.hideMGFootView();
        }

        // Stores the cursor and end flag from the first page; the paging listener below reads and
        // updates them.
        mBook = rateData.mbook;
        mIsEnd = rateData.isEnd;
        if (mIsEnd) {
            mListView.hideMGFootView();
        } else {
            mListView.showMGFootView();
        }

        // Loads the next page each time the last row becomes visible, unless a request is running
        // or the server reported the end.
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!mLoading && !mIsEnd) {
                    mLoading = true;
                    GOGoodsApi.getInstance().getRates(mIid, mBook, new ExtendableCallback<DetailRateData>() {
                        @Override
                        public void onSuccess(MGBaseData mgBaseData, DetailRateData detailRatesDataResult) {
                            mLoading = false;
                            mListView.onRefreshComplete();
                            // An empty page appends nothing but still updates the cursor and end
                            // flag, so a page with isEnd set hides the footer.
                            if (detailRatesDataResult.getRates().size() != 0) {
                                mAdapter.addData(detailRatesDataResult.getRates());
                            }

                            mBook = detailRatesDataResult.mbook;
                            mIsEnd = detailRatesDataResult.isEnd;
                            if (mIsEnd) {
                                mListView.hideMGFootView();
                            } else {
                                mListView.showMGFootView();
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // Failure only clears the flag. The footer stays visible, and the next
                            // time the last row is visible the same cursor is requested again.
                            mLoading = false;
                        }
                    });
                }
            }
        });

        mListView.setOnItemClickListener(null);
    }

    /**
     * Adds a rating summary view and a thin divider as list headers, but only when score data
     * exists. It is called before initData's setAdapter, which older Android list views require
     * for header views.
     */
    private void initRate(List<RateScoreData> score, int num) {
        if (score != null && score.size() != 0) {
            MGRateView rv = new MGRateView(getActivity());
            rv.setRatingData(score);
            mListView.getRefreshableView().addHeaderView(rv);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Converts 0.5dp to pixels and truncates it. At density 2.0 this is 1px, while at
            // density 1.5 it is 0.75, which truncates to 0px.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, metrics);
            View divider = new View(getActivity());
            divider.setBackgroundColor(getResources().getColor(R.color.detail_divider_color_light));
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, height);
            divider.setLayoutParams(lp);
            mListView.getRefreshableView().addHeaderView(divider);
        }
    }

    /**
     * Called by a rating row's reply action. It shows the shadow and edit panel, focuses the input
     * and opens the keyboard. The post listener is replaced on each call, so a post always goes to
     * the most recently chosen rating.
     */
    @Override
    public void showEditView(String rateId, final DetailRateView.AddReplyListener addReplyListener) {
        if (mEditCommentView != null) {
            mShadowView.setVisibility(View.VISIBLE);
            mEditCommentView.setVisibility(View.VISIBLE);
            mEditCommentView.setEditTextFocus();
            ((MGBaseAct) getActivity()).showKeyboard();
            mEditCommentView.setOnPostClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPostClick(rateId, addReplyListener);
                }
            });
        }
    }

    private void onPostClick(String rateId, final DetailRateView.AddReplyListener addReplyListener) {
        final String content = mEditCommentView.getEditText();
        if (!TextUtils.isEmpty(content)) {
            // The post button stays disabled until the request finishes, so a pending reply can't
            // be sent twice.
            mEditCommentView.setPostBtnEnable(false);
            mEditCommentView.showProgressBar();
            GOGoodsApi.getInstance().replyRate(rateId, content, new ExtendableCallback<ReplyData>() {
                @Override
                public void onSuccess(MGBaseData mgBaseData, ReplyData replyDataResult) {
                    // Skips UI updates if the activity is gone or finishing by the time the
                    // response arrives.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // On success the row's listener appends the reply text locally, and the
                        // panel is then hidden and reset for the next reply.
                        addReplyListener.addReply(content);
                        mEditCommentView.hideEditCommentView();
                        hideKeyboard();
                        mEditCommentView.clearEditTextFocus();
                        mEditCommentView.setPostBtnEnable(true);
                        mEditCommentView.dismissProgressBar();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        mEditCommentView.setPostBtnEnable(true);
                        mEditCommentView.dismissProgressBar();
                    }
                }
            });
        } else {
            // Empty input sends no request and only shows a toast.
            PinkToast.makeText(getActivity(), "请输入内容～", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must be called before any reply can be posted. It stores the host's edit views, routes
     * emoji/keyboard switches to this fragment and makes a tap on the shadow close the panel.
     */
    public void setEditAbout(RootRelativeLayout mRootView, View mShadowView, EditCommentView mEditCommentView) {
        this.mRootView = mRootView;
        this.mShadowView = mShadowView;
        this.mEditCommentView = mEditCommentView;
        this.mEditCommentView.setOnEmoSwitchListener(this);
        setShadowClickListener();
    }

    /**
     * 设置键盘遮罩层点击事件
     */
    protected void setShadowClickListener() {
        mShadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (mEditCommentView != null && mEditCommentView.isShown()) {
                    mEditCommentView.hideEditCommentView();
                }
            }
        });
    }

    /**
     * Keeps the keyboard and emoji panel from showing together: the keyboard closes when emoji are
     * shown and reopens when they are hidden.
     */
    @Override
    public void onSwitchChanged(boolean isEmjShown) {
        if (isEmjShown) {
            hideKeyboard();
        } else {
            ((MGBaseAct) getActivity()).showKeyboard();
        }
    }

    @Override
    public void onSwitchToKeyboard() {
        hideKeyboard();
    }
}
