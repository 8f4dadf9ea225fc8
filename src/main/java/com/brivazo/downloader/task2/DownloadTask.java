/*
 * Downloads one file for the scheduler and reports through its DownloadCallback. run streams the
 * response into a temp file beside the target, giving progress after each block. It checks the MD5
 * when one is given and then renames the temp file over the target. Each path ends in exactly one
 * onError or onComplete call, except a cancel, which ends with no call at all. The volatile
 * cancelled flag is the only state shared with other threads.
 */
package com.brivazo.downloader.task2;

import com.brivazo.downloader.task.DownloadInfo;
import com.brivazo.downloader.task.PriorityTask;
import com.brivazo.downloader.task.TaskConfig;
import com.ixronex.net.AMRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * One download, run on the scheduler's threads: the task's URL is fetched into "{file}.temp",
 * which becomes the file once all of it has arrived and its MD5 (when the task has one) matches.
 * An API host's URL goes to the address that the app's API setting names.
 */
public class DownloadTask extends PriorityTask implements Runnable {
    /**
     * Codes passed to onError; the manager treats ERROR_NETWORK as a network error and the other
     * two as file errors.
     */
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_FILE = 2;
    public static final int ERROR_MD5 = 3;

    private final DownloadCallback listener;
    /**
     * Volatile because cancel is called from another thread while run reads the flag once per
     * block.
     */
    private volatile boolean cancelled;

    public DownloadTask(DownloadInfo info, TaskConfig config, DownloadCallback listener) {
        super(info, config);
        this.listener = listener;
    }

    /** Makes the task ready to run (again). */
    public void prepare() {
        // A cancelled task that runs again without prepare stops at its first block.
        cancelled = false;
    }

    /** Stops a running task at its next block; what arrived stays in the temp file. */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        DownloadInfo info = getTaskInfo();
        File target = new File(info.getSavedFile());
        File temp = new File(info.getSavedFile() + ".temp");
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(AMRequest.apiUrl(info.getUrl())).openConnection();
            con.setConnectTimeout(15000);
            con.setReadTimeout(30000);
            // Any code other than 200 counts as failure, for example "HTTP 404"; nothing is
            // written then.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                listener.onError(this, ERROR_NETWORK, "HTTP " + con.getResponseCode());
                return;
            }
            // getContentLength gives -1 when the length is unknown, and that -1 goes through to
            // onProgress as the total.
            long total = con.getContentLength();
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            InputStream in = con.getInputStream();
            // The temp file is opened fresh, so each run starts from zero bytes; what an earlier
            // cancel left is overwritten.
            OutputStream out = new FileOutputStream(temp);
            long current = 0;
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    // Returns without calling the listener; the finally blocks still close both
                    // streams and disconnect.
                    if (cancelled) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    // Called once per block of at most 8192 bytes, on this download thread.
                    listener.onProgress(this, current, total);
                }
            } finally {
                out.close();
                in.close();
            }
            // An empty MD5 skips the check. The comparison ignores case, so an uppercase digest
            // matches the lowercase hex from md5.
            if (info.getMd5().length() > 0 && !info.getMd5().equalsIgnoreCase(md5(temp))) {
                temp.delete();
                listener.onError(this, ERROR_MD5, "md5 mismatch");
                return;
            }
            // The old target is deleted first because renameTo onto an existing file fails on some
            // platforms.
            target.delete();
            if (!temp.renameTo(target)) {
                listener.onError(this, ERROR_FILE, "cannot write " + target);
                return;
            }
            listener.onComplete(this);
        } catch (IOException e) {
            listener.onError(this, ERROR_NETWORK, String.valueOf(e.getMessage()));
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Reads the file in 8192-byte blocks and returns the digest as 32 lowercase hex characters,
     * two for each byte; for example, byte -1 gives "ff" and byte 10 gives "0a".
     */
    static String md5(File file) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // Wrapped so callers see one exception type, which run then reports as ERROR_NETWORK.
            throw new IOException(e);
        }
    }
}
