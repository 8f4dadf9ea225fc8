package com.brivazo.v2.waterfall.triplebuylist;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixronex.utils.ScreenTools;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.brivazo.uikit.autoscroll.AbsAutoScrollCellLayout;
import com.brivazo.uikit.autoscroll.model.ImageData;
import com.brivazo.uikit.autoscroll.viewpager.AutoScrollBanner;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;
import com.brivazo.v2.waterfall.list.BaseWaterfallListAdapter;
import com.brivazo.v2.waterfall.list.BaseWaterfallListDataHelper;
import com.brivazo.v2.waterfall.list.BaseWaterfallListFragment;
import com.brivazo.waterfall.R;

import java.util.List;

/**
 * hold api to requestdata, here could do some change when want to support new
 * feature .
 */
public class TripleBuyWaterfallListFragment extends BaseWaterfallListFragment {
        
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    /** 
     * head data
     * Banner data
     */
    private List<ImageData> mHeadItems = null;
    public static final String KEY_URL = "url";
    public static final String WATERFALL_BANNER_CLICK = "0x01000001";
    
 
    
    /**
     * get the fragment instance
     * 
     * @param args the arguments bundle which should contains key URL value url
     * @return the TripleBuyWaterfallListFragment
     */
    public static TripleBuyWaterfallListFragment getInstance(Bundle args) {
        // Arguments are attached before the fragment is returned, so they are in place before it
        // is added.
        TripleBuyWaterfallListFragment frag = new TripleBuyWaterfallListFragment();
        frag.setArguments(args);
        return frag;
    }
    

    @Override
    protected void parseInitData(MGBaseData data) {
        
        // Responses can arrive after the fragment is detached. Stop here, because addHeader needs
        // getActivity().
        if(mListView == null || !isAdded()) {
            return;
        }
        
        if (!mListView.isShown()) {
            mListView.setVisibility(View.VISIBLE);
        }

        // A null response clears the list but still sets the adapter, so the empty state is shown.
        final MGBookData bD = (MGBookData) data;
        if (bD != null) {
            List<GoodsWaterfallData> goods = bD.getResult().getList();
            List<GoodsWaterfallData> book = bD.getResult().getFavorFeeds();

            List<GoodsWaterfallData> list = formatData(book, goods);
            mIsEnd = bD.getResult().isEnd;
            mBook = bD.getResult().mbook;
            
            // The footer is set from isEnd on every first load. A later page only ever switches it
            // to the end footer.
            if (mIsEnd == true) {
                mListView.showEndFootView();
            } else {
                mListView.showLoadingFootView();
            }
            
            // If the formatted list is empty, the adapter is cleared completely instead of holding
            // an empty new list.
            mAdapter.setNewItems(list);
            if (mAdapter.isEmpty()) {
                mAdapter.cleanItems();
            }

            // getHead() is expected to be non-null here. An empty head leaves any existing banner
            // unchanged.
            if (bD.getResult().getHead().size() != 0) {
                addHeader(bD.getResult().getHead());
            }
            
            // Subclass views and the header are added before setAdapter is called on the list.
            addOtherView(data);
            mListView.setAdapter(mAdapter);
           
        } else {
            mAdapter.cleanItems();
            mListView.setAdapter(mAdapter);
        }
    }
    
    @Override
    protected void parseMoreData(MGBaseData data) {
             
        // Unlike parseInitData, this casts and reads the result without a null check. Each page is
        // appended after the earlier ones.
        final MGBookData bD = (MGBookData) data;
        List<GoodsWaterfallData> goods = bD.getResult().getList();
        List<GoodsWaterfallData> book = bD.getResult().getFavorFeeds();
        List<GoodsWaterfallData> list = formatData(book, goods);
        mBook = bD.getResult().mbook;
        mIsEnd = bD.getResult().isEnd;
        
        if (mIsEnd == true) {
            mListView.showEndFootView();
        }
        
        mAdapter.appendItems(list);
    }
    
    @Override
    protected void parseFailedData() {
        
    }

    @Override
    protected BaseWaterfallListAdapter createAdapter() {
        return new TripleBuyWaterfallListAdapter(getActivity());
    }
    
    @Override
    protected BaseWaterfallListDataHelper createDataHelper() {
        return new TripleBuyWaterfallListDataHelper(mReqUrl);
    }
    
    /**
     *
     * if there are some subview want to add to listview ,
     * should override this function
     *
     * @param data the data return by request
     */
    protected void addOtherView(MGBaseData data) {
        
    }
    
    /**
     * add header for listview, when the data NOT null or the size NOT zero, will
     * setBannerData or do NOT modify the view.
     *
     * @param headItems the data list to display banner
     */
    public void addHeader(List<ImageData> headItems) {
        // Null or empty input returns without changing the view, so an existing banner keeps its
        // old data.
        if (headItems == null || headItems.size() == 0) {
            return;
        }

        // Stored so the click listener reads the latest list, not the one present when the banner
        // was built.
        mHeadItems = headItems;

        // The banner is built and added as a header only once. Later calls just replace its data.
        if (mBanner == null) {
            mBanner = new AutoScrollBanner(getActivity());
            ImageData item = mHeadItems.get(0);
            int h = item.getH();
            int w = item.getW();
            
            // The banner height keeps the first item's aspect ratio at full screen width. A zero
            // width falls back to wrap content. Example: h 300, w 750, screen 1080 gives 300 * 1080 / 750 = 432.
            // Multiplying first keeps integer precision.
            int winW = ScreenTools.instance(getActivity()).getScreenWidth();
            int winH = w != 0 ? h * winW / w : LinearLayout.LayoutParams.WRAP_CONTENT;
            
            LinearLayout.LayoutParams mHeaderImgLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, winH);
            mBanner.setLayoutParams(mHeaderImgLayoutParams);
            mBanner.setOnItemClickListener(new AbsAutoScrollCellLayout.OnItemClickListener2() {
                @Override
                public void onItemClick(int position) {
                    // The clicked link is logged under KEY_URL before navigating to it.
                    String link = mHeadItems.get(position).getLink();
                    
                    //统计 
                    MGVegetaGlass.instance().event(WATERFALL_BANNER_CLICK, KEY_URL, link);
                    MG2Uri.toUriAct(getActivity(), link);
                }
            });
            
            mBanner.setIndicatorLayoutBG(getResources().getDrawable(R.drawable.view_flip_indicator_ly));
            mBanner.setIndicatorDrawable(R.drawable.view_flip_indicator_bg);
            
            addHeaderView(mBanner);
        }
        mBanner.setBannerData(headItems);
        
    }
  
}
