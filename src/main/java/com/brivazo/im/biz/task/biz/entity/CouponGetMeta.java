package com.brivazo.im.biz.task.biz.entity;

import com.bellano.model.MGBaseData;

/**
 * The answer to applying for a chat's coupon: how many are left now.
 */
public class CouponGetMeta extends MGBaseData {
    private Result result;

    public static class Result {
        public int couponLeft;
    }

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }
}
