/*
 * An activity that shows one OrderListTabFragment in the base layout's body and picks its starting
 * tab from the launching Intent's URI. Both onCreate and onNewIntent pass their intent to
 * handleIntent. handleIntent maps the URI host and path, or a numeric query parameter, to a tab
 * index. It then adds the fragment if it is not attached and hands the index over as a pending
 * tab. Intents posted on the Otto bus with a success, close or fail action make the fragment
 * refresh its current tab.
 */
package com.brivazo.trade.order;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bellano.activity.MGBaseLyAct;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.trade.order.buyer.list.tabs.OrderListTabFragment;
import com.squareup.otto.Subscribe;

public class MGAllOrderAct extends MGBaseLyAct {

    private final static String ORDER_LIST_HOST = "orderlist";
    private final static String ALL_ORDER_HOST = "allorder";

    private OrderListTabFragment mOrderListFragment;

    /**
     * -1 means no tab has been chosen. The field keeps its value across intents, so a later intent
     * that names no tab passes the earlier index to the fragment again.
     */
    private int mTabIndex = -1;

    public MGAllOrderAct() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Parsing again here lets a new URI delivered to a running instance switch the tab.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent){
        Uri uri = intent.getData();

        if(uri != null){
            String host = uri.getHost();
            // An empty host returns before ensureFragmentAdded, so no fragment is added and no tab
            // is set for that intent.
            if(TextUtils.isEmpty(host)){
                return;
            }
            if(host.equals(ORDER_LIST_HOST) || host.equals(ALL_ORDER_HOST)){
                setMGTitle(R.string.order_all_order_title);
                String path = uri.getPath();

                if(!TextUtils.isEmpty(path)){
                    // Example: host orderlist with path /unreceive gives tab 2. An unlisted path
                    // such as /other leaves the previous index unchanged.
                    if (path.equals("/all"))
                    {
                        mTabIndex = 0;
                    }
                    else if (path.equals("/unpay"))
                    {
                        mTabIndex = 1;
                    }
                    else if (path.equals("/unreceive"))
                    {
                        mTabIndex = 2;
                    }
                    else if (path.equals("/unrate"))
                    {
                        mTabIndex = 3;
                    }
                    else if (path.equals("/aftermarket"))
                    {
                        mTabIndex = 4;
                    }
                }else{
                    // With an order host but no path, the tab comes from the query parameter; for
                    // example ?mTabIndex=3 gives 3.
                    mTabIndex = parseTabIndex(uri.getQueryParameter("mTabIndex"), mTabIndex);
                }
            }
            else {
                // Any other host keeps the current title and reads the same query parameter.
                mTabIndex = parseTabIndex(uri.getQueryParameter("mTabIndex"), mTabIndex);
            }
        }

        // This also runs when the intent has no URI, so a plain launch still shows the fragment.
        ensureFragmentAdded();

        if(mTabIndex != -1){
            // The commit in ensureFragmentAdded is asynchronous, so this call can reach the
            // fragment before it is attached.
            mOrderListFragment.setPendingTab(mTabIndex);
        }
    }

    /**
     * A missing or non-numeric value is ignored and gives back current, so mTabIndex stays as it
     * was.
     */
    private static int parseTabIndex(String indexStr, int current) {
        if (indexStr == null) {
            return current;
        }
        try {
            return Integer.parseInt(indexStr);
        } catch (NumberFormatException e) {
            return current;
        }
    }

    private void ensureFragmentAdded(){
        if(mOrderListFragment == null){
            mOrderListFragment = new OrderListTabFragment();
        }

        // The isAdded check stops a second intent from replacing a fragment that is already shown.
        // replace swaps out whatever mBodyLayout currently holds.
        if(!mOrderListFragment.isAdded()){
            FragmentManager fmgr = getFragmentManager();
            FragmentTransaction ft = fmgr.beginTransaction();
            ft.replace(mBodyLayout.getId(), mOrderListFragment);
            ft.commit();
        }
    }

    /**
     * Creates the fragment lazily, using the same field as ensureFragmentAdded, so callers and the
     * activity share one instance. It does not add the fragment to the layout.
     */
    public OrderListTabFragment getOrderListFragment(){
        if(mOrderListFragment == null){
            mOrderListFragment = new OrderListTabFragment();
        }

        return mOrderListFragment;
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Subscribe
    public void onEvent(Intent intent){
        // Other actions are ignored. Before the fragment exists, a matching event does nothing.
        if(intent != null && intent.getAction() != null) {
            if(intent.getAction().equals("action_success")
                    || intent.getAction().equals("action_close")
                    || intent.getAction().equals("action_fail")) {
                if(mOrderListFragment != null){
                    mOrderListFragment.refreshCurrentTab();
                }
            }
        }
    }
}
