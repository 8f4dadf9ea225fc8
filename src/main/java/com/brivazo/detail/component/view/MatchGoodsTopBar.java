/*
 * Title bar for the matching-goods screen, with back, cart and more buttons, a cart badge and a
 * new-cart marker. init inflates the layout and registers this view as the click listener of all
 * three buttons. Each click is wrapped in an AspectJ join point and passed to DefaultPPT's
 * beforeClick. It is then passed to aroundClick in a closure holding this bar, the view and the
 * join point, which are the same arguments onButtonClick takes to dispatch by view id. Outside
 * code calls updateCartVisibility and setBadgeCount to refresh the cart state.
 */
package com.brivazo.detail.component.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.base.comservice.api.ITradeService;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.e.SchemeUtil;
import com.brivazo.detail.component.e.ViewBackgrounds;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.logupload.CartNewFlags;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 *　搭配购的topbar
 */
public class MatchGoodsTopBar extends RelativeLayout implements View.OnClickListener{
    private TextView badgeView;
    private View cartIcon;

    public MatchGoodsTopBar(Context context) {
        this(context, null);
        // Never runs; only references BreakPreverified for the hot-patch tooling.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public MatchGoodsTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchGoodsTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        ViewBackgrounds.applyTitleBackground(this);
        inflate(context, R.layout.detail_view_match_goods_topbar, this);
        findViewById(R.id.match_top_return).setOnClickListener(this);
        findViewById(R.id.match_top_cart).setOnClickListener(this);
        findViewById(R.id.match_top_more).setOnClickListener(this);

        cartIcon = findViewById(R.id.match_cart_icon);
        badgeView = (TextView)findViewById(R.id.match_top_badge);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(tjp, this, this, v);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] args = {this, v, joinPoint};
        ppt.aroundClick(new TopBarClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static description of the onClick join point, built once in the class initializer below and
     * shared by every instance.
     */
    private static final JoinPoint.StaticPart tjp;
    static {
        Factory factory = new Factory("MatchGoodsTopBar.java",
                MatchGoodsTopBar.class);
        tjp = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "onClick", "com.brivazo.detail.component.view.MatchGoodsTopBar",
                "android.view.View", "v", "", "void"), 66);
    }
    static final void onButtonClick(MatchGoodsTopBar t,View v,JoinPoint tjp) {
        int id = v.getId();
        // The back button casts the context, so this bar must be created with an Activity as its
        // context.
        if(id == R.id.match_top_return) {
            ((Activity)t.getContext()).finish();
        } else if(id == R.id.match_top_cart) {
            // The cart URL gets from_type=2 appended, passes through SchemeUtil.translateUrl and
            // is then opened.
            String url = SchemeUtil.translateUrl(ITradeService.PageUrl.CART_URL + "?from_type=2");
            MG2Uri.toUriAct(t.getContext(), url);
        } else if(id == R.id.match_top_more) {
            // With no listener set, the more button does nothing.
            if(t.onMoreClickListener != null) {
                t.onMoreClickListener.onClick(v);
            }
        }
    }

    /**
     * Set from outside and read by onButtonClick through its bar parameter.
     */
    private OnMoreClickListener onMoreClickListener;
    public void setOnMoreClickListener(OnMoreClickListener l) {
        this.onMoreClickListener = l;
    }
    public interface OnMoreClickListener {
        void onClick(View view);
    }

    public void updateCartVisibility() {
        if (cartIcon != null) {
            // The marker is shown only while CartNewFlags reports a new cart; a missing icon view
            // skips the update.
            if (CartNewFlags.getInstance(getContext()).hasNewCart()) {
                cartIcon.setVisibility(View.VISIBLE);
            } else {
                cartIcon.setVisibility(View.GONE);
            }
        }
    }

    public void setBadgeCount(int bcount) {
        if (badgeView != null) {
            // A count of zero or less hides the badge. Counts from 1 to 99 show the number, so 7
            // shows 7. Above 99, for example 120, the badge shows no text and uses the
            // cart_badge_more background instead.
            if (bcount <= 0) {
                badgeView.setVisibility(View.GONE);
            } else {
                badgeView.setVisibility(View.VISIBLE);
                if (bcount > 99) {
                    badgeView.setText("");
                    badgeView.setBackgroundResource(R.drawable.cart_badge_more);
                } else {
                    badgeView.setText(bcount + "");
                    badgeView.setBackgroundResource(R.drawable.cart_badge);
                }
            }
        }
    }
}
