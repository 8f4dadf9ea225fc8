/*
 * Fetches a URL through BaseApi, writes the returned body to a named file in a given directory,
 * then reports the outcome to an MGDyCallback. A single shared instance is created lazily under
 * the class lock and keeps the Context from the first call. Arguments are checked before any
 * request is made. The write runs inside the RawCallback success handler, and network failures
 * pass straight through with their HTTP code.
 */
package com.brivazo.mgjtradesdk.core.tools;

import android.content.Context;
import android.text.TextUtils;

import com.bellano.api.BaseApi;
import com.bellano.api.MGDyCallback;
import com.bellano.api.RawCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileDownloadHelper {

    private Context mCtx;
    private static FileDownloadHelper mFileDownloadHelper;

    public synchronized static FileDownloadHelper getInstance(Context ctx) {
        if (mFileDownloadHelper == null) {
            mFileDownloadHelper = new FileDownloadHelper(ctx);
        }

        return mFileDownloadHelper;
    }

    private FileDownloadHelper(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Returns -1 when any argument is empty, after reporting the same failure to the callback.
     * Otherwise it returns whatever BaseApi.get returns for the started request.
     */
    public int downloadFile(String address, final String outputPath, final String fileName, final MGDyCallback callback) {
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(outputPath) || TextUtils.isEmpty(fileName)) {
            if (callback != null) {
                callback.onFailure(-1, "url or outputFile or fileName is Empty");
            }

            return -1;
        }

        return BaseApi.getInstance().get(address, null, false, new RawCallback() {
            @Override
            public void onSuccess(String buf) {
                BufferedOutputStream output = null;
                boolean failed = false;
                // The response arrives as a String, so the bytes written come from encoding it
                // with the platform default charset.
                byte[] dataBytes = buf.getBytes();

                try {
                    File address = new File(outputPath);
                    // Creates the output directory if it is absent, and deletes any file with the
                    // same name so the write starts from an empty file.
                    if (!address.exists()) {
                        address.mkdir();
                    }

                    File file1 = new File(address, fileName);
                    if (file1.exists()) {
                        file1.delete();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file1);
                    output = new BufferedOutputStream(fileOutputStream);
                    output.write(dataBytes);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    failed = true;
                } finally {
                    // Closing flushes the buffered stream, so an IOException here also counts as a
                    // failed write.
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            failed = true;
                        }
                    }
                }

                // A failed write is reported as failure code -1. On success the callback
                // receives the in-memory bytes, not the file.
                if (callback != null) {
                    if (failed) {
                        callback.onFailure(-1, "write outputFile failed");
                    } else {
                        callback.onSuccess(dataBytes);
                    }
                }
            }

            @Override
            public void onFailure(int httpCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(httpCode, errorMsg);
                }
            }
        });
    }
}
