/*
 * Renders each shop order of one order detail as a row of an AdapterView such as a ListView.
 * setOrderDetail stores the detail and its shop order list, and refreshOrderDetail does the same
 * and then redraws. getView inflates or reuses a row and caches its children in a ViewHolder.
 * bindShopOrder then fills the shop header, prices, tariffs, info lines, one SkuInfoView per item
 * and the presale stage row. Click handling is done by small listener classes in this package that
 * keep this adapter and read its activity, listener fields and orderStatus at click time, so
 * setOrderStatus and the listener setters should run before rows can be tapped.
 */
package com.brivazo.trade.order.buyer.detail.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.image.url.ThumbnailHelper;
import com.ixronex.utils.ScreenTools;
import com.bellano.app.MGApp;
import com.brivazo.base.data.SkuData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.util.OrderOperationUtils;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.detail.MGOrderDetailData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.detail.OrderStageInfoData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.ItemOrderData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.OrderOperationData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.ShopOrderData;
import com.brivazo.trade.R;
import com.brivazo.gotrade.order.buyer.view.SkuInfoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 订单详情内容
 */
public class OrderDetailContentAdapter extends BaseAdapter {

    /**
     * Holds a row's child views so a recycled row skips findViewById; getView fills it once per
     * inflated row and stores it as the row's default tag.
     */
    private static class ViewHolder{
        WebImageView shopLogo;
        TextView shopName;
        TextView talkButton;

        TextView shipStatusText;
        TextView orderPriceText;
        RelativeLayout priceDiffRow;
        TextView priceDiffText;
        LinearLayout itemContainer;

        LinearLayout orderInfoContainer;
        View infoDivider;
        View remarkRow;
        TextView remarkLabel;
        View tariffContainer;
        TextView tariffText;
        View discountTariffRow;
        View priceRemarkRow;
        TextView priceRemarkText;
        View spareRow;
        View stageRow;
        TextView depositText;
        TextView depositStatusText;
        TextView tailText;
        TextView tailStatusText;
        RelativeLayout shipExpenseRow;
    }

    /**
     * ShopClickListener ignores taps on the shop of any order carrying this tag.
     */
    String excellentShopTag = "EXCELLENTSHOP";
    private MGOrderDetailData orderDetail;
    /**
     * Same list as orderDetail.getShopOrderList(); it stays null until setOrderDetail gets a
     * non-null detail, which keeps getCount at zero.
     */
    private List<ShopOrderData> shopOrders;
    /**
     * Used for inflation, resources, the clipboard and navigation; the listener classes read it
     * directly, which is why it is package-private.
     */
    Activity mAct;
    /**
     * Maps a shop order index to its non-empty buyer comment; setOrderDetail adds or overwrites
     * entries but never removes any.
     */
    private SparseArray<String> buyerComments;
    /**
     * The three listener fields are package-private so the click classes can read them when
     * tapped; null means that kind of click is not forwarded.
     */
    ItemClickListener itemClickListener;
    RefundListener refundListener;
    ComplaintListener complaintListener;

    public interface ItemClickListener{
        void onItemDetailClick(String itemInfoId);
    }

    public interface RefundListener{
        void onRefundClick(SkuData skuData);
        void onRefundDetailClick(SkuData skuData);
    }

    public interface ComplaintListener{
        void onComplaintClick(SkuData skuData);
        void onComplaintDetailClick(SkuData skuData);
    }

    /**
     * Read by the track methods on every tracked click; a switch on a null String throws
     * NullPointerException, so this must be set first.
     */
    private String orderStatus;
    
    public OrderDetailContentAdapter(Activity act) {
        mAct = act;
        buyerComments = new SparseArray<String>() ;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Override
    public int getCount() {
        return shopOrders == null? 0 : shopOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return shopOrders == null? null : shopOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View views = mAct.getCurrentFocus();
        if (views != null){
            views.clearFocus();
        }
        ViewHolder holder;
        // First use of this row: inflate without attaching, since the list attaches the row, and
        // look up every child once.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mgtrade_view_shop_order_detail_content, parent, false);

            holder.shopLogo = (WebImageView)convertView.findViewById(R.id.shop_logo);
            holder.shopName = (TextView)convertView.findViewById(R.id.shop_name);
            holder.talkButton = (TextView)convertView.findViewById(R.id.talk_button);
            holder.shipExpenseRow = (RelativeLayout) convertView.findViewById(R.id.ship_expense_row);
            holder.shipStatusText = (TextView)convertView.findViewById(R.id.ship_status);

            holder.orderPriceText = (TextView)convertView.findViewById(R.id.order_price);
            holder.priceDiffRow = (RelativeLayout) convertView.findViewById(R.id.price_diff_row);
            holder.priceDiffText = (TextView) convertView.findViewById(R.id.price_diff);
            holder.itemContainer = (LinearLayout)convertView.findViewById(R.id.item_container);
            holder.orderInfoContainer = (LinearLayout)convertView.findViewById(R.id.order_info_container);
            holder.infoDivider = convertView.findViewById(R.id.divider);

            holder.remarkRow = convertView.findViewById(R.id.remark_row);
            holder.remarkLabel = (TextView)convertView.findViewById(R.id.remark_label);
            holder.tariffContainer = convertView.findViewById(R.id.tariff_container);
            holder.tariffText = (TextView)convertView.findViewById(R.id.tariff_text);
            holder.discountTariffRow = convertView.findViewById(R.id.discount_tariff_row);

            holder.priceRemarkRow = convertView.findViewById(R.id.price_remark_row);
            holder.priceRemarkText = (TextView)convertView.findViewById(R.id.price_remark_text);
            holder.spareRow = convertView.findViewById(R.id.spare_row);

            holder.stageRow = convertView.findViewById(R.id.stage_row);
            holder.depositText  = (TextView)convertView.findViewById(R.id.deposit_text);
            holder.depositStatusText  = (TextView)convertView.findViewById(R.id.deposit_status_text);
            holder.tailText  = (TextView)convertView.findViewById(R.id.tail_text);
            holder.tailStatusText  = (TextView)convertView.findViewById(R.id.tail_status_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position goes under its own tag key, so the ViewHolder stored with setTag(holder)
        // stays retrievable.
        convertView.setTag(2131689480, position);

        ShopOrderData shopOrderData = (ShopOrderData) getItem(position);
        bindShopOrder(shopOrderData, holder, position);
        return convertView;
    }

    /**
     * Fills one row from a shop order. Many checks set both outcomes (visible or gone, a listener
     * or null) because a recycled row would otherwise keep the previous order's state. The stage
     * and item parts at the end run outside the null check and read orderDetail, so setOrderDetail
     * must have stored a detail.
     */
    private void bindShopOrder(ShopOrderData shopOrder, ViewHolder holder, int pos) {
        if(shopOrder != null){
            // 店铺信息
            String logo = shopOrder.getShopInfo().getShopLogoUrl();
            // The logo is requested as a thumbnail sized for a 30dp height and drawn as a circle;
            // an empty URL hides the view.
            if (TextUtils.isEmpty(logo)) {
                holder.shopLogo.setVisibility(View.GONE);
            } else {
                ThumbnailHelper.Result res = ThumbnailHelper.thumbnailByHeight(mAct, logo,
                    ScreenTools.getInstance().dipToPxInt(30));
                holder.shopLogo.setCircleImageUrl(res.getMatchUrl());
                holder.shopLogo.setVisibility(View.VISIBLE);
            }
            
            String shopName = shopOrder.getShopInfo().getShopName();
            if(shopName != null){
                holder.shopName.setText(shopName);
            }
            String shopId = shopOrder.getShopInfo().getShopIdEsc();
            // One listener serves both the logo and the name; with no shop id both are cleared so
            // a reused row cannot open another shop.
            if (!TextUtils.isEmpty(shopId)) {
                ShopClickListener clickListener = new ShopClickListener(this, shopOrder, shopId);
                holder.shopLogo.setOnClickListener(clickListener);
                holder.shopName.setOnClickListener(clickListener);

            } else {
                holder.shopLogo.setOnClickListener(null);
                holder.shopName.setOnClickListener(null);
            }
            holder.shipExpenseRow.setVisibility(View.VISIBLE);

            // 邮费
            long shipExpenseL = shopOrder.getPriceInfo().currentShipExpense;
            // Example: a currentShipExpense of 1200 with remark R gives "￥12.00（R）" with
            // full-width parentheses; bindTariffRow, called below, also writes priceRemarkText and
            // decides whether its row shows.
            String shipExpense = formatPrice(shipExpenseL);
            if(!TextUtils.isEmpty( shopOrder.getShipExpressNameRemark())){
                shipExpense = shipExpense + "（"+shopOrder.getShipExpressNameRemark()+"）";
            }
            holder.priceRemarkText.setText(shipExpense);
            holder.shipStatusText.setText(R.string.order_free_ship);
            // Amounts are in hundredths: a shopOrderPrice of 9990 shows as ￥99.90.
            holder.orderPriceText.setText(formatPrice(shopOrder.shopOrderPrice)); // 应付款

            bindPriceDiff(shopOrder, holder);

            // 联系卖家
            String talkShopId = shopOrder.getShopInfo().getShopIdEsc();
            // INVISIBLE rather than GONE keeps the button's space, so the header layout does not
            // shift.
            if(TextUtils.isEmpty(talkShopId)){
                holder.talkButton.setVisibility(View.INVISIBLE);
            }else{
                holder.talkButton.setVisibility(View.VISIBLE);
                holder.talkButton.setOnClickListener(new ShopTalkClickListener(this, talkShopId));
            }

            // 关税
            bindTariffRow(holder, shopOrder, pos);

            // 订单信息
            holder.orderInfoContainer.setVisibility(View.VISIBLE);
            holder.infoDivider.setVisibility(View.VISIBLE);
            holder.orderInfoContainer.removeAllViews();
            List<String> infoList = new ArrayList<String>();
            //  订单编号
            infoList.add("订单编号："+shopOrder.shopOrderId);
            //  时间
            String time = "";

            // Timestamps are in seconds, so they are multiplied by 1000 for Date and formatted in
            // the device's default time zone. Created and cancelled orders show their submit time,
            // and every other status shows the pay time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if ("ORDER_CREATED".equals(shopOrder.getOrderStatus()) || "ORDER_CANCELLED".equals(shopOrder.getOrderStatus())) {
                time = "提交时间：" + sdf.format(new Date(shopOrder.created * 1000l));
            } else {
                time = "付款时间：" + sdf.format(new Date(shopOrder.payTime * 1000l));
            }
            infoList.add(time);

            //  优惠信息
            if(shopOrder.getShopOrderPromotionInfo().getPromotionDescList().size()>0){
                String promDes = shopOrder.getShopOrderPromotionInfo().getPromotionDescList().get(0);
                if(!TextUtils.isEmpty(promDes)){
                    infoList.add("店铺优惠："+promDes);
                }
            }

            //  买家留言
            if(!TextUtils.isEmpty(shopOrder.getBuyerComment())){
                infoList.add("买家留言："+shopOrder.getBuyerComment());
            }

            // Each line's full text goes in the label view with an empty value; the index decides
            // the top margin in addInfoRow.
            for(int i = 0;i<infoList.size();i++){
                addInfoRow(infoList.get(i), "", i, holder);
            }

            // A tap anywhere on the info block copies this shop order's id.
            holder.orderInfoContainer.setOnClickListener(new OrderIdCopyListener(this, shopOrder));
        }

        // 定金信息
        holder.stageRow.setVisibility(View.GONE);
        bindItemOrders(holder.itemContainer, shopOrder, orderDetail);
        if(!TextUtils.isEmpty(orderDetail.getOrderStageInfo().getStageStatus())){
            bindStage(holder, orderDetail);
        }
    }

    /**
     * Builds a note of how the current price and shipping differ from the originals; the row is
     * hidden when both match. Example: a price of 10000 against an original of 12000 gives a diff
     * of -2000 and "商品价格-20.00元", where the minus comes from formatting and a positive diff gets
     * an explicit plus. The shipping part starts with a space and is appended after any price
     * part.
     */
    private void bindPriceDiff(ShopOrderData shopOrder, ViewHolder holder) {
        String diffContent = "";
        long price = shopOrder.getPriceInfo().currentPrice;
        long oriPrice = shopOrder.getPriceInfo().originalPrice;
        if(price != oriPrice){
            long diff = price - oriPrice;
            diffContent = "商品价格" + (diff > 0?"+":"") + formatAmount(diff) + "元";
        }

        long shipExp = shopOrder.getPriceInfo().currentShipExpense;
        long oriShipExp = shopOrder.getPriceInfo().originalShipExpense;
        if (shipExp != oriShipExp) {
            long diff = shipExp - oriShipExp;
            diffContent += " 运费" + (diff > 0?"+":"") + formatAmount(diff) + "元";
        }

        if (!TextUtils.isEmpty(diffContent)) {
            holder.priceDiffRow.setVisibility(View.VISIBLE);
            holder.priceDiffText.setText(diffContent);
        } else {
            holder.priceDiffRow.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the deposit (stage 0) and tail (stage 1) amounts with their payment states; a missing
     * stage leaves an empty amount after the label. colorId1 colours both deposit texts and
     * changes only for UN_PRE_PAY, and colorId2 colours both tail texts. Any status other than the
     * three named ones counts as both paid.
     */
    private void bindStage(ViewHolder viewHolder, MGOrderDetailData detailData){
        int colorId1 = 2131624204;
        int colorId2;

        if(detailData != null && !TextUtils.isEmpty(detailData.getOrderStageInfo().getStageStatus())){
            viewHolder.stageRow.setVisibility(View.VISIBLE);
            // 定金
            String deposit = "";
            //  尾款
            String stage = "";

            List<OrderStageInfoData.OrderStage> orderStages = detailData.getOrderStageInfo().getOrderStageList();
            if(orderStages.size()>0){
                deposit = formatPrice(orderStages.get(0).goodsPrice);
            }
            viewHolder.depositText.setText("定金："+deposit);

            if(orderStages.size()>1){
                stage = formatPrice(orderStages.get(1).goodsPrice);
            }
            viewHolder.tailText.setText("尾款："+stage);

            String status =  detailData.getOrderStageInfo().getStageStatus();

            // status is non-empty here because the check above passed.
            if(status.equals("UN_PRE_PAY")){
                viewHolder.depositStatusText.setText("待付款");
                viewHolder.tailStatusText.setText("");
                colorId2 = 2131624191;
                colorId1 = 2131624193;
            }else if(status.equals("WAITING_TAIL_PAY_OPEN")){
                viewHolder.depositStatusText.setText("已付款");
                viewHolder.tailStatusText.setText("待付款");
                colorId2 = 2131624191;
            }else if(status.equals("UN_TAIL_PAY")){
                viewHolder.depositStatusText.setText("已付款");
                viewHolder.tailStatusText.setText("待付款");
                colorId2 = 2131624193;
            }else{
                viewHolder.depositStatusText.setText("已付款");
                viewHolder.tailStatusText.setText("已付款");
                colorId2 = 2131624204;
            }

            Resources res = mAct.getResources();
            viewHolder.depositText.setTextColor(res.getColor(colorId1));
            viewHolder.depositStatusText.setTextColor(res.getColor(colorId1));

            viewHolder.tailText.setTextColor(res.getColor(colorId2));
            viewHolder.tailStatusText.setTextColor(res.getColor(colorId2));
        }
    }

    /**
     * The row is inflated with no parent, so its layout params are set here: full width with 14dp
     * side margins, and a top margin of 14dp for the first line (pos 0) or 5dp for later ones.
     */
    private void addInfoRow(String label, String value, int pos, ViewHolder viewHolder) {
        LayoutInflater inflater = mAct.getLayoutInflater();
        View infoItem = inflater.inflate(R.layout.mgtrade_view_order_info, null);
        TextView labelText = (TextView)infoItem.findViewById(R.id.label);
        TextView valueText = (TextView)infoItem.findViewById(R.id.text);
        labelText.setText(label);
        valueText.setText(value);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginV = ScreenTools.getInstanceWithContext(mAct).dipToPxInt(5);
        int marginH = ScreenTools.getInstanceWithContext(mAct).dipToPxInt(14);
        if (pos != 0) {
            layoutParams.setMargins(marginH, marginV, marginH, 0);
        } else {
            layoutParams.setMargins(marginH, marginH, marginH, 0);
        }
        infoItem.setLayoutParams(layoutParams);

        viewHolder.orderInfoContainer.addView(infoItem);
    }

    /**
     * Rebuilds the item views from scratch: it clears the container, then for each item builds
     * SkuData and a new SkuInfoView with its two buttons and an optional row click, and adds a
     * divider before it. Because every SkuInfoView is new, a listener left unset here cannot be
     * left over from an earlier bind.
     */
    private void bindItemOrders(LinearLayout itemContainer, ShopOrderData shopOrder, MGOrderDetailData orderDetail) {
        itemContainer.removeAllViews();
        List<ItemOrderData> itemOrders = shopOrder.getItemOrders();
        for (ItemOrderData item: itemOrders) {
            SkuData sku = new SkuData();
            sku.skuDesc = item.getSkuAttributes();
            sku.itemInfoId = item.getItemIdEsc();
            sku.img = item.getImgUrl();
            sku.title = item.getTitle();
            sku.price = (int)item.price;
            sku.nowprice = (int) item.nowPrice;
            sku.number = (int) item.number;
            sku.shopName = shopOrder.getShopInfo().getShopName();
            sku.shopId = shopOrder.getShopInfo().getShopIdEsc();
            sku.subOrderId = item.getItemOrderIdEsc();
            // Shop link built from the app scheme with the escaped shop id as the shopId query
            // parameter.
            sku.shopUrl = MGApp.sApp.getAppScheme() + "://shop?shopId="
                    + shopOrder.getShopInfo().getShopIdEsc();

            SkuInfoView skuInfoView = new SkuInfoView(mAct);
            skuInfoView.setRedEnvelopeValue(item.getItemPromotionInfo().getRedPacketDesc());
            // Every item of the order is marked presale whenever the detail has any stage status.
            if (!TextUtils.isEmpty(orderDetail.getOrderStageInfo().getStageStatus())) {
                skuInfoView.setIsPreSale(true);
            } else {
                skuInfoView.setIsPreSale(false);
            }
            skuInfoView.cosumeSku(13, 14);
            skuInfoView.setSkuData(sku);

            // type records the refund operation found: 1 for create, 2 for show detail, 0 for
            // none. Create wins when both exist, and with none the button text is empty and no
            // listener is set.
            int type = 0;
            // 退款/查看详情
            List<OrderOperationData> operations = item.getItemOrderOperations();
            String btnText = "";
            if(OrderOperationUtils.hasOperation("opt_create_refund", operations)){
                btnText = OrderOperationUtils.getOperationText("opt_create_refund", operations);
                type = 1;
            }else if(OrderOperationUtils.hasOperation("opt_show_detail_refund", operations)){
                btnText = OrderOperationUtils.getOperationText("opt_show_detail_refund", operations);
                type = 2;
            }

            skuInfoView.setButtonText(btnText);
            if(type == 1){
                skuInfoView.setOnButtonClickListener(new RefundClickListener(this, sku));
            }else if(type == 2){
                skuInfoView.setOnButtonClickListener(new RefundDetailClickListener(this, sku));
            }

            // 投诉/查看详情
            int type2 = 0;
            String btnText2 = "";
            if(OrderOperationUtils.hasOperation("opt_create_complaint", operations)){
                btnText2 = OrderOperationUtils.getOperationText("opt_create_complaint", operations);
                type2 = 1;
            }else if(OrderOperationUtils.hasOperation("opt_show_detail_complaint", operations)){
                btnText2 = OrderOperationUtils.getOperationText("opt_show_detail_complaint", operations);
                type2 = 2;
            }

            skuInfoView.setButton2Text(btnText2);
            if(type2 == 1){
                skuInfoView.setOnButton2ClickListener(new ComplaintClickListener(this, sku));
            }else if(type2 == 2){
                skuInfoView.setOnButton2ClickListener(new ComplaintDetailClickListener(this, sku));
            }

            // 商品点击
            String uri = MGApp.sApp.getAppScheme() +"://detail?iid="+item.getItemIdEsc();
            // The row click is attached only when an item listener is already set at bind time,
            // which ItemDetailClickListener relies on when it calls the listener.
            if (itemClickListener != null) {
                skuInfoView.setOnClickListener(new ItemDetailClickListener(this, uri));
            }

            // The divider is added before each item, so the first item also has one above it.
            addDivider(itemContainer);
            itemContainer.addView(skuInfoView);
        }
    }

    /**
     * Adds a 0.5dp-high light grey line; its vertical margins of 7 are raw pixels, not dp.
     */
    private void addDivider(LinearLayout container){
        ImageView gapView = new ImageView(mAct);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ScreenTools.getInstanceWithContext(mAct).dipToPx(0.5f));
        layoutParams.setMargins(0, 7, 0, 7);
        gapView.setBackgroundColor(Color.parseColor("#e5e5e5"));
        gapView.setLayoutParams(layoutParams);
        container.addView(gapView);
    }

    /**
     * Called by ItemDetailClickListener before the item click is forwarded; orderStatus must
     * already be set.
     */
    final void trackItemClick() {
        switch (orderStatus) {
            case "ORDER_CREATED":
            case "ORDER_PAID":
            case "ORDER_SHIPPED":
            case "ORDER_CANCELLED":
            case "ORDER_COMPLETED":
            case "ORDER_CLOSED":
            default:
                return;
        }
    }

    /**
     * Called by ComplaintClickListener only when complaintListener is set.
     */
    final void trackComplaintClick() {
        switch (orderStatus) {
            case "ORDER_CREATED":
            case "ORDER_PAID":
            case "ORDER_SHIPPED":
            case "ORDER_CANCELLED":
            case "ORDER_COMPLETED":
            case "ORDER_CLOSED":
            default:
                return;
        }
    }

    /**
     * Called by both refund click classes, and only when refundListener is set.
     */
    final void trackRefundClick() {
        switch (orderStatus) {
            case "ORDER_CREATED":
            case "ORDER_PAID":
            case "ORDER_SHIPPED":
            case "ORDER_CANCELLED":
            case "ORDER_COMPLETED":
            case "ORDER_CLOSED":
            default:
                return;
        }
    }

    /**
     * Called by ShopTalkClickListener on every tap, before its own checks.
     */
    final void trackTalkClick() {
        switch (orderStatus) {
            case "ORDER_CREATED":
            case "ORDER_PAID":
            case "ORDER_SHIPPED":
            case "ORDER_CANCELLED":
            case "ORDER_COMPLETED":
            case "ORDER_CLOSED":
            default:
                return;
        }
    }

    /**
     * remarkRow is always hidden here. The price remark row shows the price remark followed by the
     * express remark in ASCII parentheses when the express remark is non-empty, otherwise the
     * price remark alone, and is hidden when both are empty. The tariff block appears only for
     * orders tagged BHT or HT.
     */
    private void bindTariffRow(ViewHolder holder, ShopOrderData shopOrder, int pos){
        holder.remarkRow.setVisibility(View.GONE);
        holder.priceRemarkRow.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(shopOrder.getShipExpressNameRemark())){
            holder.priceRemarkText.setText(shopOrder.getShopOrderPriceRemark() + "(" + shopOrder.getShipExpressNameRemark() + ")");
        }else if(!TextUtils.isEmpty(shopOrder.getShopOrderPriceRemark())){
            holder.priceRemarkText.setText(shopOrder.getShopOrderPriceRemark());
        }else{
            holder.priceRemarkRow.setVisibility(View.GONE);
        }

        if(!shopOrder.hasOrderTag("BHT") && !shopOrder.hasOrderTag("HT")){
            //  没有关税
            holder.tariffContainer.setVisibility(View.GONE);
        }else{
            // 显示关税
            holder.tariffContainer.setVisibility(View.VISIBLE);
            // 是否有优惠
            if(shopOrder.getPriceInfo().originalTariff == shopOrder.getPriceInfo().currentTariff){
                // 关税无优惠
                holder.tariffText.setVisibility(View.VISIBLE);
                holder.tariffText.setBackgroundDrawable(null);
                holder.discountTariffRow.setVisibility(View.GONE);

                holder.tariffText.setText(formatPrice(shopOrder.getPriceInfo().currentTariff));
            }else{
                // 关税有优惠
                holder.tariffText.setVisibility(View.GONE);
                holder.discountTariffRow.setVisibility(View.VISIBLE);
                holder.discountTariffRow.findViewById(2131689971).setBackgroundDrawable(null);

                ((TextView)holder.tariffContainer.findViewById(R.id.original_tarrif)).setText(formatPrice(shopOrder.getPriceInfo().originalTariff));
                ((TextView)holder.tariffContainer.findViewById(R.id.original_tarrif)).getPaint().setStrikeThruText(true); //中间划线

                ((TextView)holder.tariffContainer.findViewById(R.id.current_tarrif)).setText(formatPrice(shopOrder.getPriceInfo().currentTariff));

            }
        }
    }

    public void setRefundListener(RefundListener refundListener) {
        this.refundListener = refundListener;
    }

    public void setComplaintListener(ComplaintListener complaintListener) {
        this.complaintListener = complaintListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * setOrderDetail alone does not redraw; this also calls notifyDataSetChanged so the list
     * rebinds its rows.
     */
    public void refreshOrderDetail(MGOrderDetailData orderDetailData) {
        setOrderDetail(orderDetailData);
        notifyDataSetChanged();
    }

    public void setOrderDetail(MGOrderDetailData detail){
        // A null detail is ignored and the previous data stays shown.
        if (detail != null) {
            this.orderDetail = detail;
            shopOrders = detail.getShopOrderList();
            for(int i=0; i<shopOrders.size(); i++ ){
                if(!TextUtils.isEmpty(shopOrders.get(i).getBuyerComment()))
                    buyerComments.put(i, shopOrders.get(i).getBuyerComment());
            }
        }
    }

    /**
     * 格式化金额
     */
    public String formatPrice(long amount) {
        // Converts hundredths to a two-decimal string in the default locale: 1999 gives "￥19.99"
        // and -250 gives "￥-2.50".
        return "￥" + String.format("%.2f",  (float)amount / 100);
    }

    /**
     * Same conversion without the currency sign, used for the signed differences in bindPriceDiff.
     */
    public String formatAmount(long amount) {
        return String.format("%.2f",  (float)amount / 100);
    }
}
