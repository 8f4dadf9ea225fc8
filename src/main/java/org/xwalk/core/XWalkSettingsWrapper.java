/*
 * Forwards settings calls to a wrapped object by reflection, with no compile-time dependency on
 * that object's type. The constructor captures the target and its runtime class. Every method then
 * looks up the public method of the same name and parameter type on that class and invokes it on
 * the target. Getters start from a default ("" for the user agent, false for flags, 0 for cache
 * mode) and return it when the target is null or the call fails. Each method catches Exception
 * itself, so none reaches the caller; most print a stack trace, but setCacheMode and
 * setMediaPlaybackRequiresUserGesture print nothing.
 */
package org.xwalk.core;

import com.brivazo.hotpatch.BreakPreverified;

import java.lang.reflect.Method;

public class XWalkSettingsWrapper {
    /**
     * Target of every reflective call; while it is null, each method returns immediately, with
     * setters doing nothing and getters giving their default.
     */
    private Object xwalkSettingObj = null;
    /**
     * Runtime class searched for methods; each method re-derives it from the target before use if
     * the field is still null.
     */
    private Class xwalkSettingCls = null;

    /**
     * A null argument leaves both fields null, so the wrapper quietly ignores every settings call
     * instead of failing.
     */
    public XWalkSettingsWrapper(Object raw_obj) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        if (raw_obj != null) {
            xwalkSettingObj = raw_obj;
            xwalkSettingCls = xwalkSettingObj.getClass();
        }
    }

    /**
     * Sets the user agent on the target through its setUserAgentString(String); with a null target
     * the call returns without doing anything.
     */
    public void setUserAgentString(String ua) {
        if (xwalkSettingObj != null) {
            try {
                // Fills the class lazily from the target, which the outer check has already shown
                // to be non-null.
                if (xwalkSettingCls == null) {
                    xwalkSettingCls = xwalkSettingObj.getClass();
                    if (xwalkSettingCls == null) {
                        return;
                    }
                }
                // getMethod finds only a public method, declared or inherited, taking exactly one
                // String; if none exists, NoSuchMethodException is thrown and ends up printed by
                // the catch below.
                Method m = xwalkSettingCls.getMethod("setUserAgentString", String.class);
                if ((m != null)) {
                    // The target's return value is ignored; if the target method itself throws,
                    // invoke wraps that in InvocationTargetException, which the same catch
                    // handles.
                    m.invoke(xwalkSettingObj, ua);
                }
            } catch (final Exception e) {
                // printStackTrace writes to standard error and the method then returns normally,
                // so the caller sees no sign of the failure.
                e.printStackTrace();
            }
        }
    }

    public String getUserAgentString() {
        // The empty string is the answer when there is no target or when the lookup or call fails.
        String ret = "";

        // The early return keeps getClass from being called on a null target.
        if (xwalkSettingObj == null) {
            return ret;
        }

        try {
            if (xwalkSettingCls == null) {
                xwalkSettingCls = xwalkSettingObj.getClass();
                if (xwalkSettingCls == null) {
                    return ret;
                }
            }

            // A lookup with no parameter types matches only a public no-argument
            // getUserAgentString.
            Method m = xwalkSettingCls.getMethod("getUserAgentString");

            if (m != null) {
                // String.valueOf receives an Object here, so a null result becomes the text "null"
                // rather than null, and a non-String result is converted through its toString.
                ret = String.valueOf(m.invoke(xwalkSettingObj));
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Unlike most setters here, failures are swallowed without printing anything, so a missing
     * setCacheMode on the target goes unnoticed.
     */
    public void setCacheMode(int mode) {
        if (xwalkSettingObj != null) {
            try {
                if (xwalkSettingCls == null) {
                    xwalkSettingCls = xwalkSettingObj.getClass();
                    if (xwalkSettingCls == null) {
                        return;
                    }
                }
                // The lookup requires a primitive int parameter, so a method declared with Integer
                // would not match; invoke boxes mode into its Object varargs and unboxes it for
                // the target.
                Method m = xwalkSettingCls.getMethod("setCacheMode", int.class);
                if ((m != null)) {
                    m.invoke(xwalkSettingObj, mode);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Also swallows failures without printing; as with every boolean setter in this class, the
     * lookup requires a primitive boolean parameter, not Boolean.
     */
    public void setMediaPlaybackRequiresUserGesture(boolean policy) {
        if (xwalkSettingObj != null) {
            try {
                if (xwalkSettingCls == null) {
                    xwalkSettingCls = xwalkSettingObj.getClass();
                    if (xwalkSettingCls == null) {
                        return;
                    }
                }
                Method m = xwalkSettingCls.getMethod("setMediaPlaybackRequiresUserGesture", boolean.class);
                if ((m != null)) {
                    m.invoke(xwalkSettingObj, policy);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads getMediaPlaybackRequiresUserGesture() from the target; unlike its setter, this getter
     * prints a stack trace on failure.
     */
    public boolean getMediaPlaybackRequiresUserGesture() {
        // False is the fallback for no target, a lookup failure or a failed call.
        boolean ret = false;

        if (xwalkSettingObj == null) {
            return ret;
        }

        try {
            if (xwalkSettingCls == null) {
                xwalkSettingCls = xwalkSettingObj.getClass();
                if (xwalkSettingCls == null) {
                    return ret;
                }
            }

            Method m = xwalkSettingCls.getMethod("getMediaPlaybackRequiresUserGesture");

            if (m != null) {
                // The Object result is cast to Boolean and unboxed: a null result throws
                // NullPointerException and any other type throws ClassCastException, both caught,
                // leaving ret false.
                ret = (boolean)m.invoke(xwalkSettingObj);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Forwards to setAllowFileAccess(boolean); as in all methods here, the Method is looked up
     * again on every call rather than stored between calls.
     */
    public void setAllowFileAccess(boolean flag) {
        if (xwalkSettingObj != null) {
            try {
                if (xwalkSettingCls == null) {
                    xwalkSettingCls = xwalkSettingObj.getClass();
                    if (xwalkSettingCls == null) {
                        return;
                    }
                }
                Method m = xwalkSettingCls.getMethod("setAllowFileAccess", boolean.class);
                if ((m != null)) {
                    m.invoke(xwalkSettingObj, flag);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callers cannot tell a reported false from a failed or skipped call, since both return false.
     */
    public boolean getAllowFileAccess() {
        boolean ret = false;

        if (xwalkSettingObj == null) {
            return ret;
        }

        try {
            if (xwalkSettingCls == null) {
                xwalkSettingCls = xwalkSettingObj.getClass();
                if (xwalkSettingCls == null) {
                    return ret;
                }
            }

            Method m = xwalkSettingCls.getMethod("getAllowFileAccess");

            if (m != null) {
                ret = (boolean)m.invoke(xwalkSettingObj);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Forwards to setAllowContentAccess(boolean); any exception, including one thrown by the
     * target, is printed to standard error and not rethrown.
     */
    public void setAllowContentAccess(boolean flag) {
        if (xwalkSettingObj != null) {
            try {
                if (xwalkSettingCls == null) {
                    xwalkSettingCls = xwalkSettingObj.getClass();
                    if (xwalkSettingCls == null) {
                        return;
                    }
                }
                Method m = xwalkSettingCls.getMethod("setAllowContentAccess", boolean.class);
                if ((m != null)) {
                    m.invoke(xwalkSettingObj, flag);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads getAllowContentAccess() with no arguments; a target returning a non-Boolean makes the
     * cast fail, and the catch turns that into false.
     */
    public boolean getAllowContentAccess() {
        boolean ret = false;

        if (xwalkSettingObj == null) {
            return ret;
        }

        try {
            if (xwalkSettingCls == null) {
                xwalkSettingCls = xwalkSettingObj.getClass();
                if (xwalkSettingCls == null) {
                    return ret;
                }
            }

            Method m = xwalkSettingCls.getMethod("getAllowContentAccess");

            if (m != null) {
                ret = (boolean)m.invoke(xwalkSettingObj);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Forwards use to setUseWideViewPort(boolean) when the target has a public method of that
     * exact signature.
     */
    public void setUseWideViewPort(boolean use) {
        if (xwalkSettingObj != null) {
            try {
                if (xwalkSettingCls == null) {
                    xwalkSettingCls = xwalkSettingObj.getClass();
                    if (xwalkSettingCls == null) {
                        return;
                    }
                }
                Method m = xwalkSettingCls.getMethod("setUseWideViewPort", boolean.class);
                if ((m != null)) {
                    m.invoke(xwalkSettingObj, use);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same fallback rules as the other boolean getters: no target, a missing method or a bad
     * result all yield false.
     */
    public boolean getUseWideViewPort() {
        boolean ret = false;

        if (xwalkSettingObj == null) {
            return ret;
        }

        try {
            if (xwalkSettingCls == null) {
                xwalkSettingCls = xwalkSettingObj.getClass();
                if (xwalkSettingCls == null) {
                    return ret;
                }
            }
            Method m = xwalkSettingCls.getMethod("getUseWideViewPort");

            if (m != null) {
                ret = (boolean)m.invoke(xwalkSettingObj);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Forwards support to setSupportMultipleWindows(boolean); the matching getter below is named
     * supportMultipleWindows, without a get prefix, and looks up that name.
     */
    public void setSupportMultipleWindows(boolean support) {
        if (xwalkSettingObj != null) {
            try {
                if (xwalkSettingCls == null) {
                    xwalkSettingCls = xwalkSettingObj.getClass();
                    if (xwalkSettingCls == null) {
                        return;
                    }
                }
                Method m = xwalkSettingCls.getMethod("setSupportMultipleWindows", boolean.class);
                if ((m != null)) {
                    m.invoke(xwalkSettingObj, support);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up supportMultipleWindows() with no parameters, so the target must expose that exact
     * public name; otherwise false is returned after a stack trace.
     */
    public boolean supportMultipleWindows() {
        boolean ret = false;

        if (xwalkSettingObj == null) {
            return ret;
        }

        try {
            if (xwalkSettingCls == null) {
                xwalkSettingCls = xwalkSettingObj.getClass();
                if (xwalkSettingCls == null) {
                    return ret;
                }
            }
            Method m = xwalkSettingCls.getMethod("supportMultipleWindows");

            if (m != null) {
                ret = (boolean)m.invoke(xwalkSettingObj);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Forwards flag to setLoadsImagesAutomatically(boolean); nothing is returned, so a failure is
     * visible only in the printed stack trace.
     */
    public void setLoadsImagesAutomatically(boolean flag) {
        if (xwalkSettingObj != null) {
            try {
                if (xwalkSettingCls == null) {
                    xwalkSettingCls = xwalkSettingObj.getClass();
                    if (xwalkSettingCls == null) {
                        return;
                    }
                }
                Method m = xwalkSettingCls.getMethod("setLoadsImagesAutomatically", boolean.class);
                if ((m != null)) {
                    m.invoke(xwalkSettingObj, flag);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the target's getLoadsImagesAutomatically() result, unboxed, or false if the target
     * or the call is unavailable.
     */
    public boolean getLoadsImagesAutomatically() {
        boolean ret = false;

        if (xwalkSettingObj == null) {
            return ret;
        }

        try {
            if (xwalkSettingCls == null) {
                xwalkSettingCls = xwalkSettingObj.getClass();
                if (xwalkSettingCls == null) {
                    return ret;
                }
            }

            Method m = xwalkSettingCls.getMethod("getLoadsImagesAutomatically");

            if (m != null) {
                ret = (boolean)m.invoke(xwalkSettingObj);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Forwards flag to setBlockNetworkLoads(boolean) on the target; the wrapper keeps no copy of
     * the value.
     */
    public void setBlockNetworkLoads(boolean flag) {
        if (xwalkSettingObj != null) {
            try {
                if (xwalkSettingCls == null) {
                    xwalkSettingCls = xwalkSettingObj.getClass();
                    if (xwalkSettingCls == null) {
                        return;
                    }
                }
                Method m = xwalkSettingCls.getMethod("setBlockNetworkLoads", boolean.class);
                if ((m != null)) {
                    m.invoke(xwalkSettingObj, flag);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the target on each call, so the result reflects the target's current state, not a value
     * cached by this wrapper.
     */
    public boolean getBlockNetworkLoads() {
        boolean ret = false;

        if (xwalkSettingObj == null) {
            return ret;
        }

        try {
            if (xwalkSettingCls == null) {
                xwalkSettingCls = xwalkSettingObj.getClass();
                if (xwalkSettingCls == null) {
                    return ret;
                }
            }

            Method m = xwalkSettingCls.getMethod("getBlockNetworkLoads");

            if (m != null) {
                ret = (boolean)m.invoke(xwalkSettingObj);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Forwards flag to setJavaScriptEnabled(boolean); its getter, getJavaScriptEnabled, appears
     * further down and uses the same false fallback.
     */
    public void setJavaScriptEnabled(boolean flag) {
        if (xwalkSettingObj != null) {
            try {
                if (xwalkSettingCls == null) {
                    xwalkSettingCls = xwalkSettingObj.getClass();
                    if (xwalkSettingCls == null) {
                        return;
                    }
                }
                Method m = xwalkSettingCls.getMethod("setJavaScriptEnabled", boolean.class);
                if ((m != null)) {
                    m.invoke(xwalkSettingObj, flag);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards flag to setAllowUniversalAccessFromFileURLs(boolean); the lookup name must match
     * the target's public method exactly, including letter case.
     */
    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        if (xwalkSettingObj != null) {
            try {
                if (xwalkSettingCls == null) {
                    xwalkSettingCls = xwalkSettingObj.getClass();
                    if (xwalkSettingCls == null) {
                        return;
                    }
                }
                Method m = xwalkSettingCls.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if ((m != null)) {
                    m.invoke(xwalkSettingObj, flag);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards flag to setAllowFileAccessFromFileURLs(boolean), a separate target setting from
     * setAllowUniversalAccessFromFileURLs above and from setAllowFileAccess.
     */
    public void setAllowFileAccessFromFileURLs(boolean flag) {
        if (xwalkSettingObj != null) {
            try {
                if (xwalkSettingCls == null) {
                    xwalkSettingCls = xwalkSettingObj.getClass();
                    if (xwalkSettingCls == null) {
                        return;
                    }
                }
                Method m = xwalkSettingCls.getMethod("setAllowFileAccessFromFileURLs", boolean.class);
                if ((m != null)) {
                    m.invoke(xwalkSettingObj, flag);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards flag to setAppCacheEnabled(boolean); this class offers no matching getter.
     */
    public void setAppCacheEnabled(boolean flag) {
        if (xwalkSettingObj != null) {
            try {
                if (xwalkSettingCls == null) {
                    xwalkSettingCls = xwalkSettingObj.getClass();
                    if (xwalkSettingCls == null) {
                        return;
                    }
                }
                Method m = xwalkSettingCls.getMethod("setAppCacheEnabled", boolean.class);
                if ((m != null)) {
                    m.invoke(xwalkSettingObj, flag);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes path to setAppCachePath(String) unchanged, null included; this wrapper does not check
     * the path.
     */
    public void setAppCachePath(String path) {
        if (xwalkSettingObj != null) {
            try {
                if (xwalkSettingCls == null) {
                    xwalkSettingCls = xwalkSettingObj.getClass();
                    if (xwalkSettingCls == null) {
                        return;
                    }
                }
                Method m = xwalkSettingCls.getMethod("setAppCachePath", String.class);
                if ((m != null)) {
                    m.invoke(xwalkSettingObj, path);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards flag to setDatabaseEnabled(boolean); the getter getDatabaseEnabled follows
     * getDomStorageEnabled below.
     */
    public void setDatabaseEnabled(boolean flag) {
        if (xwalkSettingObj != null) {
            try {
                if (xwalkSettingCls == null) {
                    xwalkSettingCls = xwalkSettingObj.getClass();
                    if (xwalkSettingCls == null) {
                        return;
                    }
                }
                Method m = xwalkSettingCls.getMethod("setDatabaseEnabled", boolean.class);
                if ((m != null)) {
                    m.invoke(xwalkSettingObj, flag);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards flag to setDomStorageEnabled(boolean); on failure the stack trace is printed and
     * the call returns normally.
     */
    public void setDomStorageEnabled(boolean flag) {
        if (xwalkSettingObj != null) {
            try {
                if (xwalkSettingCls == null) {
                    xwalkSettingCls = xwalkSettingObj.getClass();
                    if (xwalkSettingCls == null) {
                        return;
                    }
                }
                Method m = xwalkSettingCls.getMethod("setDomStorageEnabled", boolean.class);
                if ((m != null)) {
                    m.invoke(xwalkSettingObj, flag);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads getDomStorageEnabled() from the target, giving false when there is no target or the
     * reflective call fails.
     */
    public boolean getDomStorageEnabled() {
        boolean ret = false;

        if (xwalkSettingObj == null) {
            return ret;
        }

        try {
            if (xwalkSettingCls == null) {
                xwalkSettingCls = xwalkSettingObj.getClass();
                if (xwalkSettingCls == null) {
                    return ret;
                }
            }

            Method m = xwalkSettingCls.getMethod("getDomStorageEnabled");

            if (m != null) {
                ret = (boolean)m.invoke(xwalkSettingObj);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads getDatabaseEnabled() from the target; a null or non-Boolean result ends in the catch
     * and yields false.
     */
    public boolean getDatabaseEnabled() {
        boolean ret = false;

        if (xwalkSettingObj == null) {
            return ret;
        }

        try {
            if (xwalkSettingCls == null) {
                xwalkSettingCls = xwalkSettingObj.getClass();
                if (xwalkSettingCls == null) {
                    return ret;
                }
            }

            Method m = xwalkSettingCls.getMethod("getDatabaseEnabled");

            if (m != null) {
                ret = (boolean)m.invoke(xwalkSettingObj);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Forwards flag to setGeolocationEnabled(boolean); this class offers no matching getter.
     */
    public void setGeolocationEnabled(boolean flag) {
        if (xwalkSettingObj != null) {
            try {
                if (xwalkSettingCls == null) {
                    xwalkSettingCls = xwalkSettingObj.getClass();
                    if (xwalkSettingCls == null) {
                        return;
                    }
                }
                Method m = xwalkSettingCls.getMethod("setGeolocationEnabled", boolean.class);
                if ((m != null)) {
                    m.invoke(xwalkSettingObj, flag);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads getJavaScriptEnabled() from the target; false here may also mean the target is absent
     * or the call failed.
     */
    public boolean getJavaScriptEnabled() {
        boolean ret = false;

        if (xwalkSettingObj == null) {
            return ret;
        }

        try {
            if (xwalkSettingCls == null) {
                xwalkSettingCls = xwalkSettingObj.getClass();
                if (xwalkSettingCls == null) {
                    return ret;
                }
            }
            Method m = xwalkSettingCls.getMethod("getJavaScriptEnabled");

            if (m != null) {
                ret = (boolean)m.invoke(xwalkSettingObj);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads getAllowUniversalAccessFromFileURLs(); the result is unboxed from the Object that
     * invoke returns.
     */
    public boolean getAllowUniversalAccessFromFileURLs() {
        boolean ret = false;

        if (xwalkSettingObj == null) {
            return ret;
        }

        try {
            if (xwalkSettingCls == null) {
                xwalkSettingCls = xwalkSettingObj.getClass();
                if (xwalkSettingCls == null) {
                    return ret;
                }
            }

            Method m = xwalkSettingCls.getMethod("getAllowUniversalAccessFromFileURLs");

            if (m != null) {
                ret = (boolean)m.invoke(xwalkSettingObj);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads getAllowFileAccessFromFileURLs(), with the same false fallback as the other boolean
     * getters.
     */
    public boolean getAllowFileAccessFromFileURLs() {
        boolean ret = false;

        if (xwalkSettingObj == null) {
            return ret;
        }

        try {
            if (xwalkSettingCls == null) {
                xwalkSettingCls = xwalkSettingObj.getClass();
                if (xwalkSettingCls == null) {
                    return ret;
                }
            }

            Method m = xwalkSettingCls.getMethod("getAllowFileAccessFromFileURLs");

            if (m != null) {
                ret = (boolean)m.invoke(xwalkSettingObj);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Forwards flag to setJavaScriptCanOpenWindowsAutomatically(boolean); a target lacking it only
     * produces a printed NoSuchMethodException.
     */
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        if (xwalkSettingObj != null) {
            try {
                if (xwalkSettingCls == null) {
                    xwalkSettingCls = xwalkSettingObj.getClass();
                    if (xwalkSettingCls == null) {
                        return;
                    }
                }
                Method m = xwalkSettingCls.getMethod("setJavaScriptCanOpenWindowsAutomatically", boolean.class);
                if ((m != null)) {
                    m.invoke(xwalkSettingObj, flag);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads getJavaScriptCanOpenWindowsAutomatically() from the target, returning false when it
     * cannot be read.
     */
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        boolean ret = false;

        if (xwalkSettingObj == null) {
            return ret;
        }

        try {
            if (xwalkSettingCls == null) {
                xwalkSettingCls = xwalkSettingObj.getClass();
                if (xwalkSettingCls == null) {
                    return ret;
                }
            }

            Method m = xwalkSettingCls.getMethod("getJavaScriptCanOpenWindowsAutomatically");

            if (m != null) {
                ret = (boolean)m.invoke(xwalkSettingObj);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns the target's getCacheMode() value, or 0 when there is no target or the call fails,
     * so 0 may also mean failure.
     */
    public int getCacheMode() {
        int ret = 0;

        if (xwalkSettingObj == null) {
            return ret;
        }

        try {
            if (xwalkSettingCls == null) {
                xwalkSettingCls = xwalkSettingObj.getClass();
                if (xwalkSettingCls == null) {
                    return ret;
                }
            }

            Method m = xwalkSettingCls.getMethod("getCacheMode");

            if (m != null) {
                // The Object result is cast to Integer and unboxed; a null result throws
                // NullPointerException and a non-Integer result throws ClassCastException, both
                // caught, so 0 is returned.
                ret = (int)m.invoke(xwalkSettingObj);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
