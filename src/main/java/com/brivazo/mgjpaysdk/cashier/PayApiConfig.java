/*
 * Maps numeric pay types to cashier endpoints through two separate tables: API_NAMES with
 * buildApiUrl forms an HTTPS path, while getApiRequest names the mwp API that
 * PaymentService.moguPay calls. The tables need not agree; type 2, for example, is fundBalancePay
 * in the path but mwp.pay_cashier.fundPay as an API.
 */
package com.brivazo.mgjpaysdk.cashier;

import com.brivazo.mgjpfcommon.api.ApiInfo;

import java.util.HashMap;
import java.util.Map;

public class PayApiConfig {

  public static final String CASHIER_URL = "https://pay.example/pay/api/cashier/cashier/v1";
  public static final String CASHIER_BASE_URL = "https://pay.example/pay/api/cashier/";
  public static final String API_VERSION_SUFFIX = "/v1";
  public static final Map<Integer, String> API_NAMES = new HashMap();

  static {
    API_NAMES.put(1, "balancePay");
    API_NAMES.put(2, "fundBalancePay");
    API_NAMES.put(3, "mailoPay");
    API_NAMES.put(6, "getUpToken");
    API_NAMES.put(7, "weChatPay");
    API_NAMES.put(8, "aliPay");
  }

  public static String buildApiUrl(int payType) {
    // Example: payType 8 gives the cashier base URL followed by aliPay/v1.
    return "https://pay.example/pay/api/cashier/" + API_NAMES.get(payType) + "/v1";
  }

  public static ApiInfo getApiRequest(int apiType) {
    String api = null;
    switch (apiType) {
    case 1:
      api = "mwp.pay_cashier.balancePay";
      break;
    case 2:
      api = "mwp.pay_cashier.fundPay";
      break;
    case 3:
      api = "mwp.pay_cashier.maibeiPay";
      break;
    default:
      break;
    }
    // Any type other than 1, 2 or 3 yields an ApiInfo with a null name; the version is 1 in every
    // case.
    return new ApiInfo(api, 1);
  }
}
