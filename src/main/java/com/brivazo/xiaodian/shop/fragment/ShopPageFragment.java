/*
 * Hosts a shop page for the shop id read from the fragment's uri. onCreate reads that id and
 * finishes the activity when it is absent. onCreateView inflates the layout once, builds the title
 * bar from the factory and registers the page layout as its listener. onActivityCreated either
 * requests the shop header or reuses one already held, and initViews then fills the title and page
 * layout from it. Between onCreate and onDestroy the fragment is on the event bus, and an
 * UpdateShop event for this shop refetches the header and pushes it into the existing views.
 */
package com.brivazo.xiaodian.shop.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixronex.mgevent.MGEvent;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.UICallback;
import com.bellano.fragment.MGBaseFragment;
import com.brivazo.base.utils.ImUnReadUtils;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.eventcomm.UpdateShop;
import com.brivazo.xiaodian.shop.api.ShopNetRequestApi;
import com.brivazo.xiaodian.shop.data.ShopHeaderData;
import com.brivazo.xiaodian.shop.widget.ShopPageLayout;
import com.brivazo.xiaodian.uiframework.HeaderViewFactory;
import com.brivazo.xiaodian.uiframework.TitleLyBaseView;
import com.brivazo.xiaodian.uiframework.factory.FactoryHolder;
import com.squareup.otto.Subscribe;

public class ShopPageFragment extends MGBaseFragment {

    private View mRootView;
    private TitleLyBaseView mTitlely;
    private MGBaseLyAct mMGBaseLyAct;
    private ImUnReadUtils.OnImUnReadUtilsListener mImUnreadListener;
    private String mCacheFilePath;
    private boolean mIsJumpToNew;
    private ShopPageLayout mShopPageLayout;
    private String mShopId;
    private boolean mIsSelf;

    private ShopHeaderData mShopHeaderData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!fetchBaseData()) {
            getActivity().finish();
        }
        MGEvent.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTitlely != null) {
            mTitlely.onDestroy();
        }
        MGEvent.getBus().unregister(this);

    }

    public void setMGBaseLyAct(MGBaseLyAct act) {
        mMGBaseLyAct = act;
    }

    private boolean fetchBaseData() {
        boolean result = true;
        if (mUri != null) {
            mShopId = mUri.getQueryParameter("shopId");
            String jumpToNew = mUri.getQueryParameter("jumptonew");
            // Any non-empty value turns the flag on, so "jumptonew=0" also sets it.
            if (!TextUtils.isEmpty(jumpToNew)) {
                mIsJumpToNew = true;
            }
            // A missing or empty shopId makes onCreate finish the activity.
            result = !TextUtils.isEmpty(mShopId);
        } else {
            result = false;
        }
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity may be injected through setMGBaseLyAct; otherwise it must be an
        // MGBaseLyAct, or the activity is finished and no view is returned.
        if (mMGBaseLyAct == null) {
            Activity activity = getActivity();
            if (activity instanceof MGBaseLyAct) {
                mMGBaseLyAct = (MGBaseLyAct) getActivity();
            } else {
                activity.finish();
                return null;
            }
        }
        // The root view is kept across view recreation, so the title and page layout are built
        // once, while the base context below is re-applied on every call.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.xd_shop_page_ly, container, false);
            ViewGroup titleViewGroup = (ViewGroup) mRootView.findViewById(R.id.xd_shop_title);

            HeaderViewFactory shopUISdkFactory = FactoryHolder.getFactory();
            mTitlely = shopUISdkFactory.createTitle(getActivity(), titleViewGroup);
            // The factory may return a title already attached to a parent; adding it again would
            // throw, so it is only added when unparented.
            if (mTitlely.getParent() == null) {
                titleViewGroup.addView(mTitlely);
            }

            mShopPageLayout = (ShopPageLayout) mRootView.findViewById(R.id.xd_shop_page_main_ly);
            mTitlely.registerListener(mShopPageLayout);
        }
        mShopPageLayout.setBaseContext(mMGBaseLyAct, mShopId);
        mTitlely.setBaseContext(mMGBaseLyAct, mRootView);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTitlely != null) {
            mTitlely.onResume();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Null only when onCreateView gave up and finished the activity, so no request is made.
        if (mMGBaseLyAct == null) {
            return;
        }
        // A header kept from an earlier load, for example after the view was recreated, is reused
        // without another request.
        if (mShopHeaderData == null) {
            requestHeaderData();
        } else {
            initViews();
        }
    }

    private void requestHeaderData() {
        mMGBaseLyAct.showProgress();
        int reqId = ShopNetRequestApi.getShopHeader(mShopId, new UICallback<ShopHeaderData>() {
            @Override
            public void onSuccess(ShopHeaderData data) {
                mMGBaseLyAct.hideProgress();
                // Progress is hidden first so the indicator is cleared even when the activity is
                // finishing and the result is dropped.
                if (isNotSafeState()) return;
                mShopHeaderData = data;
                // The shop id is written into the result so views reading the header data carry
                // the id this page was opened with.
                mShopHeaderData.getResult().setShopId(mShopId);
                initViews();
            }

            @Override
            public void onFailure(int code, String msg) {
                mMGBaseLyAct.hideProgress();
            }
        });
        // The request id is queued on the activity alongside its other requests.
        mMGBaseLyAct.addIdToQueue(reqId);
    }

    private void requestUpdateShop() {
        mMGBaseLyAct.showProgress();
        int reqId = ShopNetRequestApi.getShopHeader(mShopId,
                new UICallback<ShopHeaderData>() {
                    @Override
                    public void onSuccess(ShopHeaderData shopHeaderData) {
                        mMGBaseLyAct.hideProgress();
                        if (isNotSafeState()) return;

                        shopHeaderData.getResult().setShopId(mShopId);
                        mShopHeaderData = shopHeaderData;
                        // The views already exist here, so they are updated in place instead of
                        // going through initViews.
                        mShopPageLayout.updateHeaderData(shopHeaderData);
                        mTitlely.assignShopData(mShopHeaderData);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mMGBaseLyAct.hideProgress();
                    }
                },
                null);
        mMGBaseLyAct.addIdToQueue(reqId);
    }


    private void initViews() {
        mTitlely.setShopData(mShopHeaderData);
        mShopPageLayout.setData(mShopHeaderData, mIsJumpToNew);
    }


    /**
     * Callbacks may arrive after the activity is finishing or destroyed; touching views then is
     * skipped.
     */
    private boolean isNotSafeState() {
        return (mMGBaseLyAct.isFinishing() || mMGBaseLyAct.isDestory());
    }


    @Subscribe
    public void onUpdateShopInfo(UpdateShop shop) {
        if (shop != null && !TextUtils.isEmpty(shop.getShopId())) {
            // Events for other shops are ignored, so only the page showing the updated shop
            // refreshes.
            if (mShopId.equals(shop.getShopId())) {
                requestUpdateShop();
            }
        }
    }
}
