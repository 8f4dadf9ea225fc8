/*
 * Shopping cart screen. It places an MGCartFragment in the body of the base layout, sets the page
 * title and hides the right-side buttons. The entry source (from type) is read from the launching
 * intent and passed to the fragment whenever a new intent arrives. setTitleNum shows the item
 * count in the title.
 */
package com.brivazo.gotrade.cart;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bellano.activity.MGBaseLyAct;
import com.brivazo.gotrade.R;

/**
 * 购物车
 */
public class MGCartAct extends MGBaseLyAct {
    private MGCartFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFromTypeFromIntent(getIntent());
        mRightBtn.setVisibility(View.INVISIBLE);
        mRightImageBtn.setVisibility(View.INVISIBLE);
        mTitleTv.setText(getString(R.string.mgtrade_shopping_cart_title));
        mFragment = new MGCartFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(mBodyLayout.getId(), mFragment).commit();
        pageEvent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int fromType = getFromTypeFromIntent(intent);
        if (mFragment != null) {
            mFragment.setFromType(fromType);
        }
    }

    private static int getFromTypeFromIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        Uri uri = intent.getData();
        // Extras take priority over the URI even when they lack the key, which gives 4. A URI
        // without from_type makes parseInt throw, which also leaves 4. For example, no extras and
        // a URI with ?from_type=2 yields 2.
        int fromType = 4;
        if (bundle != null) {
            fromType = bundle.getInt("key_to_shopping_cart_from_type", 4);
        } else if(uri != null) {
            try {
                fromType =  Integer.parseInt(uri.getQueryParameter("from_type"));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }

        return fromType;
    }

    public void setTitleNum(int num){
        if (num != 0) {
            // A count of 3 shows the title followed by （3） in full-width parentheses, and zero
            // shows the bare title.
            mTitleTv.setText(getString(R.string.mgtrade_shopping_cart_title) + "（" + num + "）");
        }else{
            mTitleTv.setText(getString(R.string.mgtrade_shopping_cart_title));
        }
    }
}
