/*
 * Header above the coupon list showing title, info and discount text, plus a rule link that opens
 * a rule dialog. Taps go through the click aspect: onClick builds a join point, runs the
 * before-click hook, and hands a HeaderViewClickClosure to the around-click advice, which calls
 * handleClick. Rule data is fetched from the config center on the first rule tap and cached. That
 * data builds one dialog, which later taps reuse. The attached flag stops a late answer from
 * showing the dialog off screen, and detaching dismisses an open dialog.
 */
package com.brivazo.trade.order.buyer.coupon.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.configcenter.ConfigCenterHelper;
import com.brivazo.configcenter.OnDataChangeListener;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.CouponHeaderData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.RuleData;
import com.brivazo.trade.order.buyer.coupon.fragment.MGRedPacketFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MGRedPacketHeaderView extends RelativeLayout implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    /**
     * The inflated child layout; hide and show toggle this child rather than the outer layout.
     */
    private View mHeaderView;
    private TextView mTitleView;
    private TextView infoView;
    private TextView discountView;
    /**
     * Built on the first showRuleDialog call and reused for later taps.
     */
    private Dialog ruleDialog;

    private CouponHeaderData headerData;
    private RuleData ruleData;

    /**
     * True between onAttachedToWindow and onDetachedFromWindow, and checked by the config callback
     * before it shows the dialog.
     */
    private boolean attached;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MGRedPacketHeaderView.java", MGRedPacketHeaderView.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.brivazo.trade.order.buyer.coupon.view.MGRedPacketHeaderView",
                        "android.view.View", "v", "", "void"), 70);
    }

    public MGRedPacketHeaderView(Context context) {
        this(context, null);
    }

    public MGRedPacketHeaderView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public MGRedPacketHeaderView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);

        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent and then added, so mHeaderView is the inflated root rather
        // than this layout.
        mHeaderView = inflate(context, R.layout.trade_header_red_packet_used, null);
        addView(mHeaderView);

        infoView = (TextView) findViewById(R.id.info);
        mTitleView = (TextView) findViewById(R.id.title);
        discountView = (TextView) findViewById(R.id.discount);
        findViewById(R.id.rule).setOnClickListener(this);
    }

    // Click body, run by the click aspect through HeaderViewClickClosure
    static final void handleClick(MGRedPacketHeaderView headerView, View view, JoinPoint point) {
        // Only the rule link is handled; taps on any other view do nothing.
        if (view.getId() == R.id.rule) {
            headerView.onRuleClick(view);
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] state = {this, view, point};
        ppt.aroundClick(new HeaderViewClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    public void setData(CouponHeaderData data) {
        // Null data hides the header and leaves the previous texts and headerData in place.
        if (data == null) {
            hide();
            return;
        }
        show();
        this.headerData = data;
        mTitleView.setText(data.title);
        infoView.setText(data.info);
        discountView.setText(data.discount);
    }

    public void hide() {
        mHeaderView.setVisibility(View.GONE);
    }

    public void show() {
        mHeaderView.setVisibility(View.VISIBLE);
    }

    private void onRuleClick(final View view) {
        // Without rule data the rule link is disabled while the rule is fetched; its answer enables
        // the link again and, while the header is attached, shows the dialog.
        if (ruleData == null) {
            view.setEnabled(false);
            // Parses the rule position's list into RuleData.
            HashMap<String, Class<?>> extendParser = new HashMap<>(1);
            extendParser.put(MGRedPacketFragment.RULE_TYPE, RuleData.class);
            ConfigCenterHelper.instance().getMCEValueWithKeys(extendParser, false, new OnDataChangeListener() {
                @Override
                public void onDataChange(String key, Object value) {
                    view.setEnabled(true);
                    // Reads the rule list under the rule key from a Map answer. Any other answer
                    // type, a missing key or an empty list leaves ruleData null, so the next tap
                    // fetches again, and the link is re-enabled either way.
                    List<?> rules = value instanceof Map ? (List<?>) ((Map<?, ?>) value).get(MGRedPacketFragment.RULE_TYPE) : null;
                    if (rules != null && !rules.isEmpty()) {
                        // Only the first rule in the list is used.
                        ruleData = (RuleData) rules.get(0);
                        // The answer can arrive after the header has left the window, so the
                        // dialog is shown only while it is attached.
                        if (attached) {
                            showRuleDialog(view);
                        }
                    }
                }
            });
        } else {
            showRuleDialog(view);
        }
    }

    private void showRuleDialog(View view) {
        // Returns without doing anything if rule data has not arrived yet.
        if (ruleData == null) {
            return;
        }

        if (ruleDialog == null) {
            // A null or empty rule gives an empty message; otherwise the rule's HTML is rendered
            // to styled text.
            ruleDialog = new MGRedPacketDialog.Builder(getContext())
                    .setTitle(ruleData.title)
                    .setMessage(TextUtils.isEmpty(ruleData.rule)
                            ? "" : Html.fromHtml(ruleData.rule))
                    .create();
        }

        // Repeated taps while the dialog is up do not show it a second time.
        if (!ruleDialog.isShowing()) {
            ruleDialog.show();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;

        // Dismissing here keeps the dialog from outliving the window that holds the header.
        if (ruleDialog != null && ruleDialog.isShowing()) {
            ruleDialog.dismiss();
        }
    }
}
