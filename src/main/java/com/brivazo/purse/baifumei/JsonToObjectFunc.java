/*
 * An Rx mapping function that turns each emitted JSONObject into an instance of the class given at
 * construction, using JsonUtils.fromJson.
 */
package com.brivazo.purse.baifumei;

import com.brivazo.mgjpfcommon.util.JsonUtils;

import org.json.JSONObject;

import rx.functions.Func1;

public class JsonToObjectFunc<T> implements Func1 {

    private final Class<T> clazz;

    @Override
    public Object call(Object o) {
        // The raw Func1 receives Object; anything other than a JSONObject fails with
        // ClassCastException.
        return convert((JSONObject) o);
    }

    public JsonToObjectFunc(Class<T> clazz) {
        this.clazz = clazz;
    }

    public T convert(JSONObject object) {
        return JsonUtils.fromJson(object, clazz);
    }
}
