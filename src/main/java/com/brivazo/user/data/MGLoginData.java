/*
 * Holds a login answer as a Result with the user's fields, the sign and token, a cookie key and
 * value, and a list of Cookie entries with key, value and domain. The getters for result and
 * cookies create empty objects on their first call, and the string fields start as empty strings.
 * A reader therefore gets no null from them unless a setter stored one.
 */
package com.brivazo.user.data;

import com.bellano.model.MGBaseData;

import java.util.ArrayList;

/**
 * The answer of a login: the user, the session (sign, token) and the cookies that web pages get.
 */
public class MGLoginData extends MGBaseData {
    private Result result;

    /**
     * Created lazily, so an answer parsed without a result still gives an empty Result; that same
     * instance is kept and returned by later calls.
     */
    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        /**
         * An absent value reads as "" rather than null, so emptiness is the test for a missing
         * field.
         */
        private String uid = "";
        private String uname = "";
        private String avatar = "";
        private String sign = "";
        private String token = "";
        private String cookieKey = "";
        private String cookieValue = "";
        private ArrayList<Cookie> cookies;
        /**
         * requestCode and sex are 0 when the answer doesn't set them.
         */
        private int requestCode;
        public String intro = "";
        public int sex;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getCookieKey() {
            return cookieKey;
        }

        public void setCookieKey(String cookieKey) {
            this.cookieKey = cookieKey;
        }

        public String getCookieValue() {
            return cookieValue;
        }

        public void setCookieValue(String cookieValue) {
            this.cookieValue = cookieValue;
        }

        /**
         * Returns the stored list itself, created on the first call, so adding to it changes this
         * Result; after setCookies(null), the next call creates a new empty list.
         */
        public ArrayList<Cookie> getCookies() {
            if (cookies == null) {
                cookies = new ArrayList<Cookie>();
            }
            return cookies;
        }

        public void setCookies(ArrayList<Cookie> cookies) {
            this.cookies = cookies;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        /** A cookie that web pages of its domain get. */
        public static class Cookie {
            /**
             * Empty strings by default, so a cookie sent without a domain has domain "".
             */
            private String key = "";
            private String value = "";
            private String domain = "";

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getDomain() {
                return domain;
            }

            public void setDomain(String domain) {
                this.domain = domain;
            }
        }
    }
}
