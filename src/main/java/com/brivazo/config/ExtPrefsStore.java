/*
 * Caches a per-request extra string on disk, one SharedPreferences file per key path and URL,
 * named ext-houston_<path>_<md5 of url>. onStart fills request.extData from that file when it is
 * present. onComplete first deletes the key path's files for other URLs and then stores the new
 * extData. onKeyChanged deletes the files of a key path. The preferences directory is looked up on
 * construction and kept in a static field, and read, write and delete failures are reported as
 * events instead of being thrown.
 */
package com.brivazo.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixronex.utils.CryptoUtils;
import com.ixronex.utils.ReflectionHelper;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Map;

/**
 * 扩展数据本地存储
 */
class ExtPrefsStore implements RequestListener2 {
    private static final String PREFIX = "ext-houston";
    private static final String SEPARATOR = "_";
    private static final String EXTENSION = ".xml";
    private static final String VALUE_KEY = "value";
    /**
     * Static, so each new instance overwrites the directory that every instance uses; existence
     * checks and listings rely on it being the folder getSharedPreferences writes to.
     */
    private static File prefsDir;
    private Context mContext;

    ExtPrefsStore(Context context) {
        mContext = context;
        ReflectionHelper helper = ReflectionHelper.getInstance();
        try {
            // Uses reflection on the application context's base context to call getPreferencesDir;
            // if that fails, the catch falls back to the shared_prefs folder beside getFilesDir.
            prefsDir = (File) helper.invokeMethod(
                    "getPreferencesDir", helper.getField(context.getApplicationContext(), "mBase"),
                    new Class[]{}, new Object[]{}
            );
        } catch (Exception e) {
            e.printStackTrace();
            prefsDir = new File(mContext.getFilesDir().getParentFile(),
                    "shared_prefs");
        }
    }

    @Override
    public void onStart(RemoteRequest request) {
        // Both the key path and the URL go into the file name, so a request missing either is
        // ignored; KeyPath.EMPTY is compared by reference.
        if (request == null || request.key == null
                || request.key == KeyPath.EMPTY || TextUtils.isEmpty(request.url)) {
            return;
        }

        if (!fileExists(request)) {
            // 如果本地文件不存在，则什么也不需要做
            return;
        }

        try {
            SharedPreferences prefs =
                    mContext.getSharedPreferences(prefsName(request), Context.MODE_PRIVATE);
            // The current extData is the default, so a file without the value key leaves the
            // request unchanged.
            request.extData = prefs.getString(VALUE_KEY, request.extData);
        } catch (Throwable t) {
            Map<String, Object> params = new HashMap<>(2);
            params.put("error", t.getMessage());
            params.put("sp", prefsName(request));
            // A read failure leaves extData as it was and only reports the error together with the
            // preferences name.
            BufferedCollectionPipe.getInstance().event("024000002", params);
        }
    }

    @Override
    public void onComplete(RemoteRequest request) {
        if (request == null || request.key == null
                || request.key == KeyPath.EMPTY || TextUtils.isEmpty(request.url)) {
            return;
        }

        // Runs before the write so that, for key path home and current URL hash abc, a file for an
        // earlier hash such as def is deleted while the abc file is kept and then overwritten.
        removeStaleFiles(request);

        // write
        if (TextUtils.isEmpty(request.extData)) {
            return;
        }

        try {
            SharedPreferences prefs =
                    mContext.getSharedPreferences(prefsName(request), Context.MODE_PRIVATE);
            // apply commits to memory and writes to disk asynchronously, so a failure of the disk
            // write itself is not caught here.
            prefs.edit().putString(VALUE_KEY, request.extData).apply();
        } catch (Throwable t) {
            Map<String, Object> params = new HashMap<>(2);
            params.put("error", t.getMessage());
            params.put("sp", prefsName(request));
            BufferedCollectionPipe.getInstance().event("024000003", params);
        }
    }

    @Override
    public void onKeyChanged(final KeyPath key) {
        if (key == null || key == KeyPath.EMPTY) {
            return;
        }
        // Matching is by the key path and separator after ext-houston_, so only this key's files
        // are cleared.
        File[] files = prefsDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();
                return name.startsWith(PREFIX)
                        && name.replace(PREFIX + SEPARATOR, "").startsWith(key.getPath() + SEPARATOR);
            }
        });
        if (files != null) {
            for (File file : files) {
                // A file that cannot be deleted is reported with its path, and the loop goes on to
                // the next file.
                if (!file.delete()) {
                    Map<String, Object> params = new HashMap<>(1);
                    params.put("file", file.getPath());
                    BufferedCollectionPipe.getInstance().event("024000001", params);
                }
            }
        }
    }

    /**
     * Deletes files of the request's key path whose remaining name, after ext-houston_<path>_,
     * does not start with the md5 of the current URL.
     */
    private void removeStaleFiles(final RemoteRequest request) {
        File[] files = prefsDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();

                if (!name.startsWith(PREFIX)) {
                    return false;
                }

                // Strips the ext-houston_ part so that the remaining name starts with the key
                // path.
                String prefix = name.replace(PREFIX + SEPARATOR, "");
                if (!prefix.startsWith(request.key.getPath() + SEPARATOR)) {
                    return false;
                }

                // The hash is compared as a prefix, so the .xml file and any other file sharing
                // the current hash stem are kept.
                return !prefix.replace(request.key.getPath() + SEPARATOR, "")
                        .startsWith(CryptoUtils.getInstance().md5(request.url));
            }
        });

        if (files != null) {
            for (File file : files) {
                if (!file.delete()) {
                    Map<String, Object> params = new HashMap<>(1);
                    params.put("file", file.getPath());
                    BufferedCollectionPipe.getInstance().event("024000001", params);
                }
            }
        }
    }

    private boolean fileExists(RemoteRequest request) {
        // Looks for the .xml file that backs prefsName, so onStart opens preferences only when
        // that file is present.
        return new File(prefsDir, fileName(request)).exists();
    }

    private String fileName(RemoteRequest request) {
        return prefsName(request) + EXTENSION;
    }

    private String prefsName(RemoteRequest request) {
        // onStart and onComplete both go through this name, so reads and writes for one key path
        // and URL use the same file.
        return PREFIX + SEPARATOR + request.key.getPath()
                + SEPARATOR + CryptoUtils.getInstance().md5(request.url);
    }
}
