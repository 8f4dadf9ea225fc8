/*
 * Opens the activity's more menu as a drop-down under the match_more_anchor view, moved 72.5dp
 * left and 9dp up, with dp turned into pixels by ScreenTools; it reads the package-private
 * morePopup field.
 */
package com.brivazo.detail.component.activity;

import android.view.View;

import com.ixronex.utils.ScreenTools;
import com.brivazo.detail.component.view.MatchGoodsTopBar;

class MatchGoodsMoreClickListener implements MatchGoodsTopBar.OnMoreClickListener {
    final MatchGoodsAct activity;

    MatchGoodsMoreClickListener(MatchGoodsAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.morePopup.showAsDropDown(this.activity.findViewById(R.id.match_more_anchor), -ScreenTools.getInstance().dipToPx(72.5F), -ScreenTools.getInstance().dipToPxInt(9));
    }
}
