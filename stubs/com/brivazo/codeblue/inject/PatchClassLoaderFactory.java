// Stand-in for the hot patch's class loader factory (it rebuilds ART's path class loader with the
// patch's dex first, which this JVM host cannot do): the app's own loader is kept.
package com.brivazo.codeblue.inject;

import android.content.Context;

import dalvik.system.PathClassLoader;

public class PatchClassLoaderFactory {
    public static ClassLoader createClassLoader(PathClassLoader original, Context context) {
        return original;
    }
}
