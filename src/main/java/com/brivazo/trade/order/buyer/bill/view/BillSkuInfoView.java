/*
 * Shows one SKU entry of a bill. setSkuData binds a normal item and setPreSaleSkuData binds a
 * presale item with a deposit; both go through bindSku for the tags, image, attributes and red
 * envelope. Prices arrive in cents and are shown with two decimals. In normal mode the number
 * picker writes each new quantity back into the bound SkuGroupData and then calls the increment or
 * decrement listener with the SKU id. The quantity text can be clicked only when the SKU's
 * operation list contains "modifySkuQuantity"; the click switches it to the picker through
 * BillSkuInfoView$2.
 */
package com.brivazo.trade.order.buyer.bill.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.image.url.ThumbnailHelper.ScaleMode;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.OrderStage;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.RedEnvelopeData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.SkuGroupData;
import com.brivazo.trade.order.buyer.bill.utils.OperationUtils;
import com.brivazo.trade.order.buyer.bill.utils.TagRenderer;
import com.brivazo.tradecomponent.view.MGNumPicker;

/**
 * 购买页SKU 条目
 */
public class BillSkuInfoView extends RelativeLayout {

    private WebImageView skuImage;
    private TextView titleText;
    private LinearLayout tagLayout;
    private TextView attrText;

    private TextView originalPriceText;
    private TextView priceText;
    /**
     * Package-visible, together with numPicker, so that BillSkuInfoView$2 can swap which of the
     * two is visible.
     */
    TextView quantityText;
    MGNumPicker numPicker;

    private TextView badgeText;
    private ImageView badgeIcon;

    private TextView redEnvelopeText;

    /**
     * The SKU bound last. The picker callbacks change its quantity in place, and the notify
     * methods do nothing while it is null.
     */
    private SkuGroupData skuData = null;

    /**
     * Set only by setPreSaleSkuData; its goodsPrice is shown as the deposit.
     */
    private OrderStage orderStage;
    private IncrementListener incrementListener;
    private DecrementListener decrementListener;

    public BillSkuInfoView(Context context) {
        super(context);
        // 热修复用于避免类被预校验，不会执行
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        initViews(context);
    }

    public BillSkuInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

    }

    public BillSkuInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initViews(Context context) {
        inflate(context, R.layout.mgtrade_bill_skuinfo_header_layout, this);
        skuImage = (WebImageView)findViewById(R.id.sku_image);
        badgeIcon = (ImageView)findViewById(R.id.sku_badge_icon);
        badgeText = (TextView)findViewById(R.id.sku_badge_text);
        titleText = (TextView)findViewById(R.id.sku_title_text);
        tagLayout = (LinearLayout)findViewById(R.id.sku_tag_layout);
        attrText = (TextView)findViewById(R.id.sku_attr_text);

        originalPriceText = (TextView)findViewById(R.id.sku_price_text);

        priceText = (TextView)findViewById(R.id.sale_price_text);
        numPicker = (MGNumPicker)findViewById(R.id.order_num_picker);

        quantityText = (TextView)findViewById(R.id.quantity_text);

        // The picker starts at 0 before any data arrives. bindNormal later sets its range to 1 up
        // to the inventory.
        numPicker.setValue(0);
        numPicker.updateView();

        redEnvelopeText = (TextView)findViewById(R.id.sku_red_envelope_text);

    }

    public void setSkuData(SkuGroupData skuData) {
        // A null SKU is ignored and the earlier binding stays on screen.
        if (skuData != null) {
            this.skuData = skuData;
            bindNormal(skuData);
        }
    }

    public void setPreSaleSkuData(SkuGroupData skuData, OrderStage orderStage) {
        // Both arguments are required; if either is null, nothing changes.
        if (skuData != null && orderStage != null) {
            this.skuData = skuData;
            this.orderStage = orderStage;

            bindPreSale(this.skuData, this.orderStage);
        }
    }

    /**
     * 绑定普通信息
     * 
     * @param skuData
     */
    private void bindSku(SkuGroupData skuData) {

        // The tag row appears only when there is at least one tag, and TagRenderer fills the
        // layout with them.
        if (skuData.getTagList().size() != 0) {
            tagLayout.setVisibility(View.VISIBLE);
            TagRenderer.renderTags(getContext(), tagLayout, skuData.getTagList());
        } else {
            tagLayout.setVisibility(View.GONE);
        }

        skuImage.setImageUrl(skuData.getImgUrl(), 122, ScaleMode.Crop);

        attrText.setText(skuData.getSkuAttributes());

        setRedEnvelope(skuData.getRedPacketDTO());

    }

    public void setRedEnvelope(RedEnvelopeData envelopeData) {
        // Shown only when a description exists. For example, desc "X" with price 500 cents gives
        // "X抵￥5.00".
        if (envelopeData != null && !TextUtils.isEmpty(envelopeData.desc)) {
            redEnvelopeText.setVisibility(View.VISIBLE);
            String text = String.format("%s抵￥%.02f", envelopeData.desc, envelopeData.price / 100f);
            redEnvelopeText.setText(text);

        } else {
            redEnvelopeText.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定预售数据
     * 
     * @param skuData
     * @param orderStage
     */
    private void bindPreSale(SkuGroupData skuData, OrderStage orderStage) {
        bindSku(skuData);
        titleText.setText(
                Html.fromHtml("<font color=\"#ee3322\">[预售]</font>" + "<font>" + skuData.getTitle() + "</font>"));
        // In presale the quantity is shown without the drop-down arrow.
        quantityText.setText("x" + skuData.quantity);
        quantityText.setCompoundDrawables(null, null, null, null);

        int red = getResources().getColor(R.color.mgtrade_bill_price_color);
        int grey = getResources().getColor(R.color.mgtrade_std_gray_300);

        originalPriceText.setTextColor(grey);
        // The total comes from skuNowPrice; for example 12345 cents gives "总价￥123.45".
        String orgPriStr = "总价￥" + String.format("%.02f", skuData.skuNowPrice / 100f);
        originalPriceText.setText(orgPriStr);

        priceText.setTextColor(red);
        // The deposit comes from the order stage's goodsPrice; for example 5000 cents gives
        // "定金￥50.00".
        String preStr = "￥" + String.format("%.2f", orderStage.goodsPrice / 100f);
        String depositStr = "定金" + preStr;
        priceText.setText(depositStr);
    }

    private void bindNormal(SkuGroupData skuData) {
        bindSku(skuData);

        titleText.setText(skuData.getTitle());
        int red = getResources().getColor(R.color.mgtrade_bill_price_color);
        int grey = getResources().getColor(R.color.mgtrade_std_gray_300);

        titleText.setTextColor(red);
        attrText.setTextColor(grey);
        originalPriceText.setTextColor(grey);
        priceText.setTextColor(red);

        numPicker.setTextColor(red);

        badgeIcon.setVisibility(GONE);
        badgeText.setVisibility(GONE);

        // One builder is used for both price strings and is cleared with setLength(0) between
        // them.
        StringBuilder sb = new StringBuilder();
        // The original price appears only when it differs from the current price. Prices are
        // formatted with two decimals, so 1990 cents shows as "19.90" and 2000 as "20.00".
        if (skuData.skuPrice != skuData.skuNowPrice) {
            sb.append(getResources().getString(R.string.mgtrade_bill_money_mark));
            sb.append(String.format("%.2f", skuData.skuPrice / 100f));

            originalPriceText.setText(sb.toString());

            originalPriceText.setVisibility(View.VISIBLE);
            // setFlags replaces the paint's whole flag set with the strike-through flag alone.
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        } else {
            originalPriceText.setVisibility(View.GONE);
        }

        sb.setLength(0);
        sb.append(getResources().getString(R.string.mgtrade_bill_money_mark))
                .append(String.format("%.2f", skuData.skuNowPrice / 100f));
        priceText.setText(sb.toString());

        // The quantity can range from 1 to the inventory, which is cast to int, and starts at the
        // SKU's current quantity.
        numPicker.setMinValue(1);
        numPicker.setMaxValue((int)skuData.inventory);
        numPicker.setValue(skuData.quantity);

        // Each bind replaces the listener. numChange true means an increase and false a decrease;
        // both store the number in skuData before notifying.
        numPicker.setOnNumberChangeListener(new MGNumPicker.OnNumberChangeListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onNumberChanged(boolean numChange, int number) {
                if (numChange) {
                    notifyIncrement(number);
                } else {
                    notifyDecrement(number);
                }
            }
        });

        // For example, a quantity of 3 shows "x3".
        quantityText.setText("x" + skuData.quantity);
        // Clicking is enabled only when the operation is allowed. The else branch clears the arrow
        // and the click listener, so rebinding to a SKU that cannot be changed removes any earlier
        // click handler.
        if (canModifyQuantity(skuData)) {
            quantityText.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.mgtrade_bill_triaggle_down_gary_beijing,
                    0);
            quantityText.setOnClickListener(new BillSkuInfoView$2(this));
        } else {
            quantityText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            quantityText.setOnClickListener(null);
        }

    }

    private boolean canModifyQuantity(SkuGroupData groupData) {
        // Asks OperationUtils whether the operation list contains the "modifySkuQuantity"
        // operation.
        return OperationUtils.hasOperation("modifySkuQuantity", groupData.getOperationList());
    }

    private void notifyIncrement(int newNum) {
        if (skuData != null) {
            // The quantity is updated even when no listener is set, so skuData always holds the
            // picker's last value.
            skuData.quantity = newNum;
            if (incrementListener != null) {
                incrementListener.onNumIncrement(skuData.getSkuIdEsc(), skuData.quantity);
            }
        }
    }

    private void notifyDecrement(int newNum) {
        if (skuData != null) {
            skuData.quantity = newNum;
            if (decrementListener != null) {
                decrementListener.onNumDecrement(skuData.getSkuIdEsc(), skuData.quantity);
            }
        }
    }

    public void setOnNumIncrementListener(IncrementListener listener) {
        this.incrementListener = listener;
    }

    public void setOnNumDecrementListener(DecrementListener listener) {
        this.decrementListener = listener;
    }

    public interface IncrementListener {
        public void onNumIncrement(String skuId, int number);
    }

    public interface DecrementListener {
        public void onNumDecrement(String skuId, int number);
    }

    /**
     * 保存被点击项对应的URL
     */
    public static abstract class UrlClickListener implements OnClickListener {

        /**
         * Holds the URL of the clicked item. It can be null until getUrl is first called.
         */
        protected String mUrl;

        public UrlClickListener() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public String getUrl() {
            // A null URL is replaced by "" and stored, so getUrl never returns null, even after
            // setUrl(null).
            if (mUrl == null)
                mUrl = "";
            return mUrl;
        }
    }
}
