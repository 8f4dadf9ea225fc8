package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/** Stand-in for QQ wallet's open-pay SDK: paid only when retCode is 0. */
public class PayResponse extends BaseResponse {
    public boolean isSuccess() {
        return retCode == 0;
    }
}
