/*
 * Shows a promotional fund-channel banner from a lazily inflated ViewStub. On first use,
 * showChannelInfo inflates the stub. It then fills the background image, title, description and
 * button image from the channel info, and attaches a BannerClickListener to the button. Later
 * calls reuse the inflated view and rebind it with the new info.
 */
package com.brivazo.trade.order.buyer.bill.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.base.data.Image;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.other.data.PayBackData;
import com.brivazo.utils.MGVegetaGlass;

public class FundChannelBanner {
    private ViewStub viewStub;
    /**
     * This stays null until the first call with non-null info. After that it caches the inflated
     * layout, because a ViewStub can be inflated only once.
     */
    private View mTargetView;
    public FundChannelBanner(ViewStub v) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        viewStub = v;
    }

    public void showChannelInfo(PayBackData.FundChannelInfo info) {
        // A null info leaves the banner untouched, so any earlier banner stays visible.
        if (info != null) {
            if (viewStub == null) {
                return;
            }

            // The exposure event is logged on every call that has non-null info and a stub,
            // including rebinds.
            MGVegetaGlass.instance().event("91077");
            if (mTargetView == null) {
                mTargetView = viewStub.inflate();
            }
            WebImageView background = (WebImageView) mTargetView.findViewById(R.id.background);
            TextView title = (TextView) mTargetView.findViewById(R.id.title);
            TextView desc = (TextView) mTargetView.findViewById(R.id.desc);
            WebImageView callButton = (WebImageView) mTargetView.findViewById(R.id.call_button);

            Image bgImg = info.bgImg;
            if (bgImg != null && !TextUtils.isEmpty(bgImg.getImg())) {
                // Image dimensions are halved before dip conversion, so a 750x200 image is sized
                // as 375x100 dip. With no image, the previous background is kept.
                background.setResizeImageUrl(bgImg.getImg(),
                        ScreenTools.getInstance().dipToPx(bgImg.w / 2f),
                        ScreenTools.getInstance().dipToPx(bgImg.h / 2f));
            }

            title.setText(info.title);
            desc.setText(info.desc);
            bindButton(callButton, info.btnImg);
            // A new listener replaces any earlier one, so a click always uses the latest info.
            callButton.setOnClickListener(new BannerClickListener(this, info));
        }
    }

    private void bindButton(WebImageView button, Image btnImg) {
        if (button == null || btnImg == null) {
            return;
        }
        button.setImageUrl(btnImg.getImg());
        ViewGroup.LayoutParams params = button.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The size is applied only when both dimensions are positive. Otherwise the button keeps
        // its current layout, and a freshly created params object is not attached.
        if (btnImg.w > 0 && btnImg.h > 0) {
            params.width = ScreenTools.getInstance().dipToPx(btnImg.w / 2f);
            params.height = ScreenTools.getInstance().dipToPx(btnImg.h / 2f);
            button.setLayoutParams(params);
        }
    }
}
