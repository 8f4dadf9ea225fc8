/*
 * Sends data to HTTP endpoints with HttpURLConnection in three forms: a raw string body, a
 * URL-encoded form built from a map, or a multipart body carrying one file. uploadPendingFiles
 * walks a list of local paths and uploads each path not yet recorded, using uploadMultipartFile.
 * Each success is added to a SharedPreferences string set named after the upload folder, so a
 * later call with the same folder skips files already sent. All three senders count only HTTP 200
 * as success. The class is a lazily created singleton reached through getInstance.
 */
package com.brivazo.codeblue.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.brivazo.codeblue.guard.Guarder;
import com.brivazo.hotpatch.BreakPreverified;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Uploader {
    private Uploader() {
        // never executed; only keeps a reference to BreakPreverified
        if  (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Holder idiom: the instance is created when getInstance is first called, and class
     * initialization guarantees that happens once.
     */
    private static final class UploaderHolder {
        private static final Uploader instance = new Uploader();

        private UploaderHolder() {
            if  (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {

                }
            }
        }
    }

    public static Uploader getInstance () {
        return UploaderHolder.instance;
    }


    private static final String TAG = "TAG";


    /**
     * Posts log as the request body under a form content type, without key=value encoding. Returns
     * true only on HTTP 200.
     */
    public boolean postData(String uploadLogUrl, String log) {
        // This guard checks the URL held by Guarder, not the uploadLogUrl argument. When Guarder's
        // value is null, the method returns false before any network work.
        if (Guarder.getInstance().getUploadLogUrl() == null) {
            return false;
        }
        OutputStream outputStream = null;
        boolean result = false;
        try {
            // The empty prefix leaves the body equal to log. A null log becomes the text "null"
            // through string concatenation.
            String uploadTag = "";
            String temp = uploadTag + log;
            // getBytes uses the platform default charset, so Content-Length counts encoded bytes,
            // not characters.
            byte[] entity = temp.getBytes();

            URL url = new URL(
                    uploadLogUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();// 利用HttpURLConnection对象,
            // Connect timeout is 5 s; no read timeout is set here.
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("POST");// 设置请求方式为post
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", entity.length + "");
            outputStream = connection.getOutputStream();
            outputStream.write(entity);
            outputStream.flush();

            // getResponseCode completes the request and waits for the status. Any status other
            // than 200, including other 2xx codes, leaves result false.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                result = true;
            }
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any exception (malformed URL, connect timeout, I/O error) ends as false. The stream
            // is still closed in finally.
            result = false;
        } finally {
            if (outputStream != null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.i(TAG, "  close upload outputStream  log failed");
                }
            }
        }
        return result;
    }

    public boolean postParams (String uploadLogUrl, HashMap<String, String> postParams) {
        // An empty map or an empty or null URL returns false without a request. A null map throws
        // NullPointerException at size().
        if (postParams.size() == 0 || TextUtils.isEmpty(uploadLogUrl)) {
            return false;
        }
        boolean result = false;
        OutputStream outputStream = null;
        try {
            StringBuilder sb = new StringBuilder();
            if (postParams != null && postParams.size() != 0) {
                Set<Map.Entry<String, String>> entries = postParams.entrySet();
                // Each entry becomes key=encodedValue followed by &. Keys are appended unencoded,
                // and order follows HashMap iteration. A value with a space, such as "1 2", is
                // encoded as "1+2".
                for (Map.Entry<String, String> entry : entries) {
                    sb.append(entry.getKey()).append("=").
                            append(URLEncoder .encode(entry.getValue(), "utf-8"));
                    sb.append("&");
                }
                // Removes the trailing '&', so {a=x, b=y} yields "a=x&b=y" (the pair order may
                // differ).
                sb.deleteCharAt(sb.length() - 1);
            }

            byte[] entity = sb.toString().getBytes();

            URL url = new URL(
                    uploadLogUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();// 利用HttpURLConnection对象,
            // Connect timeout here is 2 s, shorter than in postData.
            connection.setConnectTimeout(2000);
            connection.setRequestMethod("POST");// 设置请求方式为post
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", entity.length + "");
            outputStream = connection.getOutputStream();
            outputStream.write(entity);
            outputStream.flush();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                result = true;
            }
            if (connection != null) {
                connection.disconnect();
            }
        } catch (IOException e) {
            // Only IOException is handled; runtime exceptions propagate after finally closes the
            // stream.
            Log.i(TAG,"upload repair log failed");
            result = false;
        } finally {
            if (outputStream != null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.i(TAG, "  close upload outputStream  log failed");
                }
            }
        }
        return result;
    }

    /**
     * Sends the map fields, then the file, as one multipart/form-data POST. Returns true once the
     * body is written and the server answers HTTP 200, and false otherwise or on any exception.
     */
    boolean uploadMultipartFile(Map<String, String> map, String fileVarName, File file, String fileName, String uploadUrl) {
        OutputStream out = null;
        InputStream fin = null;
        HttpURLConnection conn = null;
        try {
            // A null or blank fileName falls back to the file's own name.
            if (fileName == null || fileName.trim().equals("")) {
                fileName = file.getName();
            }
            // The boundary is a fixed string. The body is not scanned for it, so it must not
            // appear in field values or file bytes.
            final String boundary = "----WebKitFormBoundary" + "T1HoybnYeFOGFlBR";
            final String end = "\r\n";
            final String twoHyphens = "--";
            StringBuilder formBuilder = new StringBuilder();
            // Each field part is --boundary CRLF, a Content-Disposition line, a blank line, then
            // the value and CRLF. A null value is written as "null".
            for (String key : map.keySet()) {
                formBuilder.append(twoHyphens + boundary + end);
                formBuilder.append("Content-Disposition: form-data; name=\"" + key + "\"" + end);
                formBuilder.append(end);
                formBuilder.append(map.get(key) + end);
            }
            // The file part's headers are the last text before the raw bytes. They always declare
            // image/jpeg, whatever the file holds.
            formBuilder.append(twoHyphens + boundary + end);
            formBuilder.append("Content-Disposition: form-data; name=\""
                    + fileVarName + "\"; filename=\"" + fileName
                    + "\"" + end);
            formBuilder.append("Content-Type: image/jpeg" + end);
            formBuilder.append(end);
            byte[] topData = formBuilder.toString().getBytes("UTF-8");
            // Closing delimiter: a CRLF that ends the file data, then --boundary-- and CRLF.
            byte[] endData = (end + twoHyphens + boundary + twoHyphens + end).getBytes("UTF-8");
            System.out.println(formBuilder.toString());
            URL url = null;
            url = new URL(uploadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The declared length is the sum of header bytes, file size and trailer bytes. For
            // example, 180 + 2048 + 46 gives "2274". If the file changes size during the upload,
            // the declared length no longer matches the body.
            conn.setRequestProperty("Content-Length", String.valueOf(topData.length + file.length() + endData.length));
            conn.setDoOutput(true);
            out = conn.getOutputStream();
            // A missing or unreadable file makes this throw inside the try, so the method returns
            // false.
            fin = new FileInputStream(file);
            out.write(topData);
            byte[] data = new byte[1024];
            int len = 0;
            // Copies the file in 1024-byte chunks; read returns -1 at end of file.
            while ((len = fin.read(data)) != -1) {
                out.write(data, 0, len);
            }
            out.write(endData);
            out.flush();
            // Both streams are closed before the response is read. The finally block closes them
            // again, which has no further effect on an already closed stream.
            fin.close();
            out.close();

            // Only HTTP 200 returns true; any other status falls through to the final return
            // false.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                System.out.println("上传成功");
                return true;
            }
        } catch (Exception e) {
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached on a non-200 status or after any exception.
        return false;
    }

    /**
     * Uploads each listed path not yet recorded for a folder named from Guarder's hot-patch MD5
     * and mUploadfileName. An empty or null URL does nothing.
     */
    public void uploadPendingFiles(Context context, String uploadurl, String userid, ArrayList<String> filelist, String mUploadfileName) {
        if (!TextUtils.isEmpty(uploadurl)) {
            // Example: an MD5 of "ab12" and the name "logs" give the folder "ab12_logs". That name
            // is sent as a form field and also names the preferences file
            // "uploadfile_record_ab12_logs".
            String foldername = Guarder.getInstance().getHotPatchMd5() + "_" + mUploadfileName;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("backgroundUpLoadFolder", foldername);
            params.put("backGroundUserID", userid);
            SharedPreferences sp = context.getSharedPreferences("uploadfile_record_" + foldername, Context.MODE_PRIVATE);
            Set<String> pendingFiles = sp.getStringSet("uploadfile", new HashSet<String>());
            // The set returned by getStringSet should not be modified, so the copy is what gets
            // updated and saved.
            HashSet<String> pendingFilesClone = new HashSet<String>(pendingFiles);
            // When every listed file is already recorded, the whole loop is skipped.
            if (!pendingFilesClone.containsAll(filelist)) {
                Iterator iterator = filelist.iterator();
                while (iterator.hasNext()) {
                    String nextpath = (String)iterator.next();
                    File nextfile = new File(nextpath);
                    // Recorded paths are skipped. A failed upload stays unrecorded and is tried
                    // again on the next call with the same folder.
                    if (!pendingFilesClone.contains(nextpath)) {
                        if (uploadMultipartFile(params, "file", nextfile, "", uploadurl)) {
                            pendingFilesClone.add(nextpath);
                            // The record is committed synchronously after each success, so
                            // stopping partway through the list keeps the earlier successes. A
                            // clone is stored rather than the live set.
                            sp.edit().putStringSet("uploadfile", (Set)pendingFilesClone.clone()).commit();
                        } else {
                            Log.i("TAG", "upload file error");
                        }
                    }
                }
            }
        }
    }

}
