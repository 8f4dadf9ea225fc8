// Stand-in for the app's dex installer (it adds dex files to the runtime's class path, an ART
// internal that this JVM host does not have): no dex can be installed here, and each file given
// is answered with the IOException that says so, as a failed install is reported.
package com.brivazo.dex;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class DexInstaller {
    public enum DexType {
        HotPatch, Other
    }

    public static List<IOException> installDex(Context context, File optimizedDir, List<File> dexFiles, DexType type)
            throws InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IllegalAccessException, IOException {
        List<IOException> errors = new ArrayList<IOException>();
        for (File dex : dexFiles) {
            errors.add(new IOException("no dex runtime to install " + dex.getName() + " (" + type + ")"));
        }
        return errors;
    }
}
