/*
 * File helpers for patching and recovery: existence checks, recursive deletion, moving app data
 * aside and removing the safe-mode preference file. backupAppData renames most entries of the
 * package's data directory into a temp folder. It leaves the patch files and the safe-mode and
 * hot-patch preferences in place. The instance is created lazily through a holder class and keeps
 * one result callback that callers set and read.
 */
package com.brivazo.codeblue.util;

import android.content.Context;

import com.brivazo.hotpatch.BreakPreverified;

import java.io.File;

public class PatchFiles {

    private static final String TAG = "MGJ";

    Callback2 listener;

    public static PatchFiles getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PatchFiles() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public Callback2 getListener() {
        return listener;
    }

    public void setListener(Callback2 listener) {
        this.listener = listener;
    }

    public static boolean pathExists(String path) {
        return new File(path).exists();
    }

    public static boolean fileExists(File path) {
        return path.exists();
    }

    /**
     * Empties a directory but keeps the directory itself. Each child goes through
     * deleteRecursively, and the loop continues past a failure, returning false if any child
     * failed. A plain file is deleted outright, and a missing path or an empty directory returns
     * true.
     */
    public static boolean deletePath(Context context, String path) {
        boolean rc = true;
        File src = new File(path);
        if (src.exists()) {
            if (src.isFile()) {
                rc = src.delete();
            } else if (src.isDirectory()) {
                File[] csrcFiles = src.listFiles();
                if (csrcFiles == null || csrcFiles.length == 0) {
                    rc = true;
                } else {
                    rc = true;
                    for (int i = 0; i < csrcFiles.length; i++) {
                        if (!deleteRecursively(csrcFiles[i])) {
                            if (rc) {
                                rc = false;
                            }
                        }
                    }
                }
            } else {
                rc = true;
            }
        }
        return rc;
    }

    /**
     * Works depth-first, because File.delete fails on a non-empty directory. The first child that
     * can't be removed stops the walk and returns false, leaving later siblings and the parent in
     * place. A path that doesn't exist counts as deleted.
     */
    public static boolean deleteRecursively(File path) {
        boolean result = false;
        if (!path.exists()) {
            result = true;
        } else if (path.isDirectory()) {
            for (File child : path.listFiles()) {
                if (child != null) {
                    if (!deleteRecursively(child)) {
                        return result;
                    }
                }
            }
            result = path.delete();
        } else {
            result = path.delete();
        }
        return result;
    }

    private static final class InstanceHolder {
        private static final PatchFiles INSTANCE = new PatchFiles();

        private InstanceHolder() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }
    }


    public boolean backupAppData(Context context) {
        try {
            boolean result = true;
            // Each moved entry gets the current millisecond time prefixed to its name, e.g.
            // prefs.xml becomes <millis>prefs.xml. This keeps entries from separate runs apart
            // inside temp.
            String backupDir = "/data/data/" + context.getPackageName() + "/temp";
            File backupFile = new File(backupDir);
            if (!backupFile.exists()) {
                backupFile.mkdirs();
            }
            // shared_prefs
            File prefsDir = new File("/data/data/" + context.getPackageName() + "/shared_prefs");
            File[] prefsList = prefsDir.listFiles();
            for (File file : prefsList != null ? prefsList : new File[0]) {
                if (file != null) {
                    // app_safe_mode.xml holds the hotpatchmd5 value that RepairService writes, so
                    // it and hotpatch_sp.xml survive the reset.
                    if (!file.getName().equals("app_safe_mode.xml")
                            && !file.getName().equals("hotpatch_sp.xml")) {
                        result = file.renameTo(new File(backupFile, System.currentTimeMillis() + file.getName()));
                    }
                }
            }
            // files
            File filesDir = new File("/data/data/" + context.getPackageName() + "/files");
            File[] filesList = filesDir.listFiles();
            for (File file : filesList != null ? filesList : new File[0]) {
                if (file != null) {
                    // keep patch and patch_repair
                    if (!file.getName().equals("patch") && !file.getName().equals("patch_repair")) {
                        file.renameTo(new File(backupFile, System.currentTimeMillis() + file.getName()));
                    }
                }
            }

            // other data dirs, except lib, shared_prefs and files
            File databaseDir = context.getFilesDir();
            if (databaseDir.exists()) {
                // The parent of getFilesDir is the app's data directory. shared_prefs and files
                // are skipped because the two passes above already handled their contents, and lib
                // is left in place.
                File dataDir = databaseDir.getParentFile();
                File[] files = dataDir.listFiles();
                for (File file : files) {
                    if (file != null) {
                        if (!file.getName().equals("lib") && !file.getName().equals("shared_prefs")
                                && !file.getName().equals("files")) {
                            file.renameTo(new File(backupFile, System.currentTimeMillis() + file.getName()));
                        }
                    }
                }
            }
            // Returns true once all three passes finish, whatever individual renames returned; an
            // exception in any pass yields false.
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * delete the safe mode shared preferences file
     */
    public void clearSafeModeFlag(Context context) {
        // A failed delete is tried once more. Any remaining failure or exception is swallowed, so
        // callers get no signal.
        try {
            String guarderSpFile = "/data/data/" + context.getPackageName() + "/shared_prefs/app_safe_mode.xml";
            File spFile = new File(guarderSpFile);
            if (spFile.exists()) {
                if (!spFile.delete()) {
                    spFile.delete();
                }
            }
        } catch (Exception e) {
        }

    }

    public interface Callback2 {
        void onResult(boolean result);
    }
}
