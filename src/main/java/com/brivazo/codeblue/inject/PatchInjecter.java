/*
 * Chooses the class loader the application should use at startup. On Android N (API 24) and later,
 * injectClassLoader asks PatchClassLoaderFactory for a new loader when the "hotpatch_sp"
 * preferences hold a non-empty "hotpatch_key" string, passing it the app's PathClassLoader. In
 * every other case it returns the app's own loader unchanged. hasPatchRecord supplies that
 * preference check and treats any error as "no record".
 */
package com.brivazo.codeblue.inject;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.brivazo.hotpatch.BreakPreverified;

import dalvik.system.PathClassLoader;

public class PatchInjecter {
    private static final String TAG = "Injecter";

    public PatchInjecter() {
        // never executed; only keeps a reference to BreakPreverified
        if  (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Preference key names; hasPatchRecord reads hotpatchKey from the "hotpatch_sp" file.
     */
    static final String hotpatchRepairMd5 = "hotpatch_repairMd5";
    static final String hotpatchKey = "hotpatch_key";


    public ClassLoader injectClassLoader(Application context) {
        //Android N 检测是否解析过补丁，直接修改原有的classloader
        ClassLoader classLoader;
        // Both conditions must hold. Below API 24, or with no stored key, the existing loader is
        // returned untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && hasPatchRecord(context)) {
            try {
                Log.i(TAG,"HotFixTest inject ClassLoader on Android N");
                // The cast assumes the application's loader is a PathClassLoader. A
                // ClassCastException from the cast is caught below, like any exception the factory
                // throws.
                classLoader = PatchClassLoaderFactory.createClassLoader((PathClassLoader) context.getClassLoader(),context);
            } catch (Exception e) {
                // On failure this method returns null, not the original loader, so callers receive
                // null in that case.
                classLoader = null;
                e.printStackTrace();
            }
        } else {
            classLoader = context.getClassLoader();
        }
        return classLoader;
    }

    /**
     * 判断是否有过补丁
     */
    private boolean hasPatchRecord(Context cxt){
        boolean result = false;
        try {
            SharedPreferences sp = cxt.getSharedPreferences("hotpatch_sp", Context.MODE_PRIVATE);
            // Any non-empty value counts as a record. A missing key reads as "" and leaves result
            // false.
            if((!sp.getString(hotpatchKey, "").isEmpty())||!sp.getString(hotpatchKey, "").isEmpty()){
                result = true;
            }
        }catch (Throwable th){}
        return result;
    }


    
}
