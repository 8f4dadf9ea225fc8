/*
 * Shows why a payment failed and lets the user pick one of two other payments or cancel. start
 * packs the message, pay id and request code into the intent; parseIntent injects the dependencies
 * and reads those values back. onViewReady fetches recommendations for the pay id and replaces the
 * fixed pair when at least two arrive. Each tap posts a PaymentChoiceEvent with the request code
 * and chosen type, logs the choice and closes the screen.
 */
package com.brivazo.mgjpaysdk.cashierdesk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.api.PaymentErrorApi;
import com.brivazo.mgjpaysdk.data.PaymentFailureResult;
import com.brivazo.mgjpaysdk.di.PayComponentHolder;
import com.brivazo.mgjpaysdk.helper.PayTracker;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;

/**
 * The page form of the payment failure choice: why the payment failed and the two payments the
 * desk recommends instead. The choice goes back to the desk as a PaymentChoiceEvent with the
 * desk's request code.
 */
public class PaymentFailureAct extends BaseCashierActivity {
    @Inject
    PaymentErrorApi paymentFailureService;
    @Inject
    PayTracker statsReporter;
    @Inject
    Bus bus;

    private String message;
    private String payId;
    private int requestCode;
    private TextView firstOptionDesc;
    private TextView secondOptionDesc;
    /**
     * These defaults stay when the fetch fails or returns fewer than two recommendations;
     * showRecommendations may overwrite them.
     */
    private String firstPayType = "wePay";
    private String secondPayType = "others";

    public static void start(Context context, String message, String payId, int requestCode) {
        Intent intent = new Intent(context, PaymentFailureAct.class);
        intent.putExtra("message", message);
        intent.putExtra("payId", payId);
        intent.putExtra("requestCode", requestCode);
        context.startActivity(intent);
    }

    @Override
    protected void parseIntent(Intent intent) {
        // Injection comes first because onViewReady and the click handlers need the service, the
        // tracker and the bus.
        PayComponentHolder.getComponent().injectFailureAct(this);
        message = intent.getStringExtra("message");
        payId = intent.getStringExtra("payId");
        // 0 when the launcher gave no request code.
        requestCode = intent.getIntExtra("requestCode", 0);
    }

    @Override
    protected int getTitleRes() {
        return R.string.mgjpf_payment_failure_title;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.cashierdesk_payment_failure_dialog_layout;
    }

    @Override
    protected void initContentViews() {
        TextView titleText = (TextView) findViewById(R.id.mgjpf_payment_failure_title);
        // A null or empty message falls back to the page title string.
        titleText.setText(TextUtils.isEmpty(message) ? getString(R.string.mgjpf_payment_failure_title) : message);
        firstOptionDesc = (TextView) findViewById(R.id.mgjpf_payment_failure_first_item_desc);
        secondOptionDesc = (TextView) findViewById(R.id.mgjpf_payment_failure_second_item_desc);
        firstOptionDesc.setText(R.string.mgjpf_payment_failure_first_item);
        secondOptionDesc.setText(R.string.mgjpf_payment_failure_second_item);
        // The first choice listens on its description text; the second choice and cancel listen on
        // their own views.
        firstOptionDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChoice(firstPayType);
            }
        });
        findViewById(R.id.mgjpf_payment_failure_second_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChoice(secondPayType);
            }
        });
        findViewById(R.id.mgjpf_payment_failure_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChoice("cancel");
            }
        });
    }

    @Override
    protected void onViewReady() {
        showProgress();
        addSubscription(paymentFailureService.fetchPayErrorInfo(payId).subscribe(new Action1<PaymentFailureResult>() {
            @Override
            public void call(PaymentFailureResult result) {
                // Hidden on both paths so the progress never stays up; on error the default pair
                // stays.
                hideProgress();
                showRecommendations(result.recommendedPayments);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideProgress();
            }
        }));
    }

    /**
     * Like the dialog: at least two recommendations replace the fixed pair, matched by index "0"
     * and "1".
     */
    private void showRecommendations(List<PaymentFailureResult.PaymentInfo> payments) {
        if (payments == null || payments.size() < 2) {
            return;
        }
        // Entries are matched by index, not by position: [{index "1", type X}, {index "0", type
        // Y}] makes Y the first choice and X the second; other indexes are skipped, and for a
        // repeated index the later entry wins.
        for (PaymentFailureResult.PaymentInfo info : payments) {
            if ("0".equals(info.index)) {
                firstPayType = info.payType;
                firstOptionDesc.setText(info.desc);
            } else if ("1".equals(info.index)) {
                secondPayType = info.payType;
                secondOptionDesc.setText(info.desc);
            }
        }
    }

    private void submitChoice(String payType) {
        // Each choice, "cancel" included, is posted with the request code so the desk can match it
        // to the request that opened this page.
        bus.post(new PaymentChoiceEvent(requestCode, payType));
        // Cancel is logged on its own; any other type is logged together with the type chosen.
        if ("cancel".equals(payType)) {
            statsReporter.logFailureCancel(payId, "a");
        } else {
            statsReporter.logFailureChoice(payId, "a", payType);
        }
        finish();
    }
}
