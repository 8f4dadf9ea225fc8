/*
 * Manages versioned HTML bundles that are shipped as .amr archives and served offline from a cache
 * folder. init compares the stored app version with the installed one. On a new version it clears
 * the cache and extracts every .amr asset, then asks the server for updates; otherwise it goes
 * straight to the server check. That check posts the local id/version pairs, then decides which
 * bundles to download, drop or refresh by comparing versions and online/offline timestamps with
 * the server's clock. Each download counts down dowloadingSize; at zero, archives whose effective
 * time has come are extracted, checked via config.json, copied into the cache and recorded. The
 * downloading/zipping flags, needUpdateBundleMap and currentServerTime are shared across these
 * steps, and getHtmlPath/getHtmlData map request URLs onto files in the recorded bundle folders.
 */
package com.brivazo.hdp.bundle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.downloader.api.DownloadCallback;
import com.brivazo.downloader.api.DownloadError;
import com.brivazo.downloader.api.DownloadManager2;
import com.brivazo.downloader.api.batch.DownloadInfo;
import com.brivazo.hdp.asynctask.TaskManager;
import com.brivazo.hdp.asynctask.async.Callback;
import com.brivazo.hdp.asynctask.async.CallbackResult;
import com.brivazo.hdp.bundle.entity.BundleInfo;
import com.brivazo.hdp.bundle.entity.BundleUnzipResult;
import com.brivazo.hdp.bundle.entity.CheckUpdateData;
import com.brivazo.hdp.bundle.entity.IdVersion;
import com.brivazo.hdp.bundle.entity.PostData;
import com.brivazo.hdp.bundle.manager.BundleInfoManager;
import com.brivazo.hdp.bundle.manager.CacheManager;
import com.brivazo.hdp.bundle.util.CacheUtil;
import com.brivazo.hdp.bundle.util.ZipUtil;
import com.brivazo.utils.MGVegetaGlass;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bundle管理
 * 
 */
public class HDPBundle {

    private final String TAG = "HDPBundle";

    /**
     * Lazily created by getInstance and kept for the life of the process.
     */
    protected static HDPBundle instance;

    protected Context context;

    protected BundleInfoManager bundleInfoManager;

    /**
     * zipping and downloading together drive isBundleUpdating; neither is reset when an exception
     * escapes a step.
     */
    protected boolean zipping = false;
    protected boolean downloading = false;
    /**
     * Downloads still outstanding from the latest server check; set before any download starts and
     * decremented once per finished download in onDownloadDone.
     */
    protected int dowloadingSize = 0;
    protected long updateTime = -1;
    /**
     * Server clock in seconds (timeStamp2Date appends "000" to turn it into milliseconds); -1
     * until a check succeeds, then used for every timestamp comparison.
     */
    protected long currentServerTime = -1;
    /**
     * Keyed by folder name such as "hdp_12_4"; replaced on each server check, and entries are
     * removed as addNewBundleInfo records them.
     */
    protected Map<String, PostData> needUpdateBundleMap = new HashMap<String, PostData>();
    /**
     * When false, getHtmlPath and getHtmlData return null; it is cleared on a failed or empty
     * server response, and nothing in this class sets it back to true.
     */
    protected boolean useOffline = true;

    /**
     * Endpoint for the server version check, set by init.
     */
    protected String url;
    
    /**
     * Event id sent with each sampled bundle-install record.
     */
    public static final String HDP_BUNDLE_INSTALL = "20041";

    private HDPBundle(Context context) {
        this.context = context;
    }

    /**
     * シングルトン
     * 
     * @param context
     * @return
     */
    public synchronized static HDPBundle getInstance(Context context) {
        // Only the first caller's context is stored; later calls return the same instance and
        // ignore their argument.
        if (instance == null) {
            instance = new HDPBundle(context);
        }
        return instance;
    }

    /**
     * Must run before any method that uses bundleInfoManager, because that field is assigned only
     * inside isNewApp.
     */
    public void init(String url) {
        this.url = url;
        if (isNewApp()) {
            initPreBundles();
        } else {
            getServerBundleList();
        }
    }

    // アプリのバージョンが前回と異なる場合、新しいバージョンを保存して true を返す
    private boolean isNewApp() {
        // The only assignment of bundleInfoManager, so it happens as a side effect of the version
        // check.
        bundleInfoManager = BundleInfoManager.getInstance(context);
        PackageInfo packageInfo = getAppVersion();
        SharedPreferences prefs = context.getSharedPreferences("hdp", Context.MODE_PRIVATE);
        // Both versionCode and versionName must match the saved pair; the defaults -1 and "-1"
        // make a first launch count as new.
        if (prefs.getInt("versionCode", -1) == packageInfo.versionCode
                && prefs.getString("versionName", "-1").equals(
                        packageInfo.versionName)) {
            return false;
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("versionCode", packageInfo.versionCode);
            editor.putString("versionName", packageInfo.versionName);
            // commit writes synchronously, so the new version is stored before extraction starts
            // and the next launch takes the server-check path.
            editor.commit();
            return true;
        }
    }

    /**
     * Returns null when the package lookup throws NameNotFoundException.
     */
    private PackageInfo getAppVersion() {
        PackageManager m = context.getPackageManager();
        String s = context.getPackageName();
        PackageInfo p = null;
        try {
            p = m.getPackageInfo(s, 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return p;
    }

    private void initPreBundles() {
        // The whole cache is cleared before the assets are extracted, so only the preset bundles
        // remain in it afterwards.
        CacheManager.getInstance(context).clearAllCache();
        unZipBundles(getAmrFileNameList(), true);
    }

    /**
     * Lists the asset root and keeps names containing ".amr" at the end, with every ".amr"
     * removed, e.g. "hdp_3_7.amr" becomes "hdp_3_7"; returns null on IOException, which
     * unZipBundles treats like an empty list.
     */
    public List<String> getAmrFileNameList() {
        try {
            String[] files = context.getAssets().list("");
            List<String> result = new ArrayList<String>();

            for (int i = 0; i < files.length; i++) {
                if (files[i].endsWith(".amr")) {
                    result.add(files[i].replace(".amr", ""));
                }
            }
            return result;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    public void unZipBundles(List<String> zipNames, boolean preBundle) {
        // With nothing to extract, the preset path still continues to the server check, so init
        // always reaches it.
        if (zipNames == null || zipNames.size() == 0) {
            Log.e(TAG, "zipNames is empty");
            if (preBundle) {
                getServerBundleList();
            }
            return;
        }
        // Both the worker method and the callback are named by string, so renaming beginUnZip or
        // onUnZipDone4PreBundles breaks this call; the same callback is used for either value of
        // preBundle.
        Callback callback = new Callback(this, "onUnZipDone4PreBundles");
        TaskManager.getInstance().startAsynTask("UnZip", false, callback, this, "beginUnZip",
                zipNames, preBundle);
    }

    /**
     * バックグランドで解凍動作を実装
     * 
     * @param zipNames
     *            解凍したいzipの名前（拡張子を含まないでください）
     * @param olnyFromAssets
     *            true: assets内の .amr を解凍する。false: キャッシュにダウンロードされた .amr を解凍する
     */
    public List<BundleUnzipResult> beginUnZip(List<String> zipNames, boolean olnyFromAssets) {
        // Each archive goes to tmp/<name>, is validated, copied to cache/<name> and recorded; an
        // exception on one archive is logged and the loop moves on to the next.
        List<BundleUnzipResult> bundleUnzipResults = new ArrayList<BundleUnzipResult>();
        // Set here but cleared only by onUnZipDone4PreBundles or handleAllDownloadDone.
        zipping = true;
        for (int i = 0; i < zipNames.size(); i++) {
            String zipName = zipNames.get(i);
            String zipNameExt = zipName + ".amr";
            try {
                // Preset archives are read from assets by name, while downloaded ones are read
                // from the cache directory; both are extracted into the same tmp folder layout.
                if (olnyFromAssets) {
                    ZipUtil.unZip(context, zipNameExt,
                            CacheManager.getInstance(context).getTmpCacheDir().getPath()
                                    + File.separator + zipName, true);
                } else {
                    ZipUtil.unZip(CacheManager.getInstance(context).getCacheDir().getPath()
                            + File.separator + zipNameExt,
                            CacheManager.getInstance(context).getTmpCacheDir().getPath()
                                    + File.separator + zipName, true);
                }

                BundleUnzipResult bundleUnzipResult = new BundleUnzipResult();
                bundleUnzipResult.folderName = zipName;
                // 構成ファイルの確認
                bundleUnzipResult.isCorrect = certTheFiles(zipName);
                if (!bundleUnzipResult.isCorrect) {
                    Log.e(TAG, bundleUnzipResult.folderName
                            + "is not correct!!! delete the uncorrect file");
                    File tmp = new File(CacheManager.getInstance(context).getTmpCacheDir(),
                            bundleUnzipResult.folderName);
                    Log.e(TAG, tmp.getPath());
                    // An archive whose config.json does not parse is deleted from tmp and gets no
                    // result entry.
                    CacheUtil.deleteFile(tmp);
                } else {
                    Log.i(TAG, bundleUnzipResult.folderName + "is correct!!!");

                    PostData postdata = needUpdateBundleMap.get(zipName);
                    // preVersion is set only for bundles that already exist locally, so this
                    // branch runs only when replacing an older version.
                    if (postdata != null && postdata.preVersion != -1) {
                        // 追加パッケージの場合、旧バージョンの内容を先にコピーする
                        if (postdata.isAddOn) {
                            // For an add-on, the old version's folder is copied into the new
                            // folder first, and the tmp copy below runs afterwards, so the new
                            // files are written after the old ones.
                            CacheUtil.copyFolder(CacheManager.getInstance(context).getCacheDir()
                                    .getPath()
                                    + File.separator
                                    + getFileName(postdata.id, postdata.preVersion),
                                    CacheManager.getInstance(context).getCacheDir().getPath()
                                            + File.separator + zipName);
                        }
                        // 旧バージョンを削除
                        CacheManager.getInstance(context).clearCache(
                                getFileName(postdata.id, postdata.preVersion));
                    }

                    // 一時ディレクトリからキャッシュへコピー
                    CacheUtil.copyFolder(CacheManager.getInstance(context).getTmpCacheDir()
                            .getPath()
                            + File.separator + zipName,
                            CacheManager.getInstance(context).getCacheDir().getPath()
                                    + File.separator + zipName);

                    // ダウンロードした .amr を削除
                    if (!olnyFromAssets) {
                        // Only downloaded archives are removed; assets are left as they are.
                        CacheManager.getInstance(context).clearCache(zipNameExt);
                    }
                    // For preset bundles the map has no entry, so postData is null and only
                    // config.json supplies the info.
                    BundleInfo bundleInfo = addNewBundleInfo(needUpdateBundleMap.get(zipName),
                            zipName);
                    if (bundleInfo != null) {
                        bundleInfoManager.addBundleInfo(bundleInfo.id, bundleInfo, false);
                    }

                    // Only bundles that passed validation and were copied reach the result list.
                    bundleUnzipResults.add(bundleUnzipResult);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        // Bundle情報を保存する
        bundleInfoManager.saveBundleInfo();
        return bundleUnzipResults;
    }

    /**
     * 预置文件的解压完毕
     * 
     * @param cbr
     */
    public void onUnZipDone4PreBundles(CallbackResult cbr) {
        // Tmp is cleared whatever the status, but on failure zipping stays true and no server
        // check follows.
        CacheManager.getInstance(context).clearAllTmpCache();
        if (cbr.getStatus() == CallbackResult.Status.SUCCESS) {
            zipping = false;
            getServerBundleList();
        }
    }

    public void updateBundle() {
        long lastUpdateTime = updateTime;
        downloading = false;
    }

    // ---------------下载压缩包-----------------------
    /**
     * 服务器版本列表的请求
     */
    public void getServerBundleList() {
        // Stays true until the response handler or handleAllDownloadDone clears it.
        downloading = true;
        List<BundleInfo> localBundleList = bundleInfoManager.getBundleInfoList();
        // Local bundles become a JSON array of id/version pairs sent as "localVersions".
        List<IdVersion> data = new ArrayList<IdVersion>();
        for (BundleInfo bundleInfo : localBundleList) {
            IdVersion idVersion = new IdVersion();
            idVersion.id = bundleInfo.id;
            idVersion.version = bundleInfo.version;
            data.add(idVersion);
        }
        Map<String, String> params = new HashMap<String, String>();
        try {
            Gson gson = new Gson();
            params.put("localVersions", gson.toJson(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseApi.getInstance().post(url, params, CheckUpdateData.class, false,
                new UICallback<CheckUpdateData>() {
                    @Override
                    public void onSuccess(CheckUpdateData checkUpdateData) {
                        if (checkUpdateData != null && checkUpdateData.result != null) {
                            // Stored first because getNeedUpdateBundles compares every timestamp
                            // against it.
                            currentServerTime = checkUpdateData.result.currentTime;
                            if (checkUpdateData.result.moduleInfos != null) {
                                List<PostData> serverBundleList = checkUpdateData.result.moduleInfos;
                                Map<String, PostData> needUpdateBundleList = getNeedUpdateBundles(serverBundleList);
                                // The count is set before any download starts, because
                                // beginToDownload can call onDownloadDone at once for a file
                                // already present.
                                dowloadingSize = needUpdateBundleList.size();
                                if (dowloadingSize == 0) {
                                    downloading = false;
                                }
                                // Iterates a copy because a synchronous handleAllDownloadDone can
                                // remove entries from needUpdateBundleMap, the same map being
                                // looped over.
                                for (PostData postData : new ArrayList<PostData>(
                                        needUpdateBundleList.values())) {
                                    beginToDownload(postData);
                                }
                            } else {
                                downloading = false;
                            }

                        } else {
                            // A response with no result also disables offline serving.
                            downloading = false;
                            useOffline = false;
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // A failed request disables offline serving.
                        useOffline = false;
                        downloading = false;
                        Log.e(TAG, "error:" + url);
                    }
                });
    }

    /**
     * 更新が必要なBundleを取得
     * 
     * @param serverBundleList
     *            サーバーから返されたBundleデータ
     * @return 更新が必要なBundle
     */
    public Map<String, PostData> getNeedUpdateBundles(List<PostData> serverBundleList) {
        // Fresh map each check, so archives queued earlier but not yet effective are dropped
        // unless the server lists them again.
        needUpdateBundleMap = new HashMap<String, PostData>();
        Map<String, BundleInfo> localBundleMap = bundleInfoManager.getBundleInfoMap();
        for (PostData serverBundle : serverBundleList) {
            BundleInfo localBundle = localBundleMap.get(String.valueOf(serverBundle.id));
            if (localBundle != null) {
                // Newer server version that is online now and not yet offline (offline 0 means no
                // end): e.g. local 3, server 4, online 100, offline 0, server time 150 is queued
                // with preVersion 3. A newer version not yet online, or an older server version,
                // leaves the local bundle untouched.
                if (localBundle.version < serverBundle.version
                        && currentServerTime >= serverBundle.onlineTimeStamp
                        && (serverBundle.offlineTimeStamp > currentServerTime || serverBundle.offlineTimeStamp == 0)) {
                    // 新しいバージョンが公開中：更新対象に追加
                    serverBundle.preVersion = localBundle.version;
                    // Keyed by folder name, e.g. id 12 version 4 gives "hdp_12_4", matching the
                    // names beginUnZip and handleAllDownloadDone use.
                    needUpdateBundleMap.put(getFileName(serverBundle.id, serverBundle.version),
                            serverBundle);
                    // The last argument is 0 for a bundle queued for download and 1 for a current
                    // version kept.
                    collectHDPBundle(serverBundle.id, serverBundle.version, 0);
                } else if (localBundle.version == serverBundle.version
                        && serverBundle.offlineTimeStamp <= currentServerTime
                        && serverBundle.offlineTimeStamp != 0) {
                    // 同じバージョンが期限切れ：ローカルから削除
                    bundleInfoManager.removeBundleInfo(localBundle.id, localBundle.version, false);
                } else if (localBundle.version == serverBundle.version
                        && (serverBundle.offlineTimeStamp > currentServerTime || serverBundle.offlineTimeStamp == 0)) {
                    // 同じバージョンが有効：ローカル更新
                    localBundle.onlineTimeStamp = serverBundle.onlineTimeStamp;
                    // The timestamps are copied into memory here and persisted by saveBundleInfo
                    // at the end of this method.
                    localBundle.effectiveTimeStamp = serverBundle.effectiveTimeStamp;
                    localBundle.offlineTimeStamp = serverBundle.offlineTimeStamp;
                    bundleInfoManager.getBundleInfoMap()
                            .put(String.valueOf(localBundle.id), localBundle);
                    collectHDPBundle(serverBundle.id, serverBundle.version, 1);
                }
            } else { // ローカルに存在しない：更新対象に追加
                // A bundle unknown locally is queued with no online/offline check; only its
                // effective time is checked later in handleAllDownloadDone.
                needUpdateBundleMap.put(getFileName(serverBundle.id, serverBundle.version),
                        serverBundle);
                collectHDPBundle(serverBundle.id, serverBundle.version, 0);
            }
        }

        // Ids the server listed, used to find local bundles it no longer lists.
        Map<String, PostData> tmp = new HashMap<String, PostData>();
        for (PostData serverBundle : serverBundleList) {
            tmp.put(String.valueOf(serverBundle.id), serverBundle);
        }

        // サーバーに存在しないローカルBundleを削除
        for (BundleInfo localBundle : new ArrayList<BundleInfo>(localBundleMap.values())) {
            // Any local bundle whose id is missing from the server list is removed, whatever its
            // version.
            if (tmp.get(String.valueOf(localBundle.id)) == null) {
                bundleInfoManager.removeBundleInfo(localBundle.id, localBundle.version, false);
            }
        }
        // Persists removals and timestamp changes in one save.
        bundleInfoManager.saveBundleInfo();
        return needUpdateBundleMap;
    }

    /**
     * Samples install records by the server hour in the device's default time zone: 10% between
     * hours 1 and 6 inclusive, 5% otherwise; any exception is swallowed.
     */
    public void collectHDPBundle(long id, long version, int x) {
        try {
            // Returns "" only for a null or empty input, and the string built here is never empty.
            String timeStr = timeStamp2Date(currentServerTime + "", "HH");
            if (timeStr == null || timeStr.isEmpty() || timeStr.equals("null")) {
            } else {
                int collectHour = Integer.valueOf(timeStr);
                // 1時〜6時はサンプリング率を上げる
                if (collectHour >= 1 && collectHour <= 6) {
                    if (rand(0.1)) {
                        doCollectHDPBundle(id, version, x);
                    }
                } else {
                    if (rand(0.05)) {
                        doCollectHDPBundle(id, version, x);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends id, version and the 0/1 install flag under HDP_BUNDLE_INSTALL.
     */
    public void doCollectHDPBundle(long id, long version, int x) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("package_id", id);
        data.put("package_version", version);
        data.put("package_install", x);
        MGVegetaGlass.instance().event(HDP_BUNDLE_INSTALL, data);
    }

    /**
     * Treats the input as seconds and appends "000" to get milliseconds, e.g. "1500000000" becomes
     * 1500000000000; a null or empty format falls back to the full date-time pattern.
     */
    public static String timeStamp2Date(String timestamp, String format) {
        if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // A non-numeric timestamp throws NumberFormatException here.
        long lt = new Long(timestamp + "000");
        Date date = new Date(lt);
        return sdf.format(date);
    }

    /**
     * @param probability 0.1=10% 0.05=5%
     * @return
     */
    private boolean rand(double probability)
    {
        // Values outside 0 to 1 always give false.
        if (probability > 1)
        {
            return false;
        }

        if (probability < 0)
        {
            return false;
        }

        // Math.random() is in [0,1), so this holds when it is at least 1 - probability; for 0.1
        // that means values from 0.9, a 10% chance.
        if (Math.random() + probability - 1 >= 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Bundleのダウンロード
     * 
     * @param postData
     */
    private void beginToDownload(final PostData postData) {
        // Same name as getFileName plus ".amr"; an existing file is counted as done at once
        // without downloading it again.
        String filePath = CacheManager.getInstance(context).getCacheDir().getPath()
                + File.separator + "hdp_" + postData.id + "_" + postData.version + ".amr";
        if (new File(filePath).exists()) {
            onDownloadDone(postData, CallbackResult.Status.SUCCESS);
            return;
        }
        // The server's md5 is passed to the downloader with the target path.
        DownloadManager2.getInstance(context).getHelper().download(new DownloadInfo(postData.url, postData.url, filePath, postData.md5),
                new DownloadCallback() {
                    @Override
                    public void onDownloadComplete(String fileId, String path) {
                        // The count-down runs before the success intent is posted to the event bus
                        // with id, version and server time.
                        onDownloadDone(postData, CallbackResult.Status.SUCCESS);
                        Intent intent = new Intent();
                        intent.setAction("hdp_event_bundle_success");
                        intent.putExtra("id", postData.id);
                        intent.putExtra("version", postData.version);
                        intent.putExtra("time", currentServerTime);
                        com.ixronex.mgevent.MgEventHelper.getBus().post(intent);
                    }

                    @Override
                    public void onDownloadFail(String fileId, DownloadError downloadError) {
                        // A failure still counts down, so extraction runs for the rest; the failed
                        // entry stays in needUpdateBundleMap and is still passed to beginUnZip if
                        // it is effective.
                        onDownloadDone(postData, CallbackResult.Status.FAIL);
                    }

                    @Override
                    public void onDownloadUpdate(String fileId, float progress, long loaded, long fileSize) {

                    }
                });
    }

    public void onDownloadDone(PostData data, CallbackResult.Status status) {
        // Both branches do the same thing: extraction starts when the last outstanding download
        // finishes, whether it succeeded or not.
        dowloadingSize--;
        if (status == CallbackResult.Status.SUCCESS) {
            if (dowloadingSize == 0) {
                handleAllDownloadDone();
            }
        } else {
            if (dowloadingSize == 0) {
                handleAllDownloadDone();
            }
        }
    }

    /**
     * Folder and map key for a bundle; with ".amr" added it is the archive name.
     */
    public String getFileName(long id, long version) {
        return "hdp_" + id + "_" + version;
    }

    /**
     * ダウンロードタスクがすべて終わった後、解凍を実行します。
     * 有効時刻に達したリソースのみを解凍します。
     */
    public void handleAllDownloadDone() {
        // Only bundles whose effective time has come are extracted; the others stay in the cache
        // as downloaded archives, and the next check finds the file and skips downloading it.
        List<String> zipNames = new ArrayList<String>();
        for (PostData postData : new ArrayList<PostData>(needUpdateBundleMap.values())) {
            if (postData.effectiveTimeStamp <= currentServerTime) {
                zipNames.add(getFileName(postData.id, postData.version));
            }
        }

        // Runs synchronously on the thread that delivered the last callback, not through
        // TaskManager.
        beginUnZip(zipNames, false);
        // Flags are cleared only after extraction and the tmp cleanup have run.
        zipping = false;
        // 一時キャッシュを削除
        CacheManager.getInstance(context).clearAllTmpCache();
        downloading = false;
    }

    /**
     * 構成ファイルから情報を取得
     * 
     * @param postData
     * @param folderName
     */
    private BundleInfo addNewBundleInfo(PostData postData, String folderName) {
        // Returns null if config.json cannot be read or parsed, and the bundle then goes
        // unrecorded.
        try {
            Gson gson = new Gson();
            String configStr = CacheManager.getInstance(context).getStringFromCache("config.json",
                    folderName);
            BundleInfo bundleInfo = gson.fromJson(configStr, BundleInfo.class);
            if (postData != null) {
                bundleInfo.effectiveTimeStamp = postData.effectiveTimeStamp;
                bundleInfo.onlineTimeStamp = postData.onlineTimeStamp;
                bundleInfo.offlineTimeStamp = postData.offlineTimeStamp;
                needUpdateBundleMap.remove(folderName);
            }
            return bundleInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True while a server check, a download or an extraction is in progress.
     */
    public boolean isBundleUpdating() {
        return downloading || zipping;
    }

    /**
     * 解凍後、一時ディレクトリの構成ファイルを読み、正しく解析できるかどうかを確認する。
     * 
     * @param folderName
     * @return
     */
    private boolean certTheFiles(String folderName) {

        // Any read or parse failure, or a null result, counts as an invalid bundle.
        try {
            Gson gson = new Gson();
            String configStr = CacheManager.getInstance(context).getStringFromTmpCache(
                    "config.json", folderName);

            BundleInfo bundleInfo = gson.fromJson(configStr, BundleInfo.class);
            return bundleInfo != null;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Bundleファイルから読み込むHTMLのパスを取得
     * 
     * @param url
     * @return
     */
    public String getHtmlPath(String url) {
        try {
            if (useOffline) {
                String[] arrs = url.split("/?\\?");
                String urlKey = arrs[0];
                BundleInfo bundleInfo = null;
                String htmlName = null;
                for (BundleInfo bundle : bundleInfoManager.getBundleInfoList()) {
                    htmlName = bundle.maps.get(urlKey);
                    if (htmlName != null) {
                        bundleInfo = bundle;
                        break;
                    }
                }
                if (htmlName != null) {
                    String folderName = CacheManager.getInstance(context).getCacheDir().getPath()
                            + File.separator + getFileName(bundleInfo.id, bundleInfo.version);
                    File htmlFile = new File(folderName + File.separator + htmlName);
                    return arrs.length > 1 ? "file://" + htmlFile.getAbsolutePath() + "?"
                            + arrs[1] : "file://" + htmlFile.getAbsolutePath();
                }
                return null;
            }
            return null;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Bundleファイルから読み込むHTMLの内容を取得
     * 
     * @param url
     * @return
     */
    public String getHtmlData(String url) {
        // Same lookup as getHtmlPath, but the query is dropped and the file's text is returned
        // from the cache folder of the matched bundle.
        try {
            if (useOffline) {
                String urlKey = url.split("/?\\?")[0];
                BundleInfo bundleInfo = null;
                String htmlName = null;
                for (BundleInfo bundle : bundleInfoManager.getBundleInfoList()) {
                    htmlName = bundle.maps.get(urlKey);
                    if (htmlName != null) {
                        bundleInfo = bundle;
                        break;
                    }
                }
                if (htmlName != null) {
                    String folderName = getFileName(bundleInfo.id, bundleInfo.version);
                    return CacheManager.getInstance(context).getStringFromCache(htmlName,
                            folderName);
                }
                return null;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
