/*
 * Renders the footer of a bill screen: a site-promotion row, a modou deduction row with its popup,
 * a modou summary for one channel, a repayment-stage switch, a pre-sale agreement switch and a
 * red-envelope row. bindBillData and bindPromotions store the promotion list, the modou amount and
 * the site-promotion amount in fields. updatePromotionVisibility then decides from those fields
 * which rows and which divider are shown. Tapping the modou row opens a ModouPopupWindow. Its
 * button asks BillApi for a new bill with the entered amount, and its dismissal writes the chosen
 * value back into the hosting BillAct and refreshes the bill.
 */
package com.brivazo.trade.order.buyer.bill.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.view.PreSaleRulePopupWindow;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.PaymentItem;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.BillInitReqParams;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.MGBillData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.ModouTip;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.PromotionListData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.RedEnvelopeData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.RepayStage;
import com.brivazo.trade.R;
import com.brivazo.trade.order.buyer.bill.activity.BillAct;
import com.brivazo.uikit.dialog.ConfirmDialog;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.widget.switchbutton.SwitchButton;

import java.util.List;

public class BillFooterView extends FrameLayout {

    private RelativeLayout promotionContainer;
    private View promotionDivider;
    private TextView sitePromotionText;
    private RelativeLayout modouContainer;
    private TextView modouLabel;
    TextView modouValueText;
    private RelativeLayout modouSummaryContainer;
    private TextView modouSummaryText;
    private boolean showModouBar;
    private View spareView;
    private boolean spareFlag;
    private int spareCount;
    /**
     * Selected site promotions, set from bindBillData or bindPromotions; updatePromotionVisibility
     * reads its size, so one of those must have stored a list before it runs.
     */
    private List<PromotionListData> promotionList;
    /**
     * Starts at 0 and changes only in bindPromotions; the modou row appears only while it is
     * positive, and together with promotionList it decides the promotion container and divider.
     */
    long sitePromoAmount = 0;
    ImageView modouCheckIcon;
    /**
     * Modou amount currently applied; it sets the check icon's selected state and is the popup's
     * starting value.
     */
    long modouInUse;
    /**
     * Clamped value read back from the popup when it closes; it is passed into the next popup's
     * setup, so reopening starts from the last choice.
     */
    long modouDeduction;
    ModouTip modouTip;
    /**
     * Replaced by a new popup on every tap of the modou row; the button and dismiss listeners read
     * whichever instance this field holds.
     */
    ModouPopupWindow modouPopup;

    /**
     * 付款阶段
     */
    private View repayStageContainer;
    private TextView repayStageHint;
    private SwitchButton repayStageSwitch;
    /**
     * Copied from the RepayStage; while false, a request to turn the switch on is vetoed.
     */
    private boolean canPayStage;

    /**
     * Lets isRepayStageOn report false whenever the repay row is hidden, whatever state the switch
     * was left in.
     */
    private boolean hasRepayStage;

    private View preSaleContainer;
    private SwitchButton preSaleSwitch;
    private PreSaleRulePopupWindow preSaleRulePopup;
    private boolean preSaleMode = false;

    private ViewGroup redEnvelopeContainer;
    private TextView redEnvelopeDesc;
    private TextView redEnvelopePrice;

    private View mContentView;
    private View bottomView;
    Context mCtx;

    public BillFooterView(Context context) {
        super(context);
        this.mCtx = context;
        // With a non-null root, inflate attaches the layout to this FrameLayout and returns the
        // root, so mContentView is this view itself and its padding pads the whole footer.
        mContentView = inflate(context, R.layout.second_item_bill_footer_layout, this);
        // Must follow the inflate, because every findViewById lookup searches the inflated
        // children.
        setupViews();
    }

    private void setupViews() {
        promotionContainer = (RelativeLayout) findViewById(R.id.site_promotion_bar);
        promotionDivider = findViewById(R.id.divider);
        sitePromotionText = (TextView) findViewById(R.id.site_promotion);
        modouContainer = (RelativeLayout) findViewById(R.id.brivazo_modou_bar);
        modouCheckIcon = (ImageView) findViewById(R.id.brivazo_modou_select_icon);
        modouLabel = (TextView) findViewById(R.id.brivazo_modou_label);
        modouValueText = (TextView) findViewById(R.id.brivazo_modou_value);

        modouSummaryContainer = (RelativeLayout) findViewById(R.id.brivazo_modou_summary_bar);
        modouSummaryText = (TextView) findViewById(R.id.brivazo_modou_summary);

        repayStageContainer = findViewById(R.id.repay_stage_container);
        repayStageHint = (TextView) findViewById(R.id.repay_stage_hint);
        repayStageSwitch = (SwitchButton) findViewById(R.id.repay_stage_switch);

        preSaleContainer = findViewById(R.id.pre_sale_container);
        preSaleSwitch = (SwitchButton) findViewById(R.id.pre_sale_switch);
        redEnvelopeContainer = (ViewGroup) findViewById(R.id.red_envelope_container);
        redEnvelopeDesc = (TextView) findViewById(R.id.red_envelope_desc);
        redEnvelopePrice = (TextView) findViewById(R.id.red_envelope_price);
        bottomView = findViewById(R.id.bottom_view);
    }

    public void bindBillData(MGBillData data, boolean showModouBar, String channel, long modouAmount){
        // A null bill keeps the previously stored promotion and modou fields and leaves the
        // red-envelope row unchanged.
        if (data!=null){
            promotionList = data.getSelectedPromotionList();
            modouInUse = (int) data.modouInUse;
            modouTip = data.getModouTip();
            bindRedEnvelope(data.getRedPacketDTO());
        }
        this.showModouBar = showModouBar;
        int dimen10 = ScreenTools.getInstance().dipToPx(10);
        // With the modou bar the bottom padding is 10 dp + 35 dp = 45 dp, otherwise 10 dp.
        int padding = this.showModouBar ? dimen10 + ScreenTools.getInstance().dipToPx(35) : dimen10;
        mContentView.setPadding(0, 0, 0, padding);
        // For this channel only the summary is shown, and only for a non-negative amount; a
        // negative amount leaves every row as it was.
        if ("channel_modoushangcheng".equals(channel)){
            if (modouAmount >= 0){
                showModouSummary(modouAmount);
            }
        }
        else{
            updatePromotionVisibility();
        }
        // The listener is attached again on each bind, but it shows the same lazily created popup
        // every time.
        preSaleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPreSaleRulePopup().showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
            }
        });
    }

    public void bindRedEnvelope(RedEnvelopeData data){
        if (data!=null){
            redEnvelopeContainer.setVisibility(VISIBLE);
            redEnvelopeDesc.setText(data.desc);
            // The price is divided by 100 and printed with two decimals, so 1250 shows as ￥12.50.
            String priceText = String.format("￥%.02f", data.price / 100f);
            redEnvelopePrice.setText(priceText);
        }
        else{
            redEnvelopeContainer.setVisibility(GONE);
        }
    }

    /**
     * Created on first use and reused afterwards, so repeated taps show a single instance.
     */
    final PreSaleRulePopupWindow getPreSaleRulePopup() {
        if (preSaleRulePopup==null){
            preSaleRulePopup = new PreSaleRulePopupWindow(getContext());
        }
        return preSaleRulePopup;
    }

    /**
     * Turning pre-sale off only hides the pre-sale row; the promotion row returns on the next
     * updatePromotionVisibility.
     */
    public void setPreSaleMode(boolean preSaleMode) {
        this.preSaleMode = preSaleMode;
        if (this.preSaleMode){
            promotionContainer.setVisibility(GONE);
            preSaleContainer.setVisibility(VISIBLE);
        }
        else{
            preSaleContainer.setVisibility(GONE);
        }
    }

    /**
     * Fails only when pre-sale mode is on, the pre-sale row is visible and its switch is not ON;
     * for example, mode on with a hidden row still returns true.
     */
    public boolean isPreSaleSatisfied(){
        return !preSaleMode || preSaleContainer==null || preSaleContainer.getVisibility()!=VISIBLE ||
                preSaleSwitch.getStatus() == SwitchButton.Status.ON;
    }

    public void bindRepayStage(MGBillData billData){
        // billData is dereferenced directly, so callers must pass a non-null bill.
        final RepayStage repayStage = billData.getRepayStage();
        if (repayStage != null) {
            hasRepayStage = true;
            repayStageContainer.setVisibility(VISIBLE);
            repayStageHint.setText(repayStage.getHintMessage());
            canPayStage = repayStage.canPayStage;

            // Returning false from onStatusChangeRequested rejects the change. Every request is
            // logged, but only a request to turn ON while canPayStage is false is rejected, so
            // turning OFF is always allowed.
            repayStageSwitch.setOnStatusChangeListener(new SwitchButton.ConfirmStatusChangeListener() {
                @Override
                public boolean onStatusChangeRequested(SwitchButton.Status expectStatus) {
                    MGVegetaGlass.instance().event("01052");
                    if (!canPayStage) {
                        if (SwitchButton.Status.ON.equals(expectStatus)) {
                            MGVegetaGlass.instance().event("01053", "errorType", repayStage.getErrorType());
                            // Explains why the switch refused to turn on, using the stage's error
                            // message.
                            showRepayStageDialog(repayStage);
                            return false;
                        }
                    }
                    return true;
                }

                @Override
                public void onStatusChanged(SwitchButton.Status newStatus) {

                }
            });
        }
        else{
            hasRepayStage = false;
            repayStageContainer.setVisibility(GONE);
        }
    }

    public void resetRepayStageSwitch(){
        // Forces the switch OFF, so isRepayStageOn returns false until the user turns it on again.
        repayStageSwitch.setStatus(SwitchButton.Status.OFF);
    }

    public boolean isRepayStageOn(){
        return hasRepayStage && repayStageSwitch.getStatus() == SwitchButton.Status.ON;
    }

    private void showRepayStageDialog(RepayStage repayStage){
        if (repayStage!=null){
            // A one-button dialog; both callbacks only dismiss it, so it changes no state.
            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(getContext());
            builder.setSubTitleText(repayStage.getErrorMessage())
                    .setPositiveButtonText(getContext().getString(R.string.sure));
            ConfirmDialog dialog = builder.build();
            dialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onOKButtonClick(ConfirmDialog confirmDialog) {
                    confirmDialog.dismiss();
                }

                @Override
                public void onCancelButtonClick(ConfirmDialog confirmDialog) {
                    confirmDialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void updatePromotionVisibility(){
        // In pre-sale mode the promotion row stays hidden regardless of the stored list and
        // amount.
        if (preSaleMode){
            promotionContainer.setVisibility(GONE);
        }
        else {
            // With no selected promotions and no site-promotion amount there is nothing to show,
            // so the whole container is hidden.
            if ((promotionList.size() == 0) && (sitePromoAmount == 0)) {
                promotionContainer.setVisibility(GONE);
            } else {
                promotionContainer.setVisibility(VISIBLE);

                // An empty list with a nonzero amount hides just the promotion text and keeps the
                // modou row.
                if (promotionList.size() > 0) {
                    bindSitePromotion(promotionList);
                } else {
                    sitePromotionText.setVisibility(GONE);
                }
                // Modou views are refreshed only when the container is visible.
                updateModouViews();
            }
            // Taken together the three cases mean the divider shows only when the list is
            // non-empty and the amount is nonzero; for example, one promotion with an amount of 0
            // hides it.
            if ((promotionList.size() == 0 && sitePromoAmount == 0)
                    || (promotionList.size() != 0 && sitePromoAmount == 0)
                    || (promotionList.size() == 0 && sitePromoAmount != 0)) {
                promotionDivider.setVisibility(GONE);
            } else {
                promotionDivider.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Hides the promotion container and shows the total amount between two resource strings.
     */
    private void showModouSummary(long modouInUse){
        promotionContainer.setVisibility(GONE);
        modouSummaryContainer.setVisibility(VISIBLE);
        modouSummaryText.setText(getResources().getString(R.string.bill_brivazoModou_summary_total_modou)
                + modouInUse + getResources().getString(R.string.bill_brivazoModou_summary_modou_unit));
    }

    private void updateModouViews() {
        // The icon is selected exactly when a positive amount is in use.
        if (modouInUse <=0) {
            modouCheckIcon.setSelected(false);
        }
        else{
            modouCheckIcon.setSelected(true);
        }
        // The row is clickable only while a site-promotion amount is positive, and the click
        // listener is replaced on each refresh.
        if (sitePromoAmount > 0) {
            modouContainer.setVisibility(VISIBLE);
            modouContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MGVegetaGlass.instance().event("0x17000012");
                    // The new popup is set up with the current amount, tip and last deduction, so
                    // it opens at the previous choice.
                    modouPopup = new ModouPopupWindow(mCtx);
                    modouPopup.setup(sitePromoAmount, modouInUse, modouTip, modouDeduction);
                    // Focusable and outside-touchable with a background drawable, so touches
                    // outside the popup dismiss it.
                    modouPopup.setFocusable(true);
                    modouPopup.setAnimationStyle(R.style.AnimBottom);
                    modouPopup.setOutsideTouchable(true);
                    modouPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                    modouPopup.setOnButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A non-positive entry clears the icon at once; the bill is then
                            // requested again with the entered amount, and a progress indicator
                            // shows meanwhile.
                            int inUse = modouPopup.getInputValue();
                            if (inUse<=0){
                                modouCheckIcon.setSelected(false);
                            }
                            if (mCtx instanceof BillAct){
                                BillInitReqParams billInitReqParams = ((BillAct) mCtx).buildParams();
                                // Without BillAct parameters no request is sent and the popup
                                // stays open unchanged.
                                if (billInitReqParams != null) {
                                    billInitReqParams.modouInUse = inUse;
                                    modouPopup.showProgress();
                                    BillApi.getInstance().initBill(billInitReqParams, new ExtendableCallback<MGBillData>() {
                                        @Override
                                        public void onSuccess(MGBaseData mgBaseData, MGBillData b) {
                                            MGBillData billData = b;
                                            modouPopup.hideProgress();
                                            // The server's in-use and available amounts replace
                                            // the popup's values, so the user sees the amount
                                            // actually accepted.
                                            long inUse = billData.modouInUse;
                                            long modouAvailable = billData.modouAvailable;
                                            modouPopup.applyValues(modouAvailable, inUse);
                                            if (inUse > 0){
                                                modouCheckIcon.setSelected(true);
                                            }
                                        }

                                        @Override
                                        public void onFailure(int i, String s) {
                                            // Dismissing here also runs the dismiss listener set
                                            // below, so a failed request still writes the popup's
                                            // clamped value back and refreshes the bill.
                                            modouPopup.dismiss();
                                            modouCheckIcon.setSelected(false);
                                            modouPopup.hideProgress();
                                        }
                                    }, null);
                                }
                            }
                        }
                    });
                    modouPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // The clamped value becomes the deduction. Zero shows the disabled
                            // text; 1250 shows "1250", the modou label, "12.50" and the yuan
                            // label. The value is then written into the activity's parameters and
                            // state, the bill is refreshed, the shadow is hidden, and the label
                            // text is set last.
                            modouDeduction = modouPopup.getClampedValue();
                            String deductValue;
                            if (0 == modouDeduction){
                                deductValue = getResources().getString(R.string.bill_brivazoModou_disable);
                            }
                            else{
                                String deduction = String.format("%.2f", modouDeduction / 100f);
                                deductValue = modouDeduction + getResources().getString(R.string.brivazo_modou)
                                        + deduction + getResources().getString(R.string.yuan);
                            }
                            // refresh
                            if (mCtx instanceof BillAct){
                                ((BillAct) mCtx).buildParams().modouInUse = modouDeduction;
                                ((BillAct) mCtx).setModouInUse(modouPopup.getClampedValue());
                                ((BillAct) mCtx).refreshBill();
                                ((BillAct) mCtx).hideShadowView();
                            }
                            modouValueText.setText(deductValue);
                        }
                    });

                    ((BillAct) mCtx).showShadowView();
                    // The shadow is shown before the popup opens over the body view; the dismiss
                    // listener hides it again.
                    modouPopup.showAt(((BillAct) mCtx).getBodyView());
                }
            });
        }
        else{
            modouContainer.setVisibility(GONE);
        }
    }

    /**
     * Scans the list and stops at the first id equal to paymentId; an empty list returns false.
     */
    private boolean containsPaymentId(String paymentId, List<PaymentItem> paymentList) {
        boolean flag = false;
        for (int i = 0; i < paymentList.size(); i++) {
            if (paymentList.get(i).getId().equals(paymentId)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    private void setViewSelected(View view, boolean flag) {
        view.setSelected(flag);
    }

    /**
     * modou/sitepromotion
     */
    public void bindPromotions(List<PromotionListData> promotionList,
                               long modouInUse, long sitePromoAmount, String channelId) {
        // Stores the three values first, because both branches read the fields rather than the
        // arguments.
        this.promotionList = promotionList;
        this.modouInUse = modouInUse;
        this.sitePromoAmount = sitePromoAmount;
        // Unlike bindBillData, this branch shows the summary for any amount, negative included.
        if ("channel_modoushangcheng".equals(channelId)) {
            showModouSummary(this.modouInUse);
        }
        else{
            updatePromotionVisibility();
        }
    }

    /**
     * set site promotion list click listener
     */
    public void setOnSiteProClickLintener(View.OnClickListener clickListener) {
        sitePromotionText.setOnClickListener(clickListener);
    }

    public void setSiteProSelect(boolean flag) {
        sitePromotionText.setSelected(flag);
    }

    /**
     * show site promotion
     */
    public void bindSitePromotion(List<PromotionListData> promotionList) {
        // A null or empty list returns without touching any view.
        if (promotionList == null || promotionList.size() == 0) {
            return;
        }
        // Only the first promotion in the list is displayed.
        PromotionListData promotionData = promotionList.get(0);
        String promotionMsg = promotionData.getPromotionDesc();
        String promotionId = promotionData.getPromotionKey();

        if (!TextUtils.isEmpty(promotionMsg)) {
            sitePromotionText.setText(promotionMsg);
            // A key of "-1" still shows the text but does not mark it selected, and it does not
            // clear an earlier selection either.
            if (!promotionId.equals("-1"))
                setViewSelected(sitePromotionText, true);
            sitePromotionText.setVisibility(VISIBLE);
        } else {
            // An empty description hides both the text and the divider.
            promotionDivider.setVisibility(GONE);
            sitePromotionText.setVisibility(GONE);
        }
    }

    /**
     * 处理站内优惠信息更新
     */
    public void setSiteProInfoWithId(String promotionId,
                                     List<PromotionListData> promotionList) {
        String promotionMsg = null;
        // A null id or a key that matches no entry leaves the message null and falls through to
        // hiding the text.
        if (promotionId != null) {
            for (PromotionListData promotionData : promotionList) {
                if (promotionId.equals(promotionData.getPromotionKey())) {
                    promotionMsg = promotionData.getPromotionDesc();
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(promotionMsg)) {
            sitePromotionText.setText(promotionMsg);
            // Reaching this line needs a matched, non-empty description, so promotionId is
            // non-null here.
            if (!promotionId.equals("-1"))
                setViewSelected(sitePromotionText, true);
            sitePromotionText.setVisibility(VISIBLE);
        } else {
            promotionDivider.setVisibility(GONE);
            sitePromotionText.setVisibility(GONE);
        }

    }

    public void setViewNoPadding(){
        // Clears the padding of the inner footer root, which is separate from the padding
        // bindBillData sets on this view.
        View contentView = mContentView.findViewById(R.id.footer_root_view);
        contentView.setPadding(0, 0, 0, 0);
    }
}
