/*
 * Callback handed out when the reply button is clicked. When a reply is submitted it posts the
 * reply event, stores the text on the rate item, shows it in the reply area and hides the button.
 */
package com.brivazo.detail.component.view;

import android.view.View;

import com.brivazo.detail.coreapi.util.EventPoster;
import com.brivazo.hotpatch.BreakPreverified;

class RateItemView$2$1 implements RateItemView.ExplainCallback {
    final RateItemView$2 this$0;

    RateItemView$2$1(RateItemView$2 rateItemView$2) {
        this.this$0 = rateItemView$2;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onExplainSubmitted(String explain) {
        EventPoster.postEventReplyRate(this.this$0.rateItemView.iid, this.this$0.item.rateId, explain);
        // The stored value is a string-resource prefix, two spaces, then the reply. Since setData
        // shows any non-empty item.explain, binding this same item again shows the reply and not
        // the button.
        this.this$0.item.explain = this.this$0.rateItemView.mCtx.getString(2131231178) + "  " + explain;
        this.this$0.rateItemView.explainContainer.setVisibility(View.VISIBLE);
        this.this$0.rateItemView.explainView.setVisibility(View.VISIBLE);
        this.this$0.rateItemView.explainView.setMGText(this.this$0.item.explain);
        // Hiding the button here gives the same result updateExplainButton would, because
        // explainView is now visible.
        this.this$0.rateItemView.explainButton.setVisibility(View.GONE);
    }
}
