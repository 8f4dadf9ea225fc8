package com.brivazo.codeblue.hotpatch;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ixronex.utils.CryptoUtils;
import com.brivazo.codeblue.GuarderInfo;
import com.brivazo.token.UrlTokenMaker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class HotPatch {

    private static final String TAG = "Guarder";
    private Resources resources;

    private HotPatch() {
    }

    public static HotPatch getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Download hot fix patch
     */
    void startPatchDownload(final Context ctx, final String url, String md5) {

        if (!isSupportedDevice()){
            return;
        }

        //获取本地md5值
        final SharedPreferences prefs = ctx.getSharedPreferences("hotpatch_sp", Context.MODE_PRIVATE);
        File repair = new File(ctx.getFilesDir(),"patch_repair");
        File file = new File(ctx.getFilesDir(),"patch");
        if(!repair.exists()){
            repair.mkdirs();
        }
        if(!file.exists()){
            file.mkdirs();
        }
        String localMd5 = "";
        File targetFolder = null;
        if(!com.brivazo.codeblue.hotpatch.HotPatchInstaller.getInstance().getForceUpdate()) {
            localMd5 = prefs.getString("hotpatch_key", "");
            targetFolder = file;
        } else {
            localMd5 = prefs.getString("hotpatch_repairMd5", "");
            targetFolder = repair;
        }

        //比较md5值如果两者不相等下载新的
        if (!md5.equals(localMd5)) {
            final String md5Final = md5;
            final File apk = new File(targetFolder,"hotpatch.apk");


            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadAndVerify(ctx,url,apk,md5Final,prefs);
                }
            }).start();


        }
    }

    boolean downloadAndVerify(Context ctx, String url, File apk, String md5, SharedPreferences prefs){
        boolean downloadResult = downloadApk(url, apk);
        String key = "";
        if(!com.brivazo.codeblue.hotpatch.HotPatchInstaller.getInstance().getForceUpdate()){
            key = "hotpatch_key";
        }else{
            key = "hotpatch_repairMd5";
        }


        if(downloadResult){
            String apkMd5 = CryptoUtils.getInstance().fileMd5(apk);
            String secretTag = CryptoUtils.getInstance().md5(apkMd5 + "YOUR_PATCH_SALT");
            if (secretTag.equals(md5)) {
                Log.i(TAG, "-------下载hot fix完成－－－－");
                prefs.edit().putString(key, md5).commit();
                com.brivazo.codeblue.hotpatch.HotPatchInstaller.getInstance().clearDeletePatch(prefs);
                final com.brivazo.codeblue.hotpatch.HotPatchInstaller.InstallListener listener =  com.brivazo.codeblue.hotpatch.HotPatchInstaller.getInstance().getListener();
                if(listener != null) {
                    final String md5Final = secretTag;
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        public void run() {
                            listener.onMessage(md5Final);
                        }
                    });

                }
               return true;

            } else {
                apk.delete();
                prefs.edit().putString(key, "").commit();
            }
        }
        return false;
    }

    /**
     * The repair service's first step: asks the hot patch config at url (signed for appName with
     * salt) and, when it names a patch that the app does not hold yet, downloads and verifies it
     * now. Returns the verified patch file's path, or null when there is none.
     */
    public String prepareHotPatch(Context ctx, String url, String appName, String salt, GuarderInfo guard) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(buildUrl(ctx, url, appName, salt, guard)).openConnection();
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = null;
            try {
                in = conn.getInputStream();
                byte[] buffer = new byte[1024];
                for (int len; (len = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, len);
                }
            } finally {
                if (in != null) {
                    in.close();
                }
                conn.disconnect();
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            if (json.optJSONObject("status") == null || json.optJSONObject("status").optInt("code") != 1001) {
                return null;
            }
            JSONObject hotFix = json.optJSONObject("result").optJSONObject("groups").optJSONObject("hotfix_config")
                    .optJSONObject("data").optJSONObject("data");
            String md5 = hotFix.optString("hashValue");
            boolean repair = com.brivazo.codeblue.hotpatch.HotPatchInstaller.getInstance().getForceUpdate();
            SharedPreferences prefs = ctx.getSharedPreferences("hotpatch_sp", Context.MODE_PRIVATE);
            File repairFolder = new File(ctx.getFilesDir(), "patch_repair");
            File patchFolder = new File(ctx.getFilesDir(), "patch");
            repairFolder.mkdirs();
            patchFolder.mkdirs();
            File apk = new File(repair ? repairFolder : patchFolder, "hotpatch.apk");
            if (md5.equals(prefs.getString(repair ? "hotpatch_repairMd5" : "hotpatch_key", ""))) {
                return apk.exists() ? apk.getPath() : null;
            }
            return downloadAndVerify(ctx, hotFix.optString("url"), apk, md5, prefs) ? apk.getPath() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The repair service's second step: installs the patch that prepareHotPatch left at path, under
     * the MD5 it was verified by; nothing when there is no patch.
     */
    public void applyHotPatch(Context ctx, String path, GuarderInfo guard) {
        if (path == null || !new File(path).exists()) {
            return;
        }
        boolean repair = com.brivazo.codeblue.hotpatch.HotPatchInstaller.getInstance().getForceUpdate();
        SharedPreferences prefs = ctx.getSharedPreferences("hotpatch_sp", Context.MODE_PRIVATE);
        com.brivazo.codeblue.hotpatch.HotPatchInstaller.getInstance().applyPatch(ctx,
                prefs.getString(repair ? "hotpatch_repairMd5" : "hotpatch_key", ""));
    }

    /**
     * version update check
     */
    public void checkUpdate(final Context ctx, String url, GuarderInfo guard) {
        InputStream instream = null;
        ByteArrayOutputStream outStream = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            instream = conn.getInputStream();
            byte[] buffer = new byte[1024];   //1K的缓存
            outStream = new ByteArrayOutputStream();
            int len = 0;
            int count = 0;                 //统计总共获取byte数，及文件大小
            while ((len = instream.read(buffer)) != -1) {   //循环读取
                outStream.write(buffer, 0, len);
                count += len;
            }
            // json的解析
            String jsonData = new String(outStream.toByteArray(), 0, count);

            JSONObject json = new JSONObject(jsonData);
            JSONObject statusJson = json.optJSONObject("status");
            if (statusJson != null) {
                int code = statusJson.optInt("code");
                if (1001 == code) {

                    JSONObject result = json.optJSONObject("result");
                    if (result != null) {
                        JSONObject groupObj = result.optJSONObject("groups");
                        if (groupObj != null) {
                            JSONObject hotFixConf = groupObj.optJSONObject("hotfix_config");
                            if (hotFixConf != null) {
                                JSONObject hotFixData = hotFixConf.optJSONObject("data");
                                if(hotFixData != null) {
                                    JSONObject hotFix = hotFixData.optJSONObject("data");
                                    if(hotFix != null) {
                                        String md5Value = hotFix.optString("hashValue");
                                        SharedPreferences prefs = ctx.getSharedPreferences("hotpatch_sp", Context.MODE_PRIVATE);
                                        String localMd5 = "";
                                        if(!com.brivazo.codeblue.hotpatch.HotPatchInstaller.getInstance().getForceUpdate()) {
                                            localMd5 = prefs.getString("hotpatch_key", "");
                                        } else {
                                            localMd5 = prefs.getString("hotpatch_repairMd5", "");
                                        }
                                        if (!md5Value.equals(localMd5)) {
                                            String dataUrl = hotFix.optString("url");
                                            startPatchDownload(ctx, dataUrl, md5Value);
                                        }
                                    }



                                }

                            }
                        }
                    }

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 下载apk到本地
     * @return 下载是否成功
     */
    boolean downloadApk(String myURL, File apk) {
        //Download to temporary file first
        File tmp = new File(apk.getParentFile(), apk.getName() + ".tmp");

        boolean result = true;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(myURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            is = conn.getInputStream();

            fos = new FileOutputStream(tmp);
            byte[] buf = new byte[4096];

            int length;
            while ((length = is.read(buf, 0, buf.length)) != -1) {
                fos.write(buf, 0, length);
            }
            fos.flush();
        } catch (MalformedURLException e) {
            result = false;
            e.printStackTrace();
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        if (result) {
            tmp.renameTo(apk);
        } else {
            tmp.delete();
        }

        return result;
    }

    boolean deleteRecursively(File file) {
        boolean result = true;
        if (file.exists()) {
            if (file.isFile()) {
                return file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null || files.length == 0) {
                    return true;
                }
                for (int i = 0; i < files.length; i++) {
                    boolean success = deleteRecursively(files[i]);
                    if (result && !success) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    // True when running in the app's main process, or when the current process can't be found
    boolean shouldInit(Context context) {
        boolean result = true;
        ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if(processInfos != null) {
            String mainProcessName = context.getPackageName();
            int myPid = android.os.Process.myPid();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processInfos.iterator();

            ActivityManager.RunningAppProcessInfo info;
            do {
                if(!iterator.hasNext()) {
                    result = true;
                    return result;
                }

                info = iterator.next();
            } while(info.pid != myPid);

            result = mainProcessName.equals(info.processName);
        }

        return result;
    }

    public String buildUrl(Context ctx, String baseUrl, String appName, String uKey, GuarderInfo guard) {
        String atype = "android";
        String targetUrl = baseUrl;
        Map<String, String> params = new HashMap<String, String>();
        String av = getShortVersionCode(ctx);
        String version = getVersionName(ctx);
        String width = getScreenWidth(ctx);
        params.put("_app", appName);
        params.put("_atype", atype);
        params.put("_av", av);
        params.put("_version", version);
        params.put("_swidth", width);
        params.put("_t", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("_json", "1");
        String token = calculateChecksum(params, uKey);
        for (String key : params.keySet()) {
            try {
                targetUrl += "&" + key + "=" + URLEncoder.encode(params.get(key), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
            }
        }

        targetUrl = targetUrl.replaceFirst("&", "?");
        if (targetUrl.contains("?")) {
            targetUrl += "&_at" + "=" + token;
        }
        return targetUrl;
    }

    private String calculateChecksum(Map<String, String> params, String uKey) {
        String result = "";
        TreeMap<String, String> map = new TreeMap<String, String>(params);
        Set<Map.Entry<String, String>> tempSet = map.entrySet();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : tempSet) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            String value = entry.getValue().replace("\u0000", "");
            params.put(entry.getKey(), value);
            String key = entry.getKey();
            int leftBracket = key.indexOf("[");
            int rightBracket = key.indexOf("]");
            if (leftBracket != -1 && rightBracket != -1 && rightBracket > leftBracket) {
                continue;
            } else {
                sb.append(value);
            }

        }
        result = UrlTokenMaker.generateUrlTokenNative(uKey, sb.toString());

        return result;
    }

    private String getShortVersionCode(Context ctx) {
        String shortVersionCode = "_default";
        try {
            String versionCode = String.valueOf(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).
                    versionCode);
            int max = versionCode.length();
            int cutIndex = Math.min(max, 3);
            shortVersionCode = versionCode.substring(0, cutIndex);
        } catch (Exception e) {
            e.printStackTrace();
            shortVersionCode = String.valueOf(shortVersionCode);
        }
        return shortVersionCode;
    }

    private int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).
                    versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private String getVersionName(Context ctx) {
        String versionCode = "_default";
        try {
            String version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).
                    versionName;
            versionCode = version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public boolean isPatchVersionMatch(Context ctx, File desFile) {
        boolean result = false;
        String hotPatchApkVersion = readPatchVersion(desFile);
        String BellaNo4AndroidVersion = getVersionName(ctx);
        if (hotPatchApkVersion != null && hotPatchApkVersion.equals(BellaNo4AndroidVersion)){
            result = true;
        }
        Log.i(TAG,"hotPatchApkVersion == BellaNo4AndroidVersion\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d"+result);
        return result;
    }

    String readPatchVersion(File apk) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(apk, "r");
            long fileLength = raf.length();

            byte[] bytes = new byte[2];

            raf.seek(fileLength - bytes.length);

            raf.readFully(bytes);

            short comLength = readShortLE(bytes, 0);

            byte[] comment = new byte[comLength];

            raf.seek(fileLength - bytes.length - comment.length);

            raf.readFully(comment);

            String comments = new String(comment, "utf-8");
            return comments;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {}
            }
        }
        return null;
    }

    private short readShortLE(byte[] data, int offset) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        bb.put(data[offset]);
        bb.put(data[offset + 1]);

        return bb.getShort(0);
    }

    private String getScreenWidth(Context ctx) {
        return String.valueOf(getCachedResources(ctx).getDisplayMetrics().widthPixels);
    }

    boolean isSupportedDevice() {
        return isSdkVersionSupported();
    }

    private static boolean isSdkVersionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M;
    }

    boolean copyAsset(Context context, String name, File target) {
        FileOutputStream os = null;
        InputStream is = null;
        try {
            is = getCachedResources(context).getAssets().open(name, 0);

            if (target.length() != is.available()) {
                target.delete();

                os = new FileOutputStream(target);

                byte[] buf = new byte[2048];

                int bytes;
                while ((bytes = is.read(buf)) != -1) {
                    os.write(buf, 0, bytes);
                }
                return true;
            }
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.flush();
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    Resources getCachedResources(Context context) {
        if (resources != null) {
            return resources;
        }
        resources = context.getResources();
        if (resources != null) {
            return resources;
        }
        final PackageManager pm = context.getPackageManager();
        try {
            resources = pm.getResourcesForApplication(context.getApplicationInfo());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resources;
    }

    private static class InstanceHolder {
        private static final HotPatch instance = new HotPatch();
    }
}
