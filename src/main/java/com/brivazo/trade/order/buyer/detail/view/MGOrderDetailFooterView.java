/*
 * A footer for the buyer order detail screen that shows promotion text, red-packet descriptions
 * and a coupon row. The constructor inflates the layout into this view and looks up its children.
 * bind then reads the payment promotion data, sets the bottom padding and fills the sections.
 * setSwitchVisible controls the coupon row, and canProceed combines that flag with the switch
 * button state. The coupon row's click listener relies on getPreSaleRulePopup, which creates the
 * popup lazily and keeps it.
 */
package com.brivazo.trade.order.buyer.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.base.view.PreSaleRulePopupWindow;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.detail.MGOrderDetailData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.PayOrderData;
import com.brivazo.trade.R;
import com.brivazo.widget.switchbutton.SwitchButton;

import java.util.List;

public class MGOrderDetailFooterView extends FrameLayout {
    /**
     * Stored by bind and not read anywhere in this class.
     */
    private String orderId;
    private View mContentView;
    private RelativeLayout promotionLayout;
    private TextView promotionText;
    private View promotionDivider;
    private boolean hasBottomSpace;
    /**
     * Set only by setSwitchVisible. While false, canProceed returns true whatever the switch
     * shows.
     */
    private boolean switchVisible = false;
    private SwitchButton switchButton;
    private TextView redPacketDescView;
    private Context mCtx;
    /**
     * Kept from the last bind with non-null data, and read by updatePromotionView.
     */
    private PayOrderData.PayOrderPromotionInfo promotionInfo;
    /**
     * Null until getPreSaleRulePopup first runs, after which the same instance is reused.
     */
    private PreSaleRulePopupWindow preSaleRulePopup;

    private View redPacketDivider;
    private View couponLayout;


    public MGOrderDetailFooterView(Context context) {

        super(context)
        ;
        // never runs; only keeps a reference to the hot-patch class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        mCtx = context;

        // Because the layout is inflated with this view as its root, mContentView refers to this
        // view, and bind's padding applies to it.
        mContentView = inflate(context, R.layout.view_mgorder_detail_footer, this);

        // Must run before bind, which uses couponLayout and the other children without null
        // checks.
        setupViews();
    }
    private void setupViews() {
        promotionLayout = (RelativeLayout) findViewById(R.id.promotion_layout);
        promotionDivider = findViewById(R.id.promotion_divider);
        promotionText = (TextView) findViewById(R.id.promotion_text);
        couponLayout = findViewById(R.id.piao_coupons_layout);
        switchButton = (SwitchButton) findViewById(R.id.switch_button);
        redPacketDescView = (TextView) findViewById(R.id.red_packet_desc);
        redPacketDivider = findViewById(R.id.red_packet_divider);
    }

    public void bind(MGOrderDetailData detailData, String orderId, boolean hasBottomSpace) {
        if (detailData != null) {
            // With non-null detailData, both the pay order and its promotion info must also be
            // non-null.
            promotionInfo = detailData.getPayOrder().getPayOrderPromotionInfo();
            showRedPacketDesc(detailData.getPayOrder().getPayOrderPromotionInfo().getRedPacketDesc());
        }

        this.orderId = orderId;
        this.hasBottomSpace = hasBottomSpace;

        int padding = ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(10);
        // With hasBottomSpace, the bottom padding is 10dp + 35dp = 45dp; otherwise it is 10dp. At
        // density 2, that is 90px or 20px.
        int bottomPadding = hasBottomSpace ? padding + ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(35) : padding;
        mContentView.setPadding(0, 0, 0, bottomPadding);

        // This reads promotionInfo, so a bind with non-null detailData must come before any bind
        // with null data.
        updatePromotionView();

        // Each bind installs a fresh listener, which replaces the one before.
        couponLayout.setOnClickListener(new MGOrderDetailFooterView$1(this));
    }


    /**
     * A null or empty list hides both the description and its divider. A list that holds only
     * empty strings still shows them, with empty text.
     */
    private void showRedPacketDesc(List<String> redPacketDescList) {
        if (redPacketDescList != null && redPacketDescList.size() > 0) {
            int count = redPacketDescList.size();
            StringBuilder redPacketDescText = new StringBuilder();
            for (int i = 0; i < count; i++) {
                String desc = redPacketDescList.get(i);
                if (!TextUtils.isEmpty(desc)) {
                    // Breaks go only between non-empty entries, so ["a", "b", ""] gives "a\nb".
                    if (redPacketDescText.length() > 0) {
                        redPacketDescText.append('\n');
                    }
                    redPacketDescText.append(desc);
                }
            }
            redPacketDescView.setText(redPacketDescText);
            redPacketDescView.setVisibility(VISIBLE);
            redPacketDivider.setVisibility(VISIBLE);
        } else {
            redPacketDescView.setVisibility(GONE);
            redPacketDivider.setVisibility(GONE);
        }
    }

    /**
     * Package-private so the coupon click listener can open the popup. It uses getContext() and is
     * created once per footer.
     */
    final PreSaleRulePopupWindow getPreSaleRulePopup() {
        if (preSaleRulePopup == null) {
            preSaleRulePopup = new PreSaleRulePopupWindow(getContext());
        }
        return preSaleRulePopup;
    }

    /**
     * The flag is also stored because canProceed checks both it and the layout's current
     * visibility.
     */
    public void setSwitchVisible(boolean visible) {
        switchVisible = visible;
        if (visible) {
            couponLayout.setVisibility(View.VISIBLE);
        } else {
            couponLayout.setVisibility(View.GONE);
        }
    }

    /**
     * This returns false only when the switch is flagged visible, couponLayout exists and is
     * VISIBLE, and the switch status is not ON. For example, visible plus OFF gives false, and
     * hidden gives true.
     */
    public boolean canProceed() {
        return switchVisible == false || couponLayout == null || couponLayout.getVisibility()  != View.VISIBLE || switchButton.getStatus() == SwitchButton.Status.ON;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The layout is made visible even when the description is empty. The divider is hidden only
     * for a non-empty description; otherwise it keeps its current visibility.
     */
    private void updatePromotionView() {
        String promotionDesc = promotionInfo.getPromotionDesc();
        promotionLayout.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(promotionDesc)) {
            promotionText.setText("未使用全场优惠券");
            promotionText.setVisibility(View.VISIBLE);
        } else {
            promotionText.setText(promotionDesc);
            promotionText.setVisibility(View.VISIBLE);
            promotionDivider.setVisibility(View.GONE);
        }
    }
    /**
     * Clears padding only on the content_layout child. The bottom padding that bind set on this
     * view stays.
     */
    public void setViewNoPadding() {
        View view = mContentView.findViewById(R.id.content_layout);
        view.setPadding(0, 0, 0, 0);
    }

}
