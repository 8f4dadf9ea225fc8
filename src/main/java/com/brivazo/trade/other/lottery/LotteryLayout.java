/*
 * Shows a lottery coupon card of fixed 200dp height and lets the user claim a prize for a pay
 * order. setPayOrderId wires the button to requestPrize, which logs an event, shows a spinner and
 * sends a GET with the order id. On a checked successful response it passes the returned coupon to
 * setLottery, which picks one of three looks from couponStatus. The won and used looks replace the
 * claim listener with one that opens the coupon's link. The request id is kept so a pending call
 * is cancelled when the view leaves the window.
 */
package com.brivazo.trade.other.lottery;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.util.MG2Uri;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.LotteryResult;
import com.brivazo.mgjtradesdk.core.api.other.data.Lottery;
import com.brivazo.uikit.progressbar.MGProgressbar;
import com.brivazo.utils.MGVegetaGlass;

public class LotteryLayout extends FrameLayout {

    private Lottery lottery;

    private WebImageView couponBgImage;

    private TextView titleView;

    private WebImageView buttonImage;

    private LotteryTextView lotteryTextView;

    private TextView dateView;

    /**
     * Screen density, used to turn the fixed dp height and margins into pixels.
     */
    private float density;

    /**
     * Stored in mState by showUsed; isAvailable returns false for it.
     */
    public static final int NONE = 2;
    private static final String EVENT_CLAIM = "18003";
    private static final String EVENT_LINK = "18004";

    private MGProgressbar progressBar;
    private String payOrderId;

    public LotteryLayout(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public LotteryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LotteryLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    private void initialize(Context context) {
        setBackgroundColor(Color.WHITE);
        density = context.getResources().getDisplayMetrics().density;
        // Inflates the card content into this FrameLayout; the lookups below depend on the ids in
        // that layout.
        View.inflate(context, R.layout.layout_lottery, this);
        couponBgImage = findView(R.id.lottery_bg);
        titleView = findView(R.id.lottery_title);
        buttonImage = findView(R.id.lottery_button);
        lotteryTextView = findView(R.id.lottery_content);
        dateView = findView(R.id.lottery_date);
        progressBar = findView(R.id.loading_progress);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Errors from cancelling are ignored so detaching still reaches super; requestId is 0
            // if no request was ever made.
            BaseApi.cancelRequest(getContext(), requestId);
        } catch (Exception e) {

        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Clicks go to the button image only, not to the whole card, and setPayOrderId relies on
        // this.
        buttonImage.setOnClickListener(l);
    }

    /**
     * Width passes through unchanged, while height is forced to exactly 200dp whatever the parent
     * asks, e.g. 600 px at density 3.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // height is fixed at 200dp
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (200 * density),
                MeasureSpec.EXACTLY));
    }

    public void setLoadingVisible(boolean visible) {
        progressBar.setVisibility(visible ? VISIBLE : GONE);
        // The button is disabled while loading, so a second claim cannot start until the first one
        // ends.
        buttonImage.setEnabled(!visible);
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;

        // This claim listener stays on the button until a won or used coupon is shown, which
        // replaces it.
        setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                MGVegetaGlass.instance().event(EVENT_CLAIM);
                requestPrize();
            }
        });
    }

    private int requestId;

    final void requestPrize() {
        setLoadingVisible(true);
        String url = "https://www.shop.example/nmapi/pay/v1/recommend/event11SendPromotion?";
        // The order id is URL-encoded and appended as the only query parameter.
        url += "payOrderId=" + Uri.encode(payOrderId);

        // Keeping the id lets onDetachedFromWindow cancel this call; a later request overwrites
        // it.
        this.requestId = BaseApi.getInstance().get(url, null, LotteryResult.class, true,
                new UICallback() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> c = BreakPreverified.class;
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        LotteryResult data = (LotteryResult) result;
                        handleResult(data);
                    }

                    public void handleResult(LotteryResult data) {
                        // A successful response with a null result leaves the card unchanged.
                        if (BaseApi.checkData(data)) {
                            if (data.getResult() != null) {
                                setLottery(data.getResult().coupon);
                            }
                        }
                        // The spinner is hidden whether or not the data passed the check.
                        setLoadingVisible(false);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure the card keeps its previous look and the button is enabled
                        // again.
                        setLoadingVisible(false);
                    }
                });
    }

    public void setLottery(Lottery lottery) {
        this.lottery = lottery;
        if (lottery != null) {
            // couponStatus 0 is available, 1 used and 2 won. Any other value stores the coupon but
            // leaves the display as it was, and so does null.
            switch (lottery.couponStatus) {
                case 0:
                    showAvailable();
                    break;
                case 1:
                    showUsed();
                    break;
                case 2:
                    showWon();
                    break;
            }
        }
    }

    public static final int STATE_UNSET = -1;
    public static final int STATE_AVAILABLE = 0;
    public static final int STATE_WON = 1;
    /**
     * mState uses its own numbering, not couponStatus: a won coupon (status 2) sets STATE_WON,
     * which is 1.
     */
    private int mState = STATE_UNSET;

    private void setState(int state) {
        mState = state;
    }

    public boolean isAvailable() {
        return mState == STATE_AVAILABLE;
    }

    /**
     * Static, so it holds only the link string and not the layout.
     */
    static class LinkListener implements View.OnClickListener {
        private String url;

        public LinkListener(String url) {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            MGVegetaGlass.instance().event(EVENT_LINK);
            // Navigation is handed to MG2Uri.toUriAct with the clicked view's context.
            MG2Uri.toUriAct(v.getContext(), url);
        }
    }

    private void applyImages() {
        // Needs lottery to be non-null, which holds because callers reach it only past
        // setLottery's null check. Data sizes are treated as sized for density 2, e.g. a 300x100
        // image becomes 450x150 px at density 3.
        float scale = getResources().getDisplayMetrics().density / 2;
        Lottery.LotteryImage bgImage = lottery.couponBg;
        if (bgImage != null) {
            couponBgImage.setResizeImageUrl(bgImage.img, (int) (bgImage.w * scale),
                    (int) (bgImage.h * scale));
        }
        Lottery.LotteryImage buttonImage2 = lottery.couponButton;
        if (buttonImage2 != null) {
            buttonImage.setResizeImageUrl(buttonImage2.img, (int) (buttonImage2.w * scale),
                    (int) (buttonImage2.h * scale));
        }
    }

    private void showAvailable() {
        setState(STATE_AVAILABLE);
        applyImages();

        // Assumes the inflated layout puts the button in a RelativeLayout; the null check covers a
        // view without params.
        RelativeLayout.LayoutParams lp = getLayoutParamsOf(buttonImage);
        if (lp != null) {
            lp.topMargin = (int) (122 * density);
        }
        // The available look keeps the current button listener and hides the prize text.
        lotteryTextView.setVisibility(View.GONE);
        dateView.setText(null);
    }

    private void showWon() {
        setState(STATE_WON);
        applyImages();
        if (lottery.couponButton != null) {
            buttonImage.setOnClickListener(new LinkListener(lottery.couponButton.link));
        }
        // The title is parsed as HTML: fixed lead-in text, a line break, then the coupon name in
        // bold large type.
        titleView
                .setText(Html.fromHtml("恭喜你获得了<br/><b><big>" + lottery.couponName + "</big></b>"));
        // Size is in sp, the TextView default unit.
        titleView.setTextSize(14);
        // The title moves down to 100dp and the button to 142dp to make room for the prize amount.
        RelativeLayout.LayoutParams lp = getLayoutParamsOf(titleView);
        if (lp != null) {
            lp.topMargin = (int) (100 * density);
        }
        lp = getLayoutParamsOf(buttonImage);
        if (lp != null) {
            lp.topMargin = (int) (142 * density);
        }
        lotteryTextView.setVisibility(View.VISIBLE);
        // The prize view draws the price and title, and falls back to its placeholder when the
        // price is empty.
        lotteryTextView.setLotteryContent(lottery.couponPrice, lottery.couponTitle);
        dateView.setText(lottery.couponDate);
    }

    private void showUsed() {
        // A used coupon sets state NONE, so isAvailable returns false.
        setState(NONE);
        applyImages();
        if (lottery.couponButton != null) {
            buttonImage.setOnClickListener(new LinkListener(lottery.couponButton.link));
        }
        RelativeLayout.LayoutParams lp = getLayoutParamsOf(buttonImage);
        if (lp != null) {
            // The button sits at 130dp, between the available (122dp) and won (142dp) positions.
            lp.topMargin = (int) (130 * density);
        }
        lotteryTextView.setVisibility(View.GONE);
        dateView.setText(null);
    }

    /**
     * Returns the view's layout params typed as the caller's variable; the callers here use
     * RelativeLayout.LayoutParams.
     */
    private <T extends ViewGroup.LayoutParams> T getLayoutParamsOf(View view) {
        try {
            return (T) view.getLayoutParams();
        } catch (ClassCastException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int resId) {
        try {
            return (T) findViewById(resId);
        } catch (ClassCastException e) {
            return null;
        }
    }

}
