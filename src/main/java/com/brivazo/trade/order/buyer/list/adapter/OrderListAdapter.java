/*
 * Binds a list of buyer orders to card views, one card per order. getView resets each card's
 * optional rows, chooses the status text and buttons by order status, and lets bindStages overlay
 * presale stage rows and labels. It then flattens every shop's items into SkuData, adds up to
 * three of them through addShopItems, and uses a more row to hand the rest to ShopExpandListener.
 * The adapter and the listener classes share package-visible state: mCtx, actionCallback and
 * lastShopName, which tracks the last shop header added so that items of one shop are grouped
 * under one name. Taps reach the host through OrderActionCallback, carrying the card's position.
 */
package com.brivazo.trade.order.buyer.list.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.ixronex.utils.TimeOffset;
import com.bellano.app.MGApp;
import com.brivazo.base.data.SkuData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.BuyerOrderListData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.ItemOrderData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.OrderStageInfoData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.ShopOrderData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.util.OrderOperationUtils;
import com.brivazo.trade.R;
import com.brivazo.gotrade.order.buyer.view.SkuInfoView;
import com.brivazo.uikit.textview.AutofitTextView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderListAdapter extends BaseAdapter {
    private NumberFormat numberFormat;

    /**
     * Package-visible so that the listener classes can open URIs with it; the adapter also uses it
     * to inflate cards, read strings and create shop rows.
     */
    Context mCtx;

    /**
     * Held by reference, not copied, so appendData adds into the caller's own list, which must
     * therefore be mutable.
     */
    private List<BuyerOrderListData> orderList;

    /**
     * Shop name of the most recent header added by addShopItems. getView clears it before each
     * card and ShopExpandListener sets it before adding the rest, so a new header appears only
     * when the shop name changes.
     */
    String lastShopName;

    /**
     * Shop orders carrying this tag get isJump false, so tapping their name header does not open
     * the shop page.
     */
    private String excellentShopTag;

    /**
     * Read at click time by CardClickListener, OrderActionListener and SecondaryActionListener,
     * each of which checks it for null first.
     */
    OrderActionCallback actionCallback;

    /**
     * The list may be null, in which case getCount reports zero. The number format is set to
     * exactly two fraction digits.
     */
    public OrderListAdapter(Context context, List<BuyerOrderListData> list) {
        this.excellentShopTag = "EXCELLENTSHOP";
        this.orderList = list;
        this.mCtx = context;
        this.numberFormat = NumberFormat.getInstance();
        this.numberFormat.setMaximumFractionDigits(2);
        this.numberFormat.setMinimumFractionDigits(2);
    }

    /**
     * Only swaps the reference; it does not call notifyDataSetChanged, so the caller must do that
     * for the list to redraw.
     */
    public void setData(List<BuyerOrderListData> list) {
        this.orderList = list;
    }

    /**
     * Adds into the current list, so it throws NullPointerException if no list was ever set and
     * needs a mutable list; no change notification is sent.
     */
    public void appendData(List<BuyerOrderListData> list) {
        this.orderList.addAll(list);
    }

    @Override
    public int getCount() {
        return orderList == null ? 0 : orderList.size();
    }

    @Override
    public Object getItem(int i) {
        // The index is not range-checked, so an out-of-range i throws from List.get.
        return orderList == null ? null : orderList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions rather than orders when the list
        // changes.
        return i;
    }

    /**
     * Binds one order to a card. All click listeners are created afresh here, so they capture this
     * call's order and position i.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new holder is made on every call, but it is kept only when a view is inflated; for a
        // recycled view it is replaced by the holder stored in the tag.
        ViewHolder viewHolder = new ViewHolder();
        if (view == null) {
            view = LayoutInflater.from(this.mCtx).inflate(R.layout.mgtrade_view_buyer_order_card, viewGroup, false);
            viewHolder.itemLayout = (LinearLayout)view.findViewById(R.id.layout_item);
            viewHolder.statusText = (TextView)view.findViewById(R.id.card_status_text);
            viewHolder.remainTimeText = (TextView)view.findViewById(R.id.card_remain_time_text);
            viewHolder.remainTimeIcon = (ImageView)view.findViewById(R.id.card_remain_time_icon);
            viewHolder.skuContainer = (LinearLayout)view.findViewById(R.id.card_sku_container);
            viewHolder.moreLayout = (RelativeLayout)view.findViewById(R.id.card_more_layout);
            viewHolder.moreText = (TextView)view.findViewById(R.id.card_more_text);
            viewHolder.primaryButton = (Button)view.findViewById(R.id.card_primary_button);
            viewHolder.rateDoneText = (TextView)view.findViewById(R.id.card_rate_done);
            viewHolder.secondaryButton = (Button)view.findViewById(R.id.card_secondary_button);
            viewHolder.priceText = (AutofitTextView)view.findViewById(R.id.card_total_price_text);
            viewHolder.clickableArea = view.findViewById(R.id.clickable_area);
            viewHolder.promotionText = (TextView)view.findViewById(R.id.card_promotion_text);
            viewHolder.thumbImage = (WebImageView)view.findViewById(R.id.card_thumb_image);
            viewHolder.totalLabel = (TextView)view.findViewById(R.id.card_total_label);
            viewHolder.extraText = (TextView)view.findViewById(R.id.card_extra_text);
            viewHolder.stageLayout = (LinearLayout)view.findViewById(R.id.stage_layout);
            viewHolder.stageOneTitle = (TextView)view.findViewById(R.id.stage_one_title);
            viewHolder.stageOnePrice = (TextView)view.findViewById(R.id.stage_one_price);
            viewHolder.stageTwoTitle = (TextView)view.findViewById(R.id.stage_two_title);
            viewHolder.stageTwoPrice = (TextView)view.findViewById(R.id.stage_two_price);
            viewHolder.remarkText = (TextView)view.findViewById(R.id.remark_text);
            viewHolder.actionLayout = (LinearLayout)view.findViewById(R.id.action_layout);
            view.setTag(viewHolder);
            // The id is set only on first inflation, so a recycled card keeps the position it was
            // first created for.
            view.setId(i);
        }
        else {
            viewHolder = (ViewHolder)view.getTag();
        }
        BuyerOrderListData buyerOrderListData = this.orderList.get(i);
        // These resets come before the switch because a recycled card still shows whatever the
        // previous order set.
        viewHolder.primaryButton.setEnabled(true);
        String orderStatus = buyerOrderListData.getOrderStatus();
        viewHolder.remainTimeIcon.setVisibility(View.GONE);
        viewHolder.remainTimeText.setVisibility(View.GONE);
        viewHolder.actionLayout.setVisibility(View.GONE);
        viewHolder.rateDoneText.setVisibility(View.GONE);
        // Each case sets its own status text and its own button visibility. The default case shows
        // the closed text and leaves actionLayout hidden from the reset above, so a closed order
        // or any other unlisted status shows no action row.
        switch(orderStatus) {
            case "ORDER_CREATED":
                viewHolder.actionLayout.setVisibility(View.VISIBLE);
                viewHolder.primaryButton.setVisibility(View.VISIBLE);
                viewHolder.secondaryButton.setVisibility(View.GONE);
                // The countdown appears only when the order asks for it, and updateRemainTime
                // hides it again if the deadline has already passed.
                if(buyerOrderListData.needShowRemainTime()) {
                    viewHolder.remainTimeIcon.setVisibility(View.VISIBLE);
                    viewHolder.remainTimeText.setVisibility(View.VISIBLE);
                    updateRemainTime(viewHolder.remainTimeText, viewHolder.remainTimeIcon, i);
                }

                viewHolder.primaryButton.setText(R.string.mgtrade_buyer_order_info_pay_text);
                viewHolder.statusText.setText(this.mCtx.getString(R.string.mgtrade_buyer_order_info_waiting_pay_list_text));
                break;
            case "ORDER_PAID":
                viewHolder.statusText.setText(this.mCtx.getString(R.string.mgtrade_buyer_order_info_payed_text));
                viewHolder.actionLayout.setVisibility(View.VISIBLE);
                viewHolder.primaryButton.setVisibility(View.VISIBLE);
                viewHolder.secondaryButton.setVisibility(View.GONE);
                viewHolder.primaryButton.setText(R.string.mgtrade_buyer_order_info_reminder_text);
                break;
            case "ORDER_SHIPPED":
                viewHolder.primaryButton.setText(R.string.mgtrade_buyer_order_info_check_text);
                // The logistics button depends on opt_show_delivery_order and the confirm button
                // on opt_confirm_order, so both can be hidden while the action row stays visible.
                if(OrderOperationUtils.hasOperation("opt_show_delivery_order", buyerOrderListData.getShopOrderOperations())) {
                    viewHolder.secondaryButton.setVisibility(View.VISIBLE);
                    viewHolder.secondaryButton.setText(R.string.mgtrade_buyer_order_info_loggistics_info_text);
                }
                else {
                    viewHolder.secondaryButton.setVisibility(View.GONE);
                }
                if(OrderOperationUtils.hasOperation("opt_confirm_order", buyerOrderListData.getShopOrderOperations())){
                    viewHolder.primaryButton.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.primaryButton.setVisibility(View.GONE);
                }
                viewHolder.statusText.setText(this.mCtx.getString(R.string.mgtrade_buyer_order_info_check_list_text));
                viewHolder.actionLayout.setVisibility(View.VISIBLE);
                if(buyerOrderListData.needShowRemainTime()) {
                    viewHolder.remainTimeIcon.setVisibility(View.VISIBLE);
                    viewHolder.remainTimeText.setVisibility(View.VISIBLE);
                    updateRemainTime(viewHolder.remainTimeText, viewHolder.remainTimeIcon, i);
                }
                break;
            case "ORDER_RECEIVED":
                // The rating state is chosen in priority order: a first rating, then an append
                // rating, then the rated label, and otherwise no button at all.
                if(OrderOperationUtils.hasOperation("opt_rate_order", buyerOrderListData.getShopOrderOperations())) {
                    viewHolder.primaryButton.setText(R.string.mgtrade_buyer_order_info_judge_text);
                    viewHolder.statusText.setText(this.mCtx.getString(R.string.mgtrade_buyer_order_info_completed_text));
                    viewHolder.primaryButton.setEnabled(true);
                    viewHolder.primaryButton.setClickable(true);
                    viewHolder.actionLayout.setVisibility(View.VISIBLE);
                    viewHolder.primaryButton.setVisibility(View.VISIBLE);
                    viewHolder.secondaryButton.setVisibility(View.GONE);
                }
                else if(OrderOperationUtils.hasOperation("opt_append_rate_order", buyerOrderListData.getShopOrderOperations())) {
                    viewHolder.primaryButton.setText(R.string.mgtrade_buyer_order_info_addition_judge_text);
                    viewHolder.statusText.setText(this.mCtx.getString(R.string.mgtrade_buyer_order_info_completed_text));
                    viewHolder.primaryButton.setEnabled(true);
                    viewHolder.primaryButton.setClickable(true);
                    viewHolder.actionLayout.setVisibility(View.VISIBLE);
                    viewHolder.primaryButton.setVisibility(View.VISIBLE);
                    viewHolder.secondaryButton.setVisibility(View.GONE);
                }
                else if(OrderOperationUtils.hasOperation("opt_rate_completed", buyerOrderListData.getShopOrderOperations())) {
                    viewHolder.primaryButton.setVisibility(View.GONE);
                    viewHolder.actionLayout.setVisibility(View.VISIBLE);
                    viewHolder.rateDoneText.setVisibility(View.VISIBLE);
                    viewHolder.statusText.setText(this.mCtx.getString(R.string.mgtrade_buyer_order_info_accomplished_text));
                    viewHolder.secondaryButton.setVisibility(View.GONE);
                }
                else {
                    viewHolder.primaryButton.setVisibility(View.GONE);
                    viewHolder.actionLayout.setVisibility(View.VISIBLE);
                    viewHolder.rateDoneText.setVisibility(View.GONE);
                    viewHolder.statusText.setText(this.mCtx.getString(R.string.mgtrade_buyer_order_info_accomplished_text));
                    viewHolder.secondaryButton.setVisibility(View.GONE);
                }
                break;
            case "ORDER_COMPLETED":
                if(OrderOperationUtils.hasOperation("opt_rate_order", buyerOrderListData.getShopOrderOperations())) {
                    viewHolder.primaryButton.setText(R.string.mgtrade_buyer_order_info_judge_text);
                    viewHolder.primaryButton.setEnabled(true);
                    viewHolder.primaryButton.setClickable(true);
                    viewHolder.actionLayout.setVisibility(View.VISIBLE);
                    viewHolder.primaryButton.setVisibility(View.VISIBLE);
                }
                else if(OrderOperationUtils.hasOperation("opt_append_rate_order", buyerOrderListData.getShopOrderOperations())) {
                    viewHolder.primaryButton.setText(R.string.mgtrade_buyer_order_info_addition_judge_text);
                    viewHolder.primaryButton.setEnabled(true);
                    viewHolder.primaryButton.setClickable(true);
                    viewHolder.actionLayout.setVisibility(View.VISIBLE);
                    viewHolder.primaryButton.setVisibility(View.VISIBLE);
                }
                else if(OrderOperationUtils.hasOperation("opt_rate_completed", buyerOrderListData.getShopOrderOperations())) {
                    viewHolder.actionLayout.setVisibility(View.VISIBLE);
                    viewHolder.rateDoneText.setVisibility(View.VISIBLE);
                    viewHolder.primaryButton.setVisibility(View.GONE);
                }
                else {
                    viewHolder.actionLayout.setVisibility(View.VISIBLE);
                    viewHolder.rateDoneText.setVisibility(View.GONE);
                    viewHolder.primaryButton.setVisibility(View.GONE);
                }
                // All four rating branches above share this status text and hide the secondary
                // button.
                viewHolder.statusText.setText(this.mCtx.getString(R.string.mgtrade_buyer_order_info_successful_tradeText));
                viewHolder.secondaryButton.setVisibility(View.GONE);
                break;
            default:
                viewHolder.statusText.setText(this.mCtx.getString(R.string.mgtrade_buyer_order_stage_status_closed));
                viewHolder.primaryButton.setVisibility(View.GONE);
                viewHolder.secondaryButton.setVisibility(View.GONE);
                break;
        }
        // bindStages runs after the switch, so presale status texts and button labels replace the
        // ones set above. It also decides whether stageLayout is visible.
        viewHolder.stageLayout.setVisibility(View.GONE);
        bindStages(viewHolder, buyerOrderListData.getOrderStatus(), buyerOrderListData.getOrderStageInfo());
        // The remark comes only from the first shop order, with the price remark checked before
        // the express-name remark; with no shop orders this block is skipped.
        if(buyerOrderListData.getShopOrderList().size() != 0) {
            if(!TextUtils.isEmpty(buyerOrderListData.getShopOrderList().get(0).getShopOrderPriceRemark())) {
                viewHolder.remarkText.setVisibility(View.VISIBLE);
                viewHolder.remarkText.setText(buyerOrderListData.getShopOrderList().get(0).getShopOrderPriceRemark());
            }
            else if(!TextUtils.isEmpty(buyerOrderListData.getShopOrderList().get(0).getShipExpressNameRemark())) {
                viewHolder.remarkText.setVisibility(View.VISIBLE);
                viewHolder.remarkText.setText(buyerOrderListData.getShopOrderList().get(0).getShipExpressNameRemark());
            }
            else {
                viewHolder.remarkText.setVisibility(View.GONE);
            }
        }
        // Flattens every item of every non-null shop order into SkuData in list order, so items of
        // one shop stay adjacent and addShopItems can group them by shop name.
        List<ShopOrderData> shopOrderList = buyerOrderListData.getShopOrderList();
        List<SkuData> tempSkus = new ArrayList<SkuData>();
        for(int j = 0; j < shopOrderList.size(); ++j) {
            ShopOrderData shopOrderData = shopOrderList.get(j);
            if(shopOrderData != null) {
                List<ItemOrderData> itemOrderList = shopOrderData.getItemOrders();
                for(ItemOrderData item : itemOrderList) {
                    SkuData skuData = new SkuData();
                    skuData.itemInfoId = item.getItemIdEsc();
                    skuData.img = item.getImgUrl();
                    skuData.title = item.getTitle();
                    skuData.skuDesc = item.getSkuAttributes();
                    // price, nowPrice and number are stored through an int cast.
                    skuData.price = (int)item.price;
                    skuData.nowprice = (int)item.nowPrice;
                    skuData.number = (int)item.number;
                    skuData.shopName = shopOrderData.getShopInfo().getShopName();
                    skuData.shopId = shopOrderData.getShopInfo().getShopIdEsc();
                    skuData.shopUrl = MGApp.sApp.getAppScheme() + "://" + "shop?shopId="
                            + shopOrderData.getShopInfo().getShopIdEsc();
                    SkuData.StatusForShow statusForShow = new SkuData.StatusForShow();
                    skuData.isJump = !shopOrderData.hasOrderTag(excellentShopTag);
                    // Refund and complaint statuses are filled only when the matching item
                    // operation is present; otherwise StatusForShow keeps its default values.
                    if(OrderOperationUtils.hasOperation("opt_show_detail_refund", item.getItemOrderOperations())) {
                        statusForShow.refundOrderStatus = OrderOperationUtils.getOperationStatus("opt_show_detail_refund",
                                item.getItemOrderOperations());
                    }
                    if(OrderOperationUtils.hasOperation("opt_show_detail_complaint", item.getItemOrderOperations())) {
                        statusForShow.complaintOrderStatus = OrderOperationUtils.getOperationStatus("opt_show_detail_complaint",
                                item.getItemOrderOperations());
                    }
                    skuData.setStatusForShow(statusForShow);
                    tempSkus.add(skuData);
                }
            }
        }
        // Item rows are rebuilt on every bind because a recycled card's container still holds the
        // previous order's rows. Clearing lastShopName makes the first item that has a shop name
        // always get a header.
        viewHolder.skuContainer.removeAllViews();
        lastShopName = "";
        // An order counts as presale when its stage status is non-empty; this flag goes to every
        // SkuInfoView on the card, including those added later by ShopExpandListener.
        boolean isPreSale = !TextUtils.isEmpty(buyerOrderListData.getOrderStageInfo().getStageStatus());
        if(shopOrderList.size() != 0) {
            // At most three items are shown; the rest are added when the "more" row is tapped.
            int skuCount = tempSkus.size();
            // Five items give showCount 3 and remainCount 2, so the more row appears; two items
            // give 2 and 0, so it stays hidden.
            int showCount = skuCount > 3 ? 3 : skuCount;
            int remainCount = skuCount - showCount;
            for(int j = 0; j < showCount; ++j) {
                addShopItems(tempSkus, isPreSale, viewHolder, j);
            }
            if(remainCount > 0) {
                viewHolder.moreLayout.setVisibility(View.VISIBLE);
                String moreText = this.mCtx.getString(R.string.mgtrade_buyer_order_info_more_info_brief_text);
                // Every x in the string resource is replaced by the count, so with remainCount 2
                // each x becomes 2.
                String tempMoreText = moreText.replace("x", "" + remainCount);
                viewHolder.moreText.setText(tempMoreText);
                // The listener keeps this holder and the flattened list, so a tap appends items
                // from showCount up to skuCount - 1 to this card's container.
                viewHolder.moreLayout.setOnClickListener(new ShopExpandListener(this, showCount, tempSkus, skuCount, isPreSale, viewHolder));
            }
            else {
                viewHolder.moreLayout.setVisibility(View.GONE);
            }
        }
        else {
            viewHolder.moreLayout.setVisibility(View.GONE);
        }
        // getPayOrder and its promotion info are dereferenced without checks; only the description
        // may be empty, which hides the row.
        String promotionDesc = buyerOrderListData.getPayOrder().getPayOrderPromotionInfo().getPromotionDesc();
        if(!TextUtils.isEmpty(promotionDesc)) {
            viewHolder.promotionText.setVisibility(View.VISIBLE);
            viewHolder.promotionText.setText(promotionDesc);
        }
        else {
            viewHolder.promotionText.setVisibility(View.GONE);
        }
        String totalPrice = "";
        viewHolder.totalLabel.setText(this.mCtx.getString(R.string.mgtrade_buyer_order_info_total_price_text));
        if(buyerOrderListData.getShopOrderList().size() != 0) {
            // Price is in cents: 12345 becomes "￥123.45". The float division and String.format use
            // the default locale. With no shop orders the price text is cleared.
            totalPrice = "￥" + String.format("%.2f", buyerOrderListData.getPayOrder().payOrderPrice / 100.0f);
        }
        viewHolder.priceText.setText(totalPrice);
        // Positions are captured here, and these listeners report them to the callback when
        // tapped.
        viewHolder.primaryButton.setOnClickListener(new OrderActionListener(this, buyerOrderListData, i));
        viewHolder.secondaryButton.setOnClickListener(new SecondaryActionListener(this, buyerOrderListData, i));
        CardClickListener cardClickListener = new CardClickListener(this, i);
        viewHolder.itemLayout.setOnClickListener(cardClickListener);
        // One card listener serves the item area, the action row background and the clickable
        // area, so a tap on any of them reports a detail click for position i.
        viewHolder.actionLayout.setOnClickListener(cardClickListener);
        viewHolder.clickableArea.setOnClickListener(cardClickListener);
        return view;
    }

    // Fills the two presale stage rows (deposit and balance) and colors them by stage status.
    private void bindStages(ViewHolder viewHolder, String str, OrderStageInfoData orderStageInfoData) {
        int tempColor1 = 0;
        int tempColor2 = 0;
        int tempColor3 = 0;
        int tempColor4 = 0;
        // getView calls this method for every order, so orderStageInfoData must be non-null even
        // when an order is not presale; an empty stage status hides the stage rows.
        if(!TextUtils.isEmpty(orderStageInfoData.getStageStatus())) {
            viewHolder.stageLayout.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.stageLayout.setVisibility(View.GONE);
        }
        String stageOneName = "";
        String stageOneTime = "";
        String stageOnePrice = "";
        // Begin and end times are in seconds and are multiplied by 1000 for Date. They are shown
        // as MM.dd-MM.dd in the default time zone, and a goodsPrice of 5000 becomes ￥50.00.
        if(orderStageInfoData.getOrderStageList().size() > 0) {
            OrderStageInfoData.OrderStage orderStage = orderStageInfoData.getOrderStageList().get(0);
            stageOneName = orderStage.getStageDesc();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM.dd", Locale.CHINA);
            stageOneTime = simpleDateFormat.format(new Date(1000L * orderStage.beginTime)) + "-" + simpleDateFormat.format(new Date(1000L * orderStage.endTime));
            stageOnePrice = "￥" + String.format("%.2f", orderStage.goodsPrice / 100.0f);
        }
        // Stage one's texts are written only when the name, the time range and the price are all
        // non-empty.
        if(!(TextUtils.isEmpty(stageOneName) || TextUtils.isEmpty(stageOneTime) || TextUtils.isEmpty(stageOnePrice))) {
            viewHolder.stageOneTitle.setText(stageOneName + "(" + stageOneTime + ")");
            viewHolder.stageOnePrice.setText(stageOnePrice);
        }
        String stageTwoName = "";
        String stageTwoTime = "";
        String stageTwoPrice = "";
        if(orderStageInfoData.getOrderStageList().size() > 1) {
            OrderStageInfoData.OrderStage orderStage = orderStageInfoData.getOrderStageList().get(1);
            stageTwoName = orderStage.getStageDesc();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM.dd", Locale.CHINA);
            stageTwoTime = simpleDateFormat.format(new Date(1000L * orderStage.beginTime)) + "-" + simpleDateFormat.format(new Date(1000L * orderStage.endTime));
            stageTwoPrice = "￥" + String.format("%.2f", orderStage.goodsPrice / 100.0f);
        }
        // When stage two is absent, its texts are cleared, so a one-stage presale shows only the
        // first row.
        if(!(TextUtils.isEmpty(stageTwoName) || TextUtils.isEmpty(stageTwoTime) || TextUtils.isEmpty(stageTwoPrice))) {
            viewHolder.stageTwoTitle.setText(stageTwoName + "(" + stageTwoTime + ")");
            viewHolder.stageTwoPrice.setText(stageTwoPrice);
        }
        else {
            viewHolder.stageTwoTitle.setText("");
            viewHolder.stageTwoPrice.setText("");
        }
        // Cancelled orders get the sale-price color on all four texts whatever their stage status.
        // The other branches call equals on getStageStatus, so it must be non-null, and a
        // non-presale order falls through to the last branch.
        if("ORDER_CANCELLED".equals(str)) {
            tempColor1 = R.color.mgb_sale_price;
            tempColor2 = R.color.mgb_sale_price;
            tempColor3 = R.color.mgb_sale_price;
            tempColor4 = R.color.mgb_sale_price;
        }
        else if(orderStageInfoData.getStageStatus().equals("UN_PRE_PAY")) {
            tempColor1 = R.color.mgb_text_primary;
            tempColor2 = R.color.mgb_second_text_color;
            tempColor3 = R.color.mgb_sale_price;
            tempColor4 = R.color.mgb_sale_price;
            // Presale stages overwrite the status text and the primary button label with fixed
            // strings rather than string resources.
            viewHolder.statusText.setText("待付定金");
            viewHolder.primaryButton.setText("付定金");
        }
        else if(orderStageInfoData.getStageStatus().equals("WAITING_TAIL_PAY_OPEN")) {
            tempColor1 = R.color.mgb_text_primary;
            tempColor2 = R.color.mgb_text_primary;
            tempColor3 = R.color.mgb_sale_price;
            tempColor4 = R.color.mgb_sale_price;
            viewHolder.statusText.setText("已付定金");
            // While waiting for the balance window, the action row is hidden and the countdown
            // text shows stage two's date range with a fixed suffix; the icon stays hidden.
            viewHolder.actionLayout.setVisibility(View.GONE);
            viewHolder.remainTimeText.setVisibility(View.VISIBLE);
            viewHolder.remainTimeText.setText(stageTwoTime + "付尾款");
        }
        else if(orderStageInfoData.getStageStatus().equals("UN_TAIL_PAY")) {
            tempColor1 = R.color.mgb_text_primary;
            tempColor2 = R.color.mgb_text_primary;
            tempColor3 = R.color.mgb_text_primary;
            tempColor4 = R.color.mgb_second_text_color;
            viewHolder.statusText.setText("待付尾款");
            viewHolder.primaryButton.setText("付尾款");
        }
        else {
            tempColor1 = R.color.mgb_text_primary;
            tempColor2 = R.color.mgb_text_primary;
            tempColor3 = R.color.mgb_text_primary;
            tempColor4 = R.color.mgb_text_primary;
        }
        // Color resource ids are resolved through the view's Resources with the single-argument
        // getColor.
        Resources resources = viewHolder.stageOneTitle.getResources();
        viewHolder.stageOneTitle.setTextColor(resources.getColor(tempColor1));
        viewHolder.stageOnePrice.setTextColor(resources.getColor(tempColor2));
        viewHolder.stageTwoTitle.setTextColor(resources.getColor(tempColor3));
        viewHolder.stageTwoPrice.setTextColor(resources.getColor(tempColor4));
    }

    /**
     * Shows the time left until the first shop order's expiredTime, in seconds, against
     * TimeOffset.getCurrentTime divided by 1000. For example, 93784 seconds left gives day 1, hour
     * 2 and minute 3, producing 剩余1天2小时3分钟.
     */
    private void updateRemainTime(TextView textView, ImageView imageView, int i) {
        if(textView == null || imageView == null) {
            return;
        }
        // Needs at least one shop order, since get(0) throws on an empty list; a deadline already
        // past hides both views.
        long tempTime = orderList.get(i)
                .getShopOrderList().get(0).expiredTime
                - TimeOffset.getCurrentTime() / 1000L;
        if(tempTime < 0L) {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }
        else {
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            int day = (int)(tempTime / 86400L);
            long tempTime2 = tempTime -  day * 86400;
            int hour = (int)(tempTime2 / 3600L);
            long tempTime3 = tempTime2 - hour * 3600;
            int minute = (int)(tempTime3 / 60L);
            int second = (int)(tempTime3 - minute * 60);
            String remainStr = "剩余";
            // The day part is left out below one day, so 3725 seconds gives 剩余1小时2分钟.
            if(day > 0) {
                remainStr = remainStr + day + "天" + hour + "小时" + minute + "分钟";
            }
            else {
                remainStr = remainStr + hour + "小时" + minute + "分钟";
            }
            textView.setText(remainStr);
        }
    }

    /**
     * Appends one item to the card's container: a shop header when the item's shop name differs
     * from lastShopName, then a thin divider and a SkuInfoView. Package-visible so
     * ShopExpandListener can call it. Callers must add items in list order and set lastShopName
     * first, because grouping depends on the previous call.
     */
    final void addShopItems(final List<SkuData> skuList, boolean isPreSale, final ViewHolder viewHolder, int pos) {
        SkuData tempSkuData = skuList.get(pos);
        // A null entry adds nothing and leaves lastShopName unchanged.
        if(tempSkuData == null) {
            return;
        }
        String shopName = tempSkuData.getShopName();
        // An empty shop name never makes a header, so such items join the group above them. Every
        // header except the one for the first item gets a divider line above it.
        if(!TextUtils.isEmpty(shopName) && !shopName.equals(lastShopName)) {
            if(pos != 0) {
                View divider = new View(mCtx);
                // The line is half a dp tall with a 5dp top margin.
                LinearLayout.LayoutParams dividerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenTools.instance(mCtx).dip2pxFloat(0.5f));
                dividerLP.setMargins(0, ScreenTools.instance(mCtx).dip2px(5), 0, 0);
                divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
                divider.setLayoutParams(dividerLP);
                viewHolder.skuContainer.addView(divider);
            }
            TextView shopNameText = new TextView(this.mCtx);
            shopNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            shopNameText.setTextColor(Color.parseColor("#727272"));
            LinearLayout.LayoutParams shopNameLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int vDis10px = ScreenTools.instance(mCtx).dip2px(10);
            int hDis10px = ScreenTools.instance(mCtx).dip2px(10);
            shopNameText.setPadding(hDis10px, vDis10px, hDis10px, vDis10px);
            shopNameText.setLayoutParams(shopNameLP);
            shopNameText.setText(shopName);
            lastShopName = shopName;
            // The header is clickable only when the item has a shop id, and ShopNameClickListener
            // still checks isJump on tap.
            if(!TextUtils.isEmpty(tempSkuData.getShopId())) {
                shopNameText.setOnClickListener(new ShopNameClickListener(this, tempSkuData));
            }
            viewHolder.skuContainer.addView(shopNameText);
        }
        View divider = new View(this.mCtx);
        LinearLayout.LayoutParams dividerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenTools.instance(mCtx).dip2pxFloat(0.5f));
        int hDis10px = ScreenTools.instance(mCtx).dip2px(10);
        // The vertical margins are 7 raw pixels, while the side margins are 10dp converted to
        // pixels.
        dividerLP.setMargins(hDis10px, 7, hDis10px, 7);
        divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
        divider.setLayoutParams(dividerLP);
        viewHolder.skuContainer.addView(divider);
        SkuInfoView skuInfoView = new SkuInfoView(this.mCtx, 1);

        skuInfoView.setIsPreSale(isPreSale);
        skuInfoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        skuInfoView.cosumeSku(13, 14);
        skuInfoView.setOnSkuImageViewClickListener(new ItemDetailClickListener(this, tempSkuData));
        skuInfoView.setSkuData(tempSkuData);
        skuInfoView.setPadding(hDis10px, 0, hDis10px, 0);
        viewHolder.skuContainer.addView(skuInfoView);
    }

    /**
     * Can be called at any time: listeners read the field when tapped, so cards that are already
     * bound use the new callback.
     */
    public void setActionCallback(OrderActionCallback callback) {
        this.actionCallback = callback;
    }
    /**
     * Caches a card's child views in the view's tag so that rebinding a recycled card skips
     * findViewById. The private constructor limits creation to the adapter.
     */
    class ViewHolder {

        public LinearLayout itemLayout;
        public TextView statusText;
        public ImageView remainTimeIcon;
        public TextView remainTimeText;
        public LinearLayout skuContainer;
        public RelativeLayout moreLayout;
        public TextView moreText;
        public Button primaryButton;
        public Button secondaryButton;
        public AutofitTextView priceText;
        public TextView rateDoneText;
        public View clickableArea;
        public WebImageView thumbImage;
        public TextView promotionText;
        public TextView totalLabel;
        public TextView extraText;
        public LinearLayout stageLayout;
        public TextView stageOneTitle;
        public TextView stageOnePrice;
        public TextView stageTwoTitle;
        public TextView stageTwoPrice;
        public TextView remarkText;
        public LinearLayout actionLayout;

        private ViewHolder() {
        }

    }

    /**
     * Implemented by the host; every method receives the adapter position of the tapped order.
     * onRate's flag is true for a first rating and false for an append rating.
     */
    public interface OrderActionCallback {
        void check(int position);
        void onDetailClick(int position);
        void onLogisticsClick(int position);
        void onPayClick(int position);
        void onRate(int position,boolean isFirst);
        void onRemindShip(int position);
    }


}
