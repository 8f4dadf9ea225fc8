/*
 * Shows the outcome of a payment and hosts a recommendation waterfall fragment whose server URL
 * and status parameter depend on whether payment succeeded or failed. Launch data arrives in
 * intent extras written by toPaymentBackAct and is restored from saved state on recreation. As
 * soon as it is read, the outcome is posted as an Intent on the event bus. As the fragment's
 * IPaymentBackListener, the activity reopens the cashier desk to pay again and opens order details
 * or the coupon list. While the fragment reports an unused lottery, finish and startActivity are
 * intercepted once to show a confirm dialog before leaving.
 */
package com.brivazo.gotrade.order.buyer.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixronex.mgevent.MGEvent;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.order.buyer.api.GoOrderApi;
import com.brivazo.gotrade.order.buyer.fragment.MGPaymentBackWaterFallFlowFragment;
import com.brivazo.gotrade.order.buyer.util.MG2Act;
import com.brivazo.gotrade.order.buyer.util.OnActPauseListener;
import com.brivazo.gotrade.order.buyer.util.OnPayRequestSucceedListener;
import com.brivazo.gotrade.order.buyer.util.PaySDKUtil;
import com.brivazo.gotrade.order.pay.IPaymentBackListener;
import com.brivazo.mgjpaysdk.data.TradeBizType;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGLevel1OrderIdData;
import com.brivazo.uikit.dialog.MGDialog;
import com.brivazo.utils.MGVegetaGlass;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MGPaymentBackAct extends MGBaseLyAct implements IPaymentBackListener {

    public static final int PAYMENT_RESULT_TYPE_SUCCESS = 1;
    public static final int PAYMENT_RESULT_TYPE_FAIL = 2;

    private MGPaymentBackWaterFallFlowFragment mPayBackWaterfallFlowFragment;

    //data
    private int mPaymentResultType;
    /**
     * Chooses between the order list and a single order's details in go2OrderDetail; true when not
     * supplied.
     */
    private boolean mHasMultiShops = true;
    private ArrayList<String> mOrderIdList;
    private int mModouUse;
    /**
     * Returned by the cashier desk call in payAgain and told of each onPause.
     */
    private OnActPauseListener mOnActPauseListener;
    /**
     * Holds the intent deferred by the lottery dialog until its OK button starts it.
     */
    private Intent mIntent;

    /**
     * Set when the lottery dialog is dismissed, so the dialog is offered at most once per activity
     * instance.
     */
    private boolean mLotteryDialogShowed = false;
    private MGDialog mLotteryDialog;

    private String mPayType;
    private boolean mPreSale;
    /**
     * Each extra is written under the key getData reads back.
     */
    public static void toPaymentBackAct(Context context, ArrayList<String> orderIdList, int modouUse, boolean hasMultiShops,
                                        int paymentResultType, String payType, boolean isPreSale) {
        Intent intent = new Intent(context, MGPaymentBackAct.class);
        intent.putExtra("key_payment_result_type", paymentResultType);
        intent.putExtra("key_payment_order_id", orderIdList);
        intent.putExtra("key_payment_order_modouuse", modouUse);
        intent.putExtra("key_payment_wall_is_multi_shops", hasMultiShops);
        intent.putExtra("key_payment_wall_pay_type", payType);
        intent.putExtra("key_presale", isPreSale);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first: the title, the fragment and the page event all depend on the result type
        // it loads.
        getData(savedInstanceState);

        setMGTitle(mPaymentResultType == PAYMENT_RESULT_TYPE_SUCCESS ? R.string.mgtrade_payment_ly_title_success
                : R.string.mgtrade_payment_ly_title_failed);
        initWaterFallFragment();

        if (mPaymentResultType == PAYMENT_RESULT_TYPE_SUCCESS) {
            pageEvent("go://paysuccess");
        } else if (mPaymentResultType == PAYMENT_RESULT_TYPE_FAIL) {
            pageEvent("go://payfail");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // Cancel only dismisses the dialog. The dismissal marks it shown, so the next finish call
        // goes straight through.
        if (needShowLotteryDialog()) {
            showLotteryDialog(new MGDialog.OnButtonClickListener() {
                @Override
                public void onOKButtonClick(MGDialog dialog) {
                    MGPaymentBackAct.super.finish();
                }

                @Override
                public void onCancelButtonClick(MGDialog dialog) {
                    dialog.dismiss();
                }
            });
            return;
        }

        super.finish();
    }

    @Override
    public void startActivity(Intent intent) {
        // Intents that resolve to no activity are dropped, neither started nor thrown on.
        ComponentName cName = intent.resolveActivity(getPackageManager());
        if (cName != null) {
            if (needShowLotteryDialog()) {
                // Kept in a field so the dialog callback can start it after the user confirms.
                mIntent = intent;
                showLotteryDialog(new MGDialog.OnButtonClickListener() {
                    @Override
                    public void onOKButtonClick(MGDialog dialog) {
                        // A failed start is ignored, and the activity still finishes.
                        try {
                            MGPaymentBackAct.super.startActivity(mIntent);
                        } catch(Exception e) {

                        }
                        MGPaymentBackAct.super.finish();
                    }

                    @Override
                    public void onCancelButtonClick(MGDialog dialog) {
                        dialog.dismiss();
                    }
                });
                return;
            }

            super.startActivity(intent);
        }
    }

    private boolean needShowLotteryDialog() {
        // True only before the dialog has been dismissed, once the fragment exists, and while the
        // fragment reports its lottery unused.
        return !mLotteryDialogShowed && (mPayBackWaterfallFlowFragment != null) && mPayBackWaterfallFlowFragment.isLotteryUnused();
    }

    /**
     * Builds and shows the dialog only on the first call. mLotteryDialog is never cleared, so
     * later calls, with any listener, do nothing.
     */
    private synchronized void showLotteryDialog(MGDialog.OnButtonClickListener listener) {
        if (mLotteryDialog == null) {
            mLotteryDialog = new MGDialog.DialogBuilder(this)
                    .setTitleText("要放弃抽奖了吗？")
                    .setPositiveButtonText("留下抽奖")
                    .setNegativeButtonText("放弃")
                    .inverseButton()
                    .build();
            mLotteryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                mLotteryDialogShowed = true;
                }
            });
            mLotteryDialog.setOnButtonClickListener(listener);
            mLotteryDialog.show();
        }
    }

    private void getData(Bundle savedInstanceState) {
        // The restore path defaults the pay type to an empty string, while the fresh-start path
        // leaves it null when missing.
        if (savedInstanceState != null) {
            mPaymentResultType = savedInstanceState.getInt("key_payment_result_type", -1);
            mOrderIdList = savedInstanceState.getStringArrayList("key_payment_order_id");
            mModouUse = savedInstanceState.getInt("key_payment_order_modouuse", 0);
            mHasMultiShops = savedInstanceState.getBoolean("key_payment_wall_is_multi_shops", true);
            mPayType = savedInstanceState.getString("key_payment_wall_pay_type", "");
            mPreSale = savedInstanceState.getBoolean("key_presale");
        } else {
            Intent intent = getIntent();
            mPaymentResultType = intent.getIntExtra("key_payment_result_type", -1);
            mOrderIdList = intent.getStringArrayListExtra("key_payment_order_id");
            mModouUse = intent.getIntExtra("key_payment_order_modouuse", 0);
            mHasMultiShops = intent.getBooleanExtra("key_payment_wall_is_multi_shops", true);
            mPayType = intent.getStringExtra("key_payment_wall_pay_type");
            mPreSale = intent.getBooleanExtra("key_presale", false);
        }
        // Runs on fresh start and on recreation, so the status is posted again after a restore.
        notifyPayStatus();
    }

    private void notifyPayStatus(){
        Intent action = new Intent();
        // For any other result type, the posted Intent has no action.
        if (mPaymentResultType == PAYMENT_RESULT_TYPE_SUCCESS) {
            action.setAction("action_success");
        } else if (mPaymentResultType == PAYMENT_RESULT_TYPE_FAIL) {
            action.setAction("action_fail");
        }
        MGEvent.getBus().post(action);
    }

    private void initWaterFallFragment() {
        String requestUrl = "";
        Bundle bundle = new Bundle();
        bundle.putInt("key_payment_wall_type", mPaymentResultType);
        bundle.putBoolean("key_payment_wall_is_multi_shops", mHasMultiShops);

        String status = null;
        HashMap<String, String> parames = new HashMap<String, String>();
        // Failure sends status "1" and success "0". Any other type leaves the URL empty and the
        // status null.
        if (mPaymentResultType == PAYMENT_RESULT_TYPE_FAIL) {
            status = "1";
            requestUrl = "http://www.shop.example/nmapi/pay/v1/recommend/payFailed";
        } else if (mPaymentResultType == PAYMENT_RESULT_TYPE_SUCCESS) {
            status = "0";
            requestUrl = "http://www.shop.example/nmapi/pay/v1/recommend/paySuccess";
        }
        bundle.putString("req_url", requestUrl);

        parames.put("status", status);
        bundle.putSerializable("parames", parames);
        bundle.putString("key_payment_wall_pay_type", mPayType);

        // The order IDs handed to the fragment come from the launching intent, not from
        // mOrderIdList.
        ArrayList<String> orderIdList = getIntent().getStringArrayListExtra("key_payment_order_id");
        bundle.putStringArrayList("key_payment_order_id", orderIdList);

        mPayBackWaterfallFlowFragment = new MGPaymentBackWaterFallFlowFragment();
        mPayBackWaterfallFlowFragment.setArguments(bundle);
		// commitAllowingStateLoss lets the commit run even after state has been saved; the change
		// is then not kept in that saved state.
		getFragmentManager().beginTransaction().replace(mBodyLayout.getId(), mPayBackWaterfallFlowFragment).commitAllowingStateLoss();
    }

    @Override
    public void payAgain() {
        // Pre-sale orders go to the pre-sale cashier desk and all others to the normal one; both
        // get the same order IDs, shop flag and modou amount.
        if (mPreSale) {
            mOnActPauseListener = PaySDKUtil.instance().gotoPreSaleCashierDeskAct(this, mOrderIdList, mHasMultiShops, mModouUse, true, TradeBizType.Order);
        } else {
            mOnActPauseListener = PaySDKUtil.instance().gotoNormalCashierDesk(this, mOrderIdList, mHasMultiShops, mModouUse, true, TradeBizType.Order);
        }
        // Once the payment SDK returns a pay ID, this page closes, though finish may still show
        // the lottery dialog first.
        PaySDKUtil.instance().setOnPayRequestSucceedListener(new OnPayRequestSucceedListener() {
                    @Override
                    public void onPayIdReturned() {
                        MGPaymentBackAct.this.finish();
                    }
                });
    }

    @Override
    public void go2OrderDetail() {
        MGVegetaGlass.instance().event("0x1f000007");
        // Multi-shop payments open the order list with argument 2. A single-shop payment first
        // fetches the level-1 order ID for its first unpaid order ID.
        if (mHasMultiShops) {
            MG2Act.toBuyerOrderAct(this, 2);
        } else {
            showProgress();
            String orderId = getOrderId();
            GoOrderApi.ins().getLevel1OrderIdByUnpayOrderId(orderId, new ExtendableCallback<MGLevel1OrderIdData.Result>() {
                @Override
                public void onSuccess(MGBaseData mgBaseData, MGLevel1OrderIdData.Result result) {
                    hideProgress();
                    String level1OrderId = result.getOrderId();
                    // An empty ID leaves the user on this page with the progress hidden.
                    if (!TextUtils.isEmpty(level1OrderId)) {
                        String gotoOrderDetailUri = "go://order" + "?mStatus=2" + "&orderId=" + level1OrderId;
                        MG2Uri.toUriAct(MGPaymentBackAct.this, gotoOrderDetailUri);
                        MGPaymentBackAct.this.finish();
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    // Failure only hides the progress; nothing is shown to the user.
                    hideProgress();
                }
            });
        }
    }

    @Override
    public void go2ProList() {
        MG2Act.toCouponListAct(this);
    }

    /**
     * Returns the first ID in the list, or an empty string when the list is null or empty.
     */
    public String getOrderId() {
        String id = "";
        if (mOrderIdList != null && mOrderIdList.size() > 0) {
            id = mOrderIdList.get(0);
        }
        return id;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the fragment once it has been created.
        if (mPayBackWaterfallFlowFragment != null) {
            mPayBackWaterfallFlowFragment.onAuthActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Subscribe
    public void onEvent(Intent intent){
        // Only bus Intents with action maibei:open are handled here; the Intents this activity
        // posts in notifyPayStatus carry other actions.
        if ("maibei:open".equals(intent.getAction())) {
            String ret = intent.getStringExtra("event_from_web_prefixmaibei:open");
            // A missing extra or malformed JSON throws and is caught below. A "ret" of "success"
            // starts payment again, while "fail" and any other value do nothing.
            try {
                JSONObject jsonObject = new JSONObject(ret);
                String result = jsonObject.getString("ret");
                if ("success".equals(result)) {
                    payAgain();
                } else if ("fail".equals(result)) {

                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match getData's restore branch.
        outState.putInt("key_payment_result_type", mPaymentResultType);
        outState.putStringArrayList("key_payment_order_id", mOrderIdList);
        outState.putInt("key_payment_order_modouuse", mModouUse);
        outState.putBoolean("key_payment_wall_is_multi_shops", mHasMultiShops);
        outState.putString("key_payment_wall_pay_type", mPayType);
        outState.putBoolean("key_presale", mPreSale);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the cashier desk started in payAgain react to this activity pausing.
        if (mOnActPauseListener != null) {
            mOnActPauseListener.onPause();
        }
    }
}
