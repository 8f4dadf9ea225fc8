/*
 * Fills the header of an order bill screen from bill data, an address and an order status: a
 * delivery summary, the receiver address, a service banner and one of three identity-check blocks.
 * initViews stores its four arguments in fields and then renders each block in turn. The later
 * public methods read the same fields, so setOnAddressClickListener and
 * setOnEmptyAddressClickListener only take effect when called after initViews. Status 10 is the
 * only value that shows the address arrow and allows an address click listener. checkAuth,
 * authSubmit and onActivityResult pass identity-check work on to the embedded HaigouAuthView.
 */
package com.brivazo.gotrade.order.buyer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import com.bellano.util.MG2Uri;
import com.brivazo.login.coreapi.helper.TimeCounter2;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.haigouauth.act.HaigouAuthAct;
import com.brivazo.mgjtradesdk.core.api.haigouauth.data.AuthInfoTips;
import com.brivazo.mgjtradesdk.core.api.haigouauth.data.AuthenticatedTip;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.AddressData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGComplexBillData;
import com.brivazo.trade.order.buyer.util.OrderNavigator;
import com.brivazo.uikit.dialog.MGDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * All child views come from one inflated layout and are looked up once in setupViews; the rest of
 * the class only toggles their visibility and fills them.
 */
public class MGBillHeaderView extends FrameLayout{
    private LinearLayout mDeliveryLayout;
    private TextView mDeliveryName;
    private TextView mDeliveryTxt;
    private TextView mDeliveryTime;
    private View mDeliveryListItem;
    private RelativeLayout mEmptyAddress;
    private RelativeLayout mAddressLy;
    private TextView mReceiverTv;
    private TextView mMobileTv;
    private TextView mAddressTv;
    private ImageView mArrow;
    private AddressData mAddressData;
    private MGComplexBillData mBillData;
    private Context mCtx;
    /**
     * Order status given to initViews; compared with 10 and with ORDER_TYPE_CANCELED to choose the
     * address and auth layouts.
     */
    private int mRealStatus;
    private RelativeLayout mXdServiceLy;
    private TextView mXdServiceTv1;
    private WebImageView mXdServicelogo;
    private TextView mXdServiceTv2;
    private HaigouAuthView mHaigouAuthView;
    private View mHaigouSimpleAuthView;
    private TextView mHaigouSimpleAuthTv;
    private Button mHaigouSimpleAuthBtn;
    private ImageView mAddressBottomSlash;
    private View mHaigouAuthenticatedView;
    private TextView mHaigouAuthenticatedTitleTv;
    private TextView mHaigouAuthenticatedNameTv;
    private TextView mHaigouAuthenticatedNumTv;
    private MGComplexBillData.DeliveryInfo mDeliveryInfo;

    private static final int ORDER_TYPE_CANCELED = 0;// 已经取消的订单页面
    private static final int ORDER_TYPE_WAITTING_PAIED = 1;// 待付款的订单页面
    private static final int ORDER_TYPE_WAITTING_SENT = 2;// 待发货的订单页面
    private static final int ORDER_TYPE_WAITTING_RECEIVED = 3;// 配送中的订单页面
    private static final int ORDER_TYPE_END = 4;// 已收货的订单

    private static final int TIME_COUNT_PERIOD = 1000;

    private int mCur = 0;
    private boolean mSufTvIsRunning = false;
    private boolean mSufTvLyIsRunning = false;

    private TimeCounter2 mTimeCounter;

    private String mXmStoreId;

    /**
     * Inflates the header layout into this view and caches child references; no data is shown
     * until initViews runs.
     */
    public MGBillHeaderView(Context ctx){
        super(ctx);
        mCtx = ctx;
        inflate(ctx, R.layout.gotrade_bill_header,this);
        setupViews();
    }

    private void setupViews() {
        mDeliveryLayout = (LinearLayout)findViewById(R.id.bill_deliveryLy);
        mDeliveryName = (TextView)findViewById(R.id.bill_delivery_name);
        mDeliveryListItem = findViewById(R.id.bill_footer_deliveryInfoLy);
        mDeliveryTxt = (TextView)findViewById(R.id.text);
        mDeliveryTime = (TextView)findViewById(R.id.time);

        mAddressLy = (RelativeLayout)findViewById(R.id.bill_address_ly);
        mEmptyAddress = (RelativeLayout)findViewById(R.id.bill_address_empty);
        mReceiverTv = (TextView)findViewById(R.id.bill_address_receiver);
        mMobileTv = (TextView)findViewById(R.id.bill_address_phone);
        mAddressTv = (TextView)findViewById(R.id.bill_address_address);
        mArrow = (ImageView)findViewById(R.id.bill_address_arrow);
        mAddressBottomSlash = (ImageView)findViewById(R.id.bill_address_bottom_slash);

        mXdServiceLy = (RelativeLayout)findViewById(R.id.bill_xd_service_ly);
        mXdServiceTv1 = (TextView)findViewById(R.id.bill_xd_service_tv1);
        mXdServicelogo = (WebImageView)findViewById(R.id.bill_xd_service_logo);
        mXdServiceTv2 = (TextView)findViewById(R.id.bill_xd_service_tv2);

        mHaigouAuthView = (HaigouAuthView)findViewById(R.id.bill_haigou_auth_view);
        mHaigouSimpleAuthView = findViewById(R.id.bill_haigou_simple_auth_view);
        mHaigouSimpleAuthTv = (TextView)findViewById(R.id.auth_info_tv);
        mHaigouSimpleAuthBtn = (Button)findViewById(R.id.upload_jump_btn);

        mHaigouAuthenticatedView = findViewById(R.id.bill_haigou_authenticated_view);
        mHaigouAuthenticatedTitleTv = (TextView) findViewById(R.id.authenticated_title);
        mHaigouAuthenticatedNameTv = (TextView) findViewById(R.id.authenticated_name);
        mHaigouAuthenticatedNumTv = (TextView) findViewById(R.id.authenticated_num);

    }

    /**
     * Stores the data and renders each block in order. updateAddress hands the receiver name to
     * the auth view, and initHaigouAuth may set it again for authType 1.
     */
    public void initViews(MGComplexBillData billData,AddressData addressData,int status,MGComplexBillData.DeliveryInfo deliveryInfo
                          ){
        mBillData = billData;
        mAddressData = addressData;
        mRealStatus = status;
        mDeliveryInfo = deliveryInfo;
        initDeliveryInfo();
        // Only status 10 shows the arrow; INVISIBLE rather than GONE keeps the arrow's space in
        // the layout.
        if (mRealStatus == 10) {
            mArrow.setVisibility(View.VISIBLE);
        } else {
            mArrow.setVisibility(View.INVISIBLE);
        }
        updateAddress();
        initXdService();
        initHaigouAuth();

    }

    /**
     * Shows the delivery block only when delivery info exists and has a non-empty name, and hides
     * it otherwise. The header reads delivery label plus name, four spaces, then id label plus id,
     * and only the first list entry fills the text and time views.
     */
    private void initDeliveryInfo(){
        if(mDeliveryInfo != null && !TextUtils.isEmpty(mDeliveryInfo.getName())){
            mDeliveryLayout.setVisibility(View.VISIBLE);
            String delname = mDeliveryInfo.getName();
            String delid = mDeliveryInfo.getExpressId();
            String str_delivery = getResources().getString(R.string.mgtrade_bill_header_delivery_name);
            String str_deliveryId = getResources().getString(R.string.mgtrade_bill_header_delivery_id);
            mDeliveryName.setText(str_delivery + delname + "    " + str_deliveryId +delid);
            // An empty list leaves the text and time views as they were.
            if(mDeliveryInfo.getList().size() > 0){
                MGComplexBillData.DeliverListItem item = mDeliveryInfo.getList().get(0);
                mDeliveryTxt.setText(item.getDesc());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
                // The time is in seconds; multiplying by the long literal 1000L gives milliseconds
                // as a long, so 1 becomes 1000 ms.
                mDeliveryTime.setText(sdf.format(new Date(item.getTime() * 1000L)));
            }
            ImageView dot = (ImageView) findViewById(R.id.dot);
            int topMar;
            // getDimensInDp returns the resource size divided by density, and dip2px scales it
            // back to pixels. For example, 30px at density 2.0 gives 15. This keeps the first dot
            // at a fixed height.
            topMar = ScreenTools.instance(this.mCtx)
                    .dip2px(getDimensInDp(R.dimen.mgtrade_order_time_line_margin_left)); // 第一个送货点固定在定高的位置
            // These new params replace those from the layout, so the dot keeps only this top
            // margin.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, topMar, 0, 0);
            dot.setLayoutParams(lp);
            dot.setImageResource(R.drawable.gotrade_delivery_dot_green);
            // 首个送货流程使用品牌绿
            mDeliveryTxt.setTextColor(getResources().getColor(R.color.gotrade_official_green));
            mDeliveryTime.setTextColor(getResources().getColor(R.color.gotrade_official_green));
            // Tapping the block opens the delivery detail for this bill's order id.
            mDeliveryLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderNavigator.openDeliverDetail(mCtx, mBillData.getResult().getOrderId());
                }
            });
        }else{
            mDeliveryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * After each layout pass the time line is stretched to the measured height of the delivery
     * list item, so the line spans the item however tall its text is.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = mDeliveryListItem.getMeasuredHeight();
        ImageView iv = (ImageView) findViewById(R.id.time_line);
        // findViewById returns null when no view with that id is under this view, and the resize
        // is then skipped.
        if (iv != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            lp.height = height;
            iv.setLayoutParams(lp);
        }
    }

    /**
     * Converts a dimension resource from pixels to dp by dividing by the display density. mCtx
     * must be an Activity, because the cast to Activity is what gives access to the display
     * metrics.
     */
    private float getDimensInDp(final int id) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) this.mCtx).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return this.mCtx.getResources().getDimension(id)
                / displayMetrics.density;
    }

    /**
     * A null address shows the empty placeholder and hides the address block. Otherwise the four
     * address parts are joined with no separator, skipping null or empty ones: province P, city
     * null, area A and address X give PAX.
     */
    private void updateAddress(){
        if(mAddressData == null){
            mEmptyAddress.setVisibility(View.VISIBLE);
            mAddressLy.setVisibility(View.GONE);
        }else{
            mEmptyAddress.setVisibility(View.GONE);
            StringBuffer sb = new StringBuffer();
            sb.append(TextUtils.isEmpty(mAddressData.getProvince())?"":mAddressData.getProvince())
            .append(TextUtils.isEmpty(mAddressData.getCity())?"":mAddressData.getCity())
            .append(TextUtils.isEmpty(mAddressData.getArea())?"":mAddressData.getArea())
            .append(TextUtils.isEmpty(mAddressData.getAddress())?"":mAddressData.getAddress());
            // Status 10 also passes the receiver name to the auth view; every other status fills
            // the same three texts through updateAddressLy.
            if (mRealStatus == 10) {//开放编辑地址
                mReceiverTv.setText(getResources().getString(R.string.mgtrade_bill_header_receiver_name) + mAddressData.getRealName());
                mMobileTv.setText(mAddressData.getMobile());
                mAddressTv.setText(getResources().getString(R.string.mgtrade_bill_header_receiver_address) + sb.toString());
                if (mHaigouAuthView != null)
                    mHaigouAuthView.setReceiverName(mAddressData.getRealName());
                mAddressLy.setVisibility(View.VISIBLE);
            }else{
                updateAddressLy(sb.toString());
            }

        }
    }

    /**
     * Fills the receiver, phone and address texts and shows the block; the only caller runs it
     * when mAddressData is not null.
     */
    private void updateAddressLy(String addressStr){
        mAddressLy.setVisibility(View.VISIBLE);
        mReceiverTv.setText(getResources().getString(R.string.mgtrade_bill_header_receiver_name) + mAddressData.getRealName());
        mMobileTv.setText(mAddressData.getMobile());
        mAddressTv.setText(getResources().getString(R.string.mgtrade_bill_header_receiver_address) + addressStr);
    }

    /**
     * Shows the service banner from the bill's text, split at the literal marker <img> into the
     * text before and after the logo. For A<img>B, tv1 gets A and tv2 gets B.
     */
    private void initXdService(){
        if(mBillData != null){
            String text = mBillData.getResult().getXdService().getText();
            if( !TextUtils.isEmpty(text)){
                String[] texts = text.split("<img>");
                // String.split drops trailing empty strings, so the text <img> on its own yields
                // an empty array and the banner is not made visible, while A<img> yields one part
                // and tv2 is left untouched.
                if(texts.length != 0){
                    mXdServiceLy.setVisibility(View.VISIBLE);
                    mXdServiceTv1.setText(texts[0]);
                    // With three or more parts, tv1 gets only the first part and tv2 is not set.
                    if (texts.length == 2)
                        mXdServiceTv2.setText(texts[1]);
                }
                // The logo and click target are set whenever the text is non-empty, even when the
                // split left the banner hidden.
                String img = mBillData.getResult().getXdService().getImg();
                mXdServicelogo.setImageUrl(img);
                final String url = mBillData.getResult().getXdService().getUrl();
                // Without a url the banner gets no click listener.
                if( !TextUtils.isEmpty(url)){
                    mXdServiceLy.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MG2Uri.toUriAct(mCtx, url);
                        }
                    });
                }
            }
        }
    }

    /**
     * Picks a block from haigouAuthType: 0 hides all three, 1 shows either the full form or a
     * short notice, and 2 shows the confirmed identity. Any other value changes nothing.
     */
    private void initHaigouAuth() {
        int authType = mBillData.getResult().haigouAuthType;
        switch (authType) {
            case 0: // 无需认证
                mHaigouAuthView.setVisibility(View.GONE);
                mHaigouSimpleAuthView.setVisibility(View.GONE);
                mHaigouAuthenticatedView.setVisibility(View.GONE);
                mAddressBottomSlash.setImageResource(R.drawable.gotrade_shape_grey_d9);
                mAddressBottomSlash.setPadding(0, 0, 0, 0);
                break;
            case 1: // 需要认证
                mAddressBottomSlash.setImageResource(R.drawable.gotrade_shape_grey_d9);
                mAddressBottomSlash.setPadding(0, 0, 0, 0);
                // Status 10 or ORDER_TYPE_CANCELED (0) gets the full HaigouAuthView; every other
                // status gets the short notice with its link and button.
                if (mRealStatus == 10 || mRealStatus == ORDER_TYPE_CANCELED) {
                    mHaigouAuthView.setVisibility(View.VISIBLE);
                    mHaigouSimpleAuthView.setVisibility(View.GONE);
                    mHaigouAuthenticatedView.setVisibility(View.GONE);
                    mHaigouAuthView.setAuthInfoData(mBillData.getResult().getAuthInfoTips());
                    if (mAddressData != null)
                        mHaigouAuthView.setReceiverName(mAddressData.getRealName());
                } else {
                    mHaigouAuthView.setVisibility(View.GONE);
                    mHaigouSimpleAuthView.setVisibility(View.VISIBLE);
                    mHaigouAuthenticatedView.setVisibility(View.GONE);
                    initHaigouSimpleAuthView();
                }
                break;
            case 2: // 已认证
                mHaigouAuthView.setVisibility(View.GONE);
                mHaigouSimpleAuthView.setVisibility(View.GONE);
                mHaigouAuthenticatedView.setVisibility(View.VISIBLE);
                mAddressBottomSlash.setImageResource(R.drawable.gotrade_shape_grey_e5);
                mAddressBottomSlash.setBackgroundColor(Color.WHITE);
                // At density 2.0 this is 30 px of padding on each side of the divider.
                int margin = ScreenTools.instance(mCtx).dip2px(15);
                mAddressBottomSlash.setPadding(margin, 0, margin, 0);
                initAuthenticateView();
                break;
        }
    }

    /**
     * Builds the notice as the long info text followed by the button text, with the click and
     * color spans covering only the button part. For info of 10 characters and button text of 4,
     * both spans cover positions 10 to 14.
     */
    private void initHaigouSimpleAuthView() {
        AuthInfoTips authInfoTips = mBillData.getResult().getAuthInfoTips();
        String infoLong = authInfoTips.getBaseInfoLong();
        String buttonText = authInfoTips.getButtonText();

        SpannableString spannableString = new SpannableString(infoLong + buttonText);

        ClickableSpan buttonSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showPop();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the clickable part in the paint's link color with no underline; the
                // ForegroundColorSpan below covers the same range with a fixed color.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };


        spannableString.setSpan(buttonSpan, infoLong.length(), infoLong.length() + buttonText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#22aadd"));
        spannableString.setSpan(colorSpan, infoLong.length(), infoLong.length() + buttonText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mHaigouSimpleAuthTv.setText(spannableString);
        // LinkMovementMethod is required for a tap on a ClickableSpan to reach its onClick.
        mHaigouSimpleAuthTv.setMovementMethod(LinkMovementMethod.getInstance());

        // The separate button opens the auth activity, while the inline link only shows the info
        // dialog.
        mHaigouSimpleAuthBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HaigouAuthAct.show(mCtx);
            }
        });
    }

    /**
     * Shows the title, then the name and the identity number, each after its label string.
     */
    private void initAuthenticateView() {
        if (mCtx != null) {
            AuthenticatedTip authenticatedTip = mBillData.getResult().getAuthenticatedTip();
            mHaigouAuthenticatedTitleTv.setText(authenticatedTip.getBillTitle());
            mHaigouAuthenticatedNameTv.setText(mCtx.getString(R.string.mgtrade_authed_block_name_label) + authenticatedTip.getName());
            mHaigouAuthenticatedNumTv.setText(mCtx.getString(R.string.mgtrade_authed_block_num_label) + authenticatedTip.getIdentity());
        }
    }

    /**
     * Builds the info dialog on first use and reuses it afterwards, so its text comes from the
     * bill data present at that first call; both buttons just dismiss it.
     */
    private void showPop() {
        if (mInfoDialog == null) {
            MGDialog.DialogBuilder builder = new MGDialog.DialogBuilder(mCtx);
            builder.setSubTitleText(mBillData.getResult().getAuthInfoTips().getPopContent())
                    .setPositiveButtonText(mCtx.getString(R.string.mgtrade_confirm));
            mInfoDialog = builder.build();
            mInfoDialog.setOnButtonClickListener(new MGDialog.OnButtonClickListener() {
                @Override
                public void onOKButtonClick(MGDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancelButtonClick(MGDialog dialog) {
                    dialog.dismiss();
                }
            });
        }
        mInfoDialog.show();
    }

    /**
     * Attaches only when status is 10, so it must be called after initViews; for any other status
     * the listener is ignored.
     */
    public void setOnAddressClickListener(View.OnClickListener onAddressClickListener) {
        if (mRealStatus == 10)//开放编辑地址
            mAddressLy.setOnClickListener(onAddressClickListener);
    }

    /**
     * Attaches only when no address is set at call time; a later updateAddress with an address
     * leaves the listener in place but hides the placeholder.
     */
    public void setOnEmptyAddressClickListener(View.OnClickListener onEmptyAddressClickListener) {
        if (mAddressData == null)
            mEmptyAddress.setOnClickListener(onEmptyAddressClickListener);
    }

    /**
     * Replaces the address and redraws only the address block; the auth view gets the new receiver
     * name only when status is 10.
     */
    public void updateAddress(AddressData addressData) {
        mAddressData = addressData;
        updateAddress();
    }

    /**
     * Built lazily by showPop and kept for reuse.
     */
    MGDialog mInfoDialog = null;

    /**
     * Null when no address is set.
     */
    public String getAddressId() {
        return mAddressData != null ? mAddressData.getAddressId() : null;
    }

    public String getXmStoreId() {
        return mXmStoreId;
    }

    public void setViewNoPadding() {
        findViewById(R.id.bill_head_view).setPadding(0, 0, 0, 0);
    }

    /**
     * 用于验证身份验证信息完成信息完整性 仅当 authType == 0 不需要完整性验证 可继续下单
     * authType == 2 时校验收货人与已认证姓名是否一致，不一致返回 -1
     */
    public int checkAuth() {
        int authType = mBillData.getResult().haigouAuthType;
        int returnType = 0;
        if (authType != 0) {
            if (2 == authType) {
                // A null address also counts as a mismatch and gives -1; the names must match
                // exactly, including case.
                returnType = (mAddressData == null || !mAddressData.getRealName().equals(mBillData.getResult().getAuthenticatedTip().getName())) ? -1 : 0;
            } else {
                // authType 1 and any other non-zero value defer to the auth view's own check.
                returnType = mHaigouAuthView.checkBeforeSubmit();
            }

        }
        return returnType;
    }

    /**
     * Forwards activity results to the auth view; the host has to route its own onActivityResult
     * here for the auth view to receive them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHaigouAuthView != null)
            mHaigouAuthView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Submits the form held by the auth view, if that view exists.
     */
    public void authSubmit() {

        if (mHaigouAuthView != null) {
            mHaigouAuthView.submit();
        }
    }
}
