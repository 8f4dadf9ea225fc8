/*
 * Shows the user's repayment bills and keeps a map from bill id to amount for the bills that are
 * selected. It totals those amounts, and on submit it asks the service for a pay id for the
 * selected ids and opens the cashier desk with that id. The flow runs in order: beforeCreate
 * injects billService, initContentViews wires the selection listener, and onViewReady loads the
 * bills, fills the list and seeds the map from the items already marked selected. refreshSummary
 * runs after every change. A successful payment returns RESULT_PAID to the caller and closes the
 * screen.
 */
package com.brivazo.purse.baifumei;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixronex.utils.MGInfo;
import com.brivazo.mgjpaysdk.CashierDeskLauncher;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.callback.PayResultState;
import com.brivazo.mgjpaysdk.data.TradeBizType;
import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.purse.bus.PurseComponentHolder;
import com.brivazo.purse.data.BaifumeiPayIdResult;
import com.brivazo.purse.data.BaifumeiRepaymentBillListData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class BaifumeiMergeBillListAct extends BaseCashierActivity {
    @Inject
    BaifumeiApi billService;

    private BaifumeiBillListLayout billListLayout;
    private TextView amountText;
    private Button submitButton;

    /**
     * The map is keyed by billId, so selecting the same bill again overwrites its entry and the
     * total does not double. Amounts are integer hundredths, divided by 100 only for display.
     */
    private HashMap<String, Integer> selectedBills = new HashMap<>();
    /**
     * This result code is set only when the cashier reports SUCCESS.
     */
    public static final int RESULT_PAID = 2;

    @Override
    protected int getTitleRes() {
        return R.string.baifumei_merge_bill_list_act_title;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.baifumei_merge_bill_list_act;
    }

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        // Injection must run before onViewReady, which uses billService.
        PurseComponentHolder.getComponent().injectMergeBillList(this);
    }

    @Override
    protected void initContentViews() {
        billListLayout = (BaifumeiBillListLayout)findViewById(R.id.bill_list);
        amountText = (TextView)findViewById(R.id.amount);
        submitButton = (Button)findViewById(R.id.submit);
        // Each toggle first updates the map, then recomputes the total, so the display always
        // matches the map.
        billListLayout.setBillStatusChangeListenner(new BaifumeiBillListLayout.BillStatusListener() {
            @Override
            public void onBillChanged(BaifumeiRepaymentBillListData.BillItem billItem) {
                //计算
                if (billItem.selected) {
                    selectedBills.put(billItem.billId, billItem.amount);
                } else {
                    selectedBills.remove(billItem.billId);
                }
                refreshSummary();
            }
        });
    }

    @Override
    protected void onViewReady() {
        addSubscription(
                billService.getRepaymentBillList()
                .subscribe(new ApiSubscriber<BaifumeiRepaymentBillListData>(this) {
                    @Override
                    public void onNext(BaifumeiRepaymentBillListData data) {
                        handleBillList(data);
                    }

                    void handleBillList(BaifumeiRepaymentBillListData data){
                        billListLayout.setData(data.billList);
                        // The layout is filled before the map is seeded, and any item the server
                        // already marked selected counts toward the first total.
                        selectBills(data.billList);
                    }
                })
        );
    }

    /**
     * This loop only adds entries; deselection is handled by the listener.
     */
    private void selectBills(ArrayList<BaifumeiRepaymentBillListData.BillItem> list) {
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).selected) {
                selectedBills.put(list.get(i).billId, list.get(i).amount);
            }
        }
        refreshSummary();
    }

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, BaifumeiMergeBillListAct.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private void refreshSummary() {
        // The sum is an int of hundredths. For example, bills of 1999 and 500 sum to 2499, which
        // is shown as "24.99".
        int amount = 0;
        for (Map.Entry<String, Integer> entry : selectedBills.entrySet()) {
            amount += entry.getValue();
        }
        // A total of zero or less shows "0.00" in the lighter gray and disables submit. The click
        // listener set earlier stays attached but cannot fire while the button is disabled.
        if (amount > 0) {
            amountText.setText(String.format("%.2f",(float) amount / 100));
            amountText.setTextColor(getResources().getColor(R.color.main_gray_333333));
            submitButton.setEnabled(true);
            // The listener is set again on each refresh that has a positive total. It only ever
            // calls submitPayment, so resetting it has no further effect.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitPayment();
                }
            });
        } else {
            amountText.setText("0.00");
            amountText.setTextColor(getResources().getColor(R.color.main_gray_cccccc));
            submitButton.setEnabled(false);
        }
    }

    private void startPayment(String payId) {
        // 打开收银台，发起支付
        CashierDeskLauncher.builder(BaifumeiMergeBillListAct.this, "0", payId, new PayFlowListener() {
            @Override
            public void onPayResult(PayParams payParams, PayResult payResult) {
                // Any state other than SUCCESS leaves the screen open with its selection as it
                // was.
                if (payResult.state == PayResultState.SUCCESS) {
                    setResult(RESULT_PAID);
                    finish();
                }
            }
        }).setModou(0).setTradeBizType(TradeBizType.FROM_NATIVE_MAIBEI_REFUND)
                .setWxAppId(MGInfo.getWeixinId()).build().start()
        ;
    }

    private void submitPayment() {
        // Submit is disabled while the request is in flight, so a second tap cannot send a
        // duplicate request. Both onNext and onError turn it back on.
        submitButton.setEnabled(false);
        ArrayList<String> billIds = new ArrayList<>();
        // The ids come out in HashMap iteration order, not in the order the bills are listed.
        for (String k : selectedBills.keySet()) {
            billIds.add(k);
        }
        addSubscription(
                billService.preRepayBills(billIds)
                        .subscribe(new ApiSubscriber<BaifumeiPayIdResult>(this) {
                            @Override
                            public void onNext(BaifumeiPayIdResult result) {
                                handlePayId(result);
                            }

                            void handlePayId(BaifumeiPayIdResult result){
                                submitButton.setEnabled(true);
                                // A null result only turns submit back on; no payment is started.
                                if (result != null) {
                                    // 打开支付
                                    startPayment(result.payId);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Submit is turned back on before the base subscriber handles the
                                // error.
                                submitButton.setEnabled(true);
                                super.onError(e);
                            }
                        })
        );
    }
}
