/*
 * Turns a downloaded xwalk core archive into a loaded library on a background thread. An lzma file
 * in the download directory is handed by reflection to the xwalk view delegate for decompression;
 * if there is none, a zip file is unpacked first and the result is handled the same way. A
 * decompressing flag keeps loads from overlapping, and each load attempt that gets started ends by
 * calling preloadXWalk.
 */
package com.brivazo.xteam.runtimelibmanager;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import brivazo.impl.xwalk.XWalkStatistics;
import com.brivazo.hdp.bundle.util.ZipUtil;

class XWalkLibDecompressor {
    final private static File libDir = DownloadDirProvider.getInstance().getDownloadDir();
	private static XWalkLibDecompressor instance = new XWalkLibDecompressor();
	private static Context sContext = null;

	private Boolean decompressing;

	private XWalkLibDecompressor() {
		decompressing = false;
	}

    /**
     * Each call replaces the static context, so later background work uses the context of the most
     * recent caller.
     */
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
			// After unzipping into the download directory, the finally block looks for the lzma
			// file there.
			ZipUtil.unZip(libDir.getPath() + "/" + XWalkRuntimeManager.xwalkCoreZipName, libDir.getPath(), true);
			extracted = true;
		}catch(IOException e){
			e.printStackTrace();
			// On failure any lzma file in the directory is removed, so a later run does not try to
			// load it.
			new File(libDir, XWalkRuntimeManager.xwalkCoreLzmaName).delete();
		}finally{
			// The flag must be cleared before loadXWalkLibrary runs, because that method returns
			// at once while the flag is true. The zip is deleted whether or not extraction worked.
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
                // The target is a static method, so the receiver is null; the elapsed time is
                // reported as the second prepare-time figure.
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

	/*
	 * 正在执行解压缩
	 */
	public boolean isDecompressing(){
		return decompressing;
	}
}
