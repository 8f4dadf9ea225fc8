/*
 * Screen that inflates its body into the base activity's body layout, sets the title, and places a
 * GoodsCollectedFragment in the frame from that layout.
 */
package com.brivazo.vwcheaper.goodcollected;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.bellano.activity.MGBaseLyAct;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.goodcollected.fragment.GoodsCollectedFragment;

public class VWGoodsCollectedAct extends MGBaseLyAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before the fragment transaction, because the replace targets
        // goods_collected_frame, which exists only after this layout is inflated.
        LayoutInflater.from(this)
                .inflate(R.layout.layout_collected_goods_body, mBodyLayout);
        mTitleTv.setText(R.string.goods_collected);

        showGoodsCollectedFragment();

        pageEvent();
    }

    private void showGoodsCollectedFragment() {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Replaced with no tag and no back-stack entry, so Back leaves the activity instead of
        // removing the fragment.
        transaction.replace(R.id.goods_collected_frame, new GoodsCollectedFragment(), null);
        transaction.commit();
    }
}
