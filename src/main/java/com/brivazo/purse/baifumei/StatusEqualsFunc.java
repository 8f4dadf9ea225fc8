/*
 * An Rx function that returns whether a JSONObject's "status" field, read as text, equals the
 * string given at construction.
 */
package com.brivazo.purse.baifumei;

import org.json.JSONObject;

import rx.functions.Func1;

public class StatusEqualsFunc implements Func1 {
    private final String status;
    @Override
    public Object call(Object o) {
        return matchesStatus((JSONObject) o);
    }

    public StatusEqualsFunc(String string) {
        status = string;
    }

    public Boolean matchesStatus(JSONObject object) {
        // optString also turns a numeric status into text, so a status of 1 matches "1".
        return status.equals(object.optString("status"));
    }
}
