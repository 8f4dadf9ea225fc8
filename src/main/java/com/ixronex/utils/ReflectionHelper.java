/*
 * Wraps Java reflection to call methods and read or write fields by name, private ones included.
 * The find methods walk from a starting class up through each superclass, return the first
 * declared match and call setAccessible(true) on it, so private members of ancestors are
 * reachable; invokeSuperMethod instead looks only in the direct superclass. The invoke, get and
 * set methods are thin layers over the four find methods, and the static variants first load the
 * class by name with Class.forName. One shared instance is created lazily through a holder class.
 */
package com.ixronex.utils;

import com.brivazo.hotpatch.BreakPreverified;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ReflectionHelper {

  private ReflectionHelper() {
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> c = BreakPreverified.class;
      } catch (Throwable e) {
      }
    }
  }

  /**
   * Holder idiom: the JVM initialises this class, and so creates the instance, on the first
   * getInstance call, with class initialisation giving thread safety.
   */
  static class InstanceHolder {
    static final ReflectionHelper instance = new ReflectionHelper();

    InstanceHolder() {
      if (Boolean.FALSE) {
        try {
          Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {
        }
      }
    }
  }

  public static ReflectionHelper getInstance() {
    return InstanceHolder.instance;
  }

  public Object invokeMethod(String method, Object obj,
                             Class[] typeArray, Object[] args)
      throws ClassNotFoundException, NoSuchMethodException,
      InvocationTargetException, IllegalAccessException {
    // obj must be non-null because its runtime class starts the lookup; args must match typeArray
    // in count and type, or invoke throws.
    return findMethod(obj, method, typeArray).invoke(obj, args);
  }

  public Object invokeSuperMethod(String method, Object obj,
                                  Class[] typeArray, Object[] args)
      throws NoSuchMethodException, InvocationTargetException,
      IllegalAccessException {
    // Only the direct superclass's declared methods are searched, with no further walk up the
    // hierarchy.
    Class cls = obj.getClass().getSuperclass();
    Method md = cls.getDeclaredMethod(method, typeArray);
    md.setAccessible(true);
    return md.invoke(obj, args);
  }

  public Object invokeStaticMethod(String clsName, String method,
                                   Class[] typeArray, Object[] args)

      throws ClassNotFoundException, NoSuchMethodException,
      IllegalAccessException, InvocationTargetException {
    // Class.forName initialises the class; the receiver is null because the method must be static,
    // otherwise invoke throws NullPointerException.
    Class cls = Class.forName(clsName);
    return findMethodInClass(cls, method, typeArray)
        .invoke(null, args);
  }

  public Object getField(Object obj, String fieldName)
      throws ClassNotFoundException, NoSuchFieldException,
      IllegalAccessException {
    return findField(obj, fieldName).get(obj);
  }

  public Field[] getFieldsByClassName(String clsName) throws ClassNotFoundException {
    Class cls = Class.forName(clsName);
    // Only fields declared directly in that class are returned, not inherited ones, and their
    // accessibility is left unchanged.
    return cls.getDeclaredFields();
  }

  public Object getStaticField(String clsName, String fieldName)
      throws IllegalAccessException, NoSuchFieldException,
      ClassNotFoundException {
    Class cls = Class.forName(clsName);
    // The null receiver means the field must be static, otherwise get throws NullPointerException.
    return findFieldInClass(cls, fieldName).get(null);
  }

  public void setField(Object obj, String name, Object val)
      throws ClassNotFoundException, NoSuchFieldException,
      IllegalAccessException {
    findField(obj, name).set(obj, val);
  }

  public void setStaticField(String clsName, String fieldName, Object val)
      throws IllegalAccessException, NoSuchFieldException,
      ClassNotFoundException {
    Class cls = Class.forName(clsName);
    findFieldInClass(cls, fieldName).set(null, val);
  }

  /**
   * Starts at the runtime class, so when a subclass and an ancestor declare the same name, the
   * subclass field is returned; NoSuchFieldException is thrown only after Object has been checked.
   */
  public Field findField(Object instance, String name) throws NoSuchFieldException {
    Class clazz = instance.getClass();
    Field field = null;

    while (clazz != null) {
      try {
        field = clazz.getDeclaredField(name);
        // Accessibility is set on the Field object being returned, so the caller's get or set can
        // reach a private field.
        if (!field.isAccessible()) {
          field.setAccessible(true);
        }
        return field;
      } catch (NoSuchFieldException e) {
        // continue with the superclass
      }
      clazz = clazz.getSuperclass();
    }

    throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
  }

  public Field findFieldInClass(Class clazz, String name) throws NoSuchFieldException {
    Class current = clazz;
    Field field = null;
    while (current != null) {
      try {
        field = current.getDeclaredField(name);
        if (!field.isAccessible()) {
          field.setAccessible(true);
        }
        return field;
      } catch (NoSuchFieldException e) {
        // continue with the superclass
      }
      current = current.getSuperclass();
    }

    throw new NoSuchFieldException("Field " + name + " not found in " + clazz);
  }

  /**
   * Parameter types must match the declaration exactly; a subtype does not match. Each class that
   * lacks the method prints a stack trace before the walk moves on, so a method found in the
   * grandparent logs two traces.
   */
  public Method findMethod(Object instance, String name,
                           Class<?>... parameterTypes) throws NoSuchMethodException {
    Class clazz = instance.getClass();

    while (clazz != null) {
      try {
        Method method = clazz.getDeclaredMethod(name, parameterTypes);

        if (!method.isAccessible()) {
          method.setAccessible(true);
        }

        return method;

      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      }
      clazz = clazz.getSuperclass();
    }

    throw new NoSuchMethodException("Method " + name + " with parameters " + Arrays.asList
        (parameterTypes) + " not found in " + instance.getClass());
  }

  /**
   * Same walk as findMethod but starting from a given Class, which the static entry points need
   * because they have no instance.
   */
  public Method findMethodInClass(Class clazz,
                                  String name, Class<?>... params) throws NoSuchMethodException {
    Class current = clazz;
    while (current != null) {
      try {
        Method method = current.getDeclaredMethod(name, params);

        if (!method.isAccessible()) {
          method.setAccessible(true);
        }

        return method;

      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      }

      current = current.getSuperclass();
    }

    throw new NoSuchMethodException("Method " + name + " with parameters " + Arrays.asList
        (params) + " not found in " + clazz);
  }

}
