/*
 * Writes a value into a named field of an object by reflection, bypassing access checks.
 */
package com.brivazo.login.coreapi.utils;

import java.lang.reflect.Field;

public class RefUtils {
    /** 
     * 通过反射修改目标对象的参数值 
     *  
     * @param       object:表示要修改的对象 
     * @param       parameterName:表示要修改的参数名称 
     * @param       parameterValue:表示需要修改的参数值 
     */ 
    public static void setParameter(Object object, String parameterName, Object parameterValue) { 
        //获得对象的类型 
        Class<?> classType = object.getClass(); 
    
        try{ 
            // getDeclaredField finds only fields declared on the runtime class itself, not
            // inherited ones; a missing field or a value of the wrong type is printed and
            // swallowed.
            Field fields = classType.getDeclaredField(parameterName);
            fields.setAccessible(true);
            fields.set(object, parameterValue);
        }catch (Exception e) { 
            e.printStackTrace(); 
        } 
    } 
}
