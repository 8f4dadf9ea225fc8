package com.brivazo.login.coreapi.data;

/**
 * Whether the user's Weibo account is bound.
 */
public class SinaBind {

    public static class Result {
        public boolean isBind;
    }
}
