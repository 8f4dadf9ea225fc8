/*
 * Takes the log files of a type from PageStatsHolder, reads each and posts its contents as a form,
 * deleting the file only on HTTP 200. A shared set of file names marks files being posted, so a
 * concurrent call skips them and isUploading reports them.
 */
package com.brivazo.logupload;

import android.content.Context;

import com.ixronex.net.AMRequest;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Uploads the track logs that PageStatsHolder keeps in files: each file of a type is posted to the
 * log endpoint and deleted once the backend took it. A file under upload gets no new records.
 */
public class LogUploader {
    static final String UPLOAD_URL = "http://log.example/log/file";
    private static LogUploader sInstance;

    private final Context mContext;
    private final Set<String> mUploading = Collections.synchronizedSet(new HashSet<String>());

    private LogUploader(Context context) {
        // The application context is kept, so the singleton holds no activity alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized LogUploader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LogUploader(context);
        }
        return sInstance;
    }

    public boolean isUploading(String fileName) {
        return mUploading.contains(fileName);
    }

    /** Posts every log file of the type (PageStatsHolder.TYPE_*); returns how many were taken. */
    public int upload(int type) {
        PageStatsHolder holder = PageStatsHolder.getInstance(mContext);
        int sent = 0;
        for (File file : holder.listLogFiles(type)) {
            // add returns false when another call is already posting this file, which is then
            // skipped here.
            if (!mUploading.add(file.getName())) {
                continue;
            }
            try {
                String content = holder.readFile(file.getName());
                // An empty file is neither posted nor deleted, and a failed post leaves the file
                // for a later call; neither counts toward the result.
                if (content.length() > 0 && post(file.getName(), content)) {
                    file.delete();
                    sent++;
                }
            } finally {
                // Runs even when reading throws, so a name never stays marked.
                mUploading.remove(file.getName());
            }
        }
        return sent;
    }

    private static boolean post(String name, String content) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(AMRequest.apiUrl(UPLOAD_URL)).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Both name and content are URL-encoded as UTF-8, so characters like & or = in a log
            // do not break the form fields.
            byte[] body = ("name=" + URLEncoder.encode(name, "UTF-8") + "&data=" + URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Any status other than 200, or any exception, counts as a failure.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
