/*
 * Binds a receiver object to a method name so that a CallResult can later be delivered to that
 * method by reflection. The method is looked up through MethodLookup each time invoke runs, and it
 * is called with the CallResult as its only argument. Equality compares the receiver and the
 * method name, so callbacks can be kept in collections such as the list in RequestInfo.
 */
package com.brivazo.fulltank.call;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * callback object that invokes {@link #methodName} on its receiver.
 *
 */
public class MethodCallback {
    private static final String TAG = "CallbackObject";
    private Object receiver;
    private String methodName;
    private Object[] args;

    public MethodCallback(Object receiver, String methodName) {
        this(receiver, methodName, null);
    }

    public MethodCallback(Object receiver, String methodName, Object[] args) {
        // The receiver is dereferenced for logging, so a null receiver throws NullPointerException
        // here.
        Log.i(TAG, "receiver: " + receiver.getClass().getName()
                + " methodName:" + methodName);
        this.receiver = receiver;
        this.methodName = methodName;
        this.args = args;
    }

    public Object invoke(CallResult result) throws Exception {
        Object res = null;
        // args is passed along, but findMethod matches on name alone, so the first declared method
        // with this name is used.
        Method method = MethodLookup.findMethod(receiver, methodName, args);
        // Only methods declared on the receiver's own class are searched; when none has this name,
        // nothing is called and null is returned.
        if (method != null) {
            // The target must take exactly one parameter assignable from CallResult, otherwise
            // Method.invoke throws IllegalArgumentException; exceptions thrown by the target
            // arrive wrapped in InvocationTargetException.
            res = method.invoke(receiver, result);
        }
        return res;
    }

    public Object getReceiver() {
        return receiver;
    }

    public String getMethodName() {
        return methodName;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((methodName == null) ? 0 : methodName.hashCode());
        result = prime * result + Arrays.hashCode(args);
        result = prime * result + ((receiver == null) ? 0 : receiver.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (getClass() != other.getClass())
            return false;
        MethodCallback that = (MethodCallback) other;
        if (methodName == null) {
            if (that.methodName != null)
                return false;
        } else if (!methodName.equals(that.methodName))
            return false;
        if (receiver == null) {
            if (that.receiver != null)
                return false;
        } else if (!receiver.equals(that.receiver))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Prints only the receiver's simple class name, so a null receiver fails here as well.
        return "Callback [receiver=" + receiver.getClass().getSimpleName() + ", methodName="
                + methodName + "]";
    }
}
