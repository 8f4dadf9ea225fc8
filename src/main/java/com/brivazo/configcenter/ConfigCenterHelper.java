/*
 * Keeps one shared configuration table, parsed from JSON and stored as JSON in preferences, where
 * each entry under "second_req" names a child config whose data is kept in its own preference file
 * and cached in mChildSet. initMap splits child data out of a full config, compareMap checks
 * versions against the stored table and fetches changed children asynchronously, and updateData
 * fetches several children in one request. Reads resolve dotted keys through the table, fall back
 * to child data, and return maps holding key "0" as lists. Listeners registered per key are called
 * when a saved table changes their value or when a matching child is refreshed.
 */
package com.brivazo.configcenter;

import android.text.TextUtils;

import com.ixronex.utils.MGPreferenceManager;
import com.ixronex.utils.AppGlobals;
import com.bellano.api.BaseApi;
import com.bellano.api.RawCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读写配置map的工具类，含key "0"的map按List返回
 */
public class ConfigCenterHelper {
    /** 本地注册的监听器 */
    private static Map<String, CopyOnWriteArraySet<OnDataChangeListener>> mOnDataChangeListenerMap = new HashMap<String, CopyOnWriteArraySet<OnDataChangeListener>>();
    /** 初始化配置表　*/
    private static Map<String, Object> mConfigMap = new HashMap<String, Object>();
    /** 初始化时保存的当前Map的一级子map,热更新时直接修改相应map的值*/
    private static CopyOnWriteArrayList<Map<String, Object>> mChildSet = new CopyOnWriteArrayList<Map<String, Object>>();
    /**单例*/
    private static ConfigCenterHelper sConfigCenterHelper;
    /** 配置表保存到Preference的key */
    private static final String INIT_CONFIG_MAP = "init_config_map";
    /** 配置表中二级配置项的key */
    private static final String SECOND_REQ = "second_req";
    /** 为true时忽略ver比较，强制请求二级配置*/
    private boolean mIsUpversion;

    /**
     * Starts with version checks active, so compareMap skips children whose "ver" is unchanged
     * until setIsUpversion(true) is called.
     */
    private ConfigCenterHelper() {
        mIsUpversion = false;
    }

    /**
     * The singleton is created lazily on first use; all tables and listeners are static, so every
     * caller shares the same state.
     */
    public static ConfigCenterHelper instance(){
        if (sConfigCenterHelper == null) {
            sConfigCenterHelper = new ConfigCenterHelper();
        }
        return sConfigCenterHelper;
    }

    /**
     * 解析json，把二级配置项的data单独保存，再保存配置表
     */
    public void initMap(String json) {
        // configMap is used without a null check, so transform must return a map for any input it
        // is given.
        Map<String, Object> configMap = JsonToMapUtils.getInstance().transform(json);
        if (configMap.get(SECOND_REQ) != null) {
            try {
                // A cast failure here, or anywhere in the loop, lands in the catch, which skips
                // the listener call but still saves the table at the end.
                Map<String, Object> secondMap = (Map<String, Object>) configMap.get(SECOND_REQ);
                Set<String> keys = secondMap.keySet();
                // Example: {"second_req":{"a":{"ver":"2","data":{...}}}} writes {"a":{...}} to
                // child file "a_config_center" and leaves only {"ver":"2"} under "a" in the table.
                // Entries are removed from the inner maps, not from secondMap, so iterating its
                // key set stays valid.
                for (String key : keys) {
                    if (secondMap.get(key) != null
                            && ((Map<String, Object>) secondMap.get(key)).get("data") != null) {
                        Map<String, Object> tempMap = new HashMap<String, Object>();
                        tempMap.put(key, ((Map) secondMap.get(key)).get("data"));
                        // This refreshes an mChildSet entry only if one for the key is already
                        // cached; otherwise later reads load the child from preferences.
                        saveChildConfigTopreference(tempMap, key);
                        ((Map<String, Object>) secondMap.get(key)).remove("data");
                    }
                }
                configMap.put(SECOND_REQ, secondMap);
                // Passing null as the old table makes every watched key with a non-null value
                // fire, whether or not it changed.
                updateDataChange(null, configMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The save runs even when there is no "second_req" or parsing failed; it compares with the
        // previous table, so keys whose values changed fire once more here.
        saveConfigMapToPreference(configMap);
    }

    /**
     * 对比本地和新配置中的二级配置项，按需重新请求二级配置并保存，最后保存新的配置表
     */
    public void compareMap(final Map newConfig) {
        // An empty in-memory table means it has not been loaded yet, so it is read from
        // preferences before comparing.
        if (mConfigMap == null || mConfigMap.isEmpty()) {
            mConfigMap = getConfigMapFromPreference();
        }
        try {
            Map<String, Object> localSecondReq = null;
            if (mConfigMap.get(SECOND_REQ) != null){
                localSecondReq = (Map<String, Object>) mConfigMap.get(SECOND_REQ);
            }
            Map<String, Object> newSecondReq = null;
            if (newConfig != null) {
                newSecondReq = (Map<String, Object>) newConfig.get(SECOND_REQ);
            }
            // Nothing is compared unless both the stored and new tables have "second_req";
            // newConfig is still saved at the end.
            if (localSecondReq != null && newSecondReq != null) {
                Set<String> keys = newSecondReq.keySet();
                for (final String key : keys) {
                    Object localVal = localSecondReq.get(key);
                    Object newVal = newSecondReq.get(key);
                    if (newVal != null) {
                        // A String value acts as a plain version marker: any case-insensitive
                        // difference from the local value, or no local value, triggers a fetch
                        // through getChilidConfigMWP.
                        if (newVal instanceof String) {
                            if (localVal == null
                                    || !localVal.toString().equalsIgnoreCase(newVal.toString())) {
                                ConfigRequestUtils.getInstance().getChilidConfigMWP(key, new RawCallback() {
                                    @Override
                                    public void onSuccess(String data) {
                                        if (!TextUtils.isEmpty(data)) {
                                            Map<String, Object> tempMap = JsonToMapUtils.getInstance().transform("data", data);
                                            Map<String, Object> child = new HashMap<String, Object>();
                                            child.put(key, tempMap);
                                            saveChildConfigTopreference(child, key);
                                            updateChildDataChange(key, newConfig);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int responseCode, String data) {
                                    }
                                });
                            }
                        } else if (newVal instanceof Map) {
                            // A child absent locally defaults to version "1"; a local child that
                            // exists without "ver" gives null instead.
                            Object localVer = "1";
                            if (localSecondReq.get(key) != null) {
                                localVer = ((Map) localSecondReq.get(key)).get("ver");
                            }

                            final Object newVer = ((Map) newSecondReq.get(key)).get("ver");
                            // With version checks on and a non-empty new "ver", equal versions and
                            // a null local version both skip the fetch. Examples: local "3", new
                            // "3" skips; local "3", new "4" fetches; new "" or missing always
                            // fetches.
                            if (!mIsUpversion && newVer != null && newVer.toString().length() != 0) {
                                if (localVer == null || newVer == null
                                        || localVer.toString().equalsIgnoreCase(newVer.toString())) {
                                    continue;
                                }
                            }

                            String tempUrl = null;
                            // The URL comes from the new table's "second_req_url" and is passed on
                            // as null when absent.
                            if (newConfig.get("second_req_url") != null) {
                                tempUrl = newConfig.get("second_req_url").toString();
                            }
                            // These finals let the asynchronous callback see the version and the
                            // second_req map after compareMap has returned.
                            final Object localVerValue = localVer;
                            final Map url = newSecondReq;
                            ConfigRequestUtils.getInstance().getChildConfig(tempUrl, key, new RawCallback() {
                                @Override
                                public void onSuccess(String data) {
                                    if (!TextUtils.isEmpty(data)) {
                                        Map<String, Object> tempMap = JsonToMapUtils.getInstance().transform(data);
                                        // When the new table gave no version, both the fetched
                                        // child and newConfig's entry take the local version, and
                                        // newConfig is saved again so that version stays recorded.
                                        if (newVer == null || newVer.toString().length() == 0) {
                                            tempMap.put("ver", localVerValue);
                                            Map temp = (Map) url.get(key);
                                            temp.put("ver", localVerValue);
                                            url.put(key, temp);
                                            newConfig.put(SECOND_REQ, url);
                                            saveConfigMapToPreference(newConfig);
                                        }
                                        // The child is stored as {key: fetched map}, then
                                        // listeners whose keys contain this child key are notified
                                        // from newConfig.
                                        Map<String, Object> child = new HashMap<String, Object>();
                                        child.put(key, tempMap);
                                        saveChildConfigTopreference(child, key);
                                        updateChildDataChange(key, newConfig);
                                    }
                                }

                                @Override
                                public void onFailure(int responseCode, String data) {
                                }
                            });
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs after the loop even if it threw, so the new table always replaces the stored one;
        // callbacks that arrive later may save it again.
        saveConfigMapToPreference(newConfig);
    }

    /**
     * 遍历监听的key，值有变化时回调onDataChange
     */
    private void updateDataChange(Map<String, Object> localConfig, Map<String, Object> newConfig) {
        // Watched keys are dotted paths resolved with getValueFromMap, so a path missing from the
        // table can resolve to child data from the cache or preferences. Values are compared by
        // case-insensitive toString, so "On" replacing "on" fires nothing.
        if (newConfig != null) {
            Set<String> keys = mOnDataChangeListenerMap.keySet();
            for (String key : keys) {
                Object newVal = getValueFromMap(newConfig, key);
                if (newVal != null) {
                    if (localConfig != null) {
                        Object localVal = getValueFromMap(localConfig, key);
                        if (localVal == null
                                || !localVal.toString().equalsIgnoreCase(newVal.toString())) {
                            for (OnDataChangeListener listener : mOnDataChangeListenerMap.get(key)) {
                                listener.onDataChange(key, newVal);
                            }
                        }
                    } else {
                        for (OnDataChangeListener listener : mOnDataChangeListenerMap.get(key)) {
                            listener.onDataChange(key, newVal);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fires every listener whose key contains childKey as a substring, without comparing old
     * values: childKey "home" matches "home.banner" and also "myhome.x". A key that resolves to
     * null is skipped.
     */
    private void updateChildDataChange(String childKey, Map<String, Object> newConfig) {
        if (newConfig != null) {
            Set<String> keys = mOnDataChangeListenerMap.keySet();
            for (String key : keys) {
                Object newVal = getValueFromMap(newConfig, key);
                if (newVal != null && key.contains(childKey)) {
                    for (OnDataChangeListener listener : mOnDataChangeListenerMap.get(key)) {
                        listener.onDataChange(key, newVal);
                    }
                }
            }
        }
    }

    /**
     * Null or empty keys are ignored. Listeners go into a set, so the same listener added twice
     * for one key is called once; nothing here removes them.
     */
    public void setOnDataChangeListener(String key, OnDataChangeListener listener) {
        if (key == null || key.length() == 0) {
            return;
        }
        CopyOnWriteArraySet<OnDataChangeListener> set;
        if (!mOnDataChangeListenerMap.containsKey(key)) {
            set = new CopyOnWriteArraySet<OnDataChangeListener>();
            set.add(listener);
            mOnDataChangeListenerMap.put(key, set);
        } else {
            set = mOnDataChangeListenerMap.get(key);
            set.add(listener);
            mOnDataChangeListenerMap.put(key, set);
        }
    }

    /**
     * 根据key得到具体的map value
     * @param key
     * @return
     */
    public Object getValueFromMap(String key) {
        // The table is loaded from preferences on first read, or whenever it is empty.
        if (mConfigMap == null || mConfigMap.isEmpty()) {
            mConfigMap = getConfigMapFromPreference();
        }
        return getValueFromMap(mConfigMap, key);
    }

    /**
     * 根据多个key请求配置，把每个key的list按对应的Class解析，以key到ArrayList的map回调。
     * @param jsonClasses
     */
    public void getMCEValueWithKeys(final Map<String, Class<?>> jsonClasses, boolean cache, final OnDataChangeListener onDataChangeListener) {
        // Keys are joined with commas in key-set order, so keys "a" and "b" request "a,b"; one
        // resultMap collects all lists of this call's response.
        Map<String, ArrayList<Object>> resultMap = new HashMap<String, ArrayList<Object>>();
        if (jsonClasses == null || jsonClasses.isEmpty()) return;

        final Set<String> classesKeys = jsonClasses.keySet();
        final Iterator iterator = classesKeys.iterator();

        String callKey = "";
        while (iterator.hasNext()) {
            callKey = callKey + (String) iterator.next();
            if (iterator.hasNext()) {
                callKey = callKey + ",";
            }
        }

        callMCEValueWithKeys(callKey, cache, new OnDataChangeListener() {
            @Override
            public void onDataChange(String key, Object value) {
                // The expected response is {"data":{"a":{"list":[...]}, ...}}, with each list
                // element turned by Gson into the class mapped to its key. org.json's
                // getJSONObject and getJSONArray throw when an entry is missing or of another
                // type, so such responses reach the catch, which passes the raw string on. A null
                // value calls nothing.
                if (value != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(value.toString());
                        if (jsonObject.getJSONObject("data") != null) {
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            Iterator<String> keyIterator = classesKeys.iterator();
                            while (keyIterator.hasNext()) {
                                String classKey = keyIterator.next();
                                JSONObject tempClassJson = dataJson.getJSONObject(classKey);
                                if (tempClassJson != null) {
                                    JSONArray jsonArray = tempClassJson.getJSONArray("list");
                                    ArrayList<Object> dealInfoArrayList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject objectInfo = jsonArray.getJSONObject(i);
                                        if (objectInfo != null) {
                                            dealInfoArrayList.add(AppGlobals.getGson().fromJson(objectInfo.toString(), jsonClasses.get(classKey)));
                                        }
                                    }
                                    resultMap.put(classKey, dealInfoArrayList);
                                }
                            }
                            // The key passed back is the joined request key, not a single class
                            // key.
                            onDataChangeListener.onDataChange(key, resultMap);
                        } else {
                            onDataChangeListener.onDataChange(key, value);
                        }
                    } catch (Throwable t) {
                        onDataChangeListener.onDataChange(key, value);
                    }
                }
            }
        } );
    }

    /**
     * 请求mce接口获取callKey对应的配置，成功和失败都把返回的字符串回调给onDataChangeListener。
     * @param callKey
     * @param cache 传给请求的cache参数
     * @param onDataChangeListener
     */
    public void callMCEValueWithKeys(String callKey, boolean cache, final OnDataChangeListener onDataChangeListener) {
        // An empty key sends no request and calls nothing. Success and failure both pass the raw
        // string, so the listener cannot tell them apart from the callback alone.
        if (!TextUtils.isEmpty(callKey)) {
            ConfigRequestUtils.getInstance().getMCEConfig(callKey, cache, new RawCallback() {
                @Override
                public void onSuccess(String data) {
                    onDataChangeListener.onDataChange(callKey, data);
                }

                @Override
                public void onFailure(int responseCode, String data) {
                    onDataChangeListener.onDataChange(callKey, data);
                }
            });
        }
    }

    /**
     * 不走cache 直接请求配置接口
     * @param key
     * @param onDataChangeListener
     */
    public void callMCEValueWithKeys(String key, OnDataChangeListener onDataChangeListener) {
        // Always requests with cache set to false.
        callMCEValueWithKeys(key, false, onDataChangeListener);
    }

    private Object getValueFromMap(Map<String, Object> configMap, String key) {
        if (TextUtils.isEmpty(key) || configMap == null) {
            return null;
        }
        // A dotted key is split into path segments: "home.banner.0" becomes ["home","banner","0"].
        String[] keyArray = key.split("\\.");
        return assembleedReturnType(getValueFromMapByArray(configMap, keyArray));
    }

    public Object getValueFromMap(String[] keyArray) {
        if (mConfigMap == null || mConfigMap.isEmpty()) {
            mConfigMap = getConfigMapFromPreference();
        }
        return assembleedReturnType(getValueFromMapByArray(mConfigMap, keyArray));
    }

    /**
     * A single segment missing at top level falls back to child data when "second_req" exists. For
     * longer paths a missing first segment reads the "second_req" entry itself when the second
     * segment is "ver" or "url", and otherwise reads child data. Each step must be a map; a String
     * ends the walk and is returned only at the last segment. Example: {second_req:{a:{ver:"2"}}}
     * with "a.ver" gives "2". Any other type makes the cast fail, and the catch returns that
     * value.
     */
    private Object getValueFromMapByArray(Map<String, Object> map, String[] keyArray) {
        if (keyArray != null && keyArray.length != 0) {
            if (keyArray.length == 1) {
                if (map.get(keyArray[0]) == null && map.get(SECOND_REQ) != null) {
                    return getChildMap(keyArray[0]);
                }
                return map.get(keyArray[0]);
            } else {
                Object val = null;
                try {
                    Map<String, Object> targetValues = null;
                    targetValues = (Map<String, Object>) map.get(keyArray[0]);
                    if (targetValues == null && keyArray.length > 1 && map.get(SECOND_REQ) != null) {
                        if (keyArray[1].equalsIgnoreCase("ver") || keyArray[1].equalsIgnoreCase("url")) {
                            targetValues = (Map<String, Object>) ((Map) map.get(SECOND_REQ)).get(keyArray[0]);
                        } else {
                            targetValues = getChildMap(keyArray[0]);
                        }
                    }
                    for (int i = 1; i < keyArray.length; i++) {
                        if (targetValues == null) {
                            return null;
                        }
                        val = targetValues.get(keyArray[i]);
                        if (val == null) {
                            return null;
                        } else if (val instanceof String) {
                            return i + 1 == keyArray.length ? val.toString() : null;
                        }
                        targetValues = (Map<String, Object>) val;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return val;
            }
        }
        return null;
    }

    /**
     * Strings come back as they are. A map whose "0" entry is non-null becomes an ArrayList of its
     * values in the map's iteration order, an empty map becomes null, and any other type, numbers
     * included, becomes null.
     */
    private Object assembleedReturnType(Object val) {
        if (val == null) {
            return null;
        } else if (val instanceof String) {
            return val.toString();
        } else if (val instanceof Map) {
            try {
                if (((Map) val).get("0") != null) {
                    return new ArrayList((((Map) val).values()));
                } else {
                    return ((Map) val).keySet().size() == 0 ? null : (Map) val;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 如果二级配置项的map存在，且存在相应key，直接取二级配置项的data
     */
    private Map<String, Object> getChildMap(String childKey) {
        // The cache is searched first; a hit returns that child's "data" entry, which may be null,
        // or an empty map if the child entry cannot be read as a map.
        Map<String, Object> m = new HashMap<String, Object>();

        for (Map<String, Object> mapTemp : mChildSet) {
            if (mapTemp.containsKey(childKey)) {
                try {
                    return (Map<String, Object>) ((Map) mapTemp.get(childKey)).get("data");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return m;
            }
        }

        //二级配置项判断缓存map中没有的情况下，去取相应的preference数据，放到缓存map
        try {
            // On a cache miss the child is loaded from preferences. A stored map without the key,
            // such as the empty map returned for a missing file, is returned whole and not cached;
            // otherwise it is cached and its "data" is returned.
            Map<String, Object> childMap = new HashMap<String, Object>();
            Map<String, Object> tempMap = (Map<String, Object>) getChildConfigMapFromPreference(childKey);
            if (tempMap != null) {
                childMap = tempMap;
                if (childMap.get(childKey) == null) {
                    return childMap;
                }
                mChildSet.add(childMap);
            }

            Map<String, Object> value = (Map<String, Object>) ((Map) childMap.get(childKey)).get("data");
            return value;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return m;
    }


    /**
     * If Gson fails, an empty string is stored, which later loads reset to an empty table.
     * Listeners are compared against the old table before mConfigMap is replaced by the caller's
     * own map object, so later changes the caller makes to that map are seen by readers.
     */
    private void saveConfigMapToPreference(Map<String, Object> map) {
        String tempJson = "";
        try {
            tempJson = BaseApi.getInstance().getGson().toJson(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MGPreferenceManager.getInstance().setString(INIT_CONFIG_MAP, tempJson);
        updateDataChange(mConfigMap, map);
        mConfigMap = map;
    }

    /**
     * A missing, empty or unparsable stored string yields an empty HashMap, never null from this
     * method's own paths.
     */
    public Map getConfigMapFromPreference() {
        Map returnMap = new HashMap();
        String results = MGPreferenceManager.getInstance().getString(INIT_CONFIG_MAP);
        if (results == null || results.length() == 0) {
            return returnMap;
        }
        //String -> Map
        try {
            returnMap = BaseApi.getInstance().getGson().fromJson(results, Map.class);
        } catch (Exception e) {
            e.printStackTrace();
            return returnMap;
        }
        return returnMap;
    }

    /**
     * Each child is stored in its own preference file, childKey + "_config_center", under entry
     * childKey + "_data".
     */
    private void saveChildConfigTopreference(Map<String, Object> map, String childKey) {
        ConfigSharePrefrence configSharePrefrence = new ConfigSharePrefrence(
                childKey + "_config_center");

        String tempJson = "";
        try {
            tempJson = BaseApi.getInstance().getGson().toJson(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        configSharePrefrence.setString(childKey + "_data", tempJson);

        // Only an existing cached entry for this key is replaced. The copy-on-write list iterates
        // over a snapshot, so removing during the loop is allowed, and the break stops after the
        // first match.
        for (Map<String, Object> tempMap : mChildSet) {
            if (tempMap.containsKey(childKey)) {
                mChildSet.remove(tempMap);
                mChildSet.add(map);
                break;
            }
        }
    }

    /**
     * Reads the same per-child file and entry that saveChildConfigTopreference writes, and returns
     * an empty map when nothing is stored or parsing fails.
     */
    public Map getChildConfigMapFromPreference(String childKey) {
        Map returnMap = new HashMap();
        String results = new ConfigSharePrefrence(childKey + "_config_center").getString(
                childKey + "_data");
        if (results == null || results.length() == 0) {
            return returnMap;
        }

        //String -> Map
        try {
            returnMap = BaseApi.getInstance().getGson().fromJson(results, Map.class);
        } catch (Exception e) {
            e.printStackTrace();
            return returnMap;
        }
        return returnMap;
    }

    /**
     * 把firstIndexConfigMap中的各项覆盖到newConfigMap的二级配置项中
     * @param newConfigMap
     * @param firstIndexConfigMap indexMap
     */
    public void setIndexMap(Map<String, Object> newConfigMap, Map<String, Object> firstIndexConfigMap) {
        // Every entry of firstIndexConfigMap overwrites the same key under "second_req"; nothing
        // changes when there is no "second_req", and nothing is saved here.
        Object secondMap = newConfigMap.get(SECOND_REQ);
        if (secondMap != null) {
            try {
                Set<String> keys = firstIndexConfigMap.keySet();
                for (String key : keys) {
                    ((Map<String, Object>) secondMap).put(key, firstIndexConfigMap.get(key));
                }
                newConfigMap.put(SECOND_REQ, secondMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True for any non-empty stored string, even one that later fails to parse.
     */
    public boolean isPreferenceHasMap() {
        String results = MGPreferenceManager.getInstance().getString(INIT_CONFIG_MAP);
        return !(results == null || results.length() == 0);
    }

    /**
     * 请求keys对应的多个二级配置，保存到preference并更新本地配置表中的ver
     */
    public void updateData(String keys) {
        // The response maps child keys to child objects. Each child is stored on its own, and its
        // "ver" is copied into the table's "second_req" entry, which is created when missing.
        if (!TextUtils.isEmpty(keys)) {
            ConfigRequestUtils.getInstance().getMutilChildConfig(keys, new RawCallback() {
                @Override
                public void onSuccess(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        Map<String, Object> tempMap = JsonToMapUtils.getInstance().transform(data);
                        // A non-null table is replaced with a fresh load from preferences before
                        // merging, so unsaved in-memory changes are not merged.
                        if (mConfigMap != null) {
                            mConfigMap = getConfigMapFromPreference();
                        }
                        try {
                            Map<String, Object> secondMap = null;
                            if (mConfigMap.get(SECOND_REQ) != null){
                                secondMap = (Map<String, Object>) mConfigMap.get(SECOND_REQ);
                            }
                            Set<String> keys = tempMap.keySet();
                            for (String key : keys) {
                                Map<String, Object> mm = new HashMap<>();
                                mm.put(key, tempMap.get(key));
                                saveChildConfigTopreference(mm, key);
                                if (secondMap != null && ((Map) mm.get(key)).get("ver") != null) {
                                    if (secondMap.get(key) == null) {
                                        secondMap.put(key, new HashMap<String, Object>());
                                    }
                                    Map<String, Object> temp = (Map<String, Object>) secondMap.get(key);
                                    temp.put("ver", ((Map) mm.get(key)).get("ver"));
                                    secondMap.put(key, temp);
                                }
                                // Child listeners fire before the new version is saved, and the
                                // table is saved once per child key, so value listeners may fire
                                // for each key.
                                updateChildDataChange(key, mConfigMap);
                                mConfigMap.put(SECOND_REQ, secondMap);
                                saveConfigMapToPreference(mConfigMap);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int responseCode, String data) {
                }
            });
        }
    }

    /**
     * Returns the live table rather than a copy; it stays empty until a reader or compareMap loads
     * it.
     */
    public Map<String, Object> getConfigMap(){
        return mConfigMap;
    }

    /**
     * true makes compareMap fetch every map-valued child, whatever its "ver".
     */
    public void setIsUpversion(boolean isUpversion) {
        mIsUpversion = isUpversion;
    }
}
