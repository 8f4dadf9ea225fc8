/*
 * A dialog shown after a payment fails. It offers two recommended pay methods and a cancel action.
 * The constructor inflates the layout, injects the tracker and bus through the pay component, then
 * fills the texts and click handlers from the failure result. Any choice is posted as a
 * PaymentChoiceEvent with the original request code, closes the dialog, and is logged by orderId.
 */
package com.brivazo.mgjpaysdk.cashierdesk;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.di.PayComponentHolder;
import com.brivazo.mgjpaysdk.data.PaymentFailureResult;
import com.brivazo.mgjpaysdk.helper.PayTracker;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

/**
 * 支付失败后的弹框
 * 给第一推荐 和第二推荐的按钮
 */

public class PaymentFailureDialog extends Dialog {
    /**
     * This field and bus are filled by injectCashierPanel in registerBus. They stay null if
     * injection does not run.
     */
    @Inject
    PayTracker statsReporter;
    private RelativeLayout secondOptionLayout;
    private TextView titleText;
    private TextView firstOptionDesc;
    private TextView secondOptionDesc;
    private TextView cancelView;
    /**
     * These are set in bindResult and sent as the event's payType when the matching option is
     * tapped.
     */
    private String firstPayType;
    private String secondPayType;

    /**
     * Echoed back in every PaymentChoiceEvent so that the listener can match the choice to its
     * request.
     */
    private int requestCode;
    @Inject
    Bus bus;

    private String orderId;
    private String failureMessage;

    public PaymentFailureDialog(Context context, PaymentFailureResult result, String message, String orderId, int requestCode) {
        super(context, R.style.alpha_dialog);

        setContentView(R.layout.cashierdesk_payment_failure_dialog_layout);
        // Outside taps do not close the dialog. The back key still cancels by Dialog default, and
        // in that case no event is posted.
        setCanceledOnTouchOutside(false);
        this.requestCode = requestCode;
        this.orderId = orderId;
        this.failureMessage = message;
        // Injection must happen before any click reaches submitChoice, which uses both bus and
        // statsReporter.
        this.registerBus();
        bindResult(result);

    }

    private void registerBus() {
        PayComponentHolder.getComponent().injectCashierPanel(this);
    }

    private void bindResult(PaymentFailureResult result) {
        titleText = (TextView) findViewById(R.id.mgjpf_payment_failure_title);
        secondOptionLayout = (RelativeLayout) findViewById(R.id.mgjpf_payment_failure_second_option);
        secondOptionDesc = (TextView) findViewById(R.id.mgjpf_payment_failure_second_item_desc);
        firstOptionDesc = (TextView) findViewById(R.id.mgjpf_payment_failure_first_item_desc);
        cancelView = (TextView) findViewById(R.id.mgjpf_payment_failure_cancel);

        // A null or empty message falls back to the default title string.
        if (TextUtils.isEmpty(failureMessage)){
            titleText.setText(R.string.mgjpf_payment_failure_title);
        }else {
            titleText.setText(failureMessage);
        }

        List<PaymentFailureResult.PaymentInfo> recommendedPayments = null;
        if (result != null){
            recommendedPayments = result.recommendedPayments;
        }
        // Recommendations are used only when at least two are present. Entries are matched by
        // index "0" and "1", and any other index is ignored. For example, with indexes "1" and
        // "2", only the second option is filled, while firstPayType stays null and the first
        // description keeps the layout's text.
        if ((recommendedPayments != null) && (recommendedPayments.size() >= 2)) {
            for (int i = 0; i < recommendedPayments.size(); i++) {
                if (recommendedPayments.get(i).index.equals("0")) {
                    firstPayType = recommendedPayments.get(i).payType;
                    firstOptionDesc.setText(recommendedPayments.get(i).desc);
                } else if (recommendedPayments.get(i).index.equals("1")) {
                    secondPayType = recommendedPayments.get(i).payType;
                    secondOptionDesc.setText(recommendedPayments.get(i).desc);
                }
            }
        } else {
            // With a null result or fewer than two recommendations, the fixed choices "wePay" and
            // "others" are used with the default strings.
            secondPayType = "others";
            secondOptionDesc.setText(R.string.mgjpf_payment_failure_second_item);
            firstPayType = "wePay";
            firstOptionDesc.setText(R.string.mgjpf_payment_failure_first_item);
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChoice("cancel");
            }

        });

        secondOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChoice(secondPayType);
            }
        });

        // The first option listens on its description text, while the second option listens on its
        // whole row layout.
        firstOptionDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChoice(firstPayType);
            }
        });

    }

    private void submitChoice(String payType) {
        // The event is posted before the dialog closes and before the choice is logged.
        bus.post(new PaymentChoiceEvent(requestCode, payType));
        hide();
        dismiss();
        // Matches the literal that cancelView passes, so cancellation is logged separately from a
        // pay type choice. Both calls use the constant tag "b".
        if ("cancel".equals(payType)) {
            statsReporter.logFailureCancel(orderId, "b");
        } else {
            statsReporter.logFailureChoice(orderId, "b", payType);
        }
    }
}
