package com.brivazo.improtocol.base;

import com.google.gson.Gson;

import java.nio.charset.Charset;

/**
 * A packet the client sends: its body is the JSON of its fields.
 */
public abstract class IMRequest {
    private transient int reqSize;

    public byte[] encode() {
        byte[] body = new Gson().toJson(this).getBytes(Charset.forName("UTF-8"));
        reqSize = body.length;
        return body;
    }

    public int getReqSize() {
        return reqSize;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + new Gson().toJson(this);
    }
}
