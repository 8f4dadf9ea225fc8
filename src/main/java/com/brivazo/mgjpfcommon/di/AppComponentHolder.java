/*
 * Keeps one process-wide AppComponent, building the default one from DaggerAppComponent on first
 * request unless setComponent installed another beforehand.
 */
package com.brivazo.mgjpfcommon.di;

public class AppComponentHolder {
    static AppComponent component;

    public static AppComponent getComponent() {
        if (component == null) {
            component = DaggerAppComponent.create();
        }

        return component;
    }

    static void setComponent(AppComponent com) {
        component = com;
    }
}
