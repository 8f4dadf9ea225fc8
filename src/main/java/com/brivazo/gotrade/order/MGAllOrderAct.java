/*
 * Decides, from the URI that launched this activity, whether to show the buyer order list and
 * which tab to open. The URI host selects seller, buyer or generic handling. For buyer hosts the
 * path picks the tab, and the generic branch reads type and mTabIndex from query parameters. Every
 * result except the seller type attaches one shared MGBuyerOrderFragment. Bus events with certain
 * action strings refresh that fragment's current list.
 */
package com.brivazo.gotrade.order;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bellano.activity.MGBaseLyAct;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.order.buyer.fragment.MGBuyerOrderFragment;
import com.squareup.otto.Subscribe;

public class MGAllOrderAct extends MGBaseLyAct {

    public static final int TAB_TYPE_BUYER = 1;
    public static final int TAB_TYPE_SELLER = 2;

    private MGBuyerOrderFragment mBuyerOrderFragment;

    /**
     * -1 means no tab was requested, and setTab is then skipped.
     */
    private int mTabIndex = -1;
    private static final String BUYER_ORDER = "orderlist";
    private static final String SELLER_ORDER = "xdorderlist";
    private static final String ALL_ORDER = "allorder";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 0 is neither constant, so a launch without a URI still falls into the buyer branch
        // below.
        int tabType = 0;
        if (mUri != null) {
            String host = mUri.getHost();
            if (TextUtils.isEmpty(host)) {
                // An empty host returns before any fragment is attached, so the body stays empty.
                return;
            }

            // The seller host only sets the title; this class attaches no fragment for it.
            if (host.equals(SELLER_ORDER)) {
                tabType = TAB_TYPE_SELLER;
                setMGTitle(R.string.mgtrade_all_order_tab_text_sell);
            } else if (host.equals(BUYER_ORDER) || host.equals(ALL_ORDER)) {
                setMGTitle(R.string.mgtrade_triple);
                tabType = TAB_TYPE_BUYER;
                String path = mUri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    // For example, orderlist/unpay gives tab 1 and /aftermarket gives 4. An
                    // unlisted path leaves -1.
                    if (path.equals("/all")) {
                        mTabIndex = 0;
                    } else if (path.equals("/unpay")) {
                        mTabIndex = 1;
                    } else if (path.equals("/unreceive")) {
                        mTabIndex = 2;
                    } else if (path.equals("/unrate")) {
                        mTabIndex = 3;
                    } else if (path.equals("/aftermarket")) {
                        mTabIndex = 4;
                    }
                }
            } else {
                if (mUri.getQueryParameter("type") != null) {
                    // type=2 selects the seller type and so skips the buyer fragment. Any other
                    // number leads to the buyer fragment.
                    tabType = Integer.parseInt(mUri.getQueryParameter("type"));
                }

                if (mUri.getQueryParameter("mTabIndex") != null) {
                    // A non-numeric value is ignored and leaves mTabIndex as it was.
                    try {
                        mTabIndex = Integer.parseInt(mUri.getQueryParameter("mTabIndex"));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }

        // Any tabType but 2, including 0 and 1, shows the buyer list.
        if (tabType != TAB_TYPE_SELLER) {
            switchToBuyerOrderFragment();
            if (mTabIndex != -1) {
                // The tab is set on the same instance that was just queued for attachment.
                mBuyerOrderFragment.setTab(mTabIndex);
            }
        }
    }

    private void switchToBuyerOrderFragment() {
        // The fragment is created lazily and shared with getBuyerOrderFragment, so both paths
        // return the same instance.
        if (mBuyerOrderFragment == null) {
            mBuyerOrderFragment = new MGBuyerOrderFragment();
        }
        // An already-added fragment is left in place, and no second transaction is committed.
        if (!mBuyerOrderFragment.isAdded()) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(mBodyLayout.getId(), mBuyerOrderFragment);
            ft.commit();
        }
    }

    public MGBuyerOrderFragment getBuyerOrderFragment(){
        // Creates the fragment when needed but does not attach it.
        if (mBuyerOrderFragment == null) {
            mBuyerOrderFragment = new MGBuyerOrderFragment();
        }
        return mBuyerOrderFragment;
    }
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean needMGEvent() {
        // Returning true tells the base activity this screen takes part in its event handling,
        // which is what brings onEvent calls here.
        return true;
    }

    @Subscribe
    public void onEvent(Intent data){
        // Only the success, close and fail actions trigger a refresh. The fragment is refreshed
        // only if it has been created.
        if(data!=null && data.getAction() != null && (data.getAction().equals("action_success")||data.getAction().equals("action_close")||data.getAction().equals("action_fail"))){
            if(mBuyerOrderFragment != null){
                mBuyerOrderFragment.refreshCurrentList();
            }
        }
    }
}
