/*
 * Asks the platform's window-manager singleton, through reflection, to release memory at the
 * TRIM_MEMORY_COMPLETE level, which the Javadoc below ties to freeing GPU resources. trimGPUMemory
 * is the only public entry: it picks one of three private paths by API level, and each path looks
 * up a hidden class and method by name at run time. Reflective failures are printed and reported
 * as a "20012" event instead of being thrown. No state is kept between calls, so it can be called
 * any number of times.
 */
package com.brivazo.web;

import android.content.ComponentCallbacks2;
import android.os.Build;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GPUMemoryHandler {

    public GPUMemoryHandler() {
        try {
            // The class literal is only referenced; any Throwable it raises is swallowed, so
            // construction cannot fail here.
            Class<BreakPreverified> preverified = BreakPreverified.class;
        } catch (Throwable throwable) {}
    }

    /**
     * 回收gpu显存<br>
     * UI在Level_TRIM_MEMORY_COMPLETE之前没有绘制动作，可以尽力的释放GPU资源
     * 并且为安全起见，捕获可能发生的各种异常
     */

    public static void trimGPUMemory() {
        // API 21 and above uses one trimMemory call, API 17 to 20 uses a start/end pair on the
        // global manager, and older releases go through WindowManagerImpl; for example, API 19
        // takes the middle branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            trimGPUMemoryAfterLOLLIPOP();
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            trimGPUMemoryBeforeLOLLIPOP();
        } else {
            trimGPUMemoryBeforeJELLY_BEAN_MR1();
        }
    }

    /**
     * before android4.2
     */
    private static void trimGPUMemoryBeforeJELLY_BEAN_MR1() {

        try {
            // Below API 17 the singleton is reached through WindowManagerImpl.getDefault() rather
            // than WindowManagerGlobal.
            Class<?> wmImplCls = Class.forName("android.view.WindowManagerImpl");
            Method getDefault = wmImplCls.getMethod("getDefault");
            // getDefault is static, so Method.invoke ignores the receiver argument and the class
            // object passed here has no effect.
            Object wmImpl = getDefault.invoke(wmImplCls);
            Method startTrimMemory = wmImplCls
                    .getMethod("startTrimMemory", int.class);
            // endTrimMemory is only invoked after startTrimMemory returns; if the start call
            // throws, control jumps to a catch block and the end call never runs.
            startTrimMemory.invoke(wmImpl,
                    ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
            Method endTrimMemory = wmImplCls.getMethod("endTrimMemory");
            endTrimMemory.invoke(wmImpl);
        } catch (ClassNotFoundException e) {
            // Every catch sends the same event code with the exception's simple name as the third
            // argument, so the failure kind can be told apart in reports; exceptions of types not
            // listed here are not caught and reach the caller.
            e.printStackTrace();
            MGVegetaGlass.instance().event("20012", "",
                    "ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            MGVegetaGlass.instance().event("20012", "",
                    "NoSuchMethodException");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            MGVegetaGlass.instance().event("20012", "",
                    "IllegalAccessException");
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            MGVegetaGlass.instance().event("20012", "",
                    "InvocationTargetException");
        } catch (NullPointerException e) {
            e.printStackTrace();
            MGVegetaGlass.instance().event("20012", "",
                    "NullPointerException");
        }


    }

    /**
     * between android4.2 and android5.0 without android5.0
     */
    private static void trimGPUMemoryBeforeLOLLIPOP() {

        try {
            // Same start/end sequence as the pre-4.2 path, but the singleton comes from
            // WindowManagerGlobal.getInstance(); the local names are carried over from that path.
            Class<?> wmImplCls = Class.forName("android.view.WindowManagerGlobal");
            Method getDefault = wmImplCls.getMethod("getInstance");
            Object wmImpl = getDefault.invoke(wmImplCls);
            Method startTrimMemory = wmImplCls
                    .getMethod("startTrimMemory", int.class);
            startTrimMemory.invoke(wmImpl,
                    ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
            Method endTrimMemory = wmImplCls.getMethod("endTrimMemory");
            endTrimMemory.invoke(wmImpl);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            MGVegetaGlass.instance().event("20012", "",
                    "ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            MGVegetaGlass.instance().event("20012", "",
                    "NoSuchMethodException");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            MGVegetaGlass.instance().event("20012", "",
                    "IllegalAccessException");
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            MGVegetaGlass.instance().event("20012", "",
                    "InvocationTargetException");
        } catch (NullPointerException e) {
            e.printStackTrace();
            MGVegetaGlass.instance().event("20012", "",
                    "NullPointerException");
        }

    }

    /**
     * after android5.0
     */
    private static void trimGPUMemoryAfterLOLLIPOP() {
        try {
            Class<?> wmInstClass = Class.forName("android.view.WindowManagerGlobal");
            Method getInstance = wmInstClass.getMethod("getInstance");
            Object wmGlobal = getInstance.invoke(wmInstClass);
            // From API 21 a single trimMemory(int) call takes the place of the
            // startTrimMemory/endTrimMemory pair.
            Method trimMemory = wmInstClass.getMethod("trimMemory", int.class);
            trimMemory.invoke(wmGlobal, ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            MGVegetaGlass.instance().event("20012", "", "ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            MGVegetaGlass.instance().event("20012", "", "NoSuchMethodException");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            MGVegetaGlass.instance().event("20012", "", "IllegalAccessException");
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            MGVegetaGlass.instance().event("20012", "", "InvocationTargetException");
        } catch (NullPointerException e) {
            e.printStackTrace();
            MGVegetaGlass.instance().event("20012", "", "NullPointerException");
        }

    }
}
