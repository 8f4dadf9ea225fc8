/*
 * Process-wide collector that groups item impressions under a caller-chosen key into three
 * parallel lists of iid, acm and index. reportAndClear sends one key's lists together in a single
 * parameter map to two BufferedCollectionPipe events, then drops the key.
 */
package com.brivazo.detail.component.e;

import android.text.TextUtils;

import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * acm埋点的工具类
 * 用法如下:
 * addTrack(),将每个宝贝的 iid, acm, index 存入队列
 * reportAndClear，统计数据，并移除统计过的key
 */
public class ItemTrackCollector {
    private static ItemTrackCollector instance;
    /**
     * Keyed by the tracking key; entries at the same position in the three maps describe one item.
     */
    private ConcurrentHashMap<String, List<String>> iidLists;
    private ConcurrentHashMap<String, List<String>> acmLists;
    private ConcurrentHashMap<String, List<Integer>> indexLists;

    /**
     * Lazily creates the single instance while holding the class lock.
     */
    public synchronized static ItemTrackCollector getInstance() {
        if (instance == null) {
            synchronized (ItemTrackCollector.class) {
                instance = new ItemTrackCollector();
            }
        }
        return instance;
    }

    private ItemTrackCollector() {
        iidLists = new ConcurrentHashMap<String, List<String>>();
        acmLists = new ConcurrentHashMap<String, List<String>>();
        indexLists = new ConcurrentHashMap<String, List<Integer>>();
    }

    /**
     * Entries with an empty key, iid or acm are ignored. A repeated iid under the same key is
     * dropped before its acm and index are added, which keeps the lists aligned: adding
     * ("k","1","a",0) and then ("k","1","b",1) keeps only "1", "a" and 0.
     */
    public void addTrack(String key, String iid, String acm, int index) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(iid) && !TextUtils.isEmpty(acm)) {
            // iid
            List<String> iids = iidLists.get(key);
            if (iids == null) {
                iids = new ArrayList<String>();
                iidLists.put(key, iids);
            }
            if (iids.contains(iid)) {
                return;
            }
            iids.add(iid);
            // acm
            List<String> acms = acmLists.get(key);
            if (acms == null) {
                acms = new ArrayList<String>();
                acmLists.put(key, acms);
            }
            acms.add(acm);
            // index
            List<Integer> indexs = indexLists.get(key);
            if (indexs == null) {
                indexs = new ArrayList<Integer>();
                indexLists.put(key, indexs);
            }
            indexs.add(index);
        }
    }

    public void reportAndClear(String key) {
        if (!TextUtils.isEmpty(key)) {
            // All three lists are removed first, so the key starts empty afterwards even when
            // nothing is sent.
            List<String> iids = iidLists.remove(key);
            List<String> acms = acmLists.remove(key);
            List<Integer> indexs = indexLists.remove(key);
            if (iids != null && !iids.isEmpty()) {
                HashMap<String, Object> params = new HashMap<String, Object>(4);
                params.put("iids", iids);
                params.put("acms", acms);
                params.put("indexs", indexs);
                // The timestamp is in whole seconds.
                params.put("timestamp", System.currentTimeMillis() / 1000);
                BufferedCollectionPipe.getInstance().event("70500", params); // 统计用
                BufferedCollectionPipe.getInstance().event("016000105", params); // 真实日志
            }
        }
    }
}
