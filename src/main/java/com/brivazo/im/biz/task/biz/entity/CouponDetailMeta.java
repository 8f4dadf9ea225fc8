package com.brivazo.im.biz.task.biz.entity;

import com.bellano.model.MGBaseData;

/**
 * A coupon sent in a chat as its detail shows it: who sent it, its title, how long it holds, how
 * many are left and its state for the user (0 may apply, 1 applied, 2 none left, 3 expired).
 */
public class CouponDetailMeta extends MGBaseData {
    private Result result;

    public static class Result {
        public String couponId;
        public String senderId;
        public String couponTitle;
        public String couponPeriod;
        public int couponLeft;
        public int couponState;
    }

    public Result getResult() {
        return result;
    }
}
