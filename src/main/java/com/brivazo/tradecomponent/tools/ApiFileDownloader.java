/*
 * Fetches a URL as text through the shared BaseApi client, writes the response into a named file,
 * and reports the result through an MGDyCallback. downloadFile checks its arguments and starts the
 * request. The RawCallback then turns the body into bytes, replaces any existing file of that
 * name, and passes either the bytes or an error to the caller.
 */
package com.brivazo.tradecomponent.tools;

import android.content.Context;
import android.text.TextUtils;

import com.bellano.api.BaseApi;
import com.bellano.api.MGDyCallback;
import com.bellano.api.RawCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ApiFileDownloader {

    private Context mCtx;

    private static ApiFileDownloader sInstance;

    /**
     * Creates one shared instance lazily under the class lock. Only the context from the first
     * call is kept; contexts passed later are ignored.
     */
    public synchronized static ApiFileDownloader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ApiFileDownloader(context);
        }
        return sInstance;
    }

    private ApiFileDownloader(Context context) {
        this.mCtx = context;
    }

    public int downloadFile(String url, final String outputFileDir, final String outputFileName,
            final MGDyCallback callback) {

        // Stays -1 when any argument is empty. In that case the caller gets onFailure(-1, ...)
        // right away and no request handle.
        int handle = -1;

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(outputFileDir)
                || TextUtils.isEmpty(outputFileName)) {
            if (callback != null) {
                callback.onFailure(-1, "url or outputFile or fileName is Empty");
            }
        } else {
            handle = BaseApi.getInstance().get(url, null, false, new RawCallback() {

                @Override
                public void onSuccess(String content) {

                    // The body arrives as a String and is re-encoded with the platform default
                    // charset.
                    byte[] bytes = content.getBytes();
                    BufferedOutputStream bos = null;
                    boolean saved = false;
                    try {
                        File dir = new File(outputFileDir);
                        if (!dir.exists()) {
                            // mkdir creates only the last directory level. If a parent is missing,
                            // the FileOutputStream constructor throws, and the catch leaves saved
                            // false.
                            dir.mkdir();
                        }

                        File file = new File(dir, outputFileName);
                        if (file.exists()) {
                            file.delete();
                        }

                        FileOutputStream fos = new FileOutputStream(file);
                        bos = new BufferedOutputStream(fos);
                        bos.write(bytes);
                        saved = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException e) {
                                // A failing close may mean buffered bytes never reached the file,
                                // so the save is treated as failed.
                                saved = false;
                                e.printStackTrace();
                            }
                        }
                    }
                    // Success is reported only when the file was written and closed.
                    if (callback != null) {
                        if (saved) {
                            callback.onSuccess(bytes);
                        } else {
                            callback.onFailure(-1, "write outputFile failed");
                        }
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    if (callback != null) {
                        callback.onFailure(code, message);
                    }
                }
            });
        }

        return handle;
    }

}
