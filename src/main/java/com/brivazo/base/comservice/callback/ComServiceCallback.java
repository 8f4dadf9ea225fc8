package com.brivazo.base.comservice.callback;

import java.util.Map;

/**
 * The answer of a call into another module through its service: the values it returns by name, or
 * the failure's code and message.
 */
public interface ComServiceCallback {

    void onSuccess(Map data);

    void onFailed(int code, String msg);
}
