package com.brivazo.mgjpaysdk.cashierdesk;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bellano.view.PinkToast;
import com.brivazo.mgjpaysdk.helper.PayTracker;
import com.brivazo.mgjpaysdk.pay.PayCallback;
import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpaysdk.pay.channel.BasePayment;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfbasesdk.suspensionbox.SmsCodeRequester;
import com.brivazo.mgjpfbasesdk.suspensionbox.VerificationInfo;
import com.brivazo.mgjpfbasesdk.suspensionbox.VerifyDialog;
import com.brivazo.mgjpfbasesdk.suspensionbox.VerifyRequest;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

/**
 * The cashier desk screens' base: reads the order's pay params from the launcher's intent, shows
 * the desk's content, loads what it offers once the views are bound, starts the chosen payment and
 * asks before the user leaves the desk.
 */
public abstract class CashierDeskPresenter extends BaseCashierActivity {

    @Inject
    protected PayTracker payTracker;

    protected PayParams payParams;
    protected BasePayment payment;
    protected View rootView;
    protected ExitDialogHelper exitDialogHelper;

    @Override
    protected void parseIntent(Intent intent) {
        handleIntent(intent);
    }

    protected void handleIntent(Intent intent) {
        payParams = (PayParams) intent.getSerializableExtra("extra_serial_base_params");
        if (payParams == null) {
            payParams = new PayParams(intent.getData() == null ? null : intent.getData().getQueryParameter("payId"));
        }
    }

    @Override
    protected void initData() {
        exitDialogHelper = new ExitDialogHelper(this);
        exitDialogHelper.setListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });
    }

    @Override
    protected void initPresenter() {
        registerEventBus();
        if (usesCustomToolbar()) {
            hideTitleBar();
        }
    }

    /**
     * Called before the content is built; the base activity puts the desk on the event bus
     * (needMGEvent).
     */
    protected void registerEventBus() {
    }

    /**
     * The desk's way off the event bus, for the exit helpers; the base activity leaves it in
     * onDestroy.
     */
    protected void unregisterBus() {
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Override
    protected void initContentViews() {
        rootView = contentContainer;
        bindViews();
    }

    protected void bindViews() {
    }

    @Override
    protected void onViewReady() {
        loadCheckoutData();
    }

    /**
     * Loads what the desk offers for the order.
     */
    protected abstract void loadCheckoutData();

    @Override
    protected String getPageUrl2() {
        return getPageUrl();
    }

    @Override
    protected Map<String, Object> getPageParams() {
        return buildTrackParams();
    }

    protected Map<String, Object> buildTrackParams() {
        return null;
    }

    protected boolean usesCustomToolbar() {
        return false;
    }

    protected void onConfirmClick() {
    }

    protected void onCancelClick() {
    }

    protected boolean canGoBack() {
        return true;
    }

    @Override
    protected void handleBackPressed() {
        if (canGoBack()) {
            exitDialogHelper.show();
        }
    }

    protected void startPay() {
        if (payment != null) {
            showProgress();
            payment.pay();
        }
    }

    /**
     * The member has a payment password: the desk asks for it (checked with the platform) and
     * hands it to the payment as its token.
     */
    public void onPwdSetSuccess() {
        VerifyDialog pwdDialog = new VerifyDialog(this, new VerificationInfo(true, false));
        pwdDialog.setSmsService(new SmsCodeRequester() {
            @Override
            public Observable<Boolean> requestSmsCode(VerifyRequest request) {
                ((PayCallback) payment).onPayToken(request.getPassword());
                return Observable.just(false);
            }

            @Override
            public void onRequestError(Throwable error) {
            }
        });
        pwdDialog.show();
    }

    protected void showFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    public void showToast(int resId) {
        PinkToast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showErrorToast(String msg) {
        PinkToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        if (payment != null) {
            payment.release();
        }
        super.onDestroy();
    }
}
