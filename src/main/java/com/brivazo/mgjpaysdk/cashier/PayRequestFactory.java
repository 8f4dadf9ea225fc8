/*
 * Wraps an mwp API name in an ApiInfo; getRequestType ignores the name, so the version is always
 * 1.
 */
package com.brivazo.mgjpaysdk.cashier;

import com.brivazo.mgjpfcommon.api.ApiInfo;

public class PayRequestFactory {

  public static ApiInfo createRequest(String apiName) {
    return new ApiInfo(apiName, getRequestType(apiName));
  }

  private static int getRequestType(String name) {
    return 1;
  }
}
