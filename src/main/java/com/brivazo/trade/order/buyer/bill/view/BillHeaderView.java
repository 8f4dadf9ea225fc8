/*
 * Shows the receiver address of a bill and its haigou authentication state, using an MGBillData
 * and an AddressData that may be null. The constructor inflates the layout and caches its child
 * views. bind stores both values, then refreshes the address block and the authentication block;
 * setAddress refreshes only the address block. The address is shared state: it fills the receiver
 * texts, gives its name to BillHaigouAuthView, decides whether the empty-address listener is
 * registered, and is compared with the authenticated name in checkAuthState. The authentication
 * refresh and checkAuthState read billData, so bind must run before them. Activity results and
 * submission are passed on to BillHaigouAuthView.
 */
package com.brivazo.trade.order.buyer.bill.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.login.coreapi.helper.TimeCounter2;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.AddressData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.MGBillData;
import com.brivazo.uikit.dialog.ConfirmDialog;
import com.brivazo.uikit.dialog.ConfirmDialog.ConfirmDialogBuilder;
import com.brivazo.uikit.dialog.ConfirmDialog.ConfirmDialogListener;

/**
 * 购买页头部
 */
public class BillHeaderView extends FrameLayout {

    private static final int DEFAULT_DELAY = 1000;
    private static final int STATE_NONE = 0;
    private static final int STATE_1 = 1;
    private static final int STATE_2 = 2;
    private static final int STATE_3 = 3;
    private static final int STATE_4 = 4;

    private TimeCounter2 timeCounter;

    private Context mCtx;

    private View authDetailLayout;
    private TextView authStatusText;
    private TextView authNameText;
    private TextView authIdentityText;

    private RelativeLayout haigouLayout;
    private TextView haigouTitleText;
    private WebImageView authImage;
    private TextView authTipText;
    private BillHaigouAuthView haigouAuthView;
    private View authDivider;
    private TextView policyText;
    private Button authActionButton;

    private RelativeLayout addressLayout;
    private TextView receiverNameText;
    private TextView receiverPhoneText;
    private TextView receiverAddressText;
    private RelativeLayout emptyAddressLayout;

    private ImageView addressIcon;
    private ImageView haigouIcon;

    /**
     * Set only by bind. updateHaigouAuth, updateAuthDetail and checkAuthState all read its haigou
     * auth info through it.
     */
    private MGBillData billData;
    /**
     * A null value means the bill has no receiver address. In that case the empty layout is shown,
     * getAddressId returns 0 and checkAuthState returns -1 for an authenticated order.
     */
    private AddressData address;

    private int authState = STATE_NONE;

    private boolean hasAuthInfo = false;
    private boolean dialogShown = false;
    ConfirmDialog authDialog = null;

    public BillHeaderView(Context context) {
        super(context);
        // 热修复用于避免类被预校验，不会执行
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        mCtx = context;
        // Passing this as the root attaches the inflated children to this FrameLayout, so
        // setupViews has to run after this call for findViewById to find them.
        inflate(context, R.layout.mgtrade_bill_header_layout, this);
        setupViews();
    }

    private void setupViews() {

        addressLayout = (RelativeLayout)findViewById(R.id.receiver_address_view);
        emptyAddressLayout = (RelativeLayout)findViewById(R.id.empty_address_text);
        receiverNameText = (TextView)findViewById(R.id.receiver_name_text);
        receiverPhoneText = (TextView)findViewById(R.id.receiver_phone_text);
        receiverAddressText = (TextView)findViewById(R.id.receiver_address_text);

        addressIcon = (ImageView)findViewById(R.id.address_icon);
        haigouIcon = (ImageView)findViewById(R.id.haigou_icon);

        //------以下部分显示未授权的海购信息
        haigouLayout = (RelativeLayout)findViewById(R.id.haigou_layout);
        haigouTitleText = (TextView)findViewById(R.id.haigou_title_text);
        authImage = (WebImageView) findViewById(R.id.auth_image);
        authTipText = (TextView) findViewById(R.id.auth_tip_text);
        haigouAuthView = (BillHaigouAuthView)findViewById(R.id.auth_info_view);
        authDivider = findViewById(R.id.auth_info_divider);
        policyText = (TextView) findViewById(R.id.tv_auth_policy);
        authActionButton = (Button) findViewById(R.id.action_button);
        //------未授权部分结束

        //------以下部分显示已授权的海购信息
        authDetailLayout = findViewById(R.id.haigou_auth_detail_layout);
        authStatusText = (TextView)findViewById(R.id.haigou_auth_status_text);
        authNameText = (TextView)findViewById(R.id.haigou_auth_msg_text1);
        authIdentityText = (TextView)findViewById(R.id.haigou_auth_msg_text2);
        //------已授权部分结束

    }

    /**
     * Both fields are stored before either refresh, because updateHaigouAuth reads the address
     * field directly as well as billData.
     */
    public void bind(MGBillData billData, AddressData address) {
        this.billData = billData;
        this.address = address;
        addressIcon.setVisibility(VISIBLE);
        updateAddress();
        updateHaigouAuth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private float getDimensionDp(int resId) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mCtx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float dp = mCtx.getResources().getDimension(resId) / dm.density;

        return dp;
    }

    /**
     * 刷新地址，如果不存在则显示新建地址按钮
     */
    private void updateAddress() {
        if (address == null) {
            emptyAddressLayout.setVisibility(VISIBLE);
            addressLayout.setVisibility(GONE);
        } else {
            emptyAddressLayout.setVisibility(GONE);

            // Joins province, city, area and street with no separators. Null or empty parts become
            // "", so the word "null" never appears in the address; for example "Zhejiang", null,
            // "Xihu", "No.1" gives "ZhejiangXihuNo.1".
            StringBuffer sb = new StringBuffer();
            sb.append(TextUtils.isEmpty(address.getProvince()) ? "" : address.getProvince())
                    .append(TextUtils.isEmpty(address.getCity()) ? "" : address.getCity())
                    .append(TextUtils.isEmpty(address.getArea()) ? "" : address.getArea())
                    .append(TextUtils.isEmpty(address.getAddress()) ? "" : address.getAddress());

            receiverNameText.setText(getResources().getString(R.string.mgtrade_bill_address_receiver)
                                             + address.getRealName());
            receiverPhoneText.setText(address.getMobile());
            receiverAddressText.setText(sb.toString());

            // Keeps the authentication view's receiver name in step with the address, including
            // when the address changes through setAddress rather than bind.
            if (haigouAuthView != null) {
                haigouAuthView.setReceiverName(address.getRealName());
            }

            addressLayout.setVisibility(VISIBLE);
        }

    }


    /**
     * 刷新海购认证信息，3种情况：
     * 非海购商品；海购需要认证；海购已认证
     */
    private void updateHaigouAuth() {

        //判断海购类型：
        //haigouType为空 - 非海购；AUTH_NEED - 海购未认证；AUTH_COMPLETED - 海购已认证
        String haigouAuthType = billData.getHaigouAuthInfo().getHaigouAuthType();
        // haigouType decides whether haigou applies at all, and haigouAuthType picks the state. An
        // empty haigouType takes priority whatever the auth type is.
        String haigouType = billData.getHaigouAuthInfo().getHaigouType();

        // For a non-haigou bill every authentication view is hidden and the icon gets the plain
        // drawable with no padding.
        if (TextUtils.isEmpty(haigouType)) {
            haigouAuthView.setVisibility(GONE);
            authDivider.setVisibility(GONE);
            authDetailLayout.setVisibility(GONE);

            haigouIcon.setImageResource(R.drawable.bill_clean_background);
            haigouIcon.setPadding(0,0,0,0);
            return;

        } else if ("AUTH_NEED".equals(haigouAuthType)) {
            // AUTH_NEED shows the authentication view in the given haigou mode with the policy
            // content. The receiver name is passed only when an address exists; otherwise the view
            // keeps the name it had before.
            haigouAuthView.setHaigouMode(haigouType);
            haigouIcon.setImageResource(R.drawable.bill_clean_background);
            haigouIcon.setPadding(0, 0, 0, 0);
            haigouAuthView.setVisibility(VISIBLE);
            authDivider.setVisibility(GONE);
            authDetailLayout.setVisibility(GONE);
            haigouAuthView.setAuthInfoData(billData.getHaigouAuthInfo().getPolicyContent());
            if (address != null) {
                //如果有地址
                haigouAuthView.setReceiverName(address.getRealName());
            }

        } else if ("AUTH_COMPLETED".equals(haigouAuthType)) {
            haigouAuthView.setVisibility(GONE);
            authDivider.setVisibility(GONE);
            authDetailLayout.setVisibility(VISIBLE);

            // An authenticated bill gets the checked icon on a white background, with 15 dip of
            // horizontal padding converted to pixels by ScreenTools, and its detail texts are
            // filled in.
            haigouIcon.setImageResource(R.drawable.bill_checked_background);
            haigouIcon.setBackgroundColor(Color.WHITE);

            int padding = ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(15);
            haigouIcon.setPadding(padding, 0, padding, 0);
            updateAuthDetail();
        }

    }

    /**
     * Each detail line is a string resource prefix joined with the value from the auth info.
     * Nothing is set when there is no context.
     */
    private void updateAuthDetail() {
        if (mCtx != null) {
            String authStatus = mCtx.getString(R.string.mgtrade_bill_haigou_authed_status);
            String name = billData.getHaigouAuthInfo().getName();
            String identity = billData.getHaigouAuthInfo().getIdentity();

            authStatusText.setText(authStatus);
            authNameText.setText(mCtx.getString(R.string.mgtrade_bill_haigou_auth_msg1)+name);
            authIdentityText.setText(mCtx.getString(R.string.mgtrade_bill_haigou_auth_msg2)+identity);
        }
    }

    private void showAuthDialog() {
        if(authDialog == null) {
            ConfirmDialogBuilder builder = new ConfirmDialogBuilder(mCtx);
            builder
                    .setSubTitleText(billData.getHaigouAuthInfo().getPolicyContent())
                    .setPositiveButtonText(mCtx.getString(R.string.mgtrade_bill_auth_policy_positive_btn));
            authDialog = builder.build();
            authDialog.setOnButtonClickListener(new ConfirmDialogListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onOKButtonClick(ConfirmDialog confirmDialog) {
                    confirmDialog.dismiss();
                }

                @Override
                public void onCancelButtonClick(ConfirmDialog confirmDialog) {
                    confirmDialog.dismiss();
                }
            });
        }
        authDialog.show();
    }


    public void setOnAddressClickListener(OnClickListener listener) {
        // Registered on the filled address layout whether or not an address is bound at the
        // moment.
        addressLayout.setOnClickListener(listener);
    }

    public void setOnEmptyAddressClickListener(OnClickListener listener) {
        //有地址时无需注册，点击没有作用
        if(address == null){
            emptyAddressLayout.setOnClickListener(listener);
        }
    }

    public void setAddress(AddressData address) {
        this.address = address;
        updateAddress();
    }

    public long getAddressId() {
        // Reads the addressId field directly and returns 0 when no address is bound.
        return address != null ? address.addressId : 0;
    }

    public void setViewNoPadding() {
        View layout = findViewById(R.id.receiver_information_lauout);
        layout.setPadding(0, 0, 0, 0);
    }

    /**
     * 判断海购认证情况：
     * 非海购商品返回0；
     * 已认证时，没有地址或收货人与认证姓名不一致返回-1，否则返回0；
     * 其余情况由认证view判断
     */
    public int checkAuthState() {

        //非海购商品，返回
        String haigouAuthType = billData.getHaigouAuthInfo().getHaigouAuthType();
        String haigouType = billData.getHaigouAuthInfo().getHaigouType();

        if (TextUtils.isEmpty(haigouType)) {
            return 0;
        }
        // Trace: with an authenticated bill, a receiver real name "A" and an authenticated name
        // "B" give -1; a missing address gives -1 as well; matching names give 0.
        if ("AUTH_COMPLETED".equals(haigouAuthType)) {
            // 已授权
            if (address == null || !address.getRealName().equals(billData.getHaigouAuthInfo().getName())) {
                return -1;
            }
            return 0;
        }

        // Covers AUTH_NEED and any unrecognised auth type while haigouType is set.
        return haigouAuthView.getAuthState();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed on unchanged; nothing is done with them when there is no
        // authentication view.
        if (haigouAuthView != null) {
            haigouAuthView.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setOnAuthSubmitListener(BillHaigouAuthView.SubmitSuccessListener listener) {
        if (haigouAuthView != null) {
            // The listener is installed first and submission starts straight away, so each call to
            // this setter triggers one submission.
            haigouAuthView.setSubmitSuccessListener(listener);
            haigouAuthView.submitAuth();
        }
    }

}
