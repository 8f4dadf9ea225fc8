/*
 * Shows the footer of an order screen with one of two coupon sections and an optional presale
 * agreement switch. When the status is 10, it shows a selectable store promotion and a tappable
 * "modou" item; for any other status, it shows a read-only promotion and modou summary. initViews
 * stores the promotion and modou data that the coupon methods read, so its first call needs
 * non-null data, and refreshCoupon and setOnSiteProClickLintener depend on it. Tapping the modou
 * item opens a ModouPopupWindow. Its button re-runs GoOrderApi initOrder with the entered amount,
 * and closing it writes the result into the hosting MGBillAct's order parameters and asks that
 * activity to refresh. showPreSaleRule affects the bill coupon section and isPreSaleRuleAgreed.
 */
package com.brivazo.gotrade.order.buyer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.view.PreSaleRulePopupWindow;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.order.buyer.activity.MGBillAct;
import com.brivazo.gotrade.order.buyer.api.GoOrderApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGComplexBillData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGOrderParams;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.ModouData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.PaymentItem;
import com.brivazo.mgjpaysdk.data.SitePro;
import com.brivazo.mgjpaysdk.data.SiteProListItem;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.widget.switchbutton.SwitchButton;

import java.util.Iterator;
import java.util.List;

public class MGBillFooterView extends FrameLayout {

    /**
     * Set only by showPreSaleRule; when true, initBillCouponLy hides the coupon chooser and
     * isPreSaleRuleAgreed requires the switch to be on.
     */
    private boolean mIsPreSale = false;

    // normal store coupon
    private RelativeLayout mCouponShowLy;
    private View mCouponDivider;
    private TextView mSiteProTv;
    private TextView mModouShowTv;
    // bill coupon
    private RelativeLayout mCouponChooseLy;
    private View mCouponCDivider;
    private TextView mSiteProItem;
    private RelativeLayout mModouItem;
    private ImageView mModouCheckBox;
    private TextView mModouLabel;
    private TextView mModouContent;

    /**
     * Created on first click and reused for every later click.
     */
    private PreSaleRulePopupWindow mWindow;

    private View mPreSaleLy;
    private SwitchButton mPreSaleSwitch;

    /**
     * Replaced by a new instance on each tap of the modou item; the button and dismiss listeners
     * read whichever instance is current.
     */
    private ModouPopupWindow mModouPopupWindow;
    private String mOrderId;
    private ModouData mModouData;
    private MGComplexBillData.ModouTip mModouTips;
    private String mModouUseShower;
    private Context mCtx;
    private View mContentView;
    private SitePro mSitePro;
    private boolean mNeedPayment;
    private View mCurpaymentView;
    /**
     * Value 10 selects the bill layout in initViews and is the only status for which
     * setOnSiteProClickLintener attaches a listener.
     */
    private int mRealStatus;
    private int mTogetherLyHeight;
    private MGComplexBillData.PreTogetherOrder mProTogetherOrder;

    /**
     * Last amount and price read from a dismissed modou popup and passed to the next popup's
     * setInitData, so reopening starts from the previous choice. The price is only updated when
     * the amount is non-zero.
     */
    private String mStoreModouUsePrice;
    private int mStoreModouUse;
    private boolean mNeedHigherBottomMargin;

    public MGBillFooterView(Context context) {
        super(context);
        mCtx = context;
        // The layout is attached to this view as root, so the returned mContentView is this
        // FrameLayout itself.
        mContentView = inflate(context, R.layout.gotrade_bill_not_pay_foot, this);
        setupViews();
    }

    /**
     * Looks each child up once after inflation; every other method uses these references.
     */
    private void setupViews() {
        mCouponShowLy = (RelativeLayout) findViewById(R.id.coupon_show_ly);
        mCouponDivider = findViewById(R.id.coupon_divider);
        mSiteProTv = (TextView) findViewById(R.id.coupon_text);
        mModouShowTv = (TextView) findViewById(R.id.modou_show_tv);

        mCouponChooseLy = (RelativeLayout) findViewById(R.id.coupon_choose_ly);
        mCouponCDivider = findViewById(R.id.coupon__divider);
        mSiteProItem = (TextView) findViewById(R.id.bill_sitepro_item);
        mModouItem = (RelativeLayout) findViewById(R.id.modou_item);
        mModouCheckBox = (ImageView) findViewById(R.id.modou_check_box);
        mModouLabel = (TextView) findViewById(R.id.modou_lab);
        mModouContent = (TextView) findViewById(R.id.modou_content);

        mPreSaleLy = findViewById(R.id.bill_presale_agreement);
        mPreSaleSwitch = (SwitchButton) findViewById(R.id.bill_presale_switch);
    }

    public void initViews(MGComplexBillData data, int realStatus,
                          boolean needHigherBottomMargin) {

        // With null data the earlier promotion and modou fields are kept, so later calls may pass
        // null to change only status and padding.
        if (data != null){
            data.getResult().getOrderId();
            mSitePro = data.getResult().getSitePro();
            mModouData = data.getResult().getModou();
            mModouTips = data.getResult().getModouTips();
            mModouUseShower = data.getResult().getModouUse();
            mProTogetherOrder = data.getResult().getPreTogetherOrder();
        }

        mRealStatus = realStatus;
        mNeedHigherBottomMargin = needHigherBottomMargin;
        // The bottom padding is 10 dp, or 45 dp when the higher margin is requested, converted to
        // pixels for the current density.
        int bottomMargin = ScreenTools.instance(mCtx).dip2px(10);
        if (mNeedHigherBottomMargin) {
            bottomMargin += ScreenTools.instance(mCtx).dip2px(35);
        }
        mContentView.setPadding(0, 0, 0, bottomMargin);

        // Exactly one coupon section is kept: status 10 hides the order display and builds the
        // chooser, and any other status does the reverse.
        if (mRealStatus == 10) { // bill
            mCouponShowLy.setVisibility(View.GONE);
            initBillCouponLy();
        } else {
            mCouponChooseLy.setVisibility(View.GONE);
            initOrderCouponLy();
        }

        // Re-attaches the presale click listener on each initViews call, replacing the previous
        // one.
        mPreSaleRule();
    }

    private void mPreSaleRule() {
        mPreSaleLy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PreSaleRulePopupWindow pw = getPreSaleRuleWindow();
                pw.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
            }
        });
    }

    private PreSaleRulePopupWindow getPreSaleRuleWindow() {
        if (mWindow == null) {
            mWindow = new PreSaleRulePopupWindow(getContext());
        }
        return mWindow;
    }

    /**
     * Showing the rule hides the coupon chooser at once. Hiding it leaves the chooser as it is
     * until initViews or refreshCoupon runs again.
     */
    public void showPreSaleRule(boolean isShow) {
        mIsPreSale = isShow;
        if (isShow) {
            mCouponChooseLy.setVisibility(View.GONE);
            mPreSaleLy.setVisibility(View.VISIBLE);
        } else {
            mPreSaleLy.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false only when presale is on, the agreement layout is visible and the switch is not
     * ON. Short-circuiting means the switch is read only in that last case.
     */
    public boolean isPreSaleRuleAgreed() {
        return !mIsPreSale 
                || mPreSaleLy == null
                || mPreSaleLy.getVisibility() != View.VISIBLE
                || mPreSaleSwitch.getStatus() == SwitchButton.Status.ON;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The section is hidden when there are no promotions and no modou text. The divider stays only
     * when both are present: either one missing hides it.
     */
    private void initOrderCouponLy() {
        if (mSitePro.getList().size() == 0 && TextUtils.isEmpty(mModouUseShower)) {
            mCouponShowLy.setVisibility(View.GONE);
        } else {
            mCouponShowLy.setVisibility(View.VISIBLE);
            mCouponDivider.setVisibility(View.VISIBLE);
            if (mSitePro.getList().size() > 0) {
                mSiteProTv.setVisibility(View.VISIBLE);
                List<SiteProListItem> data = mSitePro.getList();
                String showId = mSitePro.getDefaultId();
                // isBill false sends the promotion text to the order display view.
                setSiteProInfoWithId(showId, data, false);
            } else {
                mCouponDivider.setVisibility(View.GONE);
                mSiteProTv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mModouUseShower)) {
                mModouShowTv.setVisibility(View.VISIBLE);
                mModouShowTv.setText(mModouUseShower);
            } else {
                mCouponDivider.setVisibility(View.GONE);
                mModouShowTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds a thin separator before every entry except index 0. Its height is 0.5 dp, but the 7 top
     * and bottom margins are raw pixels.
     */
    private void addSlash(LinearLayout ll, int i) {
        if (i != 0) {
            ImageView slashLine = new ImageView(mCtx);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    ScreenTools.instance(mCtx).dip2px(0.5f));
            lp.setMargins(0, 7, 0, 7);
            slashLine.setBackgroundColor(Color.parseColor("#e5e5e5"));
            slashLine.setLayoutParams(lp);
            ll.addView(slashLine);
        }
    }

    private void initBillCouponLy() {
        // In presale mode the chooser is hidden and neither promotions nor modou are set up.
        if (mIsPreSale) {
            mCouponChooseLy.setVisibility(View.GONE);
            return;
        }
        int modouMax = mModouData.modouMax;
        if (mSitePro.getList().size() == 0
                && modouMax == 0) {
            mCouponChooseLy.setVisibility(View.GONE);
        } else {
            mCouponChooseLy.setVisibility(View.VISIBLE);
            if (mSitePro.getList().size() > 0) {
                List<SiteProListItem> data = mSitePro.getList();
                String showId = mSitePro.getDefaultId();
                setSiteProInfoWithId(showId, data, true);
            } else {
                mSiteProItem.setVisibility(View.GONE);
            }
            initModou();
        }
        // The three cases reduce to one rule: the divider is hidden unless promotions exist and
        // modouMax is non-zero. It then matches the promotion item's visibility, which
        // setSiteProInfoWithId hides when the default id has no info. For example, two promotions
        // with modouMax 0 hide the divider.
        if ((mSitePro.getList().size() == 0 && modouMax == 0)
                || (mSitePro.getList().size() != 0 && modouMax == 0)
                || (mSitePro.getList().size() == 0  && modouMax != 0)) {
            mCouponCDivider.setVisibility(View.GONE);
        } else {
            mCouponCDivider.setVisibility(mSiteProItem.getVisibility());
        }
    }

    private void initModou() {
        // The checkbox starts selected exactly when a positive modou amount is already applied.
        if (mModouData.modouUse <= 0) {
            mModouCheckBox.setSelected(false);
        } else {
            mModouCheckBox.setSelected(true);
        }
        // The item is only shown and clickable when some modou can be used (modouMax above 0).
        if (mModouData.modouMax > 0) {
            mModouItem.setVisibility(View.VISIBLE);
            mModouItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MGVegetaGlass.instance().event("0x17000012");
                    // Each tap builds a new popup seeded with the server data and the amount and
                    // price kept from the last dismissal.
                    mModouPopupWindow = new ModouPopupWindow(mCtx);
                    mModouPopupWindow.setInitData(mModouData, mModouTips,
                            mStoreModouUse, mStoreModouUsePrice);
                    mModouPopupWindow.setFocusable(true);
                    mModouPopupWindow.setAnimationStyle(R.style.MGTradeLongPopupAnimation);
                    mModouPopupWindow.setOutsideTouchable(true);
                    mModouPopupWindow
                            .setBackgroundDrawable(getResources().getDrawable(
                                    R.drawable.gotrade_simple_login_background));

                    mModouPopupWindow.setOnButtonClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A zero or negative entry clears the checkbox at once, and the
                            // request below is still sent with that number.
                            int num = mModouPopupWindow.getInputModouNum();
                            if (num <= 0) {
                                mModouCheckBox.setSelected(false);
                            }

                            // The request is only sent when the host is an MGBillAct with order
                            // parameters; otherwise the button only affects the checkbox.
                            if (mCtx instanceof MGBillAct) {
                                MGOrderParams params = ((MGBillAct) mCtx).getOrderParams();
                                if (params != null) {
                                    // Writes into the activity's own parameter object, so later
                                    // order requests also carry this amount.
                                    params.modouUse = num;
                                    mModouPopupWindow.showProgress();
                                    GoOrderApi.ins().initOrder(params,
                                            new ExtendableCallback<MGComplexBillData.Result>() {
                                                @Override
                                                public void onSuccess(MGBaseData rawData,
                                                                      MGComplexBillData.Result result) {
                                                    mModouPopupWindow.hideProgress();
                                                    ModouData modou = result.getModou();
                                                    int newMDUse = modou.modouUse;
                                                    int newMDMax = modou.modouMax;
                                                    mModouPopupWindow.updateValue(newMDMax, newMDUse,
                                                            modou);
                                                    // The checkbox is only turned on here when the
                                                    // server returns a positive amount; a zero result
                                                    // leaves it unchanged.
                                                    if (newMDUse > 0) {
                                                        mModouCheckBox.setSelected(true);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int code, String msg) {
                                                    // Dismissing on failure also triggers the dismiss
                                                    // listener below, so the activity refresh still
                                                    // runs.
                                                    mModouPopupWindow.dismiss();
                                                    mModouCheckBox.setSelected(false);
                                                    mModouPopupWindow.hideProgress();
                                                }
                                            }, null);
                                }
                            }
                        }
                    });

                    mModouPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // The label is built from the popup's updated data. For example,
                            // amount 5 with price "0.05" gives "5", the use-x-modou string, "0.05"
                            // and the lab3 string joined together; amount 0 shows the lab5 string.
                            int modouUse = mModouPopupWindow.getUpdatedModouData().modouUse;
                            mStoreModouUse = modouUse;
                            String text;
                            if (modouUse == 0) {
                                text = getResources().getString(R.string.mgtrade_bill_footer_modou_lab5);
                            } else {
                                String modouUsePrice = mModouPopupWindow.getUpdatedModouData()
                                        .getModouUsePrice();
                                mStoreModouUsePrice = modouUsePrice;
                                text = modouUse + getResources().getString(R.string.mgtrade_cashier_use_x_modou)
                                        + modouUsePrice
                                        + getResources().getString(R.string.mgtrade_bill_footer_modou_lab3);
                            }
                            // Hands the chosen amount and modou data to the activity, reloads the
                            // bill from the server and hides the shadow shown before the popup
                            // opened.
                            if (mCtx instanceof MGBillAct) {
                                ((MGBillAct) mCtx).getOrderParams().modouUse = modouUse;
                                ((MGBillAct) mCtx).setModouData(mModouPopupWindow
                                        .getUpdatedModouData());
                                ((MGBillAct) mCtx).refreshBillDataFromServer();
                                ((MGBillAct) mCtx).hideShadowView();
                            }

                            mModouContent.setText(text);
                        }
                    });

                    ((MGBillAct) mCtx).showShadowView();
                    // The popup is anchored to the top of the activity's bill layout after the
                    // shadow is shown; the dismiss listener hides the shadow again.
                    mModouPopupWindow.showAtTop(((MGBillAct) mCtx).getBillLayout());

                }
            });
        } else {
            mModouItem.setVisibility(View.GONE);
        }
    }

    /**
     * Linear scan that stops at the first item whose id equals the given id; an empty list gives
     * false. Each item's id is the receiver of equals, so every item needs a non-null id.
     */
    private boolean isIdInList(String id,
                               List<PaymentItem> mPaymentData) {
        boolean isIn = false;
        for (int i = 0; i < mPaymentData.size(); i++) {
            String itemId = mPaymentData.get(i).getId();
            if (itemId.equals(id)) {
                isIn = true;
                break;
            }
        }
        return isIn;
    }

    private void setPaymentItemSelected(View view, boolean isSelected) {
        view.setSelected(isSelected);
    }

    /**
     * Replaces the promotion and modou data and rebuilds only the bill chooser, whatever the
     * current status.
     */
    public void refreshCoupon(SitePro sitePro, ModouData modouData) {
        mSitePro = sitePro;
        mModouData = modouData;
        initBillCouponLy();
    }

    /**
     * Has an effect only after initViews has set status 10; before that, or for other statuses,
     * the listener is dropped.
     */
    public void setOnSiteProClickLintener(View.OnClickListener l) {
        if (mRealStatus == 10) {
            mSiteProItem.setOnClickListener(l);
        }
    }

    public void setSiteProSelect(boolean isSlected) {
        mSiteProItem.setSelected(isSlected);
    }

    /**
     * Uses the info of the first item whose id matches. A null id, no match or empty info hides
     * the target view and its divider. In bill mode the item is shown unselected for id "-1" and
     * selected for any other id, so "-1" with info shows the text unselected.
     */
    public void setSiteProInfoWithId(String id, List<SiteProListItem> items, boolean isBill) {

        String showInfo = null;
        if (id != null) {
            for (SiteProListItem siteProListItem : items) {
                if (id.equals(siteProListItem.getId())) {
                    showInfo = siteProListItem.getInfo();
                    break;
                }
            }

        }

        if (isBill) {
            if (!TextUtils.isEmpty(showInfo)) {
                mSiteProItem.setText(showInfo);
                mSiteProItem.setSelected(!id.equals("-1"));
                mSiteProItem.setVisibility(View.VISIBLE);
            } else {
                mCouponCDivider.setVisibility(View.GONE);
                mSiteProItem.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(showInfo)) {
                mSiteProTv.setText(showInfo);
                mSiteProTv.setVisibility(View.VISIBLE);
            } else {
                mCouponDivider.setVisibility(View.GONE);
                mSiteProTv.setVisibility(View.GONE);
            }
        }
    }

    public void setViewNoPadding() {

        // Clears the padding of the inner bill_foot_view only; the bottom padding set on this view
        // in initViews stays.
        mContentView.findViewById(R.id.bill_foot_view).setPadding(0, 0, 0, 0);

    }
}
