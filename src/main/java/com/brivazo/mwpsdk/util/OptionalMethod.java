/*
 * Calls a public method by name and parameter types through reflection, looking it up on the
 * target's class at each call. When no such method exists the call returns null rather than
 * failing. find applies the optional return-type check for both the instance and the static paths,
 * and an access failure also gives null. The checked InvocationTargetException from the invoked
 * method reaches callers of invokeOptional, while the other entry points unwrap it into a runtime
 * exception.
 */
package com.brivazo.mwpsdk.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A method looked up by name and parameter types on the target's class at each call; where the
 * class has no such method, the call does nothing and returns null.
 */
public class OptionalMethod<T> {
    /**
     * Null skips the return-type check; otherwise the found method's return type must be
     * assignable to it.
     */
    private final Class<?> returnType;
    private final String methodName;
    private final Class<?>[] params;

    public OptionalMethod(Class<?> returnType, String methodName, Class<?>... params) {
        this.returnType = returnType;
        this.methodName = methodName;
        this.params = params;
    }

    private Method find(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        try {
            // getMethod sees only public methods, inherited ones included.
            Method method = clazz.getMethod(methodName, params);
            // With returnType Object, a method returning int is rejected, because Object is not
            // assignable from the primitive int class.
            if (returnType != null && !returnType.isAssignableFrom(method.getReturnType())) {
                return null;
            }
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public Object invokeOptional(T target, Object... args) throws InvocationTargetException {
        Method method = target == null ? null : find(target.getClass());
        if (method == null) {
            return null;
        }
        try {
            // An exception thrown by the method itself arrives as InvocationTargetException, and
            // arguments that don't fit make invoke throw IllegalArgumentException.
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public Object invokeWithoutCheckedException(T target, Object... args) {
        try {
            return invokeOptional(target, args);
        } catch (InvocationTargetException e) {
            throw wrap(e);
        }
    }

    public Object invokeStaticWithoutCheckedException(Class<?> clazz, Object... args) {
        // Behaves the same as the optional static form, so a missing static method also gives
        // null.
        return invokeStaticOptionalWithoutCheckedException(clazz, args);
    }

    public Object invokeStaticOptionalWithoutCheckedException(Class<?> clazz, Object... args) {
        Method method = find(clazz);
        if (method == null) {
            return null;
        }
        try {
            // Method.invoke takes a null receiver for a static method.
            return method.invoke(null, args);
        } catch (IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e) {
            throw wrap(e);
        }
    }

    private static RuntimeException wrap(InvocationTargetException e) {
        Throwable cause = e.getTargetException();
        // A runtime cause is rethrown as it is; a checked exception or an Error is wrapped in a
        // new RuntimeException.
        return cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
    }
}
