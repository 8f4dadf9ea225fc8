/*
 * Hosts a single fragment chosen from the host of the launching Intent's data URI, placed in a
 * full-screen FrameLayout built in code rather than inflated. onCreate builds the container, asks
 * createFragment for a fragment, and either commits it into the container or finishes the activity
 * at once, so the activity is not left open with nothing in it.
 */
package com.brivazo.dy.shop.activitys;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bellano.activity.MGBaseAct;
import com.brivazo.dy.shop.base.ShopCouponFragment;

public class ShopHostAct extends MGBaseAct {
    public static final String HOST_MGJCLIENT = "mgjclient";
    public static final String HOST_SHOP_PRO = "shoppro";
    public static final String HOST_PROFILE_MONTH_NEWS = "profilemonthnews";
    private FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentLayout = new FrameLayout(this);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The replace call below finds the container by this id, so the id must be set before the
        // transaction commits.
        contentLayout.setId(android.R.id.primary);
        setContentView(contentLayout);

        Fragment ft = createFragment();
        if (ft != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(android.R.id.primary, ft);
            transaction.commit();
        } else {
            finish();
        }
    }

    /**
     * Returns null when the Intent has no data URI, the host is empty, or the host is anything
     * other than shoppro compared case-insensitively; a URI whose host is SHOPPRO still yields a
     * ShopCouponFragment.
     */
    private Fragment createFragment() {
        Uri data = getIntent().getData();
        if (data != null) {
            final String host = data.getHost();
            Fragment fragment = null;
            if (!TextUtils.isEmpty(host)) {
                if (host.equalsIgnoreCase(HOST_SHOP_PRO)) {
                    fragment = new ShopCouponFragment();
                }
            }
            return fragment;
        } else {
            return null;
        }
    }
}
