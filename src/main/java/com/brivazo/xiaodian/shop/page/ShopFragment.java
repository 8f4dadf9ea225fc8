/*
 * Shows a shop page: reads the shop id from the fragment's URI, builds a title bar and a
 * `ShopPageLayout`, loads the shop data and hands it to both. `onCreate` checks the URI first and
 * finishes the host when there is no shop id. `onCreateView` resolves the host activity and
 * inflates the views once. `onActivityCreated` then either starts the `getShop` request or, when a
 * header is already cached, fills the views from it. Each request shows progress on the activity,
 * hides it in both callbacks and registers its id with the activity.
 */
package com.brivazo.xiaodian.shop.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixronex.mgevent.MgEventHelper;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.UICallback;
import com.bellano.fragment.MGBaseFragment;
import com.brivazo.base.utils.ImUnReadUtils;
import com.brivazo.xiaodian.event.ShopUpdateEvent;
import com.brivazo.xiaodian.shop.api.ShopApi;
import com.brivazo.xiaodian.shop.data.ShopHeaderData;
import com.brivazo.xiaodian.shop.widget.ShopPageLayout;
import com.brivazo.xiaodian.uiframework.TitleLyBaseView;
import com.brivazo.xiaodian.uiframework.factory.FactoryHolder;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class ShopFragment extends MGBaseFragment {
    /**
     * Comes from `setActivity` or, failing that, from the host in `onCreateView`; progress, the
     * request queue and the finishing checks all go through it.
     */
    private MGBaseLyAct activity;
    /**
     * Inflated only on the first `onCreateView` and returned again afterwards, so the title and
     * the listener registration are set up once.
     */
    private View rootView;
    private ShopPageLayout pageLayout;
    private TitleLyBaseView titleLayout;

    /**
     * Caches the last shop response; while it is set, `onActivityCreated` rebuilds the views
     * without a new request.
     */
    private ShopHeaderData shopHeader;

    private String mShopId;
    private String shopTitle;
    /**
     * Set whenever the URI has any non-empty "jumptonew" value, and passed on to
     * `pageLayout.setData`.
     */
    private boolean jumpToNew;
    private ImUnReadUtils.OnImUnReadUtilsListener imUnReadListener;
    private boolean pendingRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // False means there is no URI or no shopId, and the host activity is finished.
        if (!fetchBaseData()) {
            getActivity().finish();
        }
        // Registration lets the `@Subscribe` method receive `ShopUpdateEvent` posts, and
        // `onDestroy` unregisters it.
        MgEventHelper.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (titleLayout != null) {
            titleLayout.onDestroy();
        }
        MgEventHelper.getBus().unregister(this);
    }

    public void setActivity(MGBaseLyAct activity) {
        this.activity = activity;
    }

    /**
     * Returns true only for a non-empty shopId; for example, "...?shopId=12&jumptonew=1" sets
     * mShopId to "12" and jumpToNew to true.
     */
    private boolean fetchBaseData() {
        boolean result = false;
        if (mUri != null) {
            mShopId = mUri.getQueryParameter("shopId");
            if (!TextUtils.isEmpty(mUri.getQueryParameter("jumptonew")))
                jumpToNew = true;
            if (!TextUtils.isEmpty(mShopId)) {
                result = true;
            }
        }
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be an `MGBaseLyAct`; any other host is finished and no view is returned.
        if (activity == null) {
            Activity contextActivity = getActivity();
            if (contextActivity instanceof MGBaseLyAct) {
                activity = (MGBaseLyAct) getActivity();
            } else {
                contextActivity.finish();
                return null;
            }
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.shop_main_layout, container, false);
            ViewGroup titleParent = (ViewGroup) rootView.findViewById(R.id.title_view);
            titleLayout = FactoryHolder.getFactory().createTitle(getActivity(), titleParent);
            // The factory may return a title view that already has a parent, and adding such a
            // view again would throw, so it is added only when it is detached.
            if (titleLayout.getParent() == null) {
                titleParent.addView(titleLayout);
            }
            pageLayout = (ShopPageLayout) rootView.findViewById(R.id.shop_main_layout);

            titleLayout.registerListener(pageLayout);
        }
        // These run on every `onCreateView`, including when rootView is reused, so both layouts
        // get the current activity and shop id.
        pageLayout.setBaseContext(activity, mShopId);
        titleLayout.setBaseContext(activity, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (titleLayout != null) {
            titleLayout.onResume();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView is still null when `onCreateView` bailed out, so there are no views to fill.
        if (rootView == null) {
            return;
        }
        if (shopHeader == null) {
            fetchShopInfo();
        } else {
            initViews();
        }
    }

    private void fetchShopInfo() {
        activity.showProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("shopId", mShopId);
        // The shop type is fixed to "mgjgo", the same value `GoodsListRequest` sends.
        params.put("shopType", "mgjgo");
        int reqId = ShopApi.getShop(params, new UICallback<ShopHeaderData>() {
            @Override
            public void onSuccess(ShopHeaderData data) {
                handleShopInfo(data);
            }

            public void handleShopInfo(ShopHeaderData data) {
                activity.hideProgress();
                // Progress is hidden first, but the response is dropped if the activity is
                // finishing or destroyed, so the views of a closed page are not touched.
                if (isActivityUnavailable()) {
                    return;
                }
                shopHeader = data;
                // The requested id is written into the result, so later users of shopHeader see
                // the same shopId.
                shopHeader.getResult().setShopId(mShopId);
                initViews();
            }

            @Override
            public void onFailure(int i, String s) {
                activity.hideProgress();
            }
        });
        activity.addIdToQueue(reqId);
    }

    /**
     * Unlike `fetchShopInfo`, a reply here updates the header and title in place through
     * `updateHeaderData` and `assignShopData` instead of calling `initViews`.
     */
    private void fetchShopHeader() {
        activity.showProgress();
        int shopHeaderRequestId = ShopApi.getShopHeader(
                mShopId,
                new UICallback<ShopHeaderData>() {
                    @Override
                    public void onSuccess(ShopHeaderData data) {
                        handleShopHeader(data);
                    }

                    public void handleShopHeader(ShopHeaderData data) {
                        activity.hideProgress();
                        if (isActivityUnavailable()) {
                            return;
                        }
                        data.getResult().setShopId(mShopId);
                        shopHeader = data;
                        pageLayout.updateHeaderData(data);
                        titleLayout.assignShopData(shopHeader);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        activity.hideProgress();
                    }
                },
                null
        );
        activity.addIdToQueue(shopHeaderRequestId);
    }

    /**
     * Needs shopHeader to be non-null and the views from `onCreateView` to exist; both callers run
     * only after those are in place.
     */
    private void initViews() {
        titleLayout.setShopData(shopHeader);
        pageLayout.setData(shopHeader, jumpToNew);
    }

    private boolean isActivityUnavailable() {
        return activity.isFinishing() || activity.isDestory();
    }

    @Subscribe
    public void onUpdateShopInfo(ShopUpdateEvent event) {

    }
}
