/*
 * Reads the body as UTF-8 JSON with Gson into a fresh object of the runtime class. It then copies
 * each instance field into this object by reflection, walking from the subclass up to, but not
 * including, IMResponse.
 */
package com.brivazo.improtocol.base;

import com.brivazo.improtocol.codec.IMByteRecStream;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;

/**
 * A packet the client receives: its body (after the header) is the JSON of its fields, read into
 * this object.
 */
public abstract class IMResponse {
    private transient int resSize;

    /**
     * Takes everything left in the stream, so the header must already have been read.
     */
    public void decode(IMByteRecStream stream) throws IOException {
        byte[] body = stream.readRest();
        resSize = body.length;
        Object read = new Gson().fromJson(new String(body, Charset.forName("UTF-8")), getClass());
        // Gson gives null for an empty body; the fields then stay as they were, while resSize is
        // already 0.
        if (read == null) {
            return;
        }
        for (Class c = getClass(); c != IMResponse.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Static, transient and synthetic fields are skipped, so resSize and any reference
                // to an enclosing instance stay this object's own.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(this, field.get(read));
                } catch (IllegalAccessException e) {
                    throw new IOException(e);
                }
            }
        }
    }

    public int getResSize() {
        return resSize;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + new Gson().toJson(this);
    }
}
