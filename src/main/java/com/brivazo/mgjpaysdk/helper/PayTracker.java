/*
 * Turns each cashier desk and pay-step action into a call on the injected EventTracker, sent
 * either with the event id alone or with a map of params. Most pay-step methods go through the
 * private event(eventId, payId), which sends the payId as the only param. Payment start, result,
 * failure choices and installment events build their own maps.
 */
package com.brivazo.mgjpaysdk.helper;

import android.content.Context;

import com.brivazo.mgjpaysdk.callback.PayChannel;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.cashierdesk.CashierDeskPresenter;
import com.brivazo.mgjpaysdk.data.InstallmentItem;
import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpfcommon.util.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay SDK's statistics: what the user does on the cashier desk and its pay steps, each sent
 * with the order's payId through the pay platform's event tracker.
 */
public class PayTracker {
    private final EventTracker eventTracker;

    public PayTracker(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    public void event(String eventId) {
        eventTracker.event(eventId);
    }

    /**
     * Builds a fresh map on each call; a null payId is still put under its key, since HashMap
     * allows null values.
     */
    private void event(String eventId, String payId) {
        Map<String, Object> params = new HashMap<>();
        params.put("payId", payId);
        eventTracker.event(eventId, params);
    }

    public void recordPayment(String payId, PayChannel channel) {
        recordPayment(payId, channel, null);
    }

    /**
     * The channel goes through String.valueOf, so a null channel is sent as the text "null" rather
     * than failing. extra is put only when extraInfo is non-null, so the event carries two or
     * three params.
     */
    public void recordPayment(String payId, PayChannel channel, String extraInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("payId", payId);
        params.put("payType", String.valueOf(channel));
        if (extraInfo != null) {
            params.put("extra", extraInfo);
        }
        eventTracker.event("paysdk_pay_start", params);
    }

    /**
     * A null params gives a null payId, but result must be non-null and carry a non-null state,
     * since state.name() is called on it.
     */
    public void trackPayResult(PayParams params, PayResult result) {
        Map<String, Object> map = new HashMap<>();
        map.put("payId", params == null ? null : params.payId);
        map.put("state", result.state.name());
        map.put("payType", String.valueOf(result.channel));
        eventTracker.event("paysdk_pay_result", map);
    }

    /**
     * The action string itself is the event id; the context is not passed on.
     */
    public void trackPayAction(Context context, String action) {
        eventTracker.event(action);
    }

    public void trackFailurePage(Context context) {
        eventTracker.event("paysdk_failure_page");
    }

    public void trackFailureDialog(String payId) {
        event("paysdk_failure_dialog", payId);
    }

    /**
     * source and payType are put as given, so nulls reach the tracker as null values.
     */
    public void logFailureChoice(String payId, String source, String payType) {
        Map<String, Object> params = new HashMap<>();
        params.put("payId", payId);
        params.put("source", source);
        params.put("payType", payType);
        eventTracker.event("paysdk_failure_choice", params);
    }

    public void logFailureCancel(String payId, String source) {
        Map<String, Object> params = new HashMap<>();
        params.put("payId", payId);
        params.put("source", source);
        eventTracker.event("paysdk_failure_cancel", params);
    }

    public void onInstallmentShown() {
        eventTracker.event("paysdk_installment_shown");
    }

    /**
     * The number is sent as the only param, without a payId.
     */
    public void setInstallmentNumber(String number) {
        Map<String, Object> params = new HashMap<>();
        params.put("number", number);
        eventTracker.event("paysdk_installment_number", params);
    }

    public void onInstallmentSelected(InstallmentItem item) {
        installmentEvent("paysdk_installment_selected", item);
    }

    public void onInstallmentConfirmed(InstallmentItem item) {
        installmentEvent("paysdk_installment_confirmed", item);
    }

    /**
     * Dereferences item, so a null item throws; only its installmentId is sent, with no payId.
     */
    private void installmentEvent(String eventId, InstallmentItem item) {
        Map<String, Object> params = new HashMap<>();
        params.put("installmentId", item.installmentId);
        eventTracker.event(eventId, params);
    }

    public void trackInstallmentPickerShown() {
        eventTracker.event("paysdk_installment_picker");
    }

    public void trackPasswordInput(String payId) {
        event("paysdk_password_input", payId);
    }

    public void trackPasswordEntered(String payId) {
        event("paysdk_password_entered", payId);
    }

    public void trackSmsRequest(String payId) {
        event("paysdk_sms_request", payId);
    }

    public void trackSmsInput(String payId) {
        event("paysdk_sms_input", payId);
    }

    public void trackCvvShown(String payId) {
        event("paysdk_cvv_shown", payId);
    }

    public void trackVerifyCodeEntered(String payId) {
        event("paysdk_verify_code_entered", payId);
    }

    public void trackSuspensionShown(String payId) {
        event("paysdk_suspension_shown", payId);
    }

    /**
     * Sends the event id alone; nothing from the presenter is added.
     */
    public void trackSuspension(CashierDeskPresenter cashierDesk) {
        eventTracker.event("paysdk_suspension");
    }

    public void onCaptchaRequested(String payId) {
        event("paysdk_captcha_request", payId);
    }

    public void onPaySubmitted(String payId) {
        event("paysdk_pay_submit", payId);
    }
}
