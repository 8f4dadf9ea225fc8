/*
 * String constants for IM token acquisition outcomes and app token refreshing, where each
 * constant's value is the same text as its name.
 */
package com.brivazo.im.nova.conn.token;

public class TokenEvent {
    public static final String ACQUIRE_IM_TOKEN_SUCCESS = "ACQUIRE_IM_TOKEN_SUCCESS";
    public static final String ACQUIRE_IM_TOKEN_FAILED_NULL = "ACQUIRE_IM_TOKEN_FAILED_NULL";
    public static final String ACQUIRE_IM_TOKEN_WIRELESS_TOKEN_INVALID = "ACQUIRE_IM_TOKEN_WIRELESS_TOKEN_INVALID";
    public static final String ACQUIRE_APP_TOKEN_FAILED = "ACQUIRE_APP_TOKEN_FAILED";
    public static final String REFRESHING_APP_TOKEN = "REFRESHING_APP_TOKEN";
}
