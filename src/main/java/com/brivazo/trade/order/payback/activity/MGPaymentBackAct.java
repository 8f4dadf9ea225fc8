/*
 * Shows the payment result page. The result type and order identifiers come from the extras
 * written by start, or from saved state when the activity is recreated, and readArguments loads
 * them into fields before anything else reads them. On creation it posts the result as an Intent
 * on the MGEvent bus, installs a PaymentBackWaterfallFragment set up for the success or failure
 * recommendation request, and records a page event. The PaymentBackCallback methods rerun payment
 * through PayManager, open order pages or open the coupon list, and a "maibei:open" bus event with
 * ret "success" also reruns payment. finish and startActivity consult needExitConfirm before
 * leaving the page.
 */
package com.brivazo.trade.order.payback.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixronex.mgevent.MGEvent;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.app.MGApp;
import com.bellano.util.MG2Uri;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.data.TradeBizType;
import com.brivazo.trade.order.buyer.util.CashierPage;
import com.brivazo.trade.order.buyer.util.OrderNavigator;
import com.brivazo.trade.order.buyer.util.PayFinishListener;
import com.brivazo.trade.order.buyer.util.PayManager;
import com.brivazo.trade.order.payback.aspect.PaymentBackWaterfallFragment;
import com.brivazo.uikit.dialog.ConfirmDialog;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 支付结果页
 */
public class MGPaymentBackAct extends MGBaseLyAct implements PaymentBackCallback {

    /**
     * These are the values of resultType. readArguments yields -1 when the value is missing, which
     * matches neither constant, so onCreate logs no page event and broadcastResult posts an Intent
     * with no action.
     */
    public static final int RESULT_TYPE_SUCCESS = 1;
    public static final int RESULT_TYPE_FAIL = 2;

    /**
     * Each key names both an extra set in start and an entry written in onSaveInstanceState. This
     * lets readArguments read either source with the same key.
     */
    private static final String KEY_PAYMENT_RESULT_TYPE = "key_payment_result_type";
    private static final String KEY_PAYMENT_ORDER_ID_ESC = "key_payment_order_id_esc";
    private static final String KEY_PAYMENT_WALL_IS_MULTI_SHOPS = "key_payment_wall_is_multi_shops";
    private static final String KEY_PAYMENT_WALL_PAY_TYPE = "key_payment_wall_pay_type";
    private static final String KEY_PAYMENT_PAY_ID = "key_payment_pay_id";
    private static final String KEY_PAYMENT_SHOP_ORDER_ID = "key_payment_shop_order_id";
    private static final String KEY_PAYMENT_PAY_ORDER_ID = "key_payment_pay_order_id";
    private static final String KEY_PAYMENT_ORDER_MODOUUSE = "key_payment_order_modouuse";
    private static final String KEY_PRESALE = "key_presale";

    /**
     * Holds the intent to launch while the exit dialog is open, because the OK listener reads it
     * later rather than capturing the argument.
     */
    private Intent mIntent;

    /**
     * 1-支付成功 2-支付失败
     */
    private int resultType;

    /**
     * 多店订单ID
     */
    private String payOrderIdEsc;

    /**
     * 店铺订单ID
     */
    private String shopOrderId;

    /**
     * 支付流水
     */
    private String payOrderId;

    /**
     * 外部交易号
     */
    private String payId;

    /**
     * 多店或单店
     */
    private boolean isMultiShops = true;

    /**
     * 使用蘑豆数量
     */
    private int modouUse;

    /**
     * Stays null until showResultFragment runs. onActivityResult passes results on to it only when
     * it is non-null.
     */
    private PaymentBackWaterfallFragment resultFragment;

    private String payType;

    /**
     * Built on the first showExitDialog call and then kept.
     */
    private ConfirmDialog exitDialog;

    private boolean exitDialogDismissed = false;
    /**
     * Set only when queryPayResult takes the createPay branch. onPause forwards to it when it is
     * non-null.
     */
    private CashierPage paymentHelper;
    private int presale;

    /**
     * The guarded block never runs because Boolean.FALSE unboxes to false. It only references
     * BreakPreverified, as do the same blocks in the anonymous listeners below.
     */
    public MGPaymentBackAct() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Puts every argument into an extra under its matching KEY_ constant for readArguments to read
     * back. Only RESULT_TYPE_SUCCESS and RESULT_TYPE_FAIL select a recommendation request and a
     * page event.
     */
    public static void start(Context context, String payOrderIdEsc, String payOrderId,
            String shopOrderId, String payId, int modouUse, boolean isMultiShops,
            int resultType, String payType, int presale) {
        Intent intent = new Intent(context, MGPaymentBackAct.class);
        intent.putExtra(KEY_PAYMENT_RESULT_TYPE, resultType);
        intent.putExtra(KEY_PAYMENT_ORDER_ID_ESC, payOrderIdEsc);
        intent.putExtra(KEY_PAYMENT_PAY_ORDER_ID, payOrderId);
        intent.putExtra(KEY_PAYMENT_SHOP_ORDER_ID, shopOrderId);
        intent.putExtra(KEY_PAYMENT_PAY_ID, payId);
        intent.putExtra(KEY_PAYMENT_ORDER_MODOUUSE, modouUse);
        intent.putExtra(KEY_PAYMENT_WALL_IS_MULTI_SHOPS, isMultiShops);
        intent.putExtra(KEY_PRESALE, presale);
        intent.putExtra(KEY_PAYMENT_WALL_PAY_TYPE, payType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before showResultFragment, which builds the fragment arguments from the fields
        // filled here. It also posts the result on the event bus.
        readArguments(savedInstanceState);
        setMGTitle(R.string.empty);
        showResultFragment();

        if (resultType == RESULT_TYPE_SUCCESS) {
            pageEvent("mgjpay://paysuccess");
        } else if (resultType == RESULT_TYPE_FAIL) {
            pageEvent("mgjpay://payfail");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        if (needExitConfirm()) {
            showExitDialog(new ConfirmDialog.ConfirmDialogListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onOKButtonClick(ConfirmDialog dialog) {
                    // Calls the superclass finish directly, because calling finish() here would
                    // re-enter this override and show the dialog again.
                    MGPaymentBackAct.super.finish();
                }

                @Override
                public void onCancelButtonClick(ConfirmDialog dialog) {
                    // Cancel only closes the dialog, and the page stays open.
                    dialog.dismiss();
                }
            });
        } else {
            super.finish();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // An intent that no installed activity can handle is dropped without launching anything.
        // This override applies to every startActivity(Intent) made through this activity.
        if (intent.resolveActivity(getPackageManager()) != null) {
            if (needExitConfirm()) {
                mIntent = intent;
                showExitDialog(new ConfirmDialog.ConfirmDialogListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onOKButtonClick(ConfirmDialog dialog) {
                        try {
                            // Any exception from the launch is swallowed, and the page still
                            // finishes on the next line.
                            MGPaymentBackAct.super.startActivity(mIntent);
                        } catch (Exception e) {

                        }

                        MGPaymentBackAct.super.finish();
                    }

                    @Override
                    public void onCancelButtonClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
            } else {
                super.startActivity(intent);
            }
        }
    }

    /**
     * Gates both finish and startActivity. Because it returns false, both go straight to the
     * superclass and no dialog is shown.
     */
    private boolean needExitConfirm() {
        return false;
    }

    /**
     * Synchronized, so two callers cannot both see exitDialog as null and build two dialogs. Once
     * the dialog exists, later calls do nothing, so the first caller's button listener stays in
     * force.
     */
    private synchronized void showExitDialog(
            ConfirmDialog.ConfirmDialogListener listener) {
        if (exitDialog == null) {
            exitDialog =
                    new ConfirmDialog.ConfirmDialogBuilder(this).setTitleText("要放弃抽奖了吗？")
                            .setPositiveButtonText("留下抽奖")
                            .setNegativeButtonText("放弃")
                            .inverseButton()
                            .build();

            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    exitDialogDismissed = true;
                }
            });
            exitDialog.setOnButtonClickListener(listener);
            exitDialog.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the fields under the same keys, so a recreated activity restores them in
        // readArguments instead of reading the launch intent.
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PAYMENT_RESULT_TYPE, resultType);
        outState.putString(KEY_PAYMENT_ORDER_ID_ESC, payOrderIdEsc);
        outState.putString(KEY_PAYMENT_PAY_ORDER_ID, payOrderId);
        outState.putString(KEY_PAYMENT_SHOP_ORDER_ID, shopOrderId);
        outState.putString(KEY_PAYMENT_PAY_ID, payId);
        outState.putInt(KEY_PAYMENT_ORDER_MODOUUSE, modouUse);
        outState.putBoolean(KEY_PAYMENT_WALL_IS_MULTI_SHOPS, isMultiShops);
        outState.putString(KEY_PAYMENT_WALL_PAY_TYPE, payType);
        outState.putInt(KEY_PRESALE, presale);
    }

    /**
     * A non-null bundle means the activity is being recreated, so saved state takes precedence
     * over the intent. Missing values default to -1 for resultType, 0 for modouUse and presale,
     * and true for isMultiShops. payType becomes an empty string from the bundle when it is null
     * or absent, but stays null when read from the intent.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            resultType = savedInstanceState.getInt(KEY_PAYMENT_RESULT_TYPE, -1);
            payOrderIdEsc = savedInstanceState.getString(KEY_PAYMENT_ORDER_ID_ESC);
            payOrderId = savedInstanceState.getString(KEY_PAYMENT_PAY_ORDER_ID);
            shopOrderId = savedInstanceState.getString(KEY_PAYMENT_SHOP_ORDER_ID);
            payId = savedInstanceState.getString(KEY_PAYMENT_PAY_ID);
            modouUse = savedInstanceState.getInt(KEY_PAYMENT_ORDER_MODOUUSE, 0);
            isMultiShops = savedInstanceState.getBoolean(KEY_PAYMENT_WALL_IS_MULTI_SHOPS, true);
            payType = savedInstanceState.getString(KEY_PAYMENT_WALL_PAY_TYPE, "");
            presale = savedInstanceState.getInt(KEY_PRESALE);
        } else {
            Intent intent = getIntent();
            resultType = intent.getIntExtra(KEY_PAYMENT_RESULT_TYPE, -1);
            payOrderIdEsc = intent.getStringExtra(KEY_PAYMENT_ORDER_ID_ESC);
            payOrderId = intent.getStringExtra(KEY_PAYMENT_PAY_ORDER_ID);
            shopOrderId = intent.getStringExtra(KEY_PAYMENT_SHOP_ORDER_ID);
            payId = intent.getStringExtra(KEY_PAYMENT_PAY_ID);
            modouUse = intent.getIntExtra(KEY_PAYMENT_ORDER_MODOUUSE, 0);
            isMultiShops = intent.getBooleanExtra(KEY_PAYMENT_WALL_IS_MULTI_SHOPS, true);
            payType = intent.getStringExtra(KEY_PAYMENT_WALL_PAY_TYPE);
            presale = intent.getIntExtra(KEY_PRESALE, 0);
        }
        // Runs on every onCreate, recreation included, so subscribers receive the result again
        // each time the activity is rebuilt.
        broadcastResult();
    }

    private void broadcastResult() {
        Intent intent = new Intent();
        if (resultType == RESULT_TYPE_SUCCESS) {
            intent.setAction("action_success");
        } else if (resultType == RESULT_TYPE_FAIL) {
            intent.setAction("action_fail");
        }
        // The Intent carries no extras, so subscribers can tell the outcome only from its action.
        MGEvent.getBus().post(intent);
    }

    /**
     * For resultType 2 the arguments get status "1", the payFailed URL and key_payment_wall_result
     * false. For 1 they get status "0", the paySuccess URL and true. Any other value leaves url
     * empty and puts a null status into params.
     */
    private void showResultFragment() {
        String url = "";
        Bundle args = new Bundle();
        args.putInt("key_payment_wall_type", resultType);
        args.putBoolean(KEY_PAYMENT_WALL_IS_MULTI_SHOPS, isMultiShops);

        HashMap<String, String> params = new HashMap<>();
        String status = null;
        if (resultType == RESULT_TYPE_FAIL) {
            status = "1";
            url = "http://www.mall.example/nmapi/pay/v1/recommend/payFailed";
            args.putBoolean("key_payment_wall_result", false);
        } else if (resultType == RESULT_TYPE_SUCCESS) {
            status = "0";
            url = "http://www.mall.example/nmapi/pay/v1/recommend/paySuccess";
            args.putBoolean("key_payment_wall_result", true);
        }
        args.putString("req_url", url);
        params.put("status", status);
        params.put("marketType", getString(R.string.market_type));
        // Stored under the key "parames" exactly as spelled, and any reader must use the same
        // spelling.
        args.putSerializable("parames", params);

        args.putString(KEY_PAYMENT_WALL_PAY_TYPE, payType);
        // Read from the launch intent, not from the payOrderId field restored in readArguments.
        args.putString(KEY_PAYMENT_PAY_ORDER_ID, getIntent().getStringExtra(KEY_PAYMENT_PAY_ORDER_ID));

        resultFragment = new PaymentBackWaterfallFragment();
        resultFragment.setArguments(args);
        // Replacing rather than adding swaps out any fragment the system restored into the body
        // layout on recreation. commitAllowingStateLoss avoids the exception commit throws once
        // state has been saved.
        getFragmentManager().beginTransaction().replace(mBodyLayout.getId(), resultFragment)
                .commitAllowingStateLoss();
    }


    public int getPresale() {
        return presale;
    }


    /**
     * With a non-empty payId it calls startPay with every order identifier. Otherwise it calls
     * createPay and keeps the returned CashierPage for onPause. Either way it then sets a finish
     * listener on PayManager.getInstance(), which closes this page when finishOnSuccess is true.
     * vipGiftId is passed through unchanged and may be null, as it is from onEvent.
     */
    @Override
    public void queryPayResult(final String vipGiftId, final boolean finishOnSuccess) {
        if (!TextUtils.isEmpty(payId)) {
            PayManager.getInstance()
                    .startPay(this, payOrderIdEsc, payOrderId, shopOrderId, payId, presale,
                            isMultiShops, modouUse, true, TradeBizType.Order, vipGiftId);
        } else {
            paymentHelper = PayManager.getInstance()
                    .createPay(this, payOrderId, isMultiShops, modouUse, true, TradeBizType.Order,
                            vipGiftId);
        }

        PayManager.getInstance().setFinishListener(new PayFinishListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onPayFinished() {
                if (finishOnSuccess) {
                    finish();
                }
            }
        });
    }

    @Override
    public void openOrderPage() {
        if (isMultiShops) {
            // The 2 is passed to OrderNavigator as is, and this page stays open in this branch.
            OrderNavigator.openOrderList(this, 2);
        } else if (!TextUtils.isEmpty(shopOrderId)) {
            MG2Uri.toUriAct(this,
                    MGApp.sApp.getAppScheme() + "://order?orderId=" + shopOrderId);
            finish();
        }
    }

    /**
     * Opens the coupon list through OrderNavigator and leaves this page open.
     */
    @Override
    public void openCustomerService() {
        OrderNavigator.openCouponList(this);
    }

    public String getPayOrderIdEsc() {
        return payOrderIdEsc;
    }

    /**
     * Results that arrive before showResultFragment has run reach only the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultFragment != null) {
            resultFragment.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    /**
     * Only the "maibei:open" action is handled. Its extra holds a JSON string such as
     * {"ret":"success"}, which reruns payment and closes the page when payment finishes. A missing
     * extra, malformed JSON or an absent "ret" throws inside the try and is only printed.
     */
    @Subscribe
    public void onEvent(Intent intent) {
        if ("maibei:open".equals(intent.getAction())) {
            String data = intent.getStringExtra("event_from_web_prefixmaibei:open");
            try {
                JSONObject jo = new JSONObject(data);
                String ret = jo.getString("ret");
                if ("success".equals(ret)) {
                    queryPayResult(null, true);
                } else if ("fail".equals(ret)) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nothing is forwarded when queryPayResult took the startPay branch or has not run.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (paymentHelper != null) {
            paymentHelper.onPause();
        }
    }
}
