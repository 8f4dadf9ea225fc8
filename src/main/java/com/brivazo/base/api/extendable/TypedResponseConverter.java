package com.brivazo.base.api.extendable;

import com.bellano.model.MGBaseData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixronex.net.ResponseConverter;
import com.ixronex.utils.AppGlobals;

/**
 * Parses an answer into a WrapperMGDatabase: its status, and its "result" in the type that the
 * callback names.
 */
public class TypedResponseConverter<T> implements ResponseConverter<String, WrapperMGDatabase> {

    private final ExtendableCallback<T> mCallback;

    public TypedResponseConverter(ExtendableCallback<T> callback) {
        mCallback = callback;
    }

    @Override
    public WrapperMGDatabase convert(String from) throws Exception {
        Gson gson = AppGlobals.getGson();
        JsonObject body = new JsonParser().parse(from).getAsJsonObject();
        WrapperMGDatabase data = new WrapperMGDatabase();
        data.status = gson.fromJson(body.get("status"), MGBaseData.Status.class);
        JsonElement result = body.get("result");
        if (result != null && !result.isJsonNull()) {
            data.result = gson.fromJson(result, mCallback == null ? Object.class : mCallback.resultType());
        }
        return data;
    }
}
