/*
 * Shows a fixed-height coupon lottery card for a paid order and switches it between an undrawn, a
 * lost and a won look. setPayOrderId arms the button: a tap logs an event and drawLottery sends a
 * GET with the order id, showing the progress bar until either callback returns. The reply's
 * coupon goes to refreshBy, which picks setInit, setNone or setGotcha from couponStatus. Each of
 * these records mState, reloads the images and moves the button, and in the won and lost states
 * the button then opens the coupon link.
 */
package com.brivazo.gotrade.other.lottery;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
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
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.brivazo.gotrade.R;
import com.brivazo.mgjtradesdk.core.api.other.data.Lottery;
import com.brivazo.uikit.progressbar.MGProgressbar;
import com.brivazo.utils.MGVegetaGlass;

public class LotteryLayout extends FrameLayout {
    /**
     * Value of mState before refreshBy has applied any coupon; only INITIAL makes isLotteryUnused
     * return true.
     */
    public static final int CHAOS = -1;
    public static final int INITIAL = 0;
    public static final int GOTCHA = 1;
    public static final int NONE = 2;
    private static final String EVENT_COUPON_DRAW = "18003";
    private static final String EVENT_COUPON_GOTO_ACTIVITY = "18004";

    private WebImageView mIvBackground;
    private TextView mTvMessage;
    private LotteryTextView mLtvContent;
    private WebImageView mIvButton;
    private TextView mTvHint;
    private MGProgressbar mMGProgressbar;
    /**
     * Id of the latest draw request, kept for cancellation on detach; it stays 0 until a draw
     * starts.
     */
    private int mRequestId;
    private float mDensity;

    private int mState = CHAOS;
    private String mPayOrderId;
    private Lottery mLottery;

    public LotteryLayout(Context context) {
        this(context, null);
    }

    public LotteryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LotteryLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    private void initialize(Context context) {
        setBackgroundColor(Color.WHITE);
        mDensity = context.getResources().getDisplayMetrics().density;
        inflate(context, R.layout.gotrade_layout_lottery, this);
        mIvBackground = bindViewById(R.id.lottery_background);
        mTvMessage = bindViewById(R.id.lottery_message);
        mIvButton = bindViewById(R.id.lottery_button);
        mLtvContent = bindViewById(R.id.lottery_content);
        mTvHint = bindViewById(R.id.lottery_hint);
        mMGProgressbar = bindViewById(R.id.lottery_progressbar);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Cancels the latest draw request when the view leaves the window; any exception is
            // swallowed so super.onDetachedFromWindow always runs.
            BaseApi.cancelRequest(getContext(), mRequestId);
        } catch (Exception ignored) {}
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Routes listeners to the button rather than the whole card, so both the draw listener and
        // each LinkListener land on mIvButton.
        mIvButton.setOnClickListener(l);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 200dp whatever the parent allows, e.g. 400px at density 2.0;
        // the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec((int) (200 * mDensity), MeasureSpec.EXACTLY));
    }

    public void setLoadingVisible(boolean visible) {
        mMGProgressbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Disabling the button while loading keeps a second tap from starting another draw before
        // the first reply.
        mIvButton.setEnabled(!visible);
    }

    public void setPayOrderId(String orderId) {
        mPayOrderId = orderId;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MGVegetaGlass.instance().event(EVENT_COUPON_DRAW);
                drawLottery();
            }
        });
    }

    private void drawLottery() {
        setLoadingVisible(true);
        String shop = "https://api.shop.example/nmapi/pay/v1/recommend/event11SendPromotion";
        // The order id stored by setPayOrderId is the only query parameter.
        String address = shop + "?payOrderId=" + mPayOrderId;
        mRequestId = BaseApi.getInstance().get(address, null, LotteryResult.class, true, new UICallback<LotteryResult>() {
            @Override
            public void onSuccess(LotteryResult lottery) {
                // getResult never returns null because LotteryResult creates an empty Result on
                // demand, so a reply without a result passes a null coupon to refreshBy, which
                // then only clears mLottery.
                if (BaseApi.checkData(lottery)) {
                    if (lottery.getResult() != null) {
                        refreshBy(lottery.getResult().coupon);
                    }
                }
                // Loading is cleared on success whatever the payload held, and also on failure
                // below, so the button is re-enabled after every reply.
                setLoadingVisible(false);
            }

            @Override
            public void onFailure(int errorCode, String exception) {
                setLoadingVisible(false);
            }
        });
    }

    public void refreshBy(Lottery lottery) {
        mLottery = lottery;
        if (lottery != null) {
            // Status 0 shows the undrawn card, 1 the lost card and 2 the won card; any other value
            // keeps the current views and mState, though mLottery is still replaced.
            switch (lottery.couponStatus) {
                case 0:
                    setInit();
                    break;
                case 1:
                    setNone();
                    break;
                case 2:
                    setGotcha();
                    break;
            }
        }
    }

    private void setState(int state) {
        mState = state;
    }

    public boolean isLotteryUnused() {
        return mState == INITIAL;
    }

    private void refreshWebImages() {
        // Scales the server sizes by half the screen density, e.g. a 600x200 image at density 3.0
        // is requested at 900x300 px.
        float density = getResources().getDisplayMetrics().density / 2f;
        Lottery.LotteryImage bgImage = mLottery.couponBg;
        if (bgImage != null) {
            mIvBackground.setResizeImageUrl(
                    bgImage.img,
                    (int) (bgImage.w * density),
                    (int) (bgImage.h * density)
            );
        }
        Lottery.LotteryImage btnImage = mLottery.couponButton;
        if (btnImage != null) {
            mIvButton.setResizeImageUrl(
                    btnImage.img,
                    (int) (btnImage.w * density),
                    (int) (btnImage.h * density)
            );
        }
    }

    /**
     * Undrawn card: the button's click listener is left unchanged, so it keeps the draw listener
     * installed by setPayOrderId.
     */
    private void setInit() {
        setState(INITIAL);
        // background
        refreshWebImages();

        // float_button
        RelativeLayout.LayoutParams flParams = getLayoutParamsFrom(mIvButton);
        if (flParams != null) {
            // Each state places the button at its own top margin: 122dp here, 130dp when lost and
            // 142dp when won.
            flParams.topMargin = (int) (122 * mDensity);
        }

        // text
        mLtvContent.setVisibility(View.GONE);

        // hint
        mTvHint.setText(null);
    }

    private void setGotcha() {
        setState(GOTCHA);
        // background
        refreshWebImages();

        // float_button
        if (mLottery.couponButton != null) {
            // Replacing the draw listener means later taps open the coupon link instead of drawing
            // again; without a couponButton the earlier listener stays.
            mIvButton.setOnClickListener(new LinkListener(mLottery.couponButton.link));
        }

        // text
        mTvMessage.setText(Html.fromHtml(
                        "恭喜你获得了<br/>" +
                        "<b><big>" + mLottery.couponName + "</big></b>"
        ));
        // setTextSize(float) takes sp units.
        mTvMessage.setTextSize(14f);
        RelativeLayout.LayoutParams tvParams = getLayoutParamsFrom(mTvMessage);
        if (tvParams != null) {
            tvParams.topMargin = (int) (100 * mDensity);
        }

        RelativeLayout.LayoutParams flParams = getLayoutParamsFrom(mIvButton);
        if (flParams != null) {
            flParams.topMargin = (int) (142 * mDensity);
        }

        mLtvContent.setVisibility(View.VISIBLE);
        // Passes price and title to LotteryTextView, which draws the price large with the title
        // beside it, or its fallback text if the price is empty.
        mLtvContent.setLotteryContent(mLottery.couponPrice, mLottery.couponTitle);

        // hint
        mTvHint.setText(mLottery.couponDate);
    }

    private void setNone() {
        setState(NONE);
        // background
        refreshWebImages();

        // float_button
        if (mLottery.couponButton != null) {
            mIvButton.setOnClickListener(new LinkListener(mLottery.couponButton.link));
        }
        RelativeLayout.LayoutParams flParams = getLayoutParamsFrom(mIvButton);
        if (flParams != null) {
            flParams.topMargin = (int) (130 * mDensity);
        }

        // text
        mLtvContent.setVisibility(View.GONE);

        // hint
        mTvHint.setText(null);
    }

    /**
     * Unchecked cast to whatever params type the caller assigns it to; the callers here read
     * RelativeLayout margins from it.
     */
    private <T extends ViewGroup.LayoutParams> T getLayoutParamsFrom(View view) {
        try {
            return (T) view.getLayoutParams();
        } catch (ClassCastException e) {
            return null;
        }
    }

    private <T extends View> T bindViewById(int resId) {
        try {
            return (T) findViewById(resId);
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * Click handler for the won and lost states: it logs the go-to-activity event, then hands the
     * coupon link to MG2Uri.toUriAct with the clicked view's context.
     */
    private static class LinkListener implements OnClickListener {
        private String url;

        public LinkListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            MGVegetaGlass.instance().event(EVENT_COUPON_GOTO_ACTIVITY);
            MG2Uri.toUriAct(v.getContext(), url);
        }
    }

    /**
     * Response model for the draw request; getResult creates an empty Result on first access so
     * callers never see null, though its coupon may still be null.
     */
    public static class LotteryResult extends MGBaseData {
        private Result result;

        public Result getResult() {
            if (result == null) {
                result = new Result();
            }
            return result;
        }

        public static class Result {
            public Lottery coupon;
        }

    }
}
