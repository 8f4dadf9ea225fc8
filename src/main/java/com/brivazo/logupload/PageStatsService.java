/*
 * Holds page statistics in memory for the app's single instance. pageParams keeps key/value pairs
 * plus the current and referring page, and three two-level maps collect comma-joined ids per page
 * key and query. addPath, addIid and addCpc fill pathMap, iidMap and cpcMap. addCparams later
 * removes a page's pathMap entry, passes it to EventTracker.recordEvent, then flushes that page's
 * iidMap entry via saveLog; recordTrace removes and uploads the cpcMap entry. addRefs updates the
 * current page, replaces the refs list and notifies the submit listener.
 */
package com.brivazo.logupload;

import android.text.TextUtils;
import android.util.Log;

import com.brivazo.collectionpipe.PathStatistics;
import com.brivazo.commanager.service.MGService;
import com.brivazo.utils.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageStatsService extends MGService implements PathStatistics{

    /**
     * Maps page key to (query to comma-separated tIds); iidMap and cpcMap use the same shape for
     * iids and style ids.
     */
    private ConcurrentHashMap<String, HashMap<String, String>> pathMap;
    private ConcurrentHashMap<String, HashMap<String, String>> iidMap;
    private ConcurrentHashMap<String, HashMap<String, String>> cpcMap;
    private ConcurrentHashMap<String, String> pageParams;
    /**
     * Replaced, not merged, by each addRefs call.
     */
    private ArrayList<String> refs;
    private SubmitListener submitListener;
    private static final String CURRENT_URL = "current_url";
    private static final String PAGE_URL = "referUrl";
    /**
     * Sentinel: passed as key or pageUrl to addRefs, it means "reuse the last stored value".
     */
    public static String pageNoChange = "page_no_change";
    private PageStatsService() {
        pageParams = new ConcurrentHashMap<String, String>();
        refs = new ArrayList<String>();
        pathMap = new ConcurrentHashMap<String, HashMap<String, String>>();
        iidMap = new ConcurrentHashMap<String, HashMap<String, String>>();
        cpcMap = new ConcurrentHashMap<String, HashMap<String, String>>();
    }

    public static PageStatsService getInstance() {
        return PageStatsService.InstanceHolder.INSTANCE;
    }

    static class InstanceHolder {
        static final PageStatsService INSTANCE = new PageStatsService();
    }

    @Deprecated
    @Override
    public void submit(String key, String val) {
        // Empty keys and null values are logged and dropped; ConcurrentHashMap would throw on a
        // null value anyway.
        if (TextUtils.isEmpty(key)) {
            Log.w("Statistics", "Set key is empty!");
        } else if (val == null) {
            Log.w("Statistics", "Set value is empty!");
        } else {
            pageParams.put(key, val);
        }
    }

    @Override
    public String getTrackCode(String key) {
        return "";
    }

    @Override
    public void addRefs(String key, String pageUrl, ArrayList<String> pathList) {
        if (key == null || pageUrl == null) {
            return;
        }
        // Trace: addRefs("pageA", "home", list) stores both URLs. A later addRefs(pageNoChange,
        // pageNoChange, null) reuses "pageA" and "home" and sets refs to an empty list.
        if (!pageNoChange.equals(key)) {
            // Stored in pageParams, so get(CURRENT_URL) can read it and clear() erases it.
            pageParams.put(CURRENT_URL, key);
        } else {
            key = pageParams.get(CURRENT_URL);
        }
        if (!pageNoChange.equals(pageUrl)) {
            pageParams.put(PAGE_URL, pageUrl);
        } else {
            pageUrl = pageParams.get(PAGE_URL);
        }
        refs = (pathList == null ? new ArrayList<String>() : pathList);
        // A sentinel with nothing stored yields null, which is reported as the string "null";
        // empty values are reported the same way.
        key = TextUtils.isEmpty(key) ? "null" : key;
        pageUrl = TextUtils.isEmpty(pageUrl) ? "null" : pageUrl;
        if (submitListener != null) {
            submitListener.onSubmit(key, pageUrl);
        }
    }

    @Override
    public String get(String key) {
        String val = "";
        // Empty or unknown keys return an empty string, never null.
        if (TextUtils.isEmpty(key)) {
            Log.w("Statistics", "Set key is empty!");
        } else if (pageParams.containsKey(key)){
            val = pageParams.get(key);
        }
        return val;
    }

    @Override
    public ArrayList<String> getRefs() {
        return refs;
    }

    @Override
    public void clear() {
        // Only pageParams is cleared; refs and the three id maps keep their contents.
        if (pageParams != null) {
            pageParams.clear();
        }
    }

    @Override
    public void recordRefer(final String key, final String trackId) {
        EventTracker.getInstance().putParam(key, trackId);
    }

    @Override
    public void addQuery(final String pathKey, final String tId, final String query) {
        // This is addPath with duplicate filtering on.
        addPath(pathKey, tId, query, true);
    }

    @Override
    public void addPath(final String pathKey, final String tId, final String query, final boolean filter) {
        // Any empty argument makes the call a no-op.
        if (TextUtils.isEmpty(tId) || TextUtils.isEmpty(query) || TextUtils.isEmpty(pathKey)) {
            return;
        }
        // Trace with filter on: adding "t1" then "t2" for query "q" gives "t1,t2", and adding "t1"
        // again leaves it unchanged. With filter off, the repeat is appended, giving "t1,t2,t1".
        if (pathMap.containsKey(pathKey)) {
            HashMap<String, String> tidValue = pathMap.get(pathKey);
            if (tidValue == null) {
                tidValue = new HashMap<String, String>();
                pathMap.put(pathKey, tidValue);
            }
            String tidParams = null;
            if (tidValue.containsKey(query)) {
                tidParams = tidValue.get(query);
            }
            if (!TextUtils.isEmpty(tidParams)) {
                if (filter) {
                    // The duplicate check is a substring test on the joined string, not a per-id
                    // comparison.
                    if (tidParams.contains(tId)) {
                        // do nothing
                    } else {
                        tidParams = tidParams + "," + tId;
                    }
                } else {
                    tidParams = tidParams + "," + tId;
                }
            } else {
                tidParams = tId;
            }
            tidValue.put(query, tidParams);
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(query, tId);
            pathMap.put(pathKey, map);
        }
    }

    @Override
    public void addAcm(final String pathKey, final String iid, final String query) {
        // This is addIid with duplicate filtering on.
        addIid(pathKey, iid, query, true);
    }

    @Override
    public void addIid(final String pathKey, final String iid, final String query, final boolean filter) {
        if (TextUtils.isEmpty(iid) || TextUtils.isEmpty(query) || TextUtils.isEmpty(pathKey)) {
            return;
        }
        // Same merge rules as addPath, applied to iidMap.
        if (iidMap.containsKey(pathKey)) {
            HashMap<String, String> iidValue = iidMap.get(pathKey);
            if (iidValue == null) {
                iidValue = new HashMap<String, String>();
                iidMap.put(pathKey, iidValue);
            }
            String iidParams = null;
            if (iidValue.containsKey(query)) {
                iidParams = iidValue.get(query);
            }
            if (!TextUtils.isEmpty(iidParams)) {
                if (filter) {
                    if (iidParams.contains(iid)) {
                        // do nothing
                    } else {
                        iidParams = iidParams + "," + iid;
                    }
                } else {
                    iidParams = iidParams + "," + iid;
                }
            } else {
                iidParams = iid;
            }
            iidValue.put(query, iidParams);
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(query, iid);
            iidMap.put(pathKey, map);
        }
    }

    @Override
    public void addStyleId(final String pathKey, final String styleId, final String query) {
        // This is addCpc with duplicate filtering on.
        addCpc(pathKey, styleId, query, true);
    }

    @Override
    public void addCpc(final String pathKey, final String styleId, final String query, final boolean filter) {
        if (TextUtils.isEmpty(styleId) || TextUtils.isEmpty(query) || TextUtils.isEmpty(pathKey)) {
            return;
        }
        // Same merge rules as addPath, applied to cpcMap.
        if (cpcMap.containsKey(pathKey)) {
            HashMap<String, String> cpcValue = cpcMap.get(pathKey);
            if (cpcValue == null) {
                cpcValue = new HashMap<String, String>();
                cpcMap.put(pathKey, cpcValue);
            }
            String cpcParams = null;
            if (cpcValue.containsKey(query)) {
                cpcParams = cpcValue.get(query);
            }
            if (!TextUtils.isEmpty(cpcParams)) {
                if (filter) {
                    if (cpcParams.contains(styleId)) {
                        // do nothing
                    } else {
                        cpcParams = cpcParams + "," + styleId;
                    }
                } else {
                    cpcParams = cpcParams + "," + styleId;
                }
            } else {
                cpcParams = styleId;
            }
            cpcValue.put(query, cpcParams);
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(query, styleId);
            cpcMap.put(pathKey, map);
        }
    }

    @Override
    public int countIids(final String pathKey, final String query) {
        // Counts comma-separated entries, repeats included: "a,b,a" gives 3. A missing page or
        // query gives 0.
        int count = 0;
        if (!iidMap.containsKey(pathKey)) {
            return count;
        }
        String params = iidMap.get(pathKey).get(query);
        if (!TextUtils.isEmpty(params)) {
            count = params.split(",").length;
        }
        return count;
    }

    @Override
    public void recordTrace(final String pageId, final String trackId) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        if (!cpcMap.containsKey(pageId)) {
            return;
        }
        HashMap<String, String> cpcValue = cpcMap.get(pageId);
        // The entry is removed before the empty check. An empty entry is therefore discarded
        // without an upload, and a repeated call for the page does nothing.
        cpcMap.remove(pageId);
        if (cpcValue == null || cpcValue.size() == 0) {
            return;
        }
        EventTracker.getInstance().uploadLog(pageId, trackId, cpcValue);
    }

    /**
     * Same counting as countIids, over pathMap.
     */
    @Override
    public int countTids(final String pathKey, final String query) {
        int count = 0;
        if (!pathMap.containsKey(pathKey)) {
            return count;
        }
        String params = pathMap.get(pathKey).get(query);
        if (!TextUtils.isEmpty(params)) {
            count = params.split(",").length;
        }
        return count;
    }

    @Override
    public void recordTrackId(final String pageUrl, final String transTrackId) {
        // Passes a null cparams map.
        addCparams(pageUrl, transTrackId, null);
    }

    @Override
    public void addCparams(final String pageId, final String cparamsKey, final Map<String, String> cparamsMap) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        // Without a pathMap entry the method returns early, so the page's iids stay in iidMap
        // until a later call finds path data.
        if (!pathMap.containsKey(pageId)) {
            return;
        }
        HashMap<String, String> pathValue = pathMap.get(pageId);
        pathMap.remove(pageId);
        if (pathValue == null || pathValue.size() == 0) {
            return;
        }
        // recordEvent runs before the iids flush, and both receive the same cparamsKey.
        EventTracker.getInstance().recordEvent(pageId, cparamsKey, pathValue, cparamsMap);
        flushIids(pageId, cparamsKey);
    }

    private void flushIids(final String pageUrl, final String extra) {
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        if (!iidMap.containsKey(pageUrl)) {
            return;
        }
        HashMap<String, String> iidValue = iidMap.get(pageUrl);
        // Taken out of iidMap before logging, so a later flush for this page finds nothing until
        // new iids are added.
        iidMap.remove(pageUrl);
        if (iidValue == null || iidValue.size() == 0) {
            return;
        }
        EventTracker.getInstance().saveLog(pageUrl, extra, iidValue);

    }

    @Override
    public void setListener(SubmitListener listener) {
        // Replaces any earlier listener; null turns notifications off.
        submitListener = listener;
    }


}
