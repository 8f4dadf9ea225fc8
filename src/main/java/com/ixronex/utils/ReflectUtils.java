/*
 * Wraps Java reflection to call declared methods and to read or write declared fields, private
 * ones included, through a holder-class singleton. Field access finds the class by name, while
 * method calls take the class directly. Checked reflection failures are printed and become a null
 * return or a silent no-op, so a null result cannot tell a missing member from one whose value is
 * null.
 */
package com.ixronex.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射帮助类
 */
@Deprecated
public class ReflectUtils {

    private ReflectUtils() {
    }

    public static ReflectUtils getInstance() {

        // The nested holder class is set up on first access, so the instance is created once under
        // the JVM's class-initialization lock.
        return ReflectUtils.InstanceHolder.INSTANCE;
    }

    public Object invokeMethod(Class clazz, String methodName, Object receiver, Class[] types, Object[] args) {

        Method method = null;

        try {
            // Only methods declared by clazz itself are found, not inherited ones, and types must
            // match the parameter types exactly.
            method = clazz.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            // receiver may be null for a static method. An exception thrown by the target arrives
            // as InvocationTargetException and is swallowed, while an IllegalArgumentException for
            // wrong argument types is unchecked and still propagates.
            return method.invoke(receiver, args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Object getFieldValue(String className, Object receiver, String fieldName) {

        Class c;
        try {
            c = Class.forName(className);

            // Only fields declared on that exact class are found; inherited fields are not.
            Field field = c.getDeclaredField(fieldName);
            field.setAccessible(true);
            // Primitive field values come back boxed.
            return field.get(receiver);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    public Field[] getDeclaredFields2(String clsName) {

        Field[] fields = null;

        try {
            Class c = Class.forName(clsName);
            fields = c.getDeclaredFields();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Stays null when the class cannot be found.
        return fields;
    }

    public Object getStaticField(String className, String fieldName) {

        return getFieldValue(className, null, fieldName);
    }


    public void setFieldValue(String className, Object receiver, String fieldName, Object value) {

        Class c;
        try {
            c = Class.forName(className);

            Field field = c.getDeclaredField(fieldName);
            field.setAccessible(true);
            // A value of the wrong type throws an unchecked IllegalArgumentException that reaches
            // the caller. Writing a static final field raises IllegalAccessException, which is
            // printed and ignored.
            field.set(receiver, value);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void setStaticField(String className, String name, Object value) {

        setFieldValue(className, null, name, value);
    }


    static class InstanceHolder {

        final static ReflectUtils INSTANCE = new ReflectUtils();
    }
}
