/*
 * Keeps an in-memory map of bundle records, keyed by the string form of each record's id, which is
 * loaded once from a JSON cache entry when the singleton is built. Adding and removing change only
 * the map unless the caller asks to save. saveBundleInfo writes the whole map back through
 * CacheManager as one JSON array, so changes that are never saved last only as long as the
 * instance does.
 */
package com.brivazo.hdp.bundle.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivazo.hdp.bundle.entity.BundleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BundleInfoManager {
    /**
     * Built on the first getInstance call and then reused; the context passed on that first call
     * is the one used for all later cache access.
     */
    protected static BundleInfoManager instance;
    public static final String BUNDLE_INFO = "bundleInfo"; // 缓存的文件名
    /**
     * Keys use the same form that getBundleInfoMapFromFile builds, so id 7 is stored under "7".
     */
    protected Map<String, BundleInfo> bundleInfoMap;
    protected Context context;

    private BundleInfoManager(Context context) {
        this.context = context;
        this.bundleInfoMap = getBundleInfoMapFromFile();
    }

    /**
     * Returns the live map, not a copy, so entries a caller puts or removes here are written out
     * by the next saveBundleInfo.
     */
    public Map<String, BundleInfo> getBundleInfoMap() {
        return bundleInfoMap;
    }

    /**
     * A snapshot list in HashMap iteration order; later changes to the map do not show up in it.
     */
    public ArrayList<BundleInfo> getBundleInfoList() {
        return new ArrayList<BundleInfo>(this.bundleInfoMap.values());
    }

    public static synchronized BundleInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new BundleInfoManager(context);
        }

        return instance;
    }

    /**
     * 从文件中读取保存的BundleInfo对象
     */
    private Map<String, BundleInfo> getBundleInfoMapFromFile() {
        String bunldeInfoJson = CacheManager.getInstance(this.context).getStringFromCache(BUNDLE_INFO);
        Map<String, BundleInfo> result = new HashMap<String, BundleInfo>();
        // 从json取出list
        if (bunldeInfoJson != null && !bunldeInfoJson.equals("")) {
            try {
                List<BundleInfo> bundleInfos = new Gson().fromJson(bunldeInfoJson, new TypeToken<List<BundleInfo>>() {
                }.getType());
                // list 变map
                for (BundleInfo info : bundleInfos) {
                    // If the JSON list holds duplicate ids, the later record replaces the earlier
                    // one.
                    result.put(String.valueOf(info.id), info);
                }
            } catch (Exception e) {
                // A failure is logged, and the method returns whatever was put before it, which is
                // an empty map if Gson itself failed.
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 移除一个bundle：
     * 1、从bundleInfoMap中删除该应用
     * 2、清除缓存文件 hdp_appId_version
     *
     * @param appId
     * @param version
     * @param saveImmediately 是否立即保存结果
     */
    public boolean removeBundleInfo(long appId, long version, boolean saveImmediately) {
        this.bundleInfoMap.remove(String.valueOf(appId));
        // The cache file name is built from both values, so appId 12 and version 3 clear
        // "hdp_12_3"; this runs even when the id was not in the map.
        CacheManager.getInstance(this.context).clearCache("hdp_" + appId + "_" + version);
        if (saveImmediately) {
            saveBundleInfo();
        }
        return true;
    }

    /**
     * 添加一个bundle：
     * 将BundleInfo放入bundleInfoMap，可选择立即存入文件
     *
     * @param bundleInfo      应用信息对象
     * @param saveImmediately 是否立即保存结果
     */
    public boolean addBundleInfo(long id, BundleInfo bundleInfo, boolean saveImmediately) {
        this.bundleInfoMap.put(String.valueOf(id), bundleInfo);
        if (saveImmediately) {
            this.saveBundleInfo();
        }
        return true;
    }

    /**
     * 将bundleInfoMap写入文件
     */
    public void saveBundleInfo() {
        // An empty map deletes the cache entry instead of writing "[]", so the next load finds no
        // entry and starts from an empty map.
        if (this.bundleInfoMap.values().size() == 0) {
            CacheManager.getInstance(this.context).clearCache(BUNDLE_INFO);
        } else {
            // map 变 list
            ArrayList<BundleInfo> values = new ArrayList<BundleInfo>(this.bundleInfoMap.values());
            try {
                // list 变 json
                CacheManager.getInstance(this.context).refreshCache(BUNDLE_INFO, new Gson().toJson(values));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
