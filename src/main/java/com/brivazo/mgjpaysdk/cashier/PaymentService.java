/*
 * Issues cashier payment requests through the injected ApiService. preShortcutPay, weChatPay and
 * aliPay send the caller's map in a single request. shortcutPay, sendShortcutSms and moguPay first
 * fetch a random number from CashierService and use it to encrypt the password or security code
 * before sending. shortcutPay and sendShortcutSms then pass the first response to
 * CommonConfig.queryAsyncResult and unwrap the final result. shortcutPay takes all its inputs from
 * the PayDataKeeper singleton, which must be filled before the returned observable is subscribed.
 */
package com.brivazo.mgjpaysdk.cashier;

import android.text.TextUtils;

import com.ixronex.utils.MGPreferenceManager;
import com.brivazo.mgjpaysdk.data.MoguPayResult;
import com.brivazo.mgjpaysdk.data.PreShortcutPayResponse;
import com.brivazo.mgjpaysdk.data.QuerySmsResultData;
import com.brivazo.mgjpaysdk.data.TradeMarkData;
import com.brivazo.mgjpaysdk.data.WeChatPayAsyncData;
import com.brivazo.mgjpaysdk.data.keeper.PayDataKeeper;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfbasesdk.data.PFAlipayResponseData;
import com.brivazo.mgjpfbasesdk.data.PFShortcutPayResult;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfbasesdk.sms.AesHelper;
import com.brivazo.mgjpfbasesdk.sms.AppUtils;
import com.brivazo.mgjpfcommon.api.ApiInfo;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.mgjpfcommon.data.NewAsyncResult;
import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.brivazo.mgjpfcommon.async.PFCoreAsyncData;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import com.brivazo.mgjpfcommon.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class PaymentService {

  public static final String CASHIER_URL = "https://pay.example/pay/api/cashier/";
  public static final String API_VERSION_SUFFIX = "/v1";
  public static final int DEFAULT_CODE = 0;
  /**
   * Used only to turn the first responses of shortcutPay and sendShortcutSms into their final
   * results through queryAsyncResult.
   */
  private final CommonConfig requestHelper;
  private final ApiService pfApi;
  /**
   * Read only for the free-password flag that preShortcutPay sends.
   */
  private final MGPreferenceManager preferences;
  /**
   * Supplies the random number used as the encryption key in shortcutPay and sendShortcutSms;
   * moguPay gets its number from CashierService.getInstance() instead.
   */
  private final CashierService sessionProvider;

  /**
   * Uses the same prefix and suffix as CASHIER_URL and API_VERSION_SUFFIX, so functionName aliPay
   * gives the prefix followed by aliPay/v1.
   */
  public static String buildApiUrl(String functionName) {
    return "https://pay.example/pay/api/cashier/" + functionName + "/v1";
  }

  public PaymentService(ApiService apiService, MGPreferenceManager preferences,
      CashierService encryptService, CommonConfig commonConfig) {
    this.pfApi = apiService;
    this.preferences = preferences;
    this.sessionProvider = encryptService;
    this.requestHelper = commonConfig;
  }

  public Observable<PreShortcutPayResponse> preShortcutPay(Map<String, String> map) {
    // Writes into the caller's map, so the map must be mutable; any freePwdEnable value already
    // there is replaced with 1 or 0.
    map.put("freePwdEnable", String.valueOf(isFreePasswordEnabled() ? 1 : 0));
    PFRequest<PreShortcutPayResponse> pfr =
        PFRequest.createMwpRequest("mwp.pay_cashier.preShortCutPay", 1, map, PreShortcutPayResponse.class);
    return this.pfApi.request(pfr);
  }

  /**
   * A missing preference counts as enabled because the default is true, while any exception thrown
   * while reading it counts as disabled.
   */
  private boolean isFreePasswordEnabled() {
    boolean enabled = false;
    try {
      enabled = this.preferences.getBoolean("freePassWordEnable", true);
    } catch (Exception e) {
    }
    return enabled;
  }

  /**
   * Result type passed to queryAsyncResult for shortcutPay; only payResult is read from it
   * afterwards.
   */
  public class ShortcutPayHolder extends NewAsyncResult {
    PFShortcutPayResult payResult;

    public ShortcutPayHolder() {
    }
  }

  // Sensitive fields are encrypted with the key fetched before the payment request is sent.
  public Observable<PFShortcutPayResult> shortcutPay() {
    // Subscribing runs these steps in order: fetch the key, build the params, send
    // shortcutPayment, query the async result, unwrap payResult. An error at any step ends the
    // chain.
    return this.sessionProvider.fetchEncryptedRandomNumber().map(new Func1<String, HashMap<String, String>>() {
          @Override
          public HashMap<String, String> call(String randomNumber) {
            return buildPayParams(randomNumber);
          }

          public HashMap<String, String> buildPayParams(String randomNumber) {
            PayDataKeeper keeper = PayDataKeeper.ins();
            HashMap<String, String> hashMap = new HashMap();
            hashMap.put("payId", keeper.payId);
            hashMap.put("bindId", keeper.bindId);
            hashMap.put("outPayId", keeper.outPayId);
            // isFreeSmsCode is always sent, as 1 or 0; verifyCode and tradeMark are sent only when
            // they are non-empty.
            hashMap.put("isFreeSmsCode", keeper.isFreeSmsCode ? "1" : "0");
            if (!TextUtils.isEmpty(keeper.verifyCode)) {
              hashMap.put("verifyCode", keeper.verifyCode);
            }

            if (!TextUtils.isEmpty(keeper.tradeMark)) {
              hashMap.put("tradeMark", keeper.tradeMark);
            }

            // A passwordToken takes precedence, so when one is present the password is not sent at
            // all; when both are empty, neither key is added.
            if (!TextUtils.isEmpty(keeper.passwordToken)) {
              hashMap.put("passwordToken", keeper.passwordToken);
            } else if (!TextUtils.isEmpty(keeper.password)) {
              hashMap.put("pwd",
                  PwdService.encryptPwd(keeper.password, randomNumber));
            }
            if (!TextUtils.isEmpty(keeper.secNo)) {
              try {
                hashMap.put("secNo", AesHelper.encrypt(keeper.secNo, randomNumber));
              } catch (Exception e) {
                // Wrapping lets the checked exception leave call, and RxJava's map then delivers
                // it to the subscriber as an error.
                throw new RuntimeException(e);
              }
            }
            return hashMap;
          }
        }).flatMap(new Func1<HashMap<String, String>, Observable<PFCoreAsyncData>>() {
          @Override
          public Observable<PFCoreAsyncData> call(HashMap<String, String> payParams) {
            return requestShortcutPayment(payParams);
          }

          public Observable<PFCoreAsyncData> requestShortcutPayment(HashMap<String, String> payParams) {
            PFRequest<PFCoreAsyncData> request =
                PFRequest.createMwpRequest("mwp.pay_cashier.shortcutPayment", 1, payParams, PFCoreAsyncData.class);
            return PaymentService.this.pfApi.request(request);
          }
        }).flatMap(new Func1<PFCoreAsyncData, Observable<ShortcutPayHolder>>() {
          @Override
          public Observable<ShortcutPayHolder> call(PFCoreAsyncData asyncData) {
            return queryPayResult(asyncData);
          }

          public Observable<ShortcutPayHolder> queryPayResult(PFCoreAsyncData asyncData) {
            // PayDataKeeper is read again here, after the payment response arrives, so it must
            // still hold the same verifyCode and outPayId.
            String verifyCode = PayDataKeeper.ins().verifyCode;
            if (!TextUtils.isEmpty(verifyCode)) {
              // Runs only when a verifyCode is set, and before the result query starts.
              AppUtils.sendCertificate("4", verifyCode);
            }

            HashMap<String, String> requestParams = new HashMap();
            requestParams.put("type", "pay");
            // The query carries the same outPayId that was sent with the payment, together with
            // type pay.
            requestParams.put("outPayId", PayDataKeeper.ins().outPayId);
            return PaymentService.this.requestHelper.queryAsyncResult(asyncData, requestParams, ShortcutPayHolder.class);
          }
        }).map(new Func1<ShortcutPayHolder, PFShortcutPayResult>() {
          @Override
          public PFShortcutPayResult call(ShortcutPayHolder shortcutPayHolder) {
            return extractPayResult(shortcutPayHolder);
          }

          public PFShortcutPayResult extractPayResult(PaymentService.ShortcutPayHolder shortcutPayHolder) {
            return shortcutPayHolder.payResult;
          }
        });
  }

  public Observable<TradeMarkData> sendShortcutSms(final String payId, final String outPayId, final BankCardData bankCard) {
    // params is built once per call and shared by every subscription of the returned observable;
    // secNo and async are added to it inside the chain.
    final Map<String, String> params = new HashMap<String, String>();
    // A null bankCard fails here with a NullPointerException, before any request is sent.
    params.put("bindId", bankCard.bindId);
    params.put("payId", payId);
    params.put("outPayId", outPayId);

    // tradeMark is added only when non-empty, while bindId is put even when it is null.
    if (!StringUtils2.isEmpty(bankCard.tradeMark)) {
      params.put("tradeMark", bankCard.tradeMark);
    }

    return this.sessionProvider.fetchEncryptedRandomNumber()
        .flatMap(new Func1<String, Observable<PFCoreAsyncData>>() {
          @Override
          public Observable<PFCoreAsyncData> call(String randomNumber) {
            // secNo is encrypted with the random number just fetched. An encryption failure is
            // logged and ends the chain with that error.
            try {
              if (!StringUtils2.isEmpty(bankCard.secNo)) {
                params.put("secNo", AesHelper.encrypt(bankCard.secNo, randomNumber));
              }
            } catch (Exception e) {
              ErrorLogger.log(e);
              return Observable.<PFCoreAsyncData>error(e);
            }

            // The async flag is always 1 for this request.
            params.put("async", String.valueOf(1));
            PFRequest<PFCoreAsyncData> pfr =  PFRequest.createMwpRequest("mwp.pay_cashier.shortcutSendSms", 1, params, PFCoreAsyncData.class);
            return PaymentService.this.pfApi.request(pfr);
          }
        }).flatMap(new Func1<PFCoreAsyncData, Observable<QuerySmsResultData>>() {
          @Override
          public Observable<QuerySmsResultData> call(PFCoreAsyncData asyncData) {
            return querySmsResult(asyncData);
          }

          public Observable<QuerySmsResultData> querySmsResult(PFCoreAsyncData asyncData) {
            Map<String, String> requestParams = new HashMap();
            // Takes outPayId from the method argument, not from PayDataKeeper as shortcutPay's
            // query does.
            requestParams.put("type", "sms");
            requestParams.put("outPayId", outPayId);
            return PaymentService.this.requestHelper.queryAsyncResult(asyncData, requestParams, QuerySmsResultData.class);
          }
        }).map(new Func1<QuerySmsResultData, TradeMarkData>() {
          @Override
          public TradeMarkData call(QuerySmsResultData smsResult) {
            return extractTradeMark(smsResult);
          }

          public TradeMarkData extractTradeMark(QuerySmsResultData smsResult) {
            // Only the TradeMarkData is kept; the rest of QuerySmsResultData is dropped.
            return smsResult
                .getResult();
          }
        });
  }

  /**
   * weChatPay and aliPay each send the caller's map unchanged in one request, with no encryption
   * step.
   */
  public Observable<WeChatPayAsyncData> weChatPay(Map<String, String> params) {
    PFRequest<WeChatPayAsyncData> pfr =
        PFRequest.createMwpRequest("mwp.pay_cashier.wechatPay", 1, params, WeChatPayAsyncData.class);
    return this.pfApi.request(pfr);
  }

  public Observable<PFAlipayResponseData> aliPay(Map<String, String> params) {
    PFRequest<PFAlipayResponseData> pfr =
        PFRequest.createMwpRequest("mwp.pay_cashier.aliPay", 1, params, PFAlipayResponseData.class);
    return this.pfApi.request(pfr);
  }

  /**
   * payType selects the API through PayApiConfig.getApiRequest. The caller's params map gets pwd
   * added, so it must be mutable.
   */
  public Observable<MoguPayResult> moguPay(
      int payType, final Map<String, String> params, final String pwd) {
    // Resolved at call time, before subscription; a payType outside 1 to 3 gives a null apiName.
    final ApiInfo request = PayApiConfig.getApiRequest(payType);
    // Uses the shared CashierService instance rather than the injected sessionProvider.
    return CashierService.getInstance().fetchEncryptedRandomNumber()
        .flatMap(new Func1<String, Observable<MoguPayResult>>() {
          @Override
          public Observable<MoguPayResult> call(String randomNumber) {
            String encryptedPwd = com.brivazo.mgjpfbasesdk.pwd.PwdService.encryptPwd(pwd, randomNumber);
            // If encryption yields an empty string, the request is sent without pwd.
            if (!TextUtils.isEmpty(encryptedPwd)) {
              params.put("pwd", encryptedPwd);
            }

            PFRequest<MoguPayResult> pfr =
                PFRequest.createMwpRequest(request.apiName, request.apiVersion, params, MoguPayResult.class);
            return PaymentService.this.pfApi.request(pfr);
          }
        });
  }
}
