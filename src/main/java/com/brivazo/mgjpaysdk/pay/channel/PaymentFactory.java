/*
 * Maps a payment-type string to a concrete BasePayment and returns it wrapped in a PayWrapper, so
 * callers hold the wrapper rather than the channel object. The two static builders make the alipay
 * and wechat handlers from a config the caller already has. createPayment is driven by the cashier
 * desk presenter, which it passes to every channel constructor. Some branches read fields from the
 * checkout extra, write shared keeper state, or call a setup method on the new object before it is
 * wrapped.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.brivazo.mgjpaysdk.cashierdesk.CashierDeskPresenter;
import com.brivazo.mgjpaysdk.data.CheckoutDataV4;
import com.brivazo.mgjpaysdk.data.keeper.AliPayDeclarationHolder;
import com.brivazo.mgjpaysdk.data.keeper.PayDataKeeper;
import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpaysdk.pay.direct.impl.DirectPayParamsImpl;
import com.brivazo.mgjpaysdk.pay.direct.maibei.MaibeiSmsPayParams;
import com.brivazo.mgjpaysdk.pay.thirdparty.alipay.PayConfig;
import com.brivazo.mgjpaysdk.pay.thirdparty.wechat.WeChatPayConfig;
import com.brivazo.mgjpaysdk.callback.PayChannel;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;

/**
 * 根据支付方式创建对应的支付处理，结果都用 PayWrapper 包装
 */
public class PaymentFactory {

    /**
     * Unlike createPayment, these static builders take a ready config and a plain Activity, and
     * they never return null.
     */
    public static BasePayment createAliPayment(final Activity activity, PayConfig config, PayFlowListener resultListener) {
        BasePayment basePayment = new AliPayHandler(activity, config, resultListener);
        return new PayWrapper(basePayment);
    }

    public static BasePayment createWeChatPayment(Activity activity, WeChatPayConfig config, PayFlowListener resultListener) {
        BasePayment basePayment = new PayHelper(activity, config, resultListener);
        return new PayWrapper(basePayment);
    }

    /**
     * Returns null for any payType that matches no case, so callers must check the result. The two
     * shortcut strings share one handler, and balance and fund share SecurePayPage with different
     * PayChannel values. extra is read only in the mailoPay, shortCutPayBank, wePay and bfmPay
     * branches, so it must be non-null for those types.
     */
    @Nullable
    public BasePayment createPayment(final CashierDeskPresenter cashierDeskPresenter, String payType, PayParams payParams, CheckoutDataV4.Data extra, PayFlowListener resultListener) {
        BasePayment basePayment = null;

        switch(payType) {
            case "shortCutPayDefault":
            case "shortCutPayAddMore":
                basePayment = new ShortcutPayHandler(cashierDeskPresenter, payParams, resultListener);
                break;
            case "overagePay":
                basePayment = new SecurePayPage(cashierDeskPresenter, payParams, PayChannel.BALANCE, resultListener);
                break;
            case "financing":
                basePayment = new SecurePayPage(cashierDeskPresenter, payParams, PayChannel.FUND, resultListener);
                break;
            case "unionPay":
                basePayment = new UnionPayPayment(cashierDeskPresenter, payParams, resultListener);
                break;
            case "aliPay":
                // The declaration is read from AliPayDeclarationHolder when the payment is created
                // and is fixed into the config together with the payId.
                String aliDeclare = AliPayDeclarationHolder.getRequireDeclaration();
                PayConfig config = new PayConfig(payParams.payId, aliDeclare);
                basePayment = new AliPayHandler(cashierDeskPresenter, config, resultListener);
                break;
            case "weChatPay":
                WeChatPayConfig wConfig = new WeChatPayConfig(payParams.payId);
                basePayment = new PayHelper(cashierDeskPresenter, wConfig, resultListener);
                break;
            case "qqWalletPay":
                basePayment = new QQPayPayment(cashierDeskPresenter, payParams, resultListener);
                break;
            case "mailoPay":
                // The sms params take their scene type from extra. updateCardInfo is reached
                // through a cast while basePayment still holds the MaibeiPayPage; after wrapping,
                // the returned object is a PayWrapper instead.
                basePayment = new MaibeiPayPage(cashierDeskPresenter, new MaibeiSmsPayParams(payParams, extra.sceneType), extra, resultListener);
                ((MaibeiPayPage)basePayment).updateCardInfo(extra.installmentId);
                break;
            case "shortCutPayBank": {
                // This branch writes bindId and payId into the shared PayDataKeeper singleton,
                // replacing whatever values an earlier payment left there.
                String bindId = extra.getBindId();
                PayDataKeeper.ins().bindId = bindId;
                PayDataKeeper.ins().payId = payParams.payId;
                basePayment = new ShortcutPayPresenter(cashierDeskPresenter, payParams, bindId, resultListener);
                break;
            }
            case "wePay": {
                basePayment = new WePayPayment(cashierDeskPresenter, payParams, extra, resultListener);
                break;
            }
            case "bfmPay":
                // payParams is wrapped in DirectPayParamsImpl, and forwardPassword receives the
                // installment id before wrapping, following the same cast pattern as the mailoPay
                // case.
                basePayment = new BaifumeiPayPresenter(cashierDeskPresenter, new DirectPayParamsImpl(payParams), resultListener);
                ((BaifumeiPayPresenter)basePayment).forwardPassword(extra.installmentId);
                break;
        }

        return basePayment == null ? null : new PayWrapper(basePayment);
    }


}
