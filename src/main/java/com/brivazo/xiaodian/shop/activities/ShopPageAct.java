/*
 * Hosts the shop page. On creation it starts a time trace, reports one page event enriched with
 * search parameters from the launch URI, hides the base title area, makes the body transparent,
 * and puts a new ShopFragment into the body container. trackSearchParams runs before the fragment
 * is attached, so the page event does not depend on anything the fragment does.
 */
package com.brivazo.xiaodian.shop.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bellano.activity.MGBaseLyAct;
import com.brivazo.base.utils.timetrace.TimeTrace;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.xiaodian.shop.page.ShopFragment;

import java.util.HashMap;

/**
 * ShopPageAct
 */
public class ShopPageAct extends MGBaseLyAct {
    /**
     * Query-parameter names read from the launch URI; the same strings are reused as keys in the
     * page-event map.
     */
    private static final String SEARCH_TITLE = "search_title";
    private static final String SEARCH_FROM = "search_from";

    public ShopPageAct() {
        // never executed; keeps a reference to the hotpatch marker class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverify = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate, so the measured span includes the base
        // activity's own setup.
        TimeTrace.EventTimeTrace().start(this,"04013");
        super.onCreate(savedInstanceState);
        
        trackSearchParams(getIntent());
        hideTitleLy();
        mBodyLayout.setBackgroundColor(Color.TRANSPARENT);
        ShopFragment shopFragment = new ShopFragment();
        shopFragment.setActivity(this);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The body container may already hold a fragment, for example one the FragmentManager
        // restored after the activity was recreated; replacing it instead of adding keeps two
        // fragments from stacking in the same container.
        Fragment fragment = getFragmentManager().findFragmentById(mBodyLayout.getId());
        if (fragment != null) {
            transaction.replace(mBodyLayout.getId(), shopFragment).commit();
        } else {
            transaction.add(mBodyLayout.getId(), shopFragment).commit();
        }
    }

    /**
     * Sends exactly one page event on every path. The plain pageEvent() is used when there is no
     * intent, no data URI, or neither parameter is non-empty; otherwise the variant that carries
     * the parameter map is used.
     */
    private void trackSearchParams(Intent intent) {
        if (intent == null) {
            pageEvent();
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            pageEvent();
            return;
        }
        String title = data.getQueryParameter(SEARCH_TITLE);
        String from = data.getQueryParameter(SEARCH_FROM);
        // Only non-empty values go into the map. For example, a URI with search_title set and
        // search_from absent or empty yields a one-entry map keyed search_title.
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(title)) {
            params.put(SEARCH_TITLE, title);
        }
        if (!TextUtils.isEmpty(from)) {
            params.put(SEARCH_FROM, from);
        }
        if (params.size() > 0) {
            pageEvent(mPageUrl, mReferUrl, params);
        } else {
            pageEvent();
        }
    }

}
