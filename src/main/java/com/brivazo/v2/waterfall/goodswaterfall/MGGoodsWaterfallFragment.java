/*
 * Waterfall fragment that takes its request URL and extra parameters from its arguments, shows
 * goods with an optional auto-scrolling banner header, and samples frame rate. onCreate builds the
 * FPS helper and decides once whether to measure. Frames are measured between onResume and
 * onPause, and the result is uploaded in onDestroy. parseInitData fills the adapter, header and
 * footer from the first page; parseMoreData appends later pages. Pausing, or scrolling into the
 * settling state, cancels the adapter's preloading.
 */
package com.brivazo.v2.waterfall.goodswaterfall;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.ixronex.utils.ScreenTools;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.brivazo.galberen.GalbeRen;
import com.brivazo.uikit.autoscroll.AbsAutoScrollCellLayout;
import com.brivazo.uikit.autoscroll.model.ImageData;
import com.brivazo.uikit.autoscroll.viewpager.AutoScrollBanner;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallAdapter;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallDataHelper;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallFlowFragment;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;
import com.brivazo.waterfall.R;

import java.util.HashMap;
import java.util.List;

public class MGGoodsWaterfallFragment extends MGBaseWaterfallFlowFragment {

    public static final String WATERFALL_REQ_URL_KEY = "req_url";
    public static final String WATERFALL_PARAMERS_KEY = "parames";
    /**
     * Key under which the clicked banner link is sent with the banner click event.
     */
    public  static final String KEY_URL = "url";
    /**
     * 瀑布页banner点击事件
     */
    public static final String WATERFALL_BANNER_CLICK = "0x01000001";

    /**
     * Kept as a field so the banner click listener reads the current list at click time; each
     * addHeader call replaces it.
     */
    List<ImageData> mHeadItems;

    public static MGGoodsWaterfallFragment instance(Bundle argu) {
        MGGoodsWaterfallFragment instance = new MGGoodsWaterfallFragment();
        instance.setArguments(argu);
        return instance;
    }

    private FPSUploadHelper mFpsUploadHelper;
    // whether need to cal fps
    private boolean mIsNeedUploadFPS = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String reqUrl = bundle.getString(WATERFALL_REQ_URL_KEY);
            // Only a non-empty URL replaces the inherited mReqUrl.
            if (!TextUtils.isEmpty(reqUrl)) {
                mReqUrl = reqUrl;
            }
            // Becomes null if the arguments carry no parameters under this key.
            mServerExtra = (HashMap) bundle.getSerializable(WATERFALL_PARAMERS_KEY);
        }
        // Built after the arguments are read, so the helper classifies the final mReqUrl.
        mFpsUploadHelper = new FPSUploadHelper(mReqUrl);
        // Decided once per instance: if the daily upload is already done, no frames are measured
        // for this fragment's whole life.
        mIsNeedUploadFPS = mFpsUploadHelper.isAvailable()
                && mFpsUploadHelper.isNeedUploadFPS();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        if (mIsNeedUploadFPS) {
            mFpsUploadHelper.startCalFPS();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Preloading is cancelled on every pause, whether or not FPS is measured.
        if (getAdapter() != null) {
            ((MGGoodsWaterfallAdapter) getAdapter()).cancelPreLoaded();
        }
        if (mIsNeedUploadFPS) {
            mFpsUploadHelper.stopCalFPS();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mIsNeedUploadFPS) {
            // uploadFPS itself skips sending when under one second of frames was measured.
            mFpsUploadHelper.uploadFPS();
        }
    }

    @Override
    protected MGBaseWaterfallAdapter adapterFactory() {
    	MGGoodsWaterfallAdapter adapter = new MGGoodsWaterfallAdapter(getActivity());
    	adapter.setSelfUrl(mSelfUrl);
        return adapter;
    }

    @Override
    protected MGBaseWaterfallDataHelper dataHelperFactory() {
        return new MGGoodsWaterfallDataHelper(mReqUrl);
    }

    @Override
    protected void addOtherView(MGBaseData data) {
        
    }

	@Override
	public void parseInitData(MGBaseData baseData) {
        // Data arriving after the fragment is detached or before the waterfall exists is ignored.
        if (mWaterfall == null || getActivity() == null) {
            return;
        }
        if (!mWaterfall.isShown()) {
            mWaterfall.setVisibility(View.VISIBLE);
        }
        MGBookData data = (MGBookData) baseData;
        if (data != null) {
        	formatData(data.getResult().getList());
			// An empty head list leaves any existing banner unchanged.
			if (data.getResult().getHead().size() != 0) {
				addHeader(data.getResult().getHead());
			}
			
			addOtherView(baseData);
            // The footer shows either "no more" or "loading" depending on whether the server
            // marked the list finished.
            mIsEnd = data.getResult().isEnd;
            if (mIsEnd) {
                mWaterfall.noMoreFooter();
            } else {
                mWaterfall.loadingFooter();
            }
            mBook = data.getResult().mbook;

            // The adapter is attached only once; later initial loads just replace its data.
            if (mWaterfall.getAdapter() == null) {
                mWaterfall.setAdapter(mAdapter);
            }
            mAdapter.setPtpPartC(data.getResult().ptpPartC);
            mAdapter.setData(data.getResult().getList());
            // A new listener is set on each initial load; every scroll state reaches the adapter,
            // and preloading is cancelled when a fling starts settling.
            mWaterfall.setOnScrollListener(new GalbeRen.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView,
                                                 int newState) {
                	final MGGoodsWaterfallAdapter adapter = (MGGoodsWaterfallAdapter)getAdapter();
                	if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                		adapter.cancelPreLoaded();
                    }
                    adapter.changeScrollState(newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                }

                @Override
                public void onScroll(RecyclerView recyclerView, int dx, int dy) {

                }
            });
            // Jumps back to the top after fresh data.
            mWaterfall.setSelection(0);

            // The empty view depends on the adapter's data after setData, not on the raw response.
            if (mAdapter.getListData() == null || mAdapter.getListData().size() == 0) {
                mWaterfall.showEmptyView();
            } else {
                mWaterfall.hideEmptyView();
            }
		} else {
			mWaterfall.showEmptyView();
		}
	}

	@Override
	protected void parseMoreData(MGBaseData baseData) {
        MGBookData data = (MGBookData) baseData;
        // Later pages only ever switch the footer to "no more"; it is never set back to loading
        // here.
        formatData(data.getResult().getList());
        mBook = data.getResult().mbook;
        mIsEnd = data.getResult().isEnd;
        if (mIsEnd) {
            mWaterfall.noMoreFooter();
        }
        List<GoodsWaterfallData> datas = data.getResult().getList();
        mAdapter.addData(datas);
    }
	
	@Override
	public void parseFailedData() {
		
	}
	
	public void addHeader(List<ImageData> datas) {
		mHeadItems = datas;
        if (mBanner == null) {
            mBanner = new AutoScrollBanner(getActivity());
            // The first item sets the banner size: height = screenWidth * h / w in integer math,
            // e.g. a 750x300 image on a 1080-wide screen gives 432.
            ImageData imageData = mHeadItems.get(0);
            int height = imageData.getH();
            int width = imageData.getW();
            int curScreenWidth = ScreenTools.instance(getActivity()).getScreenWidth();
            int curHeight = curScreenWidth * height / width;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    curHeight);
            mBanner.setLayoutParams(params);
            mBanner.setOnItemClickListener(new AbsAutoScrollCellLayout.OnItemClickListener2() {
                @Override
                public void onItemClick(int position) {
                    // Reads mHeadItems when the click happens, so new banner data is honoured
                    // without a new listener.
                    String link = mHeadItems.get(position).getLink();
                    MGVegetaGlass.instance().event(WATERFALL_BANNER_CLICK, KEY_URL, link);
                    MG2Uri.toUriAct(getActivity(), link);
                }

            });
            mBanner.setIndicatorLayoutBG(getResources().getDrawable(R.drawable.view_flip_indicator_ly));
            mBanner.setIndicatorDrawable(R.drawable.view_flip_indicator_bg);
            mWaterfall.addHeaderView(mBanner);
        }
        // The banner is created once, keeping its first height; later calls only swap its data.
        mBanner.setBannerData(datas);
    }
}
