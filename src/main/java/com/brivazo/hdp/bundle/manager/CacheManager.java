/*
 * Stores strings as UTF-8 files in two private app directories, a main cache and a temporary one,
 * and reads them back by file name. One shared instance holds both directory handles. It is
 * created by the first getInstance or initializeInstance call from the context passed then, and
 * destoryInstance drops it so that the next call builds a fresh one. Writes go through
 * refreshCache, which creates the file if needed and overwrites it. Reads join the lines with "\n"
 * and return null when the file is absent or reading fails. Removal and size queries hand the
 * chosen directory to CacheUtil.
 */
package com.brivazo.hdp.bundle.manager;

import android.content.Context;
import android.util.Log;

import com.brivazo.hdp.bundle.util.CacheUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class CacheManager {

    public static final String WEB_CACHE_PATH = "WebCache"; // 本地缓存目录
    public static final String WEB_CACHE_TMP_PATH = "WebCacheTmp"; // 本地缓存临时目录
    private static final String TAG = "CacheManager";
    private static final String ENCODING = "UTF-8";

    private static CacheManager instance = null;
    /**
     * Set only inside initializeInstance; both directory fields stay null on an instance made any
     * other way.
     */
    private File cacheDir = null; // 缓存主目录
    private File tmpCacheDir = null; // 缓存临时中转目录

    private CacheManager() {
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = initializeInstance(context);
        }
        return instance;
    }

    public static synchronized CacheManager initializeInstance(Context context) {
        Log.i(TAG, "initialize cache manager");
        // The second check means a direct call made while an instance exists returns that instance
        // and ignores the new context.
        if (instance == null) {
            instance = new CacheManager();
            instance.cacheDir = context.getDir(WEB_CACHE_PATH, Context.MODE_PRIVATE);
            instance.tmpCacheDir = context.getDir(WEB_CACHE_TMP_PATH, Context.MODE_PRIVATE);
            if (instance.cacheDir.exists() == false) {
                Log.d(TAG, "Create the cache directory " + instance.cacheDir.mkdirs());
            }
            if (instance.tmpCacheDir.exists() == false) {
                Log.d(TAG, "Create the cache directory " + instance.tmpCacheDir.mkdirs());
            }

            Log.e(TAG, instance.cacheDir.getAbsolutePath());
        }

        return instance;
    }

    public File getCacheDir() {
        return this.cacheDir;
    }

    public File getTmpCacheDir() {
        return this.tmpCacheDir;
    }

    /**
     * Only the reference is dropped; files on disk remain, and the next getInstance builds the
     * directories again from its context.
     */
    public static synchronized void destoryInstance() {
        Log.i(TAG, "destory cache manager");
        if (instance != null) {
            instance = null;
        }

    }

    public void clearAllCache() {
        CacheUtil.clearAllCache(cacheDir);
        CacheUtil.clearAllCache(tmpCacheDir);
    }

    public void clearAllTmpCache() {
        CacheUtil.clearAllCache(tmpCacheDir);
    }

    public void clearCache(String id) {
        clearCache(id, false);
    }

    /**
     * When fromTmpCache is false, the id is looked up in the main directory.
     */
    public void clearCache(String id, boolean fromTmpCache) {
        if (fromTmpCache) {
            CacheUtil.clearTheCache(id, tmpCacheDir);
        } else {
            CacheUtil.clearTheCache(id, cacheDir);
        }
    }

    public long getCacheSize() {
        return CacheUtil.getAllCacheSize(cacheDir);
    }

    public long getTmpCacheSize() {
        return CacheUtil.getAllCacheSize(tmpCacheDir);
    }

    public void refreshCache(String url, String cache) {
        refreshCache(url, cache, false);
    }

    /**
     * url is used directly as a file name inside the chosen directory. A null cache does nothing,
     * and an existing file is overwritten. An IOException from creating or writing is logged and
     * not rethrown, so the caller gets no signal that the write failed.
     */
    public void refreshCache(String url, String cache, boolean fromTmpCache) {
        try {
            if (cache != null) {
                File theFile = null;
                if (fromTmpCache) {
                    theFile = new File(tmpCacheDir, url);
                } else {
                    theFile = new File(cacheDir, url);
                }
                if (!theFile.exists()) {
                    theFile.createNewFile();
                }
                writeStringToCache(theFile, cache);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public boolean hasCache(String url) {
        File theFile = new File(cacheDir, url);
        return theFile.exists();
    }

    public boolean hasTmpCache(String url) {
        File theFile = new File(tmpCacheDir, url);
        return theFile.exists();
    }

    public String getStringFromCache(String url) {
        return getStringFromCache(url, cacheDir);
    }

    public String getStringFromTmpCache(String url) {
        return getStringFromCache(url, tmpCacheDir);
    }

    /**
     * Here cacheDir names a subdirectory of the main cache directory, so the arguments ("a.json",
     * "sub") read the file a.json inside sub.
     */
    public String getStringFromCache(String url, String cacheDir) {
        return getStringFromCache(url, new File(this.cacheDir, cacheDir));
    }

    public String getStringFromTmpCache(String url, String cacheDir) {
        return getStringFromCache(url, new File(this.tmpCacheDir, cacheDir));
    }

    public String getStringFromCache(String url, File cacheDir) {
        return getStringFromCache(new File(cacheDir, url));
    }

    private String getStringFromCache(File theFile) {
        String fileContent = null;
        try {
            if (theFile != null && theFile.exists()) {
                FileInputStream fis = new FileInputStream(theFile.getAbsolutePath());
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis, ENCODING));
                String line = reader.readLine();
                // Each line gets a leading "\n", and the first one is cut after the loop: lines
                // "a" and "b" become "\na\nb" and then "a\nb". An empty file gives "" rather than
                // null, and a trailing newline in the file is lost.
                fileContent = "";
                while (line != null) {
                    fileContent += "\n" + line;
                    line = reader.readLine();
                }
                if (fileContent.length() != 0) {
                    fileContent = fileContent.substring(1);
                }
                reader.close();
            }
        } catch (FileNotFoundException ffe) {
            fileContent = null;
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage(), e);
            fileContent = null;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            fileContent = null;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            fileContent = null;
        }
        return fileContent;
    }

    private void writeStringToCache(File theFile, String content) throws IOException {
        FileOutputStream out = new FileOutputStream(theFile.getAbsolutePath());
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(out, ENCODING));
            writer.write(content);
        } finally {
            // Closing the writer flushes it and also closes out; if the writer was never built,
            // out is closed directly.
            if (writer != null) {
                writer.close();
            } else {
                out.close();
            }
        }
    }
}
