/*
 * Shows a red envelope card whose look follows the envelope's status, with its height fixed at 200
 * dp and clicks routed to the button image. setPayOrderId attaches a ReceiveClickListener, and a
 * tap runs requestReceive, which shows the spinner, fetches the envelope for that pay order and
 * passes it to bindEnvelope. bindEnvelope picks the unopened, opened or empty display from
 * redPacketsStatus. The opened and empty displays swap in a LinkListener that opens the button's
 * link, and the pending request is cancelled on detach.
 */
package com.brivazo.trade.other.lottery;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.base.data.Image;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.PayRedEnvelopeResult;
import com.brivazo.mgjtradesdk.core.api.other.data.PayRedEnvelope;
import com.brivazo.trade.R;
import com.brivazo.uikit.progressbar.MGProgressbar;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RedEnvelopeLayout extends RelativeLayout {
    /**
     * Event ids passed to MGVegetaGlass; ReceiveClickListener.performClick sends 91071 as a
     * literal.
     */
    private static final String ReceiveEventId = "91071";
    private static final String LinkEventId = "91072";
    
    /**
     * -1 is only the initial mState before any bind. 0 and 1 match the redPacketsStatus values
     * that bindEnvelope handles, and NONE (2) is stored for every other status.
     */
    public static final int STATE_INVALID = -1;
    public static final int STATE_UNOPENED = 0;
    public static final int STATE_OPENED = 1;
    public static final int NONE = 2;
    private static final int TEXT_HIGHLIGHT_COLOR = 0xfff81252;
    private static final int BACKGROUND_COLOR = 0xffffffff;
    private WebImageView backgroundImage;
    private TextView conditionText;
    private WebImageView buttonImage;
    private MGProgressbar progressBar;
    private TextView amountText;
    private TextView dateText;
    private PayRedEnvelope redEnvelope;
    /**
     * Starts invalid, so isStateUnopened stays false until an envelope with status 0 is bound.
     */
    private int mState = STATE_INVALID;
    /**
     * Id that BaseApi returned for the latest request, kept so onDetachedFromWindow can cancel it;
     * it stays 0 until requestReceive runs.
     */
    private int requestId;
    private String payOrderId;
    private float density;
    
    public RedEnvelopeLayout(Context context) {
        this(context, null);
        // Never executed; only references the hotpatch class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }
    
    public RedEnvelopeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public RedEnvelopeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor path runs initialize exactly once: the one- and two-argument
        // constructors get here through this(...), and the four-argument one calls it directly.
        initialize(context);
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RedEnvelopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }
    
    private void initialize(Context context) {
        setBackgroundColor(BACKGROUND_COLOR);
        
        final Resources resources = context.getResources();
        density = resources.getDisplayMetrics().density;
        inflate(context, R.layout.lottery_red_envelope_layout, this);
        
        // These fields are used without null checks by setOnClickListener, setLoadingVisible and
        // the display methods, so the layout must contain these ids.
        backgroundImage = findViewSafe(R.id.lottery_background);
        conditionText = findViewSafe(R.id.lottery_condition_text);
        amountText = findViewSafe(R.id.lottery_amount_text);
        dateText = findViewSafe(R.id.lottery_date_text);
        buttonImage = findViewSafe(R.id.lottery_button);
        progressBar = findViewSafe(R.id.lottery_button_loading);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Cancels the request whose id requestReceive stored; any exception is swallowed so that
        // the superclass call below still runs.
        try {
            BaseApi.cancelRequest(getContext(), requestId);
        } catch (Exception e) {
            // ignore
        }
        super.onDetachedFromWindow();
    }
    
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Forwards to the button image instead of the layout, so only taps on the button fire the
        // listener, and setPayOrderId or the display methods can later replace it.
        buttonImage.setOnClickListener(l);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height spec and forces exactly 200 dp; at density 3.0 that is
        // (int)(200 * 3.0) = 600 px. The width spec passes through unchanged.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(200f * density), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    public void setLoadingVisible(boolean visible) {
        // While loading, the spinner shows and the button is disabled, so a second tap cannot
        // start another request before the first ends.
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        buttonImage.setEnabled(!visible);
    }
    
    public void setPayOrderId(String payOrderId) {
        // This must be called before a tap can request the envelope; the listener installed below
        // leads to requestReceive, which reads this id.
        this.payOrderId = payOrderId;
        buttonImage.setOnClickListener(new ReceiveClickListener(this));
    }
    
    final void requestReceive() {
        setLoadingVisible(true);
        // The pay order id is URI-encoded before it is appended as the query value. The returned
        // id replaces any earlier one, so only the latest request is cancelled on detach.
        requestId = BaseApi.getInstance().get(
            "https://api.shop.example/nmapi/pay/v1/recommend/event321ReceiveRedPackets?payOrderId=" + Uri.encode(payOrderId),
            null, PayRedEnvelopeResult.class, true, new UICallback() {
                {
                    // Never executed; only references the hotpatch class
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                        } catch (Throwable e) {
                        }
                    }
                }
                
                @Override
                public void onSuccess(Object result) {
                    // Binds only when BaseApi.checkData accepts the result and it carries a
                    // payload; in every case the spinner is hidden and the button is re-enabled
                    // afterwards.
                    handleResult((PayRedEnvelopeResult)result);
                }
                
                public void handleResult(PayRedEnvelopeResult result) {
                    if (BaseApi.checkData(result)) {
                        if (result.getResult() != null) {
                            bindEnvelope(result.getResult().redPacketsInfo);
                        }
                    }
                    setLoadingVisible(false);
                }
                
                @Override
                public void onFailure(int errCode, String errMsg) {
                    setLoadingVisible(false);
                }
            });
    }
    
    public void bindEnvelope(PayRedEnvelope redEnvelope) {
        // The envelope is stored even when null, but a null one changes nothing on screen and
        // leaves mState as it was.
        this.redEnvelope = redEnvelope;
        
        if (redEnvelope != null) {
            // Status 0 shows the unopened display and 1 the opened one; any other value, such as
            // -1 or 2, shows the empty display.
            switch (redEnvelope.redPacketsStatus) {
            case STATE_UNOPENED:
                showUnopenedState();
                break;
            case STATE_OPENED:
                showOpenedState();
                break;
            default:
                showEmptyState();
            }
        }
    }
    
    private void setState(int state) {
        this.mState = state;
    }
    
    public boolean isStateUnopened() {
        return mState == STATE_UNOPENED;
    }
    
    private void applyImages() {
        final Resources resources = getResources();
        // Image sizes are halved and then multiplied by density, so they are treated as given at
        // density 2. For example, a 750 x 300 image on a density 3.0 screen is requested at 1125 x
        // 450 px.
        final float scale = resources.getDisplayMetrics().density / 2;
        
        // Callers run this only after bindEnvelope has checked redEnvelope for null; a missing
        // image or an empty URL leaves the current image in place.
        Image bgImage = redEnvelope.redPacketsBg;
        if (bgImage != null && !TextUtils.isEmpty(bgImage.getImg())) {
            backgroundImage.setResizeImageUrl(bgImage.getImg(), (int)(bgImage.w * scale), (int)(bgImage.h * scale));
        }
        
        // This local shadows the buttonImage field, so the view is reached through
        // this.buttonImage.
        Image buttonImage = redEnvelope.redPacketsButton;
        if (buttonImage != null && !TextUtils.isEmpty(buttonImage.getImg())) {
            this.buttonImage.setResizeImageUrl(buttonImage.getImg(), (int)(buttonImage.w * scale), (int)(buttonImage.h * scale));
        }
    }
    
    private void showUnopenedState() {
        // The button's listener is left untouched, so the ReceiveClickListener from setPayOrderId
        // stays active while the envelope is unopened.
        setState(STATE_UNOPENED);
        applyImages();
        conditionText.setText(redEnvelope.redPacketsCondition);
        amountText.setText(redEnvelope.redPacketsAmount);
    }
    
    private void showOpenedState() {
        setState(STATE_OPENED);
        applyImages();
        // The colour, size and typeface set here are not reset by the other displays, so a later
        // unopened or empty display keeps them.
        conditionText.setTextColor(TEXT_HIGHLIGHT_COLOR);
        LayoutParams textParams = findLayoutParams(conditionText);
        if (textParams != null) {
            // A margin of 40 dp becomes 120 px at density 3.0; findLayoutParams returns null when
            // the view has no params.
            textParams.topMargin = (int)(40 * density);
        }
        conditionText.setText(redEnvelope.redPacketsCondition);
        amountText.setTextColor(TEXT_HIGHLIGHT_COLOR);
        amountText.setTextSize(19f);
        amountText.setTypeface(null, Typeface.BOLD);
        amountText.setText(redEnvelope.redPacketsAmount);
        dateText.setText(redEnvelope.redPacketsDate);
        LayoutParams buttonParams = findLayoutParams(buttonImage);
        if (buttonParams != null) {
            // Pushes the button down to 140 dp and sets the params back on the view, so the layout
            // is redone with the new margin.
            buttonParams.topMargin = (int)(140 * density);
            buttonImage.setLayoutParams(buttonParams);
        }
        // This replaces the receive listener, so tapping an opened envelope follows its link, if
        // any, instead of asking to receive it again.
        buttonImage.setOnClickListener(redEnvelope.redPacketsButton != null
            ? new LinkListener(redEnvelope.redPacketsButton.link) : null);
    }
    
    private void showEmptyState() {
        // Stores NONE, so isStateUnopened becomes false; the date text stays as it was.
        setState(NONE);
        applyImages();
        conditionText.setText("");
        amountText.setText("");
        // With no button data the listener is cleared, so no listener runs on a tap; otherwise the
        // link, which may itself be null, is handed to LinkListener.
        buttonImage.setOnClickListener(redEnvelope.redPacketsButton != null
            ? new LinkListener(redEnvelope.redPacketsButton.link) : null);
    }
    
    /**
     * Opens a fixed link on click. onClick passes through DefaultPPT's before and around advice,
     * and LinkClickClosure.run then calls performClick, which records LinkEventId and hands the
     * URL to MG2Uri.toUriAct with the view's context.
     */
    static class LinkListener implements OnClickListener {
        private String url;
        
        public LinkListener(String url) {
            // Never executed; only references the hotpatch class
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
            this.url = url;
        }
        
        static final void performClick(LinkListener listener, View view, JoinPoint joinPoint) {
            MGVegetaGlass.instance().event(LinkEventId);
            MG2Uri.toUriAct(view.getContext(), listener.url);
        }
        
        @Override
        public void onClick(View v) {
            // The join point records this listener as both this and target and the clicked view as
            // the argument; the closure array keeps the order that LinkClickClosure.run casts.
            JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
            DefaultPPT.aspectOf().beforeClick(joinPoint);
            DefaultPPT ppt = DefaultPPT.aspectOf();
            Object[] closureState = {this, v, joinPoint};
            ppt.aroundClick(new LinkClickClosure(closureState).linkClosureAndJoinPoint(69648));
        }
        
        /**
         * This must stay before the static block, because static initializers run in textual order
         * and a later null initializer would erase the static part the block builds.
         */
        private static JoinPoint.StaticPart clickPoint = null;
        static {
            Factory factory = new Factory("RedEnvelopeLayout.java", LinkListener.class);
            clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.brivazo.trade.other.lottery.RedEnvelopeLayout$LinkListener", "android.view.View", "v", "", "void"), 320);
        }
    }
    
    /**
     * Returns the view's layout params, typed as the caller's variable; callers check for null,
     * which getLayoutParams gives for a view without params.
     */
    private <T extends ViewGroup.LayoutParams> T findLayoutParams(View v) {
        T result = null;
        try {
            result = (T)v.getLayoutParams();
        } catch (ClassCastException ex) {
            result = null;
        }
        return result;
    }
    
    /**
     * Returns findViewById's result, typed as the caller's field, or null when no child has that
     * id.
     */
    private <V extends View> V findViewSafe(int id) {
        V result = null;
        try {
            result = (V)findViewById(id);
        } catch (ClassCastException ex) {
            result = null;
        }
        return result;
    }
}
