package com.brivazo.fulltank.call;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class MethodLookup {
    public static Map<String, Method[]> methodCache = new ConcurrentHashMap<>();

    /**
     * Find a method from the target object.
     *
     * @param target the target object
     * @param methodName the method name
     * @param args the parameters
     * @return the method, or null if not found
     */
    public static Method findMethod(Object target, String methodName, Object[] args) {
        // 加了缓存
        String name = target.getClass().getName();
        Method[] m = null;
        if (methodCache.containsKey(name)) {
            m = methodCache.get(name);
        } else {
            // Only methods declared on the runtime class itself; inherited ones are never found.
            // The array is cached per class name.
            m = target.getClass().getDeclaredMethods();
            methodCache.put(name, m);
        }
        if (m != null) {
            for (Method method : m) {
                // Matches on name alone; with overloads the first in the array wins.
                if (method.getName().compareTo(methodName) == 0) {
                    return method;
                }
            }
        }
        return null;
    }
}
