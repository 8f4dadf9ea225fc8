/*
 * Maintains a disk cache directory alongside an in-memory index, supplied by the caller, that maps
 * each file's absolute path to its last-modified time. indexFiles rebuilds the index by walking
 * the tree, and recordFile adds single entries. deleteFile and expireFile remove a file and its
 * entry together, so the disk and the map stay in step. totalSize, clearDirectory, deleteOlderThan
 * and deleteRecursively work on the disk alone and leave any map untouched. All methods are
 * static.
 */
package com.brivazo.fulltank.cache2;

import com.brivazo.hotpatch.BreakPreverified;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

public class FileCacheUtils {
    /**
     * Age limit used by expireFile: 48 h × 3600 s × 1000 ms = 172,800,000 ms, which still fits in
     * int arithmetic.
     */
    private static long maxAgeMillis = 48 * 3600 * 1000;  // 2 days

    public static long maxSizeBytes = 1024 * 1024 * 4;  // 4M

    public static int maxFileCount = 300;

    /**
     * recordFile skips any file whose name starts with this prefix, so such files never enter the
     * index.
     */
    public static final String longSavePrefix = "longsave_";

    public FileCacheUtils() {
        // Boolean.FALSE unboxes to false, so this block never runs; it only holds a reference to
        // BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }


    private static boolean isExisted(File file) {
        return file != null && file.exists();
    }


    /**
     * A missing or null dir returns the map as given, with its old entries. Otherwise the map is
     * emptied first, so entries for files no longer on disk do not remain.
     */
    public static Map<String, Long> indexFiles(File dir, Map<String, Long> fileRecords) {
        if (!isExisted(dir)) {
            return fileRecords;
        }
        fileRecords.clear();
        return indexDirectory(dir, fileRecords);
    }


    private static Map<String, Long> indexDirectory(File dir, Map<String, Long> fileRecords) {
        if (!isExisted(dir))
            return fileRecords;
        // Nested directories recurse into the same map, so files at every depth land in one flat
        // index keyed by path.
        String[] children = dir.list();
        for (int i = 0; i < children.length; i++) {
            File file = new File(dir, children[i]);
            if (file.isDirectory()) {
                indexDirectory(file, fileRecords);
            } else {
                fileRecords = recordFile(file, fileRecords);
            }
        }
        return fileRecords;
    }


    public static long totalSize(File dir) {
        return directorySize(dir);
    }


    public static long fileSize(File file) {
        if (!isExisted(file))
            return 0;
        return file.length();
    }


    /**
     * Only file lengths are summed and directory entries add nothing themselves, so a tree holding
     * no files gives 0.
     */
    private static long directorySize(File dir) {
        if (!isExisted(dir))
            return 0;
        long dirSize = 0;
        String[] children = dir.list();
        for (int i = 0; i < children.length; i++) {
            File file = new File(dir, children[i]);
            if (file.isDirectory()) {
                dirSize += directorySize(file);
            } else {
                dirSize += file.length();
            }
        }
        return dirSize;
    }


    public static void deleteFile(String key, File dir, Map<String, Long> fileRecords) {
        // key is resolved under dir, and the record is removed by absolute path to match the keys
        // that recordFile writes.
        File file = new File(dir, key);
        if (file.exists()) {
            fileRecords.remove(file.getAbsolutePath());
            file.delete();
        }
    }


    public static void clearDirectory(File dir) {
        // An age of 0 puts the cutoff at the current time, so every file modified before this
        // instant is deleted. The final delete succeeds only once dir is empty.
        pruneOlderThan(dir, 0);
        if (isExisted(dir))
            dir.delete();
    }


    /**
     * For example, maxAgeTime 3,600,000 removes files modified more than an hour ago. A directory,
     * including dir itself, disappears only if nothing newer is left inside it.
     */
    public static void deleteOlderThan(long maxAgeTime, File dir) {
        pruneOlderThan(dir, maxAgeTime);
        if (isExisted(dir))
            dir.delete();
    }


    public static void deleteRecursively(File path) {
        if (path.isFile()) {
            path.delete();
        } else if (path.isDirectory()) {
            File[] children = path.listFiles();
            // A null list from listFiles, returned when the directory cannot be read, is handled
            // the same way as an empty one.
            if (children == null || children.length == 0) {
                path.delete();
                return;
            }
            // Children are deleted first because File.delete cannot remove a directory that still
            // has entries.
            for (int i = 0; i < children.length; i++) {
                deleteRecursively(children[i]);
            }
            path.delete();
        }
    }


    private static void pruneOlderThan(File dir, long maxAgeTime) {
        if (!isExisted(dir))
            return;
        // The cutoff is recomputed on each recursive call, so deeper levels compare against a
        // slightly later time.
        long cutoff = Calendar.getInstance().getTimeInMillis() - maxAgeTime;
        String[] children = dir.list();
        for (int i = 0; i < children.length; i++) {
            File file = new File(dir, children[i]);
            if (file.isDirectory()) {
                pruneOlderThan(file, maxAgeTime);
                // Each subdirectory gets a delete attempt regardless of its age, which succeeds
                // only if the recursive prune emptied it.
                file.delete();
            } else if (file.lastModified() < cutoff) {
                file.delete();
            }
        }
    }


    /**
     * Unlike pruneOlderThan, this leaves directories in place even when they end up empty; only
     * files age out, through expireFile.
     */
    public static void expireFiles(File dir, Map<String, Long> fileRecords) {
        if (!isExisted(dir))
            return;
        String[] children = dir.list();
        for (String child : children) {
            File file = new File(dir, child);
            if (file.isFile()) {
                expireFile(file, fileRecords);
            } else {
                expireFiles(file, fileRecords);
            }
        }
    }


    public static void expireFile(File file, Map<String, Long> fileRecords) {
        // Example: a file modified 49 h ago is 176,400,000 ms old, which is above 172,800,000, so
        // the file and its record are removed. A file exactly 48 h old stays.
        if (isExisted(file) && file.isFile() && System.currentTimeMillis() - file.lastModified() > maxAgeMillis) {
            fileRecords.remove(file.getAbsolutePath());
            file.delete();
        }
    }


    public static Map<String, Long> recordFile(File file, Map<String, Long> fileRecords) {
        // A null map passes through unchanged.
        if (fileRecords != null && !file.getName().startsWith(FileCacheUtils.longSavePrefix)) {
            if (fileRecords.containsKey(file.getAbsolutePath())) {
                fileRecords.remove(file.getAbsolutePath());
            }
            // Any earlier entry for this path is replaced with the current modification time.
            fileRecords.put(file.getAbsolutePath(), file.lastModified());
        }
        return fileRecords;
    }
}
