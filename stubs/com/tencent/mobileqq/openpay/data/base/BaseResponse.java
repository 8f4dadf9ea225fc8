package com.tencent.mobileqq.openpay.data.base;

/** Stand-in for QQ wallet's open-pay SDK: a response with its code and message. */
public class BaseResponse {
    public int retCode;
    public String retMsg;
}
