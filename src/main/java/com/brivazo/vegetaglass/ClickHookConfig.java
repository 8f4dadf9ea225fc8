/*
 * Holds a global click switch; isEnableClicked reports false only when the switch is off and the
 * FloatPageManager class can be loaded, and true otherwise.
 */
package com.brivazo.vegetaglass;

public class ClickHookConfig {

    private static boolean enableClicked = true;

    public static boolean isEnableClicked() {
        if (enableClicked){
        }else{
            try {
                Class clazz = Class.forName("com.brivazo.floatpagedata.FloatPageManager");
                if (clazz != null){
                    return false;
                }
            } catch (ClassNotFoundException e) {

            }
        }
        return true;
    }

    public static void setEnableClicked(boolean enableClicked) {
        ClickHookConfig.enableClicked = enableClicked;
    }
}
