/*
 * Holds the login policy response. Result carries securityLevel, whose values are named by the
 * three constants: no limit, login forbidden, or captcha required. getResult lazily creates an
 * empty Result, so a missing result reads as securityLevel 0, which is LOGIN_WITHOUT_LIMIT.
 */
package com.brivazo.login.coreapi.data;

import com.bellano.model.MGBaseData;
import com.brivazo.hotpatch.BreakPreverified;

import java.io.Serializable;

/**
 * 登陆策略
 */
public class LoginConfig extends MGBaseData {

    private Result result;

    public LoginConfig() {
        try {
            BreakPreverified.class.getClass();
        } catch (Throwable t) {
        }
    }

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result implements Serializable {
        /**
         * 不限制登陆
         */
        public static final int LOGIN_WITHOUT_LIMIT = 0;

        /**
         * 禁止登陆
         */
        public static final int LOGIN_NOT_ALLOWED = 1;

        /**
         * 需要问验证码才可以进行操作
         */
        public static final int LOGIN_WITH_CAPTCHA = 2;

        public Result() {
            try {
                BreakPreverified.class.getClass();
            } catch (Throwable t) {
            }
        }

        /**
         * Defaults to 0 when the response does not set it.
         */
        public int securityLevel;
    }

}
