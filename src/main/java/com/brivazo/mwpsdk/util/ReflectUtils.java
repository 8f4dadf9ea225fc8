/*
 * Wraps Java reflection so callers can look up classes, read declared fields and call declared
 * instance or static methods by name, turning failures into a null result plus a debug log instead
 * of an exception. getClass tries up to three lookups in turn, getField and invokeMethod work on
 * the object's own runtime class, and invokeStaticMethod is the quiet wrapper around
 * invokeStaticMethodThrowException for callers that need the failure. A null result cannot be told
 * apart from a member that really holds or returns null.
 */
package com.brivazo.mwpsdk.util;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.slf4j.android.logger.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 注意： getClass和getField方法是即使找不到也不会抛异常，而是返回null，
 * 所以用他们判断系统版本存不存在方法是不行的。只能用在扩展的类、方法、属性的查找上
 * 
 */
public class ReflectUtils {
    private static final Logger LOGGER = MWPLoggerFactory.getLogger(ReflectUtils.class);

    public ReflectUtils() {
        // Boolean.FALSE unboxes to false, so this block never runs.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * 获取类对象，注意：即使className不存在，也不会抛异常，而是返回null，所以用他不能判断系统版本是否变化
     * 
     * @param className
     * @return
     */
    public static Class<?> getClass(String className) {
        Class<?> clz = null;
        try {
            // Unlike the loadClass fallbacks, forName also initializes the class it finds; each
            // step catches only ClassNotFoundException, so other errors such as a failing static
            // initializer reach the caller, and only the last failure is logged.
            clz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // 依次尝试线程上下文类加载器和当前类的类加载器
            try {
                clz = Thread.currentThread().getContextClassLoader().loadClass(className);
            } catch (ClassNotFoundException e1) {
                try {
                    clz = ReflectUtils.class.getClassLoader().loadClass(className);
                } catch (ClassNotFoundException e2) {
                    LOGGER.debug("Can't getClass:" + className, e2);
                }
            }
        }

        return clz;
    }

    /**
     * 返回对象的属性值
     * 
     * @param object
     * @param fieldName
     * @return
     */
    public static Object getField(Object object, String fieldName) {
        Object result = null;
        if (null == object || fieldName == null) {
            return result;
        }
        try {
            // getDeclaredField searches only the runtime class itself, so a field declared in a
            // superclass gives NoSuchFieldException and a null result; setAccessible lets private
            // fields be read.
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            result = field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.debug("getField error:", e);
        }
        return result;
    }

    /**
     * @param object
     * @param methodName
     * @param parameterTypes
     * @param paramters
     * @return
     */
    public static Object invokeMethod(Object object, String methodName,
            Class<?>[] parameterTypes, Object... paramters) {
        Object result = null;
        if (null == object || methodName == null) {
            return result;
        }
        final Class<?> myClass = object.getClass();
        if (myClass != null) {
            try {
                // getDeclaredMethod needs the exact parameter types and ignores inherited methods,
                // and a null parameterTypes array means no parameters; any failure, including an
                // exception from the target method wrapped in InvocationTargetException, is logged
                // and yields null.
                final Method method = myClass.getDeclaredMethod(methodName, parameterTypes);
                if (method != null) {
                    method.setAccessible(true);
                    result = method.invoke(object, paramters);
                }
            } catch (Exception e) {
                LOGGER.debug("invokeMethod error", e);
            }
        }

        return result;
    }

    /**
     * Invoke a static method
     * 
     * @param className
     * @param methodName
     * @param parameterTypes
     * @param paramters
     * @return
     */
    public static Object invokeStaticMethod(String className, String methodName,
            Class<?>[] parameterTypes, Object... paramters) {
        Object result = null;
        if (className == null || methodName == null) {
            return result;
        }

        try {
            // Every Exception from the lookup or call is swallowed here, but Errors such as
            // ExceptionInInitializerError from Class.forName still reach the caller.
            result = invokeStaticMethodThrowException(className, methodName, parameterTypes,
                    paramters);
        } catch (Exception e) {
            LOGGER.debug("invokeStaticMethod error", e);
        }

        return result;
    }

    static public Object invokeStaticMethodThrowException(String className,
            String methodName,
            Class<?>[] parameterTypes, Object... parameters)
            throws ClassNotFoundException, NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        Object result = null;
        if (className == null || methodName == null) {
            return result;
        }
        // Only Class.forName is used, without the fallback loaders of getClass, so a class visible
        // only to another loader surfaces as ClassNotFoundException.
        final Class<?> myClass = Class.forName(className);
        final Method method;
        if (parameterTypes != null) {
            method = myClass.getDeclaredMethod(methodName, parameterTypes);
        } else {
            method = myClass.getDeclaredMethod(methodName);
        }
        if (method != null) {
            method.setAccessible(true);
            if (parameters != null) {
                // The class object is passed as receiver, which Method.invoke ignores for static
                // methods; an explicitly null parameters array calls the method with no arguments,
                // while an empty varargs call passes a zero-length array.
                result = method.invoke(myClass, parameters);
            } else {
                result = method.invoke(myClass);
            }
        }

        return result;
    }
}
