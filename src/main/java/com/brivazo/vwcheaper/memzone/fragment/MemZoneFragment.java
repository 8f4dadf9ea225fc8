/*
 * Shows the member-zone page as a goods waterfall with a header, using its own adapter and a data
 * helper bound to a fixed member-home endpoint. The first successful load attaches the header and
 * adapter once; later initial loads replace the list, and each further page is appended while the
 * end flag and page marker are updated. Referer lists are rebuilt in onCreateView unless they were
 * just restored from saved state. The list's layout state is saved in onStop and restored when the
 * view is recreated. A scroll listener, installed after each load, estimates from fixed layout
 * heights which member-goods and member-day items are on screen and reports each one once per
 * visible stretch.
 */
package com.brivazo.vwcheaper.memzone.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixronex.utils.ScreenTools;
import com.bellano.model.MGBaseData;
import com.brivazo.manager.MGStatisticsManager;
import com.brivazo.galberen.GalbeRen;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallAdapter;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallDataHelper;
import com.brivazo.v2.waterfall.goodswaterfall.MGGoodsWaterfallFragment;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.memzone.adapter.MemZoneWallAdapter;
import com.brivazo.vwcheaper.memzone.api.data.MemZoneData;
import com.brivazo.vwcheaper.memzone.datahelper.MemZoneDataHelper;
import com.brivazo.vwcheaper.memzone.view.MemZoneHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MemZoneFragment extends MGGoodsWaterfallFragment {

    private final String MEM_ZONE_URL = "http://www.shop.example/xmapi/member/v2/home/index";

    /**
     * Stays true until the first load attaches header and adapter; it also decides in onCreateView
     * whether to build a new header or restore the scroll state.
     */
    private boolean mIsFirstInit = true;
    private ScreenTools mStools = ScreenTools.instance();
    private double mRatio;
    private MemZoneHeader mHeader;
    /**
     * Maps a 1-based item index to whether its exposure was already reported while it stayed in
     * view; superMemSet does the same for the member-day section.
     */
    private HashMap<Integer, Boolean> memGoodsSet = new HashMap<Integer, Boolean>();
    private HashMap<Integer, Boolean> superMemSet = new HashMap<Integer, Boolean>();
    /**
     * Layout manager state saved in onStop, so a recreated view returns to the same scroll
     * position.
     */
    private Parcelable mLayoutManagerPicked;
    /**
     * Set when the referer was restored from the saved state, so the next onCreateView keeps that
     * referer instead of rebuilding it.
     */
    private boolean mReOnCreate;
    /**
     * Last offset and position reported by the scroll listener; scrollTopRefresh reads them to see
     * whether the list is already at the top.
     */
    private int mOffSet, mItemPos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The restore only happens when a non-empty "referuri" was saved; otherwise the referer is
        // rebuilt in onCreateView.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("referuri"))) {
            mReOnCreate = true;
            mReferUrl = savedInstanceState.getString("referuri");
            mReferUrls = savedInstanceState.getStringArrayList("referuris");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mAdapter.setSelfUrl(mPageUrl);
        if (mIsFirstInit) {
            mHeader = new MemZoneHeader(getActivity());
            mWaterfall.getRefreshView().setBackgroundColor(getResources().getColor(R.color.vw_white));
        } else {
            // Restoring only happens on a recreated view, never on the first one, because
            // mLayoutManagerPicked is only set in onStop.
            if (null != mLayoutManagerPicked && null != mWaterfall && null != mWaterfall.getRefreshView() &&
                    null != ((RecyclerView) mWaterfall.getRefreshView()).getLayoutManager() && mLayoutManagerPicked!=null) {
                RecyclerView.LayoutManager layoutManager = ((RecyclerView) mWaterfall.getRefreshView()).getLayoutManager();
                layoutManager.onRestoreInstanceState(mLayoutManagerPicked);
            }
        }
        // The flag is cleared here, so only the first onCreateView after a restore skips the
        // rebuild.
        if (mReOnCreate) {
            mReOnCreate = false;
        } else {
            mReferUrl = MGStatisticsManager.getInstance().get("current_url");
            // A clone of the manager's referer list is taken before this page's request URL is
            // added to it.
            mReferUrls = (ArrayList) MGStatisticsManager.getInstance().getRefs().clone();
            mReferUrls.add(mReqUrl);
            fillRefs();
        }

        pageEvent("go://vip");
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        // 保存当前页面的坐标记录，用于下次恢复
        if (null != mWaterfall && null != mWaterfall.getRefreshView() &&
                null != ((RecyclerView) mWaterfall.getRefreshView()).getLayoutManager()) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) mWaterfall.getRefreshView()).getLayoutManager();
            // This state is used again by the restore branch in onCreateView.
            mLayoutManagerPicked = layoutManager.onSaveInstanceState();
        }
        // 埋点发送
        MGStatisticsManager.getInstance().sendOpenUpItems(mPageUrl);
        super.onStop();
    }

    @Override
    protected MGBaseWaterfallAdapter adapterFactory() {
        return new MemZoneWallAdapter(getActivity());
    }

    @Override
    protected MGBaseWaterfallDataHelper dataHelperFactory() {
        return new MemZoneDataHelper(MEM_ZONE_URL);
    }

    @Override
    public void parseInitData(MGBaseData result) {
        // A fragment that has lost its view or its activity ignores the result.
        if (null == mWaterfall || getActivity() == null) {
            return;
        }
        if (result != null) {
            MemZoneData data = (MemZoneData) result;
            loadData(data);
        } else {
            // A null result shows the empty view; a non-null result whose wall is missing changes
            // nothing in loadData.
            mWaterfall.showEmptyView();
        }
    }

    @Override
    protected void parseMoreData(MGBaseData result) {
        if (null == mWaterfall || getActivity() == null) {
            return;
        }
        // The waterfall is made visible again in case it was hidden.
        if (!mWaterfall.isShown()) {
            mWaterfall.setVisibility(View.VISIBLE);
        }
        MemZoneData data = (MemZoneData) result;
        if (data.result.wall != null) {
            // mIsEnd and mBook are carried into the next more-data request; once the end is
            // reached the footer is hidden for good.
            mIsEnd = data.result.wall.isEnd;
            mBook = data.result.wall.mbook;
            if (mIsEnd) {
                mWaterfall.hideFooter();
            }

            if (data.result.wall.list != null)
                mAdapter.addData(data.result.wall.list);
        }
    }

    private void loadData(MemZoneData data) {
        final MemZoneData.Result result = data.result;
        // Without a wall nothing is updated, and the empty view is not shown either.
        if (null != result && null != result.wall) {
            mWaterfall.hideEmptyView();
            mIsEnd = result.wall.isEnd;
            mBook = result.wall.mbook;
            if (mIsEnd) {
                mWaterfall.hideFooter();
            } else {
                mWaterfall.loadingFooter();
            }

            // setData replaces the list; an empty or null list then falls through to the empty
            // view below.
            mAdapter.setData(result.wall.list);

            if (null == mAdapter.getListData() || mAdapter.getListData().size() == 0) {
                mWaterfall.showEmptyView();
            }

            // The header is refreshed on every load, but it is added to the waterfall only once.
            mHeader.setHeaderData(result);

            if (mIsFirstInit) {
                mWaterfall.addHeaderView(mHeader);
                mWaterfall.setAdapter(mAdapter);
                mIsFirstInit = false;
            }

            // The listener is set again on each load, so it always works on the latest result.
            mWaterfall.setOnScrollListener(new GalbeRen.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int position, int offset) {

                }

                @Override
                public void onScroll(RecyclerView recyclerView, int position, int offset) {
                    // Exposure is only computed while the reported position is 0; the offset is
                    // still recorded for any position.
                    if (position == 0) {

                        // layout sizes are given for a 750px wide design
                        mRatio = mStools.getScreenWidth() / 750.0;

                        // banner height
                        double mBannerHeight = 200 * mRatio + mStools.dip2px(15.0F);

                        // tab height
                        double mTabHeight = mStools.dip2px(90.0F);

                        // super mem title height plus one item height with no super mem
                        double mSuperMemNoItemTitleHeight = mStools.dip2px(310) + 130 * mRatio;

                        // 会员周周升 first upper item
                        double mSuperMemUpperItemOffset = 340 * mRatio + mStools.dip2px(112.0F);

                        // 会员周周升 title plus one item height with super mem
                        double mSuperMemTitleHeight = mStools.dip2px(45.0F) + 130 * mRatio;

                        // super mem list height
                        double mSuperMemUpperTitleHeight = 0;
                        // With member-day items present, the section height is one row height per
                        // item plus the title height and a 15 dp gap; for 3 items that is 3 *
                        // mSuperMemUpperItemOffset + mSuperMemTitleHeight + dip2px(15).
                        int mSuperMemListLen = 0;
                        if (result.memberDay != null && result.memberDay.list != null) {
                            mSuperMemUpperTitleHeight = mSuperMemUpperItemOffset * result.memberDay.list.size() + mSuperMemTitleHeight + mStools.dip2px(15.0F);
                            mSuperMemListLen = result.memberDay.list.size();
                        }

                        // during the event the super mem list height is used instead
                        if (result.inEvent != null && result.inEvent) {
                            // Outside the event the fixed no-item height stays; during the event
                            // the measured list height takes its place.
                            mSuperMemNoItemTitleHeight = mSuperMemUpperTitleHeight;
                        }

                        // 会员疯抢 title height
                        double tempMemGoodsTitleHeight = mStools.dip2px(41.0F);

                        // 会员疯抢 item height
                        double mGoodsItemStdHeight = mStools.dip2px(160.0F);

                        // memGoodsStartPosition
                        double start = -offset - mBannerHeight - mSuperMemNoItemTitleHeight - tempMemGoodsTitleHeight;

                        // start is how far the goods section has scrolled past the top; for
                        // example, 500 px with 480 px rows truncates to 1, and the increment makes
                        // it 2. Indices are 1-based because statistic reads list.get(i - 1).
                        int memGoodsStart = start > 0 ? (int) (start / mGoodsItemStdHeight) : 0;
                        memGoodsStart++;

                        // The region is the visible screen minus the tab bar, measured from the
                        // start of the goods section; dividing by the row height gives the last
                        // row in view.
                        double memGoodsRegionLength = -offset + mStools.getScreenHeight() - mTabHeight - mBannerHeight - mSuperMemNoItemTitleHeight - tempMemGoodsTitleHeight;
                        int memGoodsEndPosition = (int) (memGoodsRegionLength / mGoodsItemStdHeight);

                        // The end index is capped to the list size, so statistic never reads past
                        // the list.
                        if (result.memberItems != null && result.memberItems.list != null) {
                            if (memGoodsEndPosition > result.memberItems.list.size()) {
                                memGoodsEndPosition = result.memberItems.list.size();
                            }
                        }

                        // member goods exposure
                        if (result.memberItems != null) {
                            // The section value 2 and the event id go with each goods exposure
                            // record.
                            statistic(memGoodsStart, memGoodsEndPosition, memGoodsSet, 2, result.memberItems.list, "020008");
                        }

                        // super mem exposure, only during the event
                        if (result.inEvent != null && result.inEvent) {

                            // The member-day rows come right after the banner and title, so they
                            // use their own start and end indices, with the same 1-based counting
                            // as the goods rows.
                            double superStart = -offset - mBannerHeight - mSuperMemTitleHeight;
                            int superMemStart = 0;
                            superMemStart = superStart > 0 ? (int) (superStart / mSuperMemUpperItemOffset) : superMemStart;
                            superMemStart++;

                            double superMemRegionLength = -offset + mStools.getScreenHeight() - mTabHeight - mBannerHeight - mSuperMemTitleHeight;
                            int superMemEndPosition = (int) (superMemRegionLength / mSuperMemUpperItemOffset);

                            // The cap uses the member-day list length, which is 0 when there is no
                            // member-day list.
                            if (superMemEndPosition > mSuperMemListLen) {
                                superMemEndPosition = mSuperMemListLen;
                            }

                            if (result.memberDay != null) {
                                statistic(superMemStart, superMemEndPosition, superMemSet, 1, result.memberDay.list, "020007");
                            }
                        }

                    }

                    mOffSet = offset;
                    mItemPos = position;
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }
            });
        }
    }

    /**
     * Reports each index from posStart to posEnd that has not yet been reported, then marks every
     * index outside that range as unreported. For example, calls with 1..3 and then 2..4 report 1,
     * 2, 3 and then only 4, and index 1 is reset so it is reported again if it comes back into
     * view. Indices of 0 or less are skipped.
     */
    private void statistic(int posStart, int posEnd, Map<Integer, Boolean> map,
                           int section, List<MemZoneData.MemZoneGoodsItem> list, String eventId) {

        if (list == null || list.size() == 0) {
            return;
        }

        int i = posStart;
        for (; i <= posEnd; i++) {
            if (i <= 0) continue;
            // A new index is added as unreported, so the loop below reports it right away.
            if (!map.containsKey(i)) {
                map.put(i, false);
            }

            Iterator<Map.Entry<Integer, Boolean>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Boolean> entry = it.next();

                int key = entry.getKey();
                final boolean val = entry.getValue();

                // Only the entry for the current index is sent, and it is marked true so it is not
                // reported again while it stays in range.
                if (key == i && !val) {
                    // event statistic
                    HashMap<String, Object> para = new HashMap<String, Object>();
                    para.put("section", section);
                    para.put("index", i);
                    para.put("link", "" + list.get(i - 1).link);
                    MGVegetaGlass.instance().event(eventId, para);
                    map.put(key, true);
                }

            }
        }

        // The indices now in view are collected, so the loop below can reset the ones that left
        // it.
        List<Integer> memGoodsRegions = new ArrayList<Integer>();
        for (i = posStart; i <= posEnd; i++) {
            if (i <= 0) continue;
            memGoodsRegions.add(i);
        }

        // items no longer visible can be reported again later
        Iterator<Map.Entry<Integer, Boolean>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Boolean> entry = it.next();
            int key = entry.getKey();
            final boolean val = entry.getValue();
            // An item that scrolled out of range is set back to false and is reported again when
            // it reappears.
            if (!memGoodsRegions.contains(key)) {
                map.put(key, false);
            }
        }
    }

    public void scrollTopRefresh() {
        // When the list is already at the top, no scroll is started.
        if (mOffSet != 0 || mItemPos != 0) {
            ((RecyclerView) mWaterfall.getRefreshView()).smoothScrollToPosition(0);
        }
        // The refresh is posted to run 500 ms later on the waterfall view, whether or not a scroll
        // was started.
        mWaterfall.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 500);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
