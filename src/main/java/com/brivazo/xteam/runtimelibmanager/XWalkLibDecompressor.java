package com.brivazo.xteam.runtimelibmanager;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import brivazo.impl.xwalk.XWalkStatistics;

class XWalkLibDecompressor {
    final private static File libDir = DownloadDirProvider.getInstance().getDownloadDir();
	private static XWalkLibDecompressor instance = new XWalkLibDecompressor();
	private static Context sContext = null;

	private Boolean decompressing;

	private XWalkLibDecompressor() {
		decompressing = false;
	}

    public static XWalkLibDecompressor getInstance(Context context){
        sContext = context;
        return instance;
    }

	public void decompressInBackground() {
		new Thread(new Runnable() {
			@Override
			public void run() {
                if(libDir != null) {
                    File lzmaFile = new File(libDir, XWalkRuntimeManager.xwalkCoreLzmaName);
                    if (lzmaFile.exists()) {
                        loadXWalkLibrary(lzmaFile);
                    } else {
                        File zipFile = new File(libDir, XWalkRuntimeManager.xwalkCoreZipName);
                        if (zipFile.exists()) {
                            extractZipLib(zipFile);
                        }
                    }
                }
			}
		}).start();
	}

	private void extractZipLib(File zipFile){
		boolean extracted = false;
		try{
			if(libDir == null){
				return;
			}
			decompressing = true;
			unzipFile(libDir.getPath() + "/" + XWalkRuntimeManager.xwalkCoreZipName, libDir.getPath(), true);
			extracted = true;
		}catch(IOException e){
			e.printStackTrace();
			new File(libDir, XWalkRuntimeManager.xwalkCoreLzmaName).delete();
		}finally{
			decompressing = false;
			if(zipFile.exists()){
				zipFile.delete();
			}
			if(extracted){
				loadXWalkLibrary(new File(libDir, XWalkRuntimeManager.xwalkCoreLzmaName));
			}
		}
	}

    private void loadXWalkLibrary(File lzmaFile) {
        if (decompressing) {
            return;
        }

        File downloadDir = DownloadDirProvider.getInstance().getDownloadDir();
        if (lzmaFile.exists() && downloadDir != null) {
            try {
                decompressing = true;
                String classStr = "org.xwalk.core.internal.XWalkViewDelegate";
                Class<?> delegateClass = Class.forName(classStr);
                Method decompressMethod = delegateClass.getMethod(
                        "decompressXWalkLibraryFromExternal", Context.class, String.class, boolean.class);
                long costTime = System.currentTimeMillis();
                decompressMethod.invoke(null, sContext, downloadDir.getPath(), true);
                XWalkStatistics.collectPrepareTime(0, System.currentTimeMillis() - costTime);
            } catch (ClassNotFoundException | IllegalAccessException | IllegalArgumentException
                    | InvocationTargetException | NoSuchMethodException e) {
                e.printStackTrace();
            } finally {
                decompressing = false;
                //解压结束后加载xwalk lib
                XWalkRuntimeManager.getInstance(sContext).preloadXWalk(sContext);
            }
        }
    }


    private void unzipFile(String zipFileName, String dirName, boolean overwrite) throws IOException {
        File file = new File(zipFileName);
        FileInputStream fis = new FileInputStream(file);
        try {
            unzipStream(fis, dirName, overwrite);
        } finally {
            fis.close();
        }
    }

	private void unzipStream(InputStream inputStream, String dirName, boolean overwrite) throws IOException {
		File dir = new File(dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}

        ZipInputStream zis = new ZipInputStream(inputStream);
		try {

		ZipEntry entry = zis.getNextEntry();
		byte[] buffer = new byte[1024 * 1024];

		while (entry != null) {
			if (entry.isDirectory()) {
				String name = dirName + File.separator + entry.getName();
				File file = new File(name);
				checkInside(dir, file);
				if (overwrite || !file.exists()) {
					file.mkdir();
				}
			} else {
				File file = new File(dirName + File.separator + entry.getName());
				checkInside(dir, file);
				if (overwrite || !file.exists()) {
					Log.i("file path", file.getPath());
					File parent = file.getParentFile();
					if (parent != null) {
						parent.mkdirs();
					}
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					try {
						int len = 0;
						while ((len = zis.read(buffer)) > 0) {
							fos.write(buffer, 0, len);
						}
					} finally {
						fos.close();
					}
				}
			}

			entry = zis.getNextEntry();
		}
		} finally {
			zis.close();
		}
	}

	private static void checkInside(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		if (!target.equals(base) && !target.startsWith(base + File.separator)) {
			throw new IOException("Zip entry outside target directory: " + file.getPath());
		}
	}

	/*
	 * 正在执行解压缩
	 */
	public boolean isDecompressing(){
		return decompressing;
	}
}
