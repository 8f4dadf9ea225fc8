/*
 * Extracts a zip stream into a target directory, creating directories as needed and leaving
 * existing files untouched unless overwrite is set. The file-path and asset overloads only open a
 * stream and pass it to the stream overload, which closes it when done, even after an error. Every
 * entry name goes through entryFile, which throws instead of returning a path that resolves
 * outside the target directory.
 */
package com.brivazo.hdp.bundle.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * 解压zip文件
     *
     * @param zipFile   zip文件的文件名
     * @param targetDir 解压到的目标文件夹
     * @param overwrite 是否覆盖
     * @throws java.io.IOException
     */
    public static void unZip(String zipFile, String targetDir, boolean overwrite) throws IOException {
        FileInputStream fis;

        // This stream is closed by the stream overload's finally, through the ZipInputStream that
        // wraps it.
        fis = new FileInputStream(new File(zipFile));
        unZip(fis, targetDir, overwrite);
    }

    /**
     * 解压Asset中的zip文件
     *
     * @param zipPath   file name from assets folder, e.g. www/data.zip
     * @param targetDir 解压到的目标文件夹
     * @param overwrite 是否覆盖
     * @throws java.io.IOException
     */
    public static void unZip(Context activity, String zipPath, String targetDir, boolean overwrite) throws IOException {
        // zipPath is relative to the app's assets folder.
        AssetManager am = activity.getAssets();
        InputStream is;

        is = am.open(zipPath);
        unZip(is, targetDir, overwrite);
    }

    /**
     * 解压zip流
     *
     * @param targetDir 解压到的目标文件夹
     * @param overwrite 是否覆盖
     * @throws java.io.IOException
     */
    public static void unZip(InputStream zipInputStream, String targetDir, boolean overwrite) throws IOException {
        // 1024 * 1024 = 1,048,576 bytes per read call.
        int buffer = 1024 * 1024;//这里缓冲区我们使用1024*1024，其实1024就是1k
        // 创建解压目标目录
        File file = new File(targetDir);
        // 如果目标目录不存在，则创建
        if (!file.exists()) {
            file.mkdirs();
        }

        // 打开压缩文件
        ZipInputStream zipInputStreamCopy = new ZipInputStream(zipInputStream);
        try {

        // 读取一个进入点
        ZipEntry zipEntry = zipInputStreamCopy.getNextEntry();
        // 使用1Mbuffer
        byte[] buff = new byte[buffer];
        // 解压所有文件和子文件夹
        while (zipEntry != null) {
            // An entry that is skipped because it exists and overwrite is false is never read;
            // getNextEntry moves past the rest of its data.
            if (zipEntry.isDirectory()) {// 如果是一个子目录
                file = entryFile(targetDir, zipEntry);
                // 是否覆盖
                if (overwrite || !file.exists()) {
                    file.mkdir();
                }
            } else {
                // 如果是文件
                file = entryFile(targetDir, zipEntry);
                // 是否覆盖
                if (overwrite || !file.exists()) {
                    Log.i("file path", file.getPath());

                    File parentFile = file.getParentFile();
                    if (parentFile != null) {
                        // Parents are created here, so a file entry still works when its directory
                        // entry comes later or is absent from the archive.
                        parentFile.mkdirs();
                    }

                    file.createNewFile();
                    // 打开文件输出流
                    FileOutputStream fos = new FileOutputStream(file);
                    try {

                    int len;
                    // read returns -1 at the end of the current entry, so this loop copies exactly
                    // one entry.
                    while ((len = zipInputStreamCopy.read(buff)) > 0) {
                        fos.write(buff, 0, len);
                    }

                    } finally {
                        fos.close();
                    }
                }
            }
            // 定位到下一个文件入口
            zipEntry = zipInputStreamCopy.getNextEntry();

        }

        } finally {
            zipInputStreamCopy.close();
        }
    }

    private static File entryFile(String targetDir, ZipEntry zipEntry) throws IOException {
        // Both paths are made canonical, so ".." segments and links are resolved before they are
        // compared.
        String basePath = new File(targetDir).getCanonicalPath();
        File entryFile = new File(targetDir + File.separator + zipEntry.getName());
        String entryPath = entryFile.getCanonicalPath();
        // Adding the separator keeps a path such as /data/out2/x from passing as inside /data/out.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // With target /data/out, entry "../a.txt" resolves to /data/a.txt, fails both tests and
        // throws. An entry that resolves to the target itself, such as "./", is allowed.
        if (!entryPath.equals(basePath) && !entryPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + zipEntry.getName());
        }
        return entryFile;
    }
}
