/*
 * Holds string keys naming action outcomes: success, failure, close and a successful password
 * change.
 */
package com.brivazo.tradecomponent.constants;

public class ActionKeys {
    public static final String ACTION_SUCCESS = "action_success";
    public static final String ACTION_FAIL = "action_fail";
    public static final String ACTION_CLOSE = "action_close";
    public static final String ACTION_MODIFY_PWD_SUCCESS = "action_modify_pwd_success";



}
