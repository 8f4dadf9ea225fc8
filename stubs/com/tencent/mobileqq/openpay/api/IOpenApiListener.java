package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/** Stand-in for QQ wallet's open-pay SDK: told of the outcome that handleIntent reads. */
public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
