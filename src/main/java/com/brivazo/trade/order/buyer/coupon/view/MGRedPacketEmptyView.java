/*
 * Empty-state view for the red packet list, with an info line and a button image both driven by
 * EmptyData. setData shows each part only when its text or URL is non-empty, and hides both for
 * null data. A tap goes through the click aspect: onClick builds a join point, runs the
 * before-click hook, and passes an EmptyViewClickClosure to the around-click advice, which calls
 * handleClick. handleClick opens the button link, posts the refresh action on the event bus so the
 * list reloads on resume, and sends a tracking event.
 */
package com.brivazo.trade.order.buyer.coupon.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.EmptyData;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MGRedPacketEmptyView extends LinearLayout implements View.OnClickListener {
    /**
     * Static description of onClick that each click's join point is built from, set once in the
     * static initializer.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private TextView infoView;
    private WebImageView btnImageView;

    /**
     * Last non-null data passed to setData; null data hides the views without clearing it.
     */
    private EmptyData emptyData;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MGRedPacketEmptyView.java", MGRedPacketEmptyView.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.brivazo.trade.order.buyer.coupon.view.MGRedPacketEmptyView",
                        "android.view.View", "v", "", "void"), 82);
    }

    /**
     * Both shorter constructors delegate to the three-argument one, which is the only one that
     * calls init.
     */
    public MGRedPacketEmptyView(Context context) {
        this(context, null);
    }

    public MGRedPacketEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MGRedPacketEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        // Inflates into this layout, so the ids below are found among its own children.
        inflate(context, R.layout.trade_coupon_empty_view, this);

        infoView = (TextView) findViewById(R.id.empty_info);
        btnImageView = (WebImageView) findViewById(R.id.btnImage);
        btnImageView.setOnClickListener(this);
    }

    public void setData(EmptyData emptyData) {
        if (emptyData == null) {
            infoView.setVisibility(GONE);
            btnImageView.setVisibility(GONE);
            return;
        }

        this.emptyData = emptyData;
        if (TextUtils.isEmpty(emptyData.info)) {
            infoView.setVisibility(GONE);
        } else {
            infoView.setText(emptyData.info);
            infoView.setVisibility(VISIBLE);
        }

        if (TextUtils.isEmpty(emptyData.btnImg)) {
            btnImageView.setVisibility(GONE);
        } else {
            // Passes 128 dp, converted to pixels, as the size argument for the image.
            btnImageView.setImageUrl(emptyData.btnImg, ScreenTools.getInstance().dipToPx(128.0F));
            btnImageView.setVisibility(VISIBLE);
        }
    }

    // Click body, run by the click aspect through EmptyViewClickClosure
    static final void handleClick(MGRedPacketEmptyView emptyView, View v, JoinPoint point) {
        // Only a tap on the button with a non-empty link acts. The link is opened first, then the
        // refresh Intent is posted, then the tracking event is sent.
        if (v.getId() == R.id.btnImage && emptyView.emptyData != null && !TextUtils.isEmpty(emptyView.emptyData.btnLink)) {
            MG2Uri.toUriAct(emptyView.getContext(), emptyView.emptyData.btnLink);
            MgEventHelper.getBus().post(new Intent("refresh_red_packets_action"));

            MGVegetaGlass.instance().event("91075");
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] state = {this, v, point};
        ppt.aroundClick(new EmptyViewClickClosure(state).linkClosureAndJoinPoint(69648));
    }
}
