/*
 * Lists the rates of one goods item with paged loading and lets a reply be posted to a single rate
 * through a shared comment editor. onCreateView builds a list with pull-to-refresh disabled, then
 * either requests the first page or, if data is already held, binds it. Each response stores a
 * cursor and an end flag. When the last item becomes visible, no request is running and the end is
 * not reached, the next page is requested with that cursor and appended to the adapter. The
 * loading flag keeps requests from overlapping and is cleared on every success or failure path.
 * Replying needs bindCommentViews to have supplied the editor first.
 */
package com.brivazo.detail.component.rate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.activity.MGBaseAct;
import com.bellano.fragment.MGBaseFragment;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.ixronex.mgevent.MgEventHelper;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.detail.common.view.EditCommentView;
import com.brivazo.detail.component.adapter.RateAdapter;
import com.brivazo.detail.component.view.RateItemView;
import com.brivazo.detail.component.view.TotalRateView;
import com.brivazo.detail.coreapi.api.DefaultGoodsApi;
import com.brivazo.detail.coreapi.data.DetailRateData;
import com.brivazo.detail.coreapi.data.ReplyData;
import com.brivazo.emokeybord.EmoKeyView;
import com.brivazo.emokeybord.RootRelativeLayout;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.listview.MiniListView;
import com.brivazo.utils.PageTimingTracker;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class GoodsRateFragment extends MGBaseFragment implements RateItemView.ExplainEditListener,
        EmoKeyView.EmoSwitchListener {

    /**
     * Item whose rates are requested; set only through newInstance.
     */
    private String itemId;

    private MiniListView listView;
    private DetailRateData rateData;
    private RateAdapter rateAdapter;
    private View mEmptyView = null;

    /**
     * Paging cursor from the last response's mbook, sent with the next request; null for the first
     * page.
     */
    private String nextCursor;
    /**
     * loading blocks a second request while one is in flight; endReached stops further paging once
     * a response reports isEnd.
     */
    private boolean loading = false, endReached = false;

    private PageTimingTracker tracker;
    protected RootRelativeLayout rootLayout;
    protected View mShadowView;
    /**
     * The editor, its shadow overlay and the root layout come from bindCommentViews and stay null
     * until it is called.
     */
    protected EditCommentView commentView;

    public GoodsRateFragment() {
        // never runs; only keeps a reference to the hotpatch class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * The id goes straight into a field, so an instance created through the no-argument
     * constructor has a null itemId.
     */
    public static GoodsRateFragment newInstance(String iid) {
        GoodsRateFragment fragment = new GoodsRateFragment();
        fragment.itemId = iid;
        return fragment;
    }

    @Subscribe
    public void onEvent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            // While mStatus is FRAGMENT_STATUS.RESUME, events are ignored; they reach the adapter
            // only in other states.
            if (mStatus == FRAGMENT_STATUS.RESUME) {
                return;
            }
            // Each branch also needs an adapter, so events that arrive before the first page is
            // bound are dropped.
            if (intent.getAction().equals("follow_user") && rateAdapter != null) {
                String f_uid = intent.getStringExtra("f_uid");
                int followStatus = intent.getIntExtra("f_status", 0);
                rateAdapter.updateFollowStatus(f_uid, followStatus);
            } else if (intent.getAction().equals("unfollow_user") && rateAdapter != null) {
                String f_uid = intent.getStringExtra("f_uid");
                rateAdapter.onUnfollow(f_uid);
            } else if (intent.getAction().equals("add_fav") && rateAdapter != null) {
                String iid = intent.getStringExtra("iid");
                rateAdapter.onAddFav(iid);
            } else if (intent.getAction().equals("delete_fav") && rateAdapter != null) {
                String iid = intent.getStringExtra("iid");
                rateAdapter.onDeleteFav(iid);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = new PageTimingTracker(mPageUrl);
        // Paired with the unregister in onDestroy, so the bus stops delivering to this fragment
        // once it is destroyed.
        MgEventHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        listView = new MiniListView(getActivity());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(lp);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);

        // empty view layout
        mEmptyView = inflater.inflate(2130968694, container, false);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.disableDivider();

        // Rates already held, as when the view is recreated on a kept instance, are rebound
        // without a new request.
        if (null == rateData) {
            loadRates();
        } else {
            showRates();
        }
        return listView;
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
        MgEventHelper.unregister(this);
    }
    private void loadRates() {
        // A request already in flight makes this call a no-op.
        if (loading) {
            return;
        }
        tracker.markRequestStart();
        showProgress();
        loading = true;
        DefaultGoodsApi.getInstance().requestRateList(itemId, nextCursor, new ExtendableCallback<DetailRateData>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(MGBaseData rawData, DetailRateData ratesData) {
                tracker.markRequestEnd();
                // Progress, loading and refresh state are reset inside showRates, so the success
                // path does not clear them here.
                rateData = ratesData;
                showRates();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // Failure leaves rateData as it was, so when it is still null the next
                // onCreateView requests again.
                hideProgress();
                loading = false;
                listView.onRefreshComplete();
            }
        });
    }

    private void showRates() {
        hideProgress();
        loading = false;
        listView.onRefreshComplete();
        // The response can arrive after the fragment is detached; binding is then skipped, though
        // progress and loading were already reset above.
        if (isAdded()) {
            if (rateData != null) {
                // Both branches add the summary header; they differ only in whether bindRates
                // shows the empty view.
                if (rateData.getRates().size() != 0) {
                    addTotalHeader(rateData);
                    bindRates(rateData, true);
                } else {
                    addTotalHeader(rateData);
                    bindRates(rateData, false);
                }
            }
            tracker.markFirstFrame();
        }
    }

    /**
     * Installs a new adapter over the given rates, shows the empty view when hasRates is false,
     * sets the footer from isEnd and installs the listener that loads further pages.
     */
    private void bindRates(DetailRateData ratesData, boolean hasRates) {
        if(!hasRates) {
            // empty view title and its "no rates" text
            TextView title = (TextView)mEmptyView.findViewById(2131689866);
            title.setText(2131231140);
            listView.setMGEmptyView(mEmptyView);
            listView.showEmptyView();
        }
        // adapter
        rateAdapter = new RateAdapter(getActivity(),
                ratesData.getRates(),
                ratesData.canExplain, itemId, this);
        listView.setAdapter(rateAdapter);
        if (ratesData.isEnd) {
            listView.hideMGFootView();
        }

        // load more
        nextCursor = ratesData.mbook;
        endReached = ratesData.isEnd;
        if (endReached) {
            listView.hideMGFootView();
        } else {
            listView.showMGFootView();
        }
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onLastItemVisible() {
                // Both guards are checked before loading is set, so repeated last-item callbacks
                // during a request start no new one.
                if (!loading
                        && !endReached) {
                    loading = true;
                    DefaultGoodsApi.getInstance().requestRateList(itemId, nextCursor,
                            new ExtendableCallback<DetailRateData>() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        public void onSuccess(MGBaseData rawData,
                                DetailRateData moreRatesData) {
                            loading = false;
                            listView.onRefreshComplete();
                            // An empty page appends nothing but still updates the cursor and the
                            // end flag below.
                            if (moreRatesData.getRates().size() != 0) {
                                rateAdapter.appendRates(moreRatesData.getRates());
                            }
                            nextCursor = moreRatesData.mbook;
                            endReached = moreRatesData.isEnd;
                            if (endReached) {
                                listView.hideMGFootView();
                            } else {
                                listView.showMGFootView();
                            }
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            // On failure the cursor and end flag stay as they were, so the next
                            // last-item event asks for the same page again.
                            loading = false;
                            listView.onRefreshComplete();
                        }
                    });
                }
            }
        });
        listView.setOnItemClickListener(null);
    }

    private void addTotalHeader(DetailRateData data) {
        // With no rates it returns without adding anything, so an empty list gets neither summary
        // nor divider.
        if (data == null || data.getRates() == null || data.getRates().size() == 0) {
            return;
        }
        TotalRateView totalRateView = new TotalRateView(getActivity());
        totalRateView.setRatingData(data);
        listView.getRefreshableView().addHeaderView(totalRateView);

        // Converts 0.5 dp to pixels with the display density, and the int cast truncates: at
        // density 3.0 the 1.5 px result becomes 1.
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (float) 0.5,
                getResources().getDisplayMetrics());
        View view = new View(getActivity());
        // divider color
        view.setBackgroundColor(getResources().getColor(2131624020));
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px));
        // The divider is added as a second header, so it sits right below the summary view.
        listView.getRefreshableView().addHeaderView(view);
    }



    // shows the reply editor for a rate; its post button submits the reply via postReply
    @Override
    public void requestExplain(String rateId, RateItemView.ExplainCallback callback) {
        // Does nothing until bindCommentViews has supplied the editor.
        if (commentView != null) {
            mShadowView.setVisibility(View.VISIBLE);
            commentView.setVisibility(View.VISIBLE);
            commentView.setEditTextFocus();
            ((MGBaseAct) getActivity()).showKeyboard();
            // Each call builds a new listener bound to this rateId and callback, so the post
            // button replies to the rate that opened the editor.
            commentView.setOnPostClickListener(new ReplyClickListener(this, rateId, callback));
        }
    }

    /**
     * Reached through ReplyClickListener when the post button is clicked; it sends the editor text
     * as a reply to rateId.
     */
    void postReply(final String rateId, final RateItemView.ExplainCallback callback) {
        final String content = commentView.getText();
        // Null or empty text shows a short toast instead of sending anything.
        if (!TextUtils.isEmpty(content)) {
            // The button is disabled and progress shown until a response arrives; both callbacks
            // turn them back.
            commentView.setPostBtnEnable(false);
            commentView.showProgress();

            HashMap<String, String> data = new HashMap<>();
            data.put("rateId", rateId);
            data.put("comment", content);

            DefaultGoodsApi.getInstance().requestExplainRate(
                    itemId, rateId, content,
                    new ExtendableCallback<ReplyData>() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onSuccess(MGBaseData rawData, ReplyData reply) {
                    // UI updates are skipped once the activity is gone or finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // The posted text is handed to the RateItemView callback before the editor
                        // is hidden, the keyboard closed and the input cleared.
                        callback.onExplainSubmitted(content);
                        commentView.hideComment();
                        hideKeyboard();
                        commentView.resetInput();
                        commentView.setPostBtnEnable(true);
                        commentView.hideProgress();
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        commentView.setPostBtnEnable(true);
                        commentView.hideProgress();
                    }
                }
            });
        } else {
            PinkToast.makeText(getActivity(), "请输入内容～", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run before requestExplain can show the editor. It also routes emoji and keyboard
     * switches here and makes a tap on the shadow hide the keyboard and the editor.
     */
    public void bindCommentViews(RootRelativeLayout rootView, View shadowView,
            EditCommentView comment) {
        this.rootLayout = rootView;
        this.mShadowView = shadowView;
        this.commentView = comment;
        commentView.setOnEmoSwitchListener(this);
        bindShadowClick();
    }

    protected void bindShadowClick() {
        mShadowView.setOnClickListener(new HideKeyboardClickListener(this));
    }

    @Override
    public void onSwitchChanged(boolean toEmo) {
        // Switching to the emoji panel hides the soft keyboard, and switching back shows it again.
        if(toEmo){
            hideKeyboard();
        }else{
            ((MGBaseAct) getActivity()).showKeyboard();
        }
    }

    @Override
    public void onSwitchToKeyboard() {
        hideKeyboard();
    }
}
