package com.brivazo.hdp.asynctask.async;

import java.lang.reflect.Method;

/**
 * The method of an object, by name, that a background task's CallbackResult is handed to.
 */
public class Callback {
    private final Object target;
    private final String methodName;

    public Callback(Object target, String methodName) {
        this.target = target;
        this.methodName = methodName;
    }

    public void call(CallbackResult result) throws Exception {
        Method method = target.getClass().getMethod(methodName, CallbackResult.class);
        method.invoke(target, result);
    }
}
