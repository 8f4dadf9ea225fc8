/*
 * Fills the header of a buyer's order detail screen from one order object: the customs identity
 * section, the latest shipment tracking line and the receiver's address. The constructor inflates
 * the layout and looks up each child view once; bindData then stores the order's parts in fields
 * through cacheOrder and runs the update methods, which read those fields rather than the
 * argument. getReceiverMismatchState reads the same fields, so it needs a prior bindData with a
 * non-null order. The public helpers getHaigouAuthState and getHaigouTypeCode turn the order's
 * status strings into small integer codes. onLayout keeps a pipe image as tall as the delivery
 * header after each layout pass.
 */
package com.brivazo.trade.order.buyer.detail.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.detail.HaigouAuthInfo;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.detail.MGOrderDetailData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.detail.ShipDetailData;
import com.brivazo.trade.order.buyer.util.OrderNavigator;
import com.brivazo.uikit.dialog.ConfirmDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 订单详情页头部
 */
public class MGOrderDetailHeaderView extends FrameLayout {

    // 订单实体
    MGOrderDetailData orderData;

    // 上下文
    Context mCtx;

    // 订单状态
    private String orderStatus;

    // ui 元素
    private TextView expressText;

    private View deliveryHeaderView;

    private TextView deliveryDetailText;

    private TextView deliveryTimeText;

    private RelativeLayout deliveryNodeLayout;

    private RelativeLayout addressLayout;

    private TextView receiverNameText;

    private TextView receiverPhoneText;

    private ImageView statusIcon;

    private ShipDetailData.ReceiverAddress receiverAddress;

    private View authSection;

    private TextView remarkText;

    private Button actionButton;

    private LinearLayout expressLayout;

    private View authCompletedSection;

    private TextView authNameText;

    private TextView authStatusText;

    private TextView authIdentityText;

    private RelativeLayout goodsLayout;

    private TextView goodsTitleText;

    private WebImageView goodsImage;

    private TextView goodsPriceText;

    private TextView receiverAddressText;

    private ShipDetailData shipDetail;

    private HaigouAuthInfo haigouAuthInfo;

    /**
     * Inflates the header layout into this frame before setupViews runs, because findViewById only
     * finds the children once they have been added.
     */
    public MGOrderDetailHeaderView(Context context) {
        super(context);
        mCtx = context;
        inflate(mCtx, R.layout.mgtrade_order_buyer_detail_order_header_view, this);
        setupViews();
    }

    private void setupViews() {
        // 物流信息
        expressLayout = (LinearLayout)findViewById(R.id.order_detail_express_layout);
        expressText = (TextView)findViewById(R.id.order_detail_express_id);
        deliveryHeaderView = findViewById(R.id.order_detail_delivery_node_header);
        deliveryDetailText = (TextView)findViewById(R.id.order_detail_item_desc);
        deliveryTimeText = (TextView)findViewById(R.id.order_detail_item_time);
        deliveryNodeLayout = (RelativeLayout)findViewById(R.id.order_detail_delivery_node_layout);
        // 收货信息
        addressLayout = (RelativeLayout)findViewById(R.id.mgtrade_order_buyer_detail_address_layout);
        receiverNameText = (TextView)findViewById(R.id.mgtrade_order_buyer_detail_receiver_name);
        receiverPhoneText = (TextView)findViewById(R.id.mgtrade_order_buyer_detail_receiver_phone);
        receiverAddressText = (TextView)findViewById(R.id.mgtrade_order_buyer_detail_receiver_address);
        statusIcon = (ImageView)findViewById(R.id.mgtrade_order_buyer_detail_address_icon);
        // 商品概览
        goodsLayout = (RelativeLayout)findViewById(R.id.mgtrade_order_buyer_detail_goods_layout);
        goodsTitleText = (TextView)findViewById(R.id.mgtrade_order_buyer_detail_goods_title);
        goodsImage = (WebImageView)findViewById(R.id.mgtrade_order_buyer_detail_goods_image);
        goodsPriceText = (TextView)findViewById(R.id.mgtrade_order_buyer_detail_goods_price);

        // Other
        authSection = findViewById(R.id.mgtrade_order_buyer_detail_auth_section);
        remarkText = (TextView)findViewById(R.id.mgtrade_order_buyer_detail_remark_msg);
        actionButton = (Button)findViewById(R.id.mgtrade_order_buyer_detail_auth_button);
        authCompletedSection = findViewById(R.id.mgtrade_order_buyer_detail_auth_complete_section);
        authStatusText = (TextView)findViewById(R.id.mgtrade_order_buyer_detail_auth_status);
        authNameText = (TextView)findViewById(R.id.mgtrade_order_buyer_detail_auth_name);
        authIdentityText = (TextView)findViewById(R.id.mgtrade_order_buyer_detail_auth_identity);
    }

    /**
     * A null order leaves every view as it was. cacheOrder must come first, since each update
     * method reads the cached fields. Tracking is refreshed only for the shipped, received and
     * completed statuses; for any other status the express block keeps whatever visibility it
     * already had.
     */
    public void bindData(MGOrderDetailData orderData) {
        if (orderData != null) {
            cacheOrder(orderData); // 缓存实体
            // haigouAuthInfo
            updateHaigouAuth();
            // express
            if ("ORDER_SHIPPED".equals(orderStatus)
                    || "ORDER_RECEIVED".equals(orderStatus)
                    || "ORDER_COMPLETED".equals(orderStatus)) {
                updateExpressInfo();
            }
            updateAddress(); // 收货人信息
            updateGoodsInfo(); // 商品概览
        }
    }

    // cache
    private void cacheOrder(MGOrderDetailData orderData) {
        this.orderData = orderData;
        // receiverAddress and shipDetail both come from the same ship detail object;
        // haigouAuthInfo is kept for showAuthCompleted.
        receiverAddress = orderData.getShipDetail().getReceiverAddressInfo();
        orderStatus = orderData.getOrderStatus();
        shipDetail = orderData.getShipDetail();
        haigouAuthInfo = orderData.getHaigouAuthInfo();
    }

    /** 物流信息 */
    private void updateExpressInfo() {
        // After cacheOrder, orderData's ship detail and the cached shipDetail are the same object,
        // so both list checks test one list. When that list is empty, no view is touched.
        if (orderData == null) {
            return;
        }
        if (!orderData.getShipDetail().getPackageTrackInfos().isEmpty()) {
            if (shipDetail == null || shipDetail.getPackageTrackInfos().isEmpty()) {
                expressLayout.setVisibility(View.GONE);
                return;
            }
            // Only the first package is shown, even when the order has several.
            ShipDetailData.PackageTrackInfo packageTrackInfo = shipDetail.getPackageTrackInfos().get(0);
            String expressName = packageTrackInfo.getExpressName();
            String expressId = packageTrackInfo.getExpressId();
            if (TextUtils.isEmpty(expressId)) {
                expressLayout.setVisibility(View.GONE);
            } else {
                expressLayout.setVisibility(View.VISIBLE);

                // 设置物流信息
                final String carrierText = getResources().getString(R.string.mgtrade_order_buyer_detail_order_carrier_text);
                final String expressCode = getResources().getString(R.string.mgtrade_order_buyer_detail_order_express_no);
                // The text is the carrier label and express name, four spaces, then the number
                // label and express id. For example, name "SF" and id "123" give "<carrier
                // label>SF    <number label>123".
                expressText.setText(carrierText + expressName + "    " + expressCode + expressId);
                if (packageTrackInfo.getDeliveryNodeDetails().isEmpty()) {
                    deliveryNodeLayout.setVisibility(View.GONE);
                } else {
                    deliveryNodeLayout.setVisibility(View.VISIBLE);
                    // 只显示最后一个状态
                    int size = packageTrackInfo.getDeliveryNodeDetails().size();
                    // The last node in the list is the one displayed. With three nodes, size is 3
                    // and index 2 is read.
                    ShipDetailData.DeliveryNodeDeatil deliveryNodeDetail = packageTrackInfo.getDeliveryNodeDetails().get(size - 1);
                    deliveryDetailText.setText(deliveryNodeDetail.getDetails());
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    // nodeTime is in seconds and is multiplied by 1000L, which makes the product a
                    // long in milliseconds so it cannot overflow int: 1500000000 becomes
                    // 1500000000000. The result is formatted in the device's default time zone.
                    deliveryTimeText.setText(format.format(new Date(deliveryNodeDetail.nodeTime * 1000L)));
                }
                ScreenTools instance = ScreenTools.getInstanceWithContext(mCtx);
                ImageView arrowImage = (ImageView)findViewById(R.id.order_detail_item_time_arrow_img);
                // The dimension resource is turned from pixels into dp here, and dipToPx then
                // turns it back into pixels for the arrow's top margin.
                float dimenToDp = dimenToDp(R.dimen.order_progress_arrow_set);
                // These new params carry no RelativeLayout rules, so they replace any placement
                // the layout file gave the arrow; only the wrap sizes and the top margin remain.
                RelativeLayout.LayoutParams pLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                int px = instance.dipToPx(dimenToDp);
                pLp.setMargins(0, px, 0, 0);
                arrowImage.setLayoutParams(pLp);
                arrowImage.setImageResource(R.drawable.mgtrade_order_buyer_arrow_right_gray);
                // 设置信息的颜色
                deliveryDetailText.setTextColor(getResources().getColor(R.color.mgtrade_order_list_item_goods_info));
                deliveryTimeText.setTextColor(getResources().getColor(R.color.mgtrade_order_list_item_goods_info));

                // The listener reads the orderData field when it is clicked, so it uses the most
                // recently bound order. It opens the delivery detail for the first shop order's
                // escaped id, and does nothing when the shop order list is empty.
                expressLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openShopOrder(v);
                    }

                    public void openShopOrder(View v) {
                        if (orderData.getShopOrderList().size() > 0) {
                            OrderNavigator.openDeliverDetail(mCtx, String.valueOf(orderData.getShopOrderList().get(0).getShopOrderIdEsc()));
                        }
                    }

                });
            }
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps the pipe image as tall as the delivery header after each layout pass. This is
        // skipped when the layout has no such image, and when the height is already right: new
        // layout params ask for another layout, so setting them on every pass re-lays out forever.
        int height = deliveryHeaderView.getMeasuredHeight();
        ImageView mgtrade_confirm_goods_seller_address_toleft_img = (ImageView)findViewById(R.id.order_detail_item_time_pipe);
        if (mgtrade_confirm_goods_seller_address_toleft_img != null) {
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)mgtrade_confirm_goods_seller_address_toleft_img.getLayoutParams();
            if (lParams.height != height) {
                lParams.height = height;
                mgtrade_confirm_goods_seller_address_toleft_img.setLayoutParams(lParams);
            }
        }
    }

    // ui辅助
    @SuppressWarnings("deprecation")
    private float dimenToDp(int res) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mCtx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float dimension = mCtx.getResources().getDimension(res);
        return dimension / dm.density;
    }

    /** 更新收货人地址 */
    private void updateAddress() {
        // With no receiver address, the address block keeps the visibility set by the layout or by
        // an earlier bind.
        if (receiverAddress != null) {
            StringBuffer sb = new StringBuffer();
            // Province, city, area and street are joined with no separator, and any null or empty
            // part becomes "". For example, "Zhejiang", "Hangzhou", "" and "X Road" give
            // "ZhejiangHangzhouX Road".
            sb.append(TextUtils.isEmpty(receiverAddress.getProvince()) ? "" : receiverAddress.getProvince())
                            .append(TextUtils.isEmpty(receiverAddress.getCity()) ? "" : receiverAddress.getCity())
                            .append(TextUtils.isEmpty(receiverAddress.getArea()) ? "" : receiverAddress.getArea())
                            .append(TextUtils.isEmpty(receiverAddress.getAddress()) ? "" : receiverAddress.getAddress());
            showAddress(sb.toString());
        }
    }

    /** 显示收货人信息 */
    private void showAddress(String address) {
        addressLayout.setVisibility(View.VISIBLE);
        receiverNameText.setText(getResources().getString(R.string.order_receiver_text) + receiverAddress.getRealName());
        receiverPhoneText.setText(receiverAddress.getMobile());
        receiverAddressText.setText(address);
    }

    /** 更新商品信息 */
    private void updateGoodsInfo() {

    }

    /** 更新海关认证信息 */
    private void updateHaigouAuth() {
        // There are three outcomes. If the type is ABROAD_COMMON or the status is AUTH_COMMON,
        // both auth sections are hidden and the plain icon is shown. Otherwise, AUTH_COMPLETED
        // shows the completed section with the checked icon, a white background and 15dp side
        // padding. Any other status, such as AUTH_NEED, changes nothing. The common test runs
        // first, so an ABROAD_COMMON order whose status is AUTH_COMPLETED still takes the plain
        // branch.
        final String authStatus = orderData.getHaigouAuthInfo().getHaiGouAuthType();

        if ("ABROAD_COMMON".equals(orderData.getHaigouAuthInfo().getHaiGouType())
                        || "AUTH_COMMON".equals(authStatus)) {
            authSection.setVisibility(View.GONE);
            authCompletedSection.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.mgtrade_order_buyer_importing_goods);
            statusIcon.setPadding(0, 0, 0, 0);
        } else if ("AUTH_COMPLETED".equals(authStatus)) {
            authSection.setVisibility(View.GONE);
            authCompletedSection.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.mgtrade_order_buyer_importing_goods_checked);
            statusIcon.setBackgroundColor(Color.WHITE);
            int padding = ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(15);
            statusIcon.setPadding(padding, 0, padding, 0);
            showAuthCompleted();
        }
    }

    private void showAuthCompleted() {
        // Name and identity come from the cached haigouAuthInfo, which is the object
        // updateHaigouAuth read through orderData.
        if (mCtx != null) {
            authStatusText.setText("海关身份证件已认证");
            authNameText.setText(mCtx.getString(R.string.mgtrade_order_detail_auth_info_name) + haigouAuthInfo.getName());
            authIdentityText
                            .setText(mCtx.getString(R.string.mgtrade_order_detail_auth_info_identity) + haigouAuthInfo.getIdentity());
        }
    }

    /**
     * Clears the padding of the header's root layout; it can be called any time after construction
     * and is not undone by bindData.
     */
    public void setViewNoPadding() {
        View self = findViewById(R.id.order_detail_header_layout);
        self.setPadding(0, 0, 0, 0);
    }

    /**
     * Returns 0 or -1 and depends on bindData having run. A non-bonded order (type code 0) or a
     * common auth status (3) gives 0. A completed auth (2) gives 0 only when the receiver's real
     * name equals the auth name exactly. Everything else gives -1, including an empty type code
     * (-1) with AUTH_NEED. For example, ABROAD_B with AUTH_COMPLETED and the names "A" and "B"
     * gives -1.
     */
    public int getReceiverMismatchState() {

        int state = 0; // -1表示有问题，0 表示正常或跳过

        // 身份证
        int authState = getHaigouAuthState(orderData);

        // 保税非保税，普通订单
        if (getHaigouTypeCode(orderData) == 0 || authState == 3) {
            state = 0;

        } else {
            if (2 == authState) {
                if (receiverAddress != null && receiverAddress.getRealName().equals(orderData.getHaigouAuthInfo().getName())) {
                    state = 0;
                } else {
                    state = -1;
                }
            } else {
                state = -1;
            }
        }
        return state;
    }

    /**
     * 获取订单身份证认证状态信息
     * 
     * @return state 1表示需要填写身份证，2表示已填写，3表示普通，-1表示未知
     */
    public int getHaigouAuthState(MGOrderDetailData orderDetailData) {
        // Works on the order passed in, not on the cached fields. An empty status or any string
        // outside the three cases gives -1.
        int state = -1;
        final String authStatus = orderDetailData.getHaigouAuthInfo().getHaiGouAuthType();
        if (!TextUtils.isEmpty(authStatus)) {
            switch (authStatus) {
            case "AUTH_NEED":
                state = 1;
                break;
            case "AUTH_COMPLETED":
                state = 2;
                break;
            case "AUTH_COMMON":
                state = 3;
                break;
            default:
                break;
            }
        }
        return state;
    }

    /**
     * 获取订单保税流程编码
     */
    public int getHaigouTypeCode(MGOrderDetailData orderData) {
        // Only ABROAD_B and ABROAD_C give 2. Any other non-empty type, ABROAD_COMMON included,
        // gives 0, and an empty or null type gives -1, so 1 is never returned.
        int haigouTypeCode = -1; // -1 表示错误，或者未获取到，0代表非保税，2代表保税
        HaigouAuthInfo info = orderData.getHaigouAuthInfo();
        if (TextUtils.isEmpty(info.getHaiGouType())) {
            haigouTypeCode = -1;
        }
        else if (!"ABROAD_B".equals(info.getHaiGouType()) && !"ABROAD_C".equals(info.getHaiGouType())) {
            haigouTypeCode = 0;
        } else {
            haigouTypeCode = 2;
        }
        return haigouTypeCode;
    }

    // 暂未使用
    private void showPolicyDialog() {
        // The dialog is built once and reused, so its policy text comes from the order bound when
        // it was first shown; later binds do not change it. Both buttons simply dismiss it.
        if (dialog == null) {
            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(mCtx);
            builder.setSubTitleText(orderData.getHaigouAuthInfo().getPolicyContent())
                            .setPositiveButtonText(mCtx.getString(R.string.mgtrade_i_understand_text));
            dialog = builder.build();
            dialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {

                @Override
                public void onOKButtonClick(ConfirmDialog self) {
                    self.dismiss();
                }

                @Override
                public void onCancelButtonClick(ConfirmDialog self) {
                    self.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * Stays null until showPolicyDialog first builds it.
     */
    ConfirmDialog dialog = null;
}
