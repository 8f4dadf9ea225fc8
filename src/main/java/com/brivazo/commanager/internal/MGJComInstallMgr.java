package com.brivazo.commanager.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivazo.commanager.internal.hack.MGJHDelegate;
import com.ixronex.utils.ApplicationHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs component packages (plugins) into the app's plugin folder, from a file or from the
 * assets, and remembers which category stands installed at which version. Also keeps the
 * handlers of exceptions that system messages throw.
 */
public class MGJComInstallMgr {
    public enum PluginType {
        FILE,
        ASSET
    }

    /** What to install: the category, its version and where its package is. */
    public static class InstallPara {
        public String category;
        public String version;
        public String filePath;
    }

    private static final String PREF_NAME = "mgjcom_install";
    private static MGJComInstallMgr sInstance;

    public static synchronized MGJComInstallMgr instance() {
        if (sInstance == null) {
            sInstance = new MGJComInstallMgr();
        }
        return sInstance;
    }

    private SharedPreferences mPreferences;
    private File mPluginDir;

    private synchronized void prepare(Context context) {
        if (mPreferences == null) {
            mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            mPluginDir = context.getDir("plugins", Context.MODE_PRIVATE);
        }
    }

    /** True when category's package was installed (from a file or the assets) and is there. */
    public boolean ifInstalled(String category, PluginType type) {
        if (category == null) {
            return false;
        }
        prepare(ApplicationHolder.getInstance().getApplication());
        return mPreferences.contains(category + ".type") && new File(mPluginDir, category + ".apk").isFile();
    }

    public void installFromFile(InstallPara para, Context context) throws IOException {
        install(para, new FileInputStream(para.filePath), PluginType.FILE, context);
    }

    public void installFromAsset(InstallPara para, Context context) throws IOException {
        install(para, context.getAssets().open(para.filePath), PluginType.ASSET, context);
    }

    private void install(InstallPara para, InputStream in, PluginType type, Context context) throws IOException {
        prepare(context);
        File target = new File(mPluginDir, para.category + ".apk");
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        mPreferences.edit().putString(para.category + ".type", type.name())
                .putString(para.category + ".version", para.version).apply();
    }

    public void addExceptionHandler(MGJHDelegate.HSystemExceptionHandler handler) {
        MGJHDelegate.install().addHandler(handler);
    }

    public void removeExceptionHandler(MGJHDelegate.HSystemExceptionHandler handler) {
        MGJHDelegate.install().removeHandler(handler);
    }
}
