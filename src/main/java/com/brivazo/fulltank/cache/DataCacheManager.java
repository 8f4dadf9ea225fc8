/*
 * Keeps cached text files in a private app directory and tracks them in two shared structures:
 * entryIndex, a map keyed by file path whose values come from FileCacheUtils, and cacheSize, a
 * running byte total. Writes go through saveToDir or saveText into writeText, which updates both.
 * On every sixth completed write it evicts files, first by count and then by size. Reads through
 * readFileAt set the file's modification time and record it in the index, while loadIndex and
 * refreshIndex hand the directory to FileCacheUtils.
 */
package com.brivazo.fulltank.cache;

import android.content.Context;
import android.util.Log;

import com.ixronex.utils.AppLogger;
import com.brivazo.fulltank.cache2.FileCacheUtils;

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
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
  *@package:com.brivazo.fulltank.cache
  *@description:数据缓存管理器
  */
public class DataCacheManager {

    private static final String TAG = "CacheManager";
    /**
     * Passed to Context.getDir, which on Android returns a private directory for this name under
     * the app's data folder.
     */
    public static final String cacheDirName = "dataCache";
    private static final String ENCODING = "UTF-8";

    private static DataCacheManager instance = null;

    /** 缓存文件夹 */
    private File cacheDir;

    /** 磁盘缓存的总尺寸（单位：字节） */
    public AtomicLong cacheSize;

    /** 写入次数统计 */
    public AtomicInteger writeCount;

    /**
     * Keys are treated as file paths: eviction turns each key back into a File and checks that it
     * exists.
     */
    private ConcurrentHashMap<String, Long> entryIndex;

    private DataCacheManager() {
        this.cacheDir = null;
        cacheSize = new AtomicLong(0);
        writeCount = new AtomicInteger(0);
        entryIndex = new ConcurrentHashMap<String, Long>();
    }

    /**
     * 获取CacheManager实例
     *
     * @param context
     * @return
     */
    public static DataCacheManager getInstance(Context context) {
        // The starting byte total is a full directory scan; after that, writes and evictions
        // adjust cacheSize incrementally.
        if (instance == null) {
            instance = new DataCacheManager();
            instance.cacheDir = context.getDir(DataCacheManager.cacheDirName, Context.MODE_PRIVATE);
            if (!instance.cacheDir.exists()) {
                boolean isSuccess = instance.cacheDir.mkdirs();
                AppLogger.debugWithTag(TAG, "Create the cache directory " + isSuccess);
            }
            AppLogger.errorWithTag(TAG, instance.cacheDir.getAbsolutePath());
            instance.cacheSize.set(FileCacheUtils.totalSize(instance.cacheDir));
        }

        return instance;
    }

    /**
     * 获取已记录的缓存文件数
     * @return 缓存文件数
     */
    public int getEntryCount() {
        return entryIndex.size();
    }

    /**
     * 获取缓存文件夹
     * @return  缓存文件夹
     */
    public File getCacheDir() {
        return cacheDir;
    }

    /**
     * 获取缓冲区的绝对路径
     * @return  缓冲区的绝对路径
     */
    public String getCacheDirPath() {
        return cacheDir.getAbsolutePath();
    }

    /**
     * 维护缓存文件夹中的文件记录
     */
    public void refreshIndex() {
        FileCacheUtils.expireFiles(cacheDir, entryIndex);
    }

    /**
     * 删除一个cache文件
     * @param fileName  文件名称
     */
    public void deleteFile(String fileName) {
        FileCacheUtils.deleteFile(fileName, cacheDir, entryIndex);
    }

    /**
     * 获取缓存大小
     * @return 缓存大小
     */
    public long getCacheSize() {
        // Scans the directory on every call, unlike the cacheSize counter that CacheRequestManager
        // reports.
        return FileCacheUtils.totalSize(cacheDir);
    }


    /**
     *最终调用的存储文件方法
     * @param folder  文件夹名，由http请求地址中除参数以外的部分生成
     * @param fileName 文件名称，由http请求中的参数生成
     * @param content 文件内容
     */
    public void saveToDir(String folder, String fileName, String content) {
        // Null content writes nothing and creates no file, while an empty string creates or
        // empties the file.
        if (content == null) {
            return;
        }

        try {

            // folder and fileName are both relative to cacheDir; missing folders are created
            // first, because createNewFile fails when the parent does not exist.
            File dir = new File(cacheDir, folder);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);

            if (!file.exists()) {
                file.createNewFile();
            }


            writeText(file, content);
        } catch (IOException e) {
            AppLogger.errorWithTag(TAG, e.getMessage());
        }
    }

    public void saveText(String fileName, String content) {
        if (content == null) {
            return;
        }

        try {
            // Unlike saveToDir, no folders are created, so a fileName with a folder part works
            // only if that folder already exists; otherwise the IOException is logged.
            File file = new File(cacheDir, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            writeText(file, content);
        } catch (IOException e) {
            AppLogger.errorWithTag(TAG, e.getMessage());
        }
    }

    public boolean hasFile(String fileName) {
        File file = new File(cacheDir, fileName);
        return file.exists();
    }

    /**
     * 获取缓存文件内容
     * @param fileName
     * @return
     */
    public String readFile(String fileName) {
        return readFileAt(fileName, cacheDir);
    }

    /**
     * 获取特定文件夹内缓存内容
     *
     * @param fileName		文件名
     * @param folderName	文件夹名
     * @return				文件内容
     */
    public String readFileFrom(String fileName, String folderName) {
        // The arguments come file name first and folder second, the reverse of saveToDir.
        return readFileAt(fileName, new File(cacheDir, folderName));
    }

    /**
     * 获取文件内容
     * @param fileName		文件名
     * @param file			指定文件夹
     * @return				文件内容
     */
    public String readFileAt(String fileName, File file) {
        String content = null;
        File file1 = new File(file, fileName);
        content = readText(file1);

        // A successful read counts as use: the modification time is set to now and the file is
        // recorded again. An empty file reads as "" and is still touched, so only a missing or
        // unreadable file returns null.
        if (content != null) {
            long now = System.currentTimeMillis();
            file1.setLastModified(now);
            entryIndex.putAll(FileCacheUtils.recordFile(file1, entryIndex));
        } else {
            content = null;
        }

        return content;
    }

    /**
     * 从指定的文件中读取文本数据
     *
     * @param file		文件
     * @return			文件内容
     */
    private String readText(File file) {

        BufferedReader reader = null;
        String content = null;
        try {
            if (file != null && file.exists()) {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file.getAbsolutePath()), ENCODING));
                String line = null;
                content = "";
                line = reader.readLine();

                // Each line is prefixed with '\n' and substring(1) strips the first prefix, so a
                // file holding "a\r\nb\n" reads back as "a\nb": line endings become '\n' and a
                // trailing newline is lost.
                while (line != null) {
                    content = content + "\n" + line ;
                    line = reader.readLine();
                }
                if (content.length() != 0) {
                    content = content.substring(1);
                }
            }
            else {
                return null;
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {

                }
            }
        }

        return content;
    }

    /**
     * 向文件中写入文本数据
     *
     * @param file			文件，文本将被写入
     * @param content		文本
     */
    private void writeText(File file, String content) {
        BufferedWriter writer = null;
        try {
            // The size before the write is taken so that cacheSize moves only by the difference;
            // overwriting a 300-byte file with 200 bytes subtracts 100.
            long oldSize = file.exists() ? FileCacheUtils.fileSize(file) : 0;
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file.getAbsolutePath()), ENCODING));
            writer.write(content);
            writer.flush();

            if (file.exists()) {
                cacheSize.addAndGet(FileCacheUtils.fileSize(file) - oldSize);
            }
            entryIndex.putAll(FileCacheUtils.recordFile(file, entryIndex));

            int current;
            int next;
            // The counter cycles from 0 to 5, and the compare-and-set retry makes each concurrent
            // writer advance it exactly once. Starting at 0, writes one to five raise it to 5 and
            // the sixth resets it to 0, which triggers eviction.
            do {
                current = writeCount.get();
                next = current < 5 ? current + 1 : 0;
            } while (!writeCount.compareAndSet(current, next));
            if (next == 0) {
                evictIfNeeded(cacheDir);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 每写入若干次文件后调用此函数统一维护，如果超过磁盘里缓存数量或文件尺寸超过了上限，会自动进行一次、或者多次回收处理
     * @param dir
     */
    private void evictIfNeeded(File dir) {
        // The count check runs first, so files it deletes have already lowered cacheSize before
        // the size limit is compared.
        int count = entryIndex.size();
        if (count >= FileCacheUtils.maxFileCount) {
            evictExcessEntries(count);
        }
        if (cacheSize.intValue() > FileCacheUtils.maxSizeBytes) {
            evictOversize(cacheSize.intValue());
        }
    }

    /**
     * 如果超过磁盘里缓存数量上限，则删除文件
     * @param entryCount
     */
    private void evictExcessEntries(int entryCount) {
        // Entries come in ConcurrentHashMap iteration order, not by age or use. Keys that are not
        // an existing regular file are dropped from the index and skipped.
        Iterator<Map.Entry<String, Long>> iter = entryIndex.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Long> shot = iter.next();
            File file = new File(shot.getKey());
            if (file == null || !file.exists() || !file.isFile()) {
                iter.remove();
                // Eviction stops as soon as the count drops below maxFileCount: with a limit of N
                // and N+2 entries, three removals bring the count to N-1.
                if (--entryCount < FileCacheUtils.maxFileCount) {
                    break;
                }
                continue;
            }

            entryCount--;
            // The length is read before the delete and subtracted from the running total; index
            // entries whose file is missing leave cacheSize unchanged.
            long size = FileCacheUtils.fileSize(file);
            cacheSize.set(cacheSize.longValue() - size);
            file.delete();
            iter.remove();
            if (shot.getKey() != null) {
                entryIndex.remove(shot.getKey());
            }

            if (entryCount < FileCacheUtils.maxFileCount) {
                break;
            }
        }
    }

    /**
     * 如果缓存的尺寸超过了上限，则不停的删除文件，直到完全低于上限值以后停下来
     * @param size
     */
    private void evictOversize(long size) {
        // Entries whose file is missing are skipped.
        Iterator<Map.Entry<String, Long>> iter = entryIndex.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Long> entry = iter.next();
            File shot = new File(entry.getKey());
            if (shot == null || !shot.exists() || !shot.isFile()) {
                continue;
            }

            // size starts as the caller's snapshot of cacheSize and shrinks by each deleted file's
            // length.
            size -= shot.length();
            shot.delete();
            iter.remove();
            if (entry.getKey() != null) {
                entryIndex.remove(entry.getKey());
            }

            // cacheSize is written once the total drops below the limit; if the entries run
            // out first it is recomputed from the directory.
            if (size < FileCacheUtils.maxSizeBytes) {
                cacheSize.set(size);
                return;
            }
        }
        cacheSize.set(FileCacheUtils.totalSize(cacheDir));
    }

    /**
     * 读取文件夹中所有文件信息，记录在entryIndex中
     */
    public void loadIndex() {
        // putAll merges, so keys already present that the returned map lacks stay in the index.
        entryIndex.putAll(FileCacheUtils.indexFiles(cacheDir, entryIndex));
    }
}
