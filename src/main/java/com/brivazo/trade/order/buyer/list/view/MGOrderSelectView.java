/*
 * Shows the buyer's orders in a pull-to-refresh list in which one order can be ticked as selected.
 * The constructor sets up a timing tracker, wires the list and loads the first page. Pulling down
 * reloads page one, and reaching the last row loads the next page using the cursor from the
 * previous response. OrderAdapter renders each order as a status label, an optional two-stage
 * pre-sale block, up to three items grouped under shop headers, a price and a promotion line. It
 * hands taps to separate listener classes that share its lastShopName and selectedOrder fields. A
 * generation counter discards next-page responses that arrive after a reload has started.
 */
package com.brivazo.trade.order.buyer.list.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.app.MGApp;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.data.SkuData;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.BuyerOrderListData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.ItemOrderData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.OrderListData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.OrderStageInfoData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.ShopOrderData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.util.OrderOperationUtils;
import com.brivazo.trade.order.buyer.util.OrderNavigator;
import com.brivazo.gotrade.order.buyer.view.SkuInfoView;
import com.brivazo.uikit.listview.MiniListView;
import com.brivazo.uikit.textview.AutofitTextView;
import com.brivazo.utils.PageTimingTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MGOrderSelectView
        extends MiniListView
        implements AdapterView.OnItemClickListener {

    /**
     * Caches the sub-views of one inflated order row so that a recycled row skips findViewById; it
     * is created once per new row and stored as that row view's tag.
     */
    class ViewHolder {

        public TextView statusText; // 订单状态
        public LinearLayout itemContainer; // 商品信息
        public RelativeLayout moreLayout; // 更多商品
        public TextView moreText;
        public AutofitTextView priceText; // 价格
        public TextView promotionText; // 促销
        public TextView actionText;
        public TextView extraText; // 额外信息
        public LinearLayout stageLayout;
        public TextView stage1NameText;
        public TextView stage1PriceText;
        public TextView stage2NameText;
        public TextView stage2PriceText;
        public TextView orderIdText;
        public TextView expressText;

        public View divider;
        public LinearLayout layoutTop;

        public ImageView checkImage;

        public ViewHolder(View view) {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            this.layoutTop = (LinearLayout) view.findViewById(R.id.layout_top);
            this.statusText = (TextView) view.findViewById(R.id.order_status_text);
            this.orderIdText = (TextView) view.findViewById(R.id.order_id_text);
            this.itemContainer = (LinearLayout) view
                    .findViewById(R.id.order_item_container);
            this.moreLayout = (RelativeLayout) view.findViewById(R.id.more_hidden_item);
            this.moreText = (TextView) view
                    .findViewById(R.id.more_hidden_item_hint);
            this.priceText = (AutofitTextView) view.findViewById(R.id.order_price_text);
            this.divider = view.findViewById(R.id.divider_1);
            this.promotionText = (TextView) view.findViewById(R.id.promotion_text);
            this.actionText = (TextView) view.findViewById(R.id.action_text);
            this.extraText = (TextView) view.findViewById(R.id.extra_text);
            this.stageLayout = (LinearLayout) view.findViewById(R.id.stage_layout);
            this.stage1NameText = (TextView) view.findViewById(R.id.stage1_name);
            this.stage1PriceText = (TextView) view.findViewById(R.id.stage1_price);
            this.stage2NameText = (TextView) view.findViewById(R.id.stage2_name);
            this.stage2PriceText = (TextView) view.findViewById(R.id.stage2_price);
            this.expressText = (TextView) view.findViewById(R.id.express);
            this.checkImage = (ImageView) view.findViewById(R.id.select_icon);
        }
    }

    /**
     * Told about the order that is now selected, or null when tapping the selected order's icon
     * again clears the selection.
     */
    public interface ItemSelectListener {
        void onItemSelected(BuyerOrderListData data);
    }

    /**
     * Adapter over the loaded orders. Besides the list, it holds two pieces of state that the
     * click listeners also read and write: lastShopName, scratch state for building one row's item
     * list, and selectedOrder, which decides the check icons.
     */
    class OrderAdapter extends BaseAdapter {

        private List<BuyerOrderListData> orderList;
        /**
         * Shop name of the item most recently added to the row being built. getView resets it for
         * each order, and ExpandClickListener restores it before expanding, so addSkuView can
         * compare neighbours.
         */
        String lastShopName;

        /**
         * The chosen order, matched by reference rather than equality; null means no order is
         * selected.
         */
        BuyerOrderListData selectedOrder;

        private OrderAdapter() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        // 供外部点击监听访问所属的列表视图
        MGOrderSelectView getSelectView() {
            return MGOrderSelectView.this;
        }

        public void setData(List<BuyerOrderListData> orderList) {
            // Stores the caller's list object itself, so a later appendData adds into that same
            // list.
            this.orderList = orderList;
        }

        public void appendData(List<BuyerOrderListData> orderList) {
            // Expects setData to have run first, because it adds into the stored list.
            this.orderList.addAll(orderList);
        }

        @Override
        public int getCount() {
            // Reports zero rows until the first page arrives, so the list can be attached before
            // any data exists.
            return orderList == null ? 0 : orderList.size();
        }

        @Override
        public Object getItem(int position) {
            return orderList == null ? null : orderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift whenever the list is reloaded or items
            // are added before a position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // Only new rows are inflated and tagged with a holder. Recycled rows reuse the holder
            // from their tag, so anything not rebound below keeps the values of the order shown
            // there before.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.mgjtrade_order_list_sub_view, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
                // The id is set only when the row is inflated, so a recycled view keeps the
                // position it was first created for.
                convertView.setId(position);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final BuyerOrderListData orderListData = orderList.get(position);
            String orderStatus = orderListData.getOrderStatus();

            // Maps the server status string to a label; switching on a String needs a non-null
            // status.
            switch (orderStatus) {

                case "ORDER_CREATED":
                    viewHolder.statusText.setText(R.string.mgjtrade_order_created);
                    break;

                case "ORDER_PAID":
                    viewHolder.statusText.setText(R.string.mgjtrade_order_paid);
                    break;

                case "ORDER_SHIPPED":
                    viewHolder.statusText.setText(R.string.mgjtrade_order_shipped);
                    break;

                // A received order that still offers either a first rating or a follow-up rating
                // shows one shared string resource; otherwise it shows the plain received label.
                case "ORDER_RECEIVED":

                    // 判断是否为待评价
                    if (OrderOperationUtils.hasOperation("opt_rate_order", orderListData.getShopOrderOperations())) {
                        viewHolder.statusText.setText(2131231573);
                    } else if (OrderOperationUtils.hasOperation("opt_append_rate_order", orderListData.getShopOrderOperations())) {
                        viewHolder.statusText.setText(2131231573);
                    } else {
                        viewHolder.statusText.setText(R.string.mgjtrade_order_received);
                    }
                    break;

                case "ORDER_COMPLETED":
                    viewHolder.statusText.setText(R.string.mgjtrade_order_completed);
                    break;

                // Any status not listed above, including ORDER_CANCELLED, falls back to a single
                // string resource.
                default:
                    viewHolder.statusText.setText(2131231568);
                    break;
            }

            // The stage block is hidden first, and bindStageInfo shows it again when a stage
            // status exists. bindStageInfo can also overwrite the status label set above, so it
            // has to run after the switch.
            viewHolder.stageLayout.setVisibility(View.GONE);
            bindStageInfo(viewHolder, orderListData.getOrderStatus(), orderListData.getOrderStageInfo());

            // Only the first shop order's express remark is shown; checking the size first avoids
            // calling get(0) on an empty list.
            if (orderListData.getShopOrderList().size() != 0 && !TextUtils.isEmpty(orderListData.getShopOrderList().get(0).getShipExpressNameRemark())) {
                viewHolder.expressText.setVisibility(View.VISIBLE);
                viewHolder.expressText.setText(orderListData.getShopOrderList().get(0).getShipExpressNameRemark());
            } else {
                viewHolder.expressText.setVisibility(View.GONE);
            }

            // Flattens every item of every shop order, in order, into one SkuData list. Each item
            // gets its shop's name, id and a shop link built from the app scheme, which lets
            // addSkuView find shop boundaries between neighbouring items.
            List<ShopOrderData> shopOrders = orderListData.getShopOrderList();
            List<SkuData> viewDataList = new ArrayList<>();
            for (int j = 0; j < shopOrders.size(); j++) {
                ShopOrderData shopOrder = shopOrders.get(j);
                // Null shop orders are skipped, so their items never appear.
                if (shopOrder != null) {
                    for (ItemOrderData orderItem : shopOrder.getItemOrders()) {
                        SkuData viewData = new SkuData();
                        viewData.itemInfoId = orderItem.getItemIdEsc();
                        viewData.img = orderItem.getImgUrl();
                        viewData.title = orderItem.getTitle();
                        viewData.skuDesc = orderItem.getSkuAttributes();
                        // Price, current price and quantity are cast to int, which drops any
                        // fractional part.
                        viewData.price = (int) orderItem.price;
                        viewData.nowprice = (int) orderItem.nowPrice;
                        viewData.number = (int) orderItem.number;
                        viewData.shopName = shopOrder.getShopInfo().getShopName();
                        viewData.shopId = shopOrder.getShopInfo().getShopIdEsc();
                        viewData.shopUrl = MGApp.sApp.getAppScheme() +
                                "://shop?shopId=" + shopOrder.getShopInfo().getShopIdEsc();

                        SkuData.StatusForShow status = new SkuData.StatusForShow();

                        // Refund and complaint statuses are copied only when the item carries the
                        // matching operation; otherwise those StatusForShow fields keep their
                        // default values.
                        if (OrderOperationUtils.hasOperation("opt_show_detail_refund", orderItem
                                .getItemOrderOperations())) {
                            status.refundOrderStatus = OrderOperationUtils.getOperationStatus("opt_show_detail_refund", orderItem
                                    .getItemOrderOperations());
                        }

                        if (OrderOperationUtils.hasOperation("opt_show_detail_complaint", orderItem
                                .getItemOrderOperations())) {
                            status.complaintOrderStatus = OrderOperationUtils.getOperationStatus("opt_show_detail_complaint", orderItem
                                    .getItemOrderOperations());
                        }

                        viewData.setStatusForShow(status);
                        viewDataList.add(viewData);
                    }
                }
            }

            // Clears item views left over from a recycled row, and resets lastShopName so the
            // first item with a non-empty shop name always starts with a shop header.
            viewHolder.itemContainer.removeAllViews();
            lastShopName = "";
            // An order counts as pre-sale when its stage status is non-empty. The flag is passed
            // to each SkuInfoView through setIsPreSale and to ExpandClickListener for the hidden
            // items.
            boolean isSubmitPrice = !TextUtils.isEmpty(orderListData.getOrderStageInfo().getStageStatus());

            if (shopOrders.size() != 0) {
                int totalItemsCount = viewDataList.size();
                // At most three items are drawn at first. For example, 5 items give shownCount 3
                // and hiddenCount 2, while 2 items give 2 and 0.
                int shownCount = totalItemsCount > 3 ? 3 : totalItemsCount;
                int hiddenCount = totalItemsCount - shownCount;
                for (int index = 0; index < shownCount; index++) {
                    addSkuView(viewDataList, isSubmitPrice, viewHolder, index);
                }
                // 展开隐藏的商品列表
                if (hiddenCount > 0) {
                    viewHolder.moreLayout
                            .setVisibility(View.VISIBLE);
                    // String.replace swaps every literal "x" in the resource text for the hidden
                    // count, for example 2.
                    String moreHint = convertView.getContext().getString(2131231564).replace("x", "" + hiddenCount);
                    viewHolder.moreText.setText(moreHint);
                    // A new listener is set on every bind, so a tap on a recycled row expands the
                    // order that row currently shows, using its own list, counts and holder.
                    viewHolder.moreLayout
                            .setOnClickListener(new ExpandClickListener(this, shownCount, viewDataList,
                                    totalItemsCount, isSubmitPrice, viewHolder));
                } else {
                    viewHolder.moreLayout
                            .setVisibility(View.GONE);
                }
            }

            // The promotion line is shown only when the pay order carries a non-empty description.
            String promotionDesc = orderListData.getPayOrder().getPayOrderPromotionInfo().getPromotionDesc();
            if (!TextUtils.isEmpty(promotionDesc)) {
                viewHolder.promotionText.setVisibility(View.VISIBLE);
                viewHolder.promotionText.setText(promotionDesc);
            } else {
                viewHolder.promotionText.setVisibility(View.GONE);
            }
            viewHolder.actionText.setText(MGOrderSelectView.this
                    .getContext().getString(R.string.mgjtrade_buyer_reorder));
            // The pay order price is stored in cents, so 12345 is shown as ￥123.45; an order with
            // no shop orders gets an empty price.
            if (orderListData.getShopOrderList().size() != 0) {
                viewHolder.priceText
                        .setText("￥"
                                + String.format("%.2f",
                                orderListData.getPayOrder().payOrderPrice / 100f));
            } else {
                viewHolder.priceText.setText("");
            }

            viewHolder.orderIdText.setText("订单编号：" + orderListData.getOrderId());

            // Comparison is by reference: after a reload creates new order objects, no row matches
            // the old selectedOrder, so no icon is ticked.
            viewHolder.checkImage.setSelected(orderListData == selectedOrder);
            // A new toggle listener per bind ties the icon to the order shown in this row now.
            viewHolder.checkImage.setOnClickListener(new ToggleSelectClickListener(this, orderListData));
            return convertView;
        }

        /**
         * Fills up to two pre-sale stage lines, each a name with an MM.dd date range plus a price,
         * and colours them by how far payment has progressed. For three stage statuses it also
         * replaces the row's status label.
         */
        private void bindStageInfo(ViewHolder holder, String orderStatus, OrderStageInfoData orderStageInfo) {
            if (!TextUtils.isEmpty(orderStageInfo.getStageStatus())) {
                holder.stageLayout.setVisibility(View.VISIBLE);
            } else {
                holder.stageLayout.setVisibility(View.GONE);
            }

            String stage1Name = "";
            String stage1Time = "";
            String stage1Price = "";
            // Stage begin and end times are seconds, multiplied by 1000 for Date; goodsPrice is in
            // cents, so 5000 becomes ￥50.00.
            if (orderStageInfo.getOrderStageList().size() > 0) {
                OrderStageInfoData.OrderStage stage = orderStageInfo.getOrderStageList().get(0);
                stage1Name = stage.getStageDesc();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM.dd", Locale.CHINA);
                String startDate = simpleDateFormat.format(new Date(stage.beginTime * 1000L));
                String endDate = simpleDateFormat.format(new Date(stage.endTime * 1000L));
                stage1Time = startDate + "-" + endDate;
                stage1Price = "￥" + String.format("%.2f", stage.goodsPrice / 100f);
            }

            // Stage 1 text is written only when the name, date range and price are all non-empty.
            if (!TextUtils.isEmpty(stage1Name) && !TextUtils.isEmpty(stage1Time) && !TextUtils.isEmpty(stage1Price)) {
                holder.stage1NameText.setText(stage1Name + "(" + stage1Time + ")");
                holder.stage1PriceText.setText(stage1Price);
            }

            String stage2Name = "";
            String stage2Time = "";
            String stage2Price = "";
            if (orderStageInfo.getOrderStageList().size() > 1) {
                OrderStageInfoData.OrderStage stage = orderStageInfo.getOrderStageList().get(1);
                stage2Name = stage.getStageDesc();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM.dd", Locale.CHINA);
                String startDate = simpleDateFormat.format(new Date(stage.beginTime * 1000L));
                String endDate = simpleDateFormat.format(new Date(stage.endTime * 1000L));
                stage2Time = startDate + "-" + endDate;
                stage2Price = "￥" + String.format("%.2f", stage.goodsPrice / 100f);
            }

            // Stage 2 is cleared when there is no second stage, so a single-stage order shows one
            // line.
            if (!TextUtils.isEmpty(stage2Name) && !TextUtils.isEmpty(stage2Time) && !TextUtils.isEmpty(stage2Price)) {
                holder.stage2NameText.setText(stage2Name + "(" + stage2Time + ")");
                holder.stage2PriceText.setText(stage2Price);
            } else {
                holder.stage2NameText.setText("");
                holder.stage2PriceText.setText("");
            }

            // All four text colours start from one shared resource id and are replaced below
            // depending on the status.
            int color1 = 2131624204;
            int color2 = 2131624204;
            int color3 = 2131624204;
            int color4 = 2131624204;
            // A cancelled order takes priority and greys all four texts. Otherwise: awaiting
            // deposit ("待付定金") highlights the stage 1 price and greys stage 2; deposit paid
            // ("已付定金") greys stage 2; awaiting balance ("待付尾款") highlights the stage 2 price.
            if ("ORDER_CANCELLED".equals(orderStatus)) {
                color1 = R.color.mgjtrade_gray_5;
                color2 = R.color.mgjtrade_gray_5;
                color3 = R.color.mgjtrade_gray_5;
                color4 = R.color.mgjtrade_gray_5;
            } else if (orderStageInfo.getStageStatus().equals("UN_PRE_PAY")) {
                color2 = R.color.mgjtrade_red_1;
                color3 = R.color.mgjtrade_gray_5;
                color4 = R.color.mgjtrade_gray_5;
                holder.statusText.setText("待付定金");
            } else if (orderStageInfo.getStageStatus().equals("WAITING_TAIL_PAY_OPEN")) {
                color3 = R.color.mgjtrade_gray_5;
                color4 = R.color.mgjtrade_gray_5;
                holder.statusText.setText("已付定金");
            } else if (orderStageInfo.getStageStatus().equals("UN_TAIL_PAY")) {
                color4 = R.color.mgjtrade_red_1;
                holder.statusText.setText("待付尾款");
            }

            // The colours are resource ids, so they are resolved through the row's Resources
            // before being applied.
            Resources resources = holder.stage1NameText.getResources();
            holder.stage1NameText.setTextColor(resources.getColor(color1));
            holder.stage1PriceText.setTextColor(resources.getColor(color2));
            holder.stage2NameText.setTextColor(resources.getColor(color3));
            holder.stage2PriceText.setTextColor(resources.getColor(color4));
        }

        /**
         * Appends one item to the row's container. When the item's shop differs from lastShopName,
         * it first adds a thin separator (except at position 0) and a tappable shop header, then
         * adds a divider and a SkuInfoView. getView and ExpandClickListener call it in index
         * order; for shops A, A, B the result is header A, item, item, separator, header B, item.
         */
        final void addSkuView(List<SkuData> skuList, boolean isSubmitPrice, ViewHolder viewHolder, int position) {
            Context context = viewHolder.itemContainer.getContext();

            final SkuData skuData = skuList.get(position);
            // A null entry adds nothing, not even a divider.
            if (skuData != null) {
                String shopName = skuData.getShopName();
                // An item with an empty shop name never starts a header, so it appears under the
                // previous shop's header.
                if (!TextUtils.isEmpty(shopName) && !shopName.equals(lastShopName)) {
                    // No separator is added above the row's first header, only between shops.
                    if (position != 0) {
                        View divider = new View(context);
                        // The height is 0.5dp converted to pixels.
                        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenTools.getInstance().dipToPx(0.5F));
                        lp.setMargins(0, ScreenTools.getInstanceWithContext(context)
                                .dipToPxInt(5), 0, 0);
                        divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
                        divider.setLayoutParams(lp);
                        viewHolder.itemContainer.addView(divider);
                    }

                    // 当前sku商品是新店铺
                    TextView shopNameText = new TextView(context);
                    shopNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    shopNameText.setTextColor(Color.parseColor("#727272"));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    int toDP = ScreenTools.getInstanceWithContext(context)
                            .dipToPxInt(10);
                    int hor_tempDP = ScreenTools.getInstanceWithContext(context)
                            .dipToPxInt(10);
                    shopNameText.setPadding(hor_tempDP, toDP, hor_tempDP, toDP);
                    shopNameText.setLayoutParams(params);
                    shopNameText.setText(shopName);
                    // Recorded so that the next item from the same shop skips the header.
                    this.lastShopName = shopName;
                    // The header is clickable only when the item carries a shop id; the click
                    // opens the shop link stored on the SkuData.
                    if (!TextUtils.isEmpty(skuData.getShopId())) {
                        shopNameText
                                .setOnClickListener(new OpenShopClickListener(this, skuData));
                    }
                    viewHolder.itemContainer.addView(shopNameText);

                }

                View skuDivider = new View(context);
                android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenTools.getInstance().dipToPx(0.5F));
                int hor_tempDP = ScreenTools.getInstance().dipToPx(10.0F);
                // The side margins are 10dp converted to pixels, while the top and bottom margins
                // are 7 raw pixels.
                lp.setMargins(hor_tempDP, 7, hor_tempDP, 7);
                skuDivider.setBackgroundColor(Color.parseColor("#e5e5e5"));
                skuDivider.setLayoutParams(lp);
                viewHolder.itemContainer.addView(skuDivider);

                SkuInfoView skuInfoView = new SkuInfoView(context, 1);
                skuInfoView.setIsPreSale(isSubmitPrice);
                skuInfoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                skuInfoView.cosumeSku(13, 14);
                // Tapping the item image opens that item's detail page through
                // OpenItemClickListener.
                skuInfoView.setOnSkuImageViewClickListener(
                        new OpenItemClickListener(this, skuData));
                skuInfoView.setSkuData(skuData);
                skuInfoView.setPadding(hor_tempDP, 0, hor_tempDP, 0);
                viewHolder.itemContainer.addView(skuInfoView);
            }
        }
    }

    // 所有订单
    public static final int TYPE_ALL = 6;

    private OrderAdapter adapter;

    /**
     * True while a first-page request (through showProgress) or a next-page request is running;
     * loadNextPage will not start while it is set.
     */
    private boolean isLoading;
    private PageTimingTracker requestTracker;

    /**
     * 最后一页
     */
    private boolean isEnd;

    /**
     * 分页游标
     */
    private String page;
    /**
     * Incremented by each loadFirstPage. A next-page callback compares it with the value captured
     * when its request started and does nothing if a reload began in between, so an old page is
     * never appended to fresh data.
     */
    private int loadGeneration;
    /**
     * Package-visible so ToggleSelectClickListener can notify it; it may be null.
     */
    ItemSelectListener itemSelectListener;

    /**
     * The context must be an MGBaseLyAct, because showProgress casts it, and an Activity for row
     * clicks. The order matters: the tracker must exist before loadFirstPage starts it, and the
     * adapter must be attached before a response can bind data.
     */
    public MGOrderSelectView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        initRequestTracker();
        initListView();
        loadFirstPage();
    }

    private void initRequestTracker() {
        // 测速
        requestTracker = new PageTimingTracker(MGApp.sApp.getAppScheme() + "://selectorder");
    }

    private void startRequestTracker() {
        if (requestTracker != null) {
            requestTracker.markRequestStart();
        }
    }

    private void stopRequestTracker() {
        if (requestTracker != null) {
            requestTracker.markRequestEnd();
        }
    }

    /**
     * Marks the first frame and then drops the tracker, so timing is recorded only for the first
     * successful load. Later loads find it null and skip every tracker call.
     */
    private void finishRequestTracker() {
        if (requestTracker != null) {
            requestTracker.markFirstFrame();
            clearRequestTracker();
        }
    }

    /**
     * Also used on failure, so a failed first load stops all further timing.
     */
    private void clearRequestTracker() {
        requestTracker = null;
    }

    private void initListView() {
        ListView lv = getRefreshableView();
        lv.setDividerHeight(0);
        adapter = new OrderAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        setEmptyIcon(R.drawable.mgjtrade_order_list_empty_img);
        setEmptyText(R.string.mgjtrade_empty_order_data_tips);

        // The footer stays hidden until the first response decides whether more pages exist.
        hideMGFootView();

        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down restarts from page one, replacing the list and invalidating any
                // next-page request in flight.
                loadFirstPage();
            }
        });

        setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onLastItemVisible() {
                // Fires each time the last row becomes visible; loadNextPage ignores the call
                // while a load is running or the end has been reached.
                loadNextPage();
            }
        });
    }

    public void loadFirstPage() {
        // Incrementing loadGeneration first makes any next-page callback still pending ignore its
        // result.
        loadGeneration++;
        // showProgress also sets isLoading, so scrolling cannot start a next-page load during the
        // reload.
        showProgress();
        startRequestTracker();
        // An empty cursor asks for the first page of all orders.
        BillApi.getInstance().getOrderList(TYPE_ALL, "", new ExtendableCallback<OrderListData>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(MGBaseData rsp, OrderListData tag) {
                OrderListData data = tag;
                stopRequestTracker();
                hideProgress();
                onRefreshComplete();

                // The end flag and next cursor are saved before binding, so the next loadNextPage
                // continues after this page.
                isEnd = data.isEnd;
                MGOrderSelectView.this.page = data.page;
                // Replaces the whole list rather than appending to it.
                adapter.setData(data.getList());
                adapter.notifyDataSetChanged();

                // An empty result shows the empty view. Otherwise the footer shows "no more" when
                // the end was reached, or the normal footer when more pages remain.
                if (adapter.getCount() == 0) {
                    showEmptyView();
                } else {
                    hideEmptyView();

                    if (isEnd) {
                        hideMGFootView();
                        showMGFootViewWhenNoMore();
                    } else {
                        showMGFootView();
                    }
                }

                finishRequestTracker();
            }

            @Override
            public void onFailure(int statusCode, String reason) {
                // On failure the tracker is dropped without marks, rows already shown stay, and
                // isEnd and the cursor are left unchanged.
                clearRequestTracker();
                hideProgress();
                onRefreshComplete();

                hideMGFootView();
                addEmptyFootView();
            }
        }, null);
    }

    private void loadNextPage() {
        // Prevents overlapping requests and any request after the last page.
        if (isLoading || isEnd) {
            return;
        }
        isLoading = true;
        // Captured so the callbacks can tell whether a reload happened while this request was
        // running.
        final int generation = loadGeneration;
        BillApi.getInstance().getOrderList(TYPE_ALL, page, new ExtendableCallback<OrderListData>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(MGBaseData rsp, OrderListData tag) {
                // A stale result is dropped without touching isLoading, because the reload that
                // caused it sets and clears that flag itself.
                if (generation != loadGeneration) {
                    return;
                }
                OrderListData data = tag;
                isLoading = false;
                isEnd = data.isEnd;
                MGOrderSelectView.this.page = data.page;
                // Adds the new orders after the existing ones.
                adapter.appendData(data.getList());
                adapter.notifyDataSetChanged();

                // An empty page also gets the "no more" footer even when isEnd is false, though
                // isEnd itself keeps the server's value.
                if (isEnd || data.getList().size() == 0) {
                    hideMGFootView();
                    showMGFootViewWhenNoMore();
                } else {
                    showMGFootView();
                }
            }

            @Override
            public void onFailure(int statusCode, String reason) {
                if (generation != loadGeneration) {
                    return;
                }
                // Clearing isLoading while keeping the cursor lets the next scroll to the end
                // retry the same page.
                isLoading = false;

                hideMGFootView();
                addEmptyFootView();
            }
        }, null);
    }

    /**
     * Sets isLoading so loadNextPage stays blocked until the first-page request finishes.
     */
    private void showProgress() {
        isLoading = true;
        ((MGBaseLyAct) getContext()).showProgress();
    }

    private void hideProgress() {
        isLoading = false;
        ((MGBaseLyAct) getContext()).hideProgress();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 注意listview的header
        if (position > 0) {
            // Position 0 is taken by the header, so list position n maps to adapter item n - 1;
            // for example, position 1 opens the first order.
            BuyerOrderListData data = (BuyerOrderListData) adapter.getItem(position - 1);
            OrderNavigator.openOrderDetail((Activity) getContext(), data.getOrderIdEsc(), data.getOrderId(), MGOrderSelectView.TYPE_ALL);
        }
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }
}
