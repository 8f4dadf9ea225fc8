/*
 * Writes a value into a field declared on the object's own runtime class through reflection,
 * ignoring access modifiers; inherited fields are not found, and any reflection failure only
 * prints a stack trace.
 */
package com.brivazo.login.coreapi.helper;

import java.lang.reflect.Field;

public class FieldSetter {

    public static void setField(Object object, String fieldName, Object fieldValue) {
        Class<?> cls = object.getClass();
        Field field = null;
        try {
            field = cls.getDeclaredField(fieldName);

            if (null != field) {
                field.setAccessible(true);

                field.set(object, fieldValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
