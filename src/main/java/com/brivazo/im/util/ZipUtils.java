/*
 * Wraps java.util.zip to pack one file or directory tree into an archive, extract an archive into
 * a directory, open one entry as a stream, and list entry names. unzip and listZipEntries walk the
 * entries in order through ZipInputStream. zip recurses over the file tree through addToZip.
 * getZipEntryStream uses ZipFile for random access and hands the file's lifetime to the stream it
 * returns.
 */
package com.brivazo.im.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 利用java.util.zip进行压缩解压相关操作
 */
public class ZipUtils {

	public ZipUtils(){}

	/**
	 * 将zip文件解压到指定目录
	 */
	public static void unzip(String zipFilePath, String unzipDirectionPath)
			throws Exception {

        File path = new File(unzipDirectionPath);
        if (!path.exists()) {

            path.mkdirs();
        }
        // The trailing separator makes the prefix check exact: with the target /out/, a sibling
        // path such as /out2/x does not pass startsWith.
        String targetDir = path.getCanonicalPath() + File.separator;

        FileOutputStream fos;
        ZipEntry anEntry;
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
        while ((anEntry = zis.getNextEntry()) != null) {
            String name = anEntry.getName();
            if (anEntry.isDirectory()) {

                // Directory entry names end in a slash, which is dropped before the path is built.
                name = name.substring(0, (name.length() - 1));
                File unzipFile = new File(unzipDirectionPath + File.separator + name);
                // 跳过指向目标目录之外的条目
                if (!unzipFile.getCanonicalPath().startsWith(targetDir)) {
                    // An entry that resolves outside the target is skipped while extraction goes
                    // on; for example, ../x under /out canonicalizes to /x, which lacks the /out/
                    // prefix.
                    continue;
                }
                unzipFile.mkdirs();
            } else {

                File unzipFile = new File(unzipDirectionPath + File.separator + name);
                // 跳过指向目标目录之外的条目
                if (!unzipFile.getCanonicalPath().startsWith(targetDir)) {
                    continue;
                }
                // createNewFile needs the parent directory to exist, so it is created here in case
                // the archive holds no directory entry for it; an existing file is overwritten by the
                // stream below.
                unzipFile.getParentFile().mkdirs();
                unzipFile.createNewFile();

                fos = new FileOutputStream(unzipFile);
                try {
                byte[] bytes = new byte[1024];
                int len = 0;
                // read returns -1 at the end of the current entry, not the end of the archive, so
                // this loop copies exactly one entry's bytes.
                while ((len = zis.read(bytes)) != -1) {
                    fos.write(bytes, 0, len);
                    fos.flush();
                }

                } finally {
                fos.close();
                }
            } // else
        } // while
        } finally {
        zis.close();
        }
	}

	/**
	 * 利用java.zip进行压缩
	 * @param sourceEntity file entity to add into zipFile
	 * @param zipFile target zip file
	 */
	public static void zip(String sourceEntity, String zipFile)
			throws Exception {

		// Entry names are relative to the source's parent, so zipping a directory /a/b that holds
		// c.txt yields the entry b/c.txt, with File.separator between the parts.
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
		File sourceFile = new File(sourceEntity);
		addToZip(sourceFile.getParent(), sourceFile.getName(), zos);

		// finish completes the archive before the close in finally releases the file, and that
		// close runs even if adding entries threw.
		zos.finish();
		} finally {
		zos.close();
		}
	}

	private static void addToZip(String folderString, String fileString,
			ZipOutputStream zipOutputSteam) throws Exception {

		if (zipOutputSteam == null)
			return;
		
		File file = new File(folderString + File.separator + fileString);
		if (file.isFile()) {

			// The entry name is the relative path built so far, not the file's absolute path.
			ZipEntry zipEntry = new ZipEntry(fileString);
			FileInputStream inputStream = new FileInputStream(file);
			try {
			zipOutputSteam.putNextEntry(zipEntry);

			int len;
			byte[] buffer = new byte[4096];

			while ((len = inputStream.read(buffer)) != -1) {
				zipOutputSteam.write(buffer, 0, len);
			}
			} finally {
			inputStream.close();
			}
			// closeEntry runs only after a successful copy, but the input file is closed either
			// way.
			zipOutputSteam.closeEntry();
		} else {
			String fileList[] = file.list();
			// if not filelist found Looked as empty folder
			if (fileList.length <= 0) {
				// An empty directory gets an entry ending in a separator so that it is kept in the
				// archive. A non-empty directory gets entries only for its contents.
				ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
				zipOutputSteam.putNextEntry(zipEntry);
				zipOutputSteam.closeEntry();
			}
			for (int i = 0; i < fileList.length; i++) {
				// folderString stays the root's parent on every call, while fileString grows by
				// one path segment per level.
				addToZip(folderString, fileString + File.separator + fileList[i],
						zipOutputSteam);
			}
		}
	}

	/**
	 * 按名称读取entry的流，方便中转
	 * @return inputStream of targetFile in zipFile
	 */
	public static InputStream getZipEntryStream(String zipFile, String targetFile)
			throws Exception {

		// The ZipFile stays open after this method returns and is closed only when the caller
		// closes the returned stream, so the caller must close it.
		final ZipFile zFile 		= new ZipFile(zipFile);

		InputStream is = null;
		ZipEntry ze = zFile.getEntry(targetFile);
		// For a missing entry, the file is closed first, and then FileNotFoundException carries
		// the entry name.
		if (ze == null) {
			zFile.close();
			throw new FileNotFoundException(targetFile);
		}
		is = new FilterInputStream(zFile.getInputStream(ze)) {
			@Override
			public void close() throws IOException {
				// The finally block closes the ZipFile even when closing the entry stream throws.
				try {
					super.close();
				} finally {
					zFile.close();
				}
			}
		};

		return is;
	}


    /**
     * 列出zipFile中所有zip入口
     * @param dirList 是否列出目录
     * @param fileList 是否列出文件
     */
    public static List<File> listZipEntries(String zipFile, boolean dirList, boolean fileList)
            throws Exception {

        // Each File only wraps an entry name, with no parent directory and nothing created on
        // disk, and directory names lose their trailing slash.
        List<File> all = new ArrayList<File>();

        ZipEntry anEntry;
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        while ((anEntry = zis.getNextEntry()) != null) {
            String name = anEntry.getName();
            if (anEntry.isDirectory()) {

                name = name.substring(0, (name.length() - 1));
                File unzipFile = new File(name);
                if (dirList) {

                    all.add(unzipFile);
                }

            } else {

                File unzipFile = new File(name);
                if (fileList) {

                    all.add(unzipFile);
                }
            } // else
        } // while

        zis.close();

        return all;
    }

}
