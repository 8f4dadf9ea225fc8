/*
 * Caches JSON-serialised API responses on disk, keyed by request URL, and hands them back to
 * callers through background tasks. Loads and saves are passed to TaskManager with the method to
 * run named as a string, and the outcomes come back to onSaveDataDone or onGetDataDone. The file
 * work itself goes through the DataCacheManager singleton. A cache key is a folder hashed from the
 * URL path plus a file name hashed from the query parameters, leaving out names listed in
 * ignoredParams. The requestIds list links saving to loading: once data for a request id has been
 * stored, a later cache read for that id is not delivered.
 */
package com.brivazo.fulltank.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixronex.utils.CryptoUtils;
import com.google.gson.Gson;
import com.brivazo.fulltank.DataCallback;
import com.brivazo.fulltank.call.CallResult;
import com.brivazo.fulltank.call.MethodCallback;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
  *@package:com.brivazo.fulltank.cache
  *@description:缓存请求管理器
  */
public class CacheRequestManager {

    /**
     * Stored and never read here; the instance keeps whatever context reached getInstance first.
     */
    private Context mContext;
    /**
     * Obtained once in the constructor; getCacheSize and getEntryCount instead call
     * DataCacheManager.getInstance again each time.
     */
    private DataCacheManager cacheManager;
    // 保存请求结果信息
    private SharedPreferences prefs;
    /**
     * Name of the private SharedPreferences file for result info, whose keys are CacheKey paths of
     * the form folder/fileName.
     */
    private static final String prefsName = "result_info";
    private static CacheRequestManager instance = null;

    // 已保存过数据的requestId，取出缓存时不再回调
    private List<Integer> requestIds;
    // 最多缓存15个requestId
    private static final int maxRequestIds = 15;
    // 忽略产生缓存文件的参数
    private ArrayList<String> ignoredParams;

    /**
     * Pair of names under the cache directory, built by buildCacheKey: file is the folder (a hash
     * of the URL path) and fileName the entry (a hash of the query parameters, possibly prefixed).
     */
    public class CacheKey {
        public CacheKey(String file, String fileName) {
            this.file = file;
            this.fileName = fileName;
        }

        /**
         * This relative path is used as the SharedPreferences key and is what DataCallback
         * receives as the file path.
         */
        public String getFilePath() {
            return file + "/" + fileName;
        }

        public String file;
        public String fileName;
    }

    /**
     * Opens the result-info preferences and schedules the on-disk index load in the background, so
     * getEntryCount may report fewer files until that task has run.
     */
    public CacheRequestManager(Context context) {
        ignoredParams = new ArrayList<String>();
        requestIds = Collections.synchronizedList(new ArrayList<Integer>());

        mContext = context;
        cacheManager = DataCacheManager.getInstance(mContext);
        prefs = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        initCacheRecords();
    }

    /**
     * 获取缓存请求管理器实例
     *
     * @param context
     * @return
     */
    public static CacheRequestManager getInstance(Context context) {
        // Lazily creates the single instance; the context passed on the first call is the one
        // kept, and later contexts are ignored.
        if (instance == null) {
            instance = new CacheRequestManager(context);
        }

        return instance;
    }

    /**
     * 获取总缓存大小
     *
     * @return 总缓存大小
     */
    public long getCacheSize() {
        // Returns DataCacheManager's running byte counter, which writes and evictions adjust,
        // rather than scanning the directory.
        if (DataCacheManager.getInstance(mContext) != null && DataCacheManager.getInstance(mContext).cacheSize != null) {
            return DataCacheManager.getInstance(mContext).cacheSize.get();
        }

        return 0;
    }

    /**
     * 获取已经缓存的文件数
     * @return 缓存文件数
     */
    public int getEntryCount() {
        if (DataCacheManager.getInstance(mContext) == null) {
            return 0;
        }

        return DataCacheManager.getInstance(mContext).getEntryCount();
    }

    /**
     * 初始化缓存记录
     */
    public <T> void initCacheRecords() {
        // Both the work method and the result handler are named by string, so renaming
        // loadCacheIndex or onSaveDataDone means updating these literals.
        MethodCallback callback = new MethodCallback(this, "onSaveDataDone");
        TaskManager.getInstance().startTask("recordData", false, callback, this, "loadCacheIndex");
    }

    /**
     * 读取缓存文件记录
     */
    public void loadCacheIndex() {
        // Any exception from reading the index is swallowed, leaving the index with whatever
        // entries it already had.
        try {
            if (cacheManager != null) {
                cacheManager.loadIndex();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取缓存数据
     * @param callback
     * @param url
     * @param clazz
     * @param requestId
     * @param <T>
     */
    public <T> void fetchData(DataCallback<T> callback, String url, Class<T> clazz, int requestId) {
        // Shorthand for a normal, non-special request.
        this.getData(callback, url, clazz, requestId, false);
    }

    /**
     * 异步获取缓存数据，缓存数据通过回调函数返回
     * @param callback 回调函数
     * @param url      网址
     * @param clazz    保存数据的类
     * @param requestId 请求Id
     */
    public <T> void getData(DataCallback<T> callback, String url, Class<T> clazz, int requestId, boolean isSpecialRequest) {
        MethodCallback methodCallback = new MethodCallback(this, "onGetDataDone");
        // The trailing arguments are passed in loadCacheResult's parameter order and must stay in
        // step with it; the CacheResult it returns arrives at onGetDataDone.
        TaskManager.getInstance().startTask("getData", false, methodCallback, this, "loadCacheResult",
                callback, url, clazz, requestId, isSpecialRequest);
    }

    /**
     * 异步保存缓存数据
     * @param url           网址，包含参数
     * @param content       内容
     * @param isSpecialRequest 是否是特殊接口
     */
    public <T> void saveData(String url, String content, boolean isSpecialRequest) {
        MethodCallback methodCallback = new MethodCallback(this, "onSaveDataDone");
        // The argument order content, url, flag follows saveCacheFile's parameters, not this
        // method's own order.
        TaskManager.getInstance().startTask("readData", false, methodCallback, this, "saveCacheFile", content, url, isSpecialRequest);
    }

    /**
     *
     * 保存接口返回数据
     * @param url       请求url
     * @param t
     * @param clazz
     * @param requestId 用来控制取出缓存时是否回调
     */
    public <T> void storeData(String url, T t, Class<T> clazz, int requestId, boolean isSpecialRequest) {
        // 记录requestId，取出缓存时已记录的请求不再回调
        requestIds.add(requestId);
        // The oldest id is dropped once the size reaches maxRequestIds, so at most 14 ids are
        // kept: the 15th add makes the size 15, and remove(0) brings it back to 14.
        if (requestIds.size() >= maxRequestIds) {
            requestIds.remove(0);
        }

        // A serialisation error is swallowed, so nothing is cached, yet the id recorded above
        // still suppresses cache delivery for that request.
        try {
            Gson gson = new Gson();
            String contents = gson.toJson(t, clazz);
            saveData(url, contents, isSpecialRequest);
        } catch (Exception e) {
        }
    }

    /**
     * The data is always stored as a normal request. The info is keyed by the non-special path of
     * the same URL, so getResultInfo(url) finds it, and a null or empty info leaves any earlier
     * value in place.
     */
    public <T> void storeDataWithInfo(String url, T t, Class<T> clazz, int requestId, String resultInfo) {
        storeData(url, t, clazz, requestId, false);
        if (!TextUtils.isEmpty(resultInfo)) {
            putResultInfo(url, resultInfo);
        }
    }

    /**
     * 异步保存修改后的数据
     * @param fileName      文件名
     * @param t             源数据
     * @param clazz         源数据类型
     */
    public <T> void modifyData(String fileName, T t, Class<T> clazz) {
        // No cache key is built here: fileName is taken relative to the cache directory, so
        // passing the folder/fileName path that a DataCallback received overwrites that cached
        // entry.
        Gson gson1 = new Gson();
        String contents = gson1.toJson(t, clazz);

        MethodCallback callback = new MethodCallback(this, "onSaveDataDone");
        TaskManager.getInstance().startTask("modify", false, callback, this, "saveFile", fileName, contents);
    }

    /**
     * 直接保存文件
     * @param url
     * @param content
     * @return
     */
    public boolean saveFile(String url, String content) {
        // saveText catches its own IOExceptions, so false comes back only for exceptions that
        // escape it.
        try {
            cacheManager.saveText(url, content);
            return true;
        } catch (Exception e) {

        }

        return false;
    }

    private void putResultInfo(String url, String resultInfo) {
        try {
            CacheKey key = cacheKeyOf(url);
            // commit writes synchronously, under the same path that getResultInfo reads.
            prefs.edit().putString(key.getFilePath(), resultInfo).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取请求信息
     * @param url
     * @return
     */
    public String getResultInfo(String url) {
        try {
            CacheKey key = cacheKeyOf(url);
            // Returns an empty string when nothing was stored, and null only when the URL cannot
            // be parsed into a key.
            String resultId = prefs.getString(key.getFilePath(), "");
            return resultId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 存储缓存回调
     * @param result
     */
    public void onSaveDataDone(CallResult result) {
        // Receives the outcome of the index load, save and modify tasks; failed or cancelled tasks
        // return early.
        if (result.getStatus() != CallResult.ResultCode.SUCCESS) {
            return;
        }
        Object obj = result.getResult();
    }

    /**
     *
     * 缓存取出回调
     */
    public <T> void onGetDataDone(CallResult result) {
        // A failed task, a null CacheResult from loadCacheResult and null data all end without a
        // callback; a missing file makes readFileFrom return null, which Gson turns into null
        // data.
        if (result.getStatus() != CallResult.ResultCode.SUCCESS) {
            return;
        }
        Object obj = result.getResult();

        if (obj == null) {
            return;
        }

        // The type argument is not checked at runtime, so T is whatever clazz the matching getData
        // call supplied.
        CacheResult<T> cacheResult = (CacheResult<T>) obj;
        T data = cacheResult.data;
        if (data == null) {
            return;
        }

        Integer requestId = cacheResult.requestId;
        DataCallback<T> cacheCallback = cacheResult.cacheCallback;
        // Cached data is held back for any request id that storeData has already recorded, so a
        // caller whose fresh data was stored does not also receive the cached copy.
        if (cacheCallback != null && !requestIds.contains(requestId)) {
            cacheCallback.onGetDataDone(data, cacheResult.filePath);
        }
    }

    /**
     * Bundles the callback, parsed data, id and path into the single object a task can return, so
     * onGetDataDone has all it needs.
     */
    private class CacheResult<T> {
        public CacheResult(DataCallback<T> cacheCallback, T data, int requestId, String filePath) {
            this.cacheCallback = cacheCallback;
            this.data = data;
            this.requestId = requestId;
            this.filePath = filePath;
        }

        public DataCallback<T> cacheCallback;
        public T data;
        public int requestId;
        public String filePath;
    }


    /**
     * 保存缓存文件
     * @param content   文件内容
     * @param url       请求URL
     * @param isSpecialRequest  是否特殊请求
     * @return
     */
    public boolean saveCacheFile(String content, String url, boolean isSpecialRequest) {
        // Returns false when building the key throws, for example on a malformed URL;
        // buildCacheKey either returns a key or throws, and saveToDir logs its own IOExceptions,
        // so true does not prove the write succeeded.
        try {
            CacheKey key = buildCacheKey(url, isSpecialRequest);
            if (key != null) {
                cacheManager.saveToDir(key.file, key.fileName, content);
                return true;
            }

        } catch (Exception e) {

        }

        return false;
    }

    /**
     * 取出缓存文件
     * @param callback 请求回调函数
     * @param url       请求URL
     * @param clazz     解析json的类
     * @param requestId 请求ID
     * @param isSpecialRequest  是否特殊请求
     * @param <T>       解析json的类
     * @return
     */
    public <T> CacheResult<T> loadCacheResult(DataCallback<T> callback, String url, Class<T> clazz, int requestId, boolean isSpecialRequest) {
        // Any exception, such as a malformed URL or JSON that does not fit clazz, yields null,
        // which onGetDataDone treats as no cache.
        try {
            CacheKey key = buildCacheKey(url, isSpecialRequest);
            String contentFile = cacheManager.readFileFrom(key.fileName, key.file);
            String filePath = key.getFilePath();
            Gson gson2 = new Gson();
            return new CacheResult<T>(callback, gson2.<T> fromJson(contentFile, clazz), requestId, filePath);
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Result-info keys always use the normal form, without the longsave_ prefix.
     */
    private CacheKey cacheKeyOf(String urlStr) throws MalformedURLException, URISyntaxException {
        return buildCacheKey(urlStr, false);
    }

    /**
     * 格式化URL
     * @param urlStr        请求URL
     * @param isSpecialRequest  是否特殊请求
     * @return          CacheKey
     * @throws MalformedURLException
     * @throws URISyntaxException
     */
    private CacheKey buildCacheKey(String urlStr, boolean isSpecialRequest) throws MalformedURLException, URISyntaxException {
        URL url = new URL(urlStr);
        List<NameValuePair> params = URLEncodedUtils.parse(url.toURI(), "UTF-8");
        StringBuffer sb = new StringBuffer();
        // Parameters are joined in URL order, so ?a=1&b=2 builds "a=1;b=2;" while ?b=2&a=1 builds
        // "b=2;a=1;", and the two hash to different files.
        for (NameValuePair param : params) {
            String name = param.getName();
            String value = param.getValue();
            if (isIgnoredParam(name)) {
                continue;
            }

            sb = sb.append(name).append("=").append(value).append(";");
        }
        String tmp = CryptoUtils.getInstance().md5(sb.toString());
        // Only the path and the query feed the key; the host is not part of it, so the same path
        // on two hosts shares one folder.
        String path = url.getPath();
        String fileName = CryptoUtils.getInstance().md5(path);
        // The prefix is added after hashing, so special and normal requests with the same
        // parameters get distinct files in the same folder.
        if (isSpecialRequest) {
            tmp = "longsave_" + tmp;
        }
        CacheKey key = new CacheKey(fileName, tmp);
        return key;
    }

    public void clearCache() {
        MethodCallback callback = new MethodCallback(this, "onClearCacheDone");
        // Runs refreshCache in the background, which passes the directory and index to
        // FileCacheUtils.expireFiles; onClearCacheDone receives the outcome.
        TaskManager.getInstance().startTask("clearCache", false, callback, this, "refreshCache");
    }

    public void refreshCache() {
        if (cacheManager != null) {
            cacheManager.refreshIndex();
        }
    }

    public void onClearCacheDone(CallResult result) {
        if (result.getStatus() != CallResult.ResultCode.SUCCESS) {
            return;
        }
        Object obj = result.getResult();
    }

    /**
     * A null or empty name is never ignored, and matching is exact and case-sensitive.
     */
    private boolean isIgnoredParam(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        for (String ignoredParam : ignoredParams) {
            if (name.equals(ignoredParam)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 设置生成缓存文件名时忽略的参数
     * @param ignoredParams
     */
    public void setIgnoredParams(ArrayList<String> ignoredParams) {
        // A null list keeps the current set; otherwise the set is replaced, not merged. Existing
        // files are not renamed, so changing the set can make a URL map to a different file than
        // before.
        if (ignoredParams == null) {
            return;
        }

        this.ignoredParams.clear();
        this.ignoredParams.addAll(ignoredParams);
    }
}
