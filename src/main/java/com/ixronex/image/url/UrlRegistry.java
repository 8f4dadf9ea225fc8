/*
 * Process-wide registry that maps size keys to lists of thumbnail variants tagged with a network
 * type and answers lookups for the variant nearest a requested key. findBest runs findMatch, which
 * consults the resolved cache and then scans for an exact key or the relatively closest width.
 * toMatchSet then turns the chosen key into its candidate list plus the index of the first entry
 * for the current network type. resolved remembers each answer until setEntries swaps the entry
 * map, and networkType is a plain field that callers set before a lookup.
 */
package com.ixronex.image.url;

import com.squareup.picasso.NetStatusUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UrlRegistry {

    /**
     * SUCCESS_Exactly means the requested key itself was found, and SUCCESS_InExactly means a
     * nearest-width substitute was used.
     */
    public enum MatchStatus {
        SUCCESS_Exactly,
        SUCCESS_InExactly,
        NOT_FOUND,         // 没有找到匹配
        PARAM_ERROR,       // 参数错误
    }

    public static class RegistryEntry {

        public NetStatusUtil.NetworkType networkType;
        public PictUrlPost pictUrl;

    }

    /**
     * isValid holds only with a success status, a non-empty candidate list and selectedIndex
     * inside it. selectedIndex stays -1 when no candidate has the current network type, which also
     * makes the set invalid.
     */
    public static class MatchSet {
        public MatchStatus status = MatchStatus.NOT_FOUND;
        public List<RegistryEntry> candidates = new ArrayList<RegistryEntry>();
        public int selectedIndex = -1;

        public boolean isValid() {
            if (status == MatchStatus.NOT_FOUND) {
                return false;
            }

            if (status == MatchStatus.PARAM_ERROR) {
                return false;
            }

            if (selectedIndex < 0) {
                return false;
            }

            if (candidates.size() == 0) {
                return false;
            }

            if (selectedIndex >= candidates.size()) {
                return false;
            }

            return true;
        }
    }

    public static class MatchResult {
        public MatchStatus status = MatchStatus.NOT_FOUND;
        /**
         * Starts as INVALID and NOT_FOUND, so early returns need only set status.
         */
        public PictUrlPost.PictUrlPostKey key = PictUrlPost.PictUrlPostKey.INVALID;
    }

    /**
     * Eagerly created singleton; the private constructor keeps other classes from making another
     * instance.
     */
    static UrlRegistry INSTANCE = new UrlRegistry();
    Map<PictUrlPost.PictUrlPostKey, List<RegistryEntry>> entries;
    /**
     * Maps each looked-up key to the registry key chosen for it, so repeated lookups skip the
     * scan.
     */
    Map<PictUrlPost.PictUrlPostKey, PictUrlPost.PictUrlPostKey> resolved;

    private NetStatusUtil.NetworkType networkType;


    private UrlRegistry() {
        entries = new ConcurrentHashMap<PictUrlPost.PictUrlPostKey, List<RegistryEntry>>();
        resolved = new ConcurrentHashMap<PictUrlPost.PictUrlPostKey, PictUrlPost.PictUrlPostKey>();
        // The network type is mobile until setNetworkType is called; the constructor leaves
        // entries empty for init or setEntries to fill.
        networkType = NetStatusUtil.NetworkType.mobile;
        defaultConfig = "33x44.v1cDM.81.jpeg,wifi:33x44.v1cDM.81.webp,mobile:55x66.v1cDM.81.jpeg,wifi:55x66.v1cDM.81.webp,mobile:88x99.v1cDM.81.webp,mobile:88x99.v1cDM.81.jpeg,wifi:";
    }


    public static UrlRegistry getInstance() {
        return INSTANCE;
    }


    public void setNetworkType(NetStatusUtil.NetworkType networkType) {
        this.networkType = networkType;
    }


    /**
     * Parses defaultConfig: entries are separated by ':' and each is variant,network, e.g.
     * "33x44.v1cDM.81.jpeg,wifi". Any network word other than mobile counts as wifi, and the
     * trailing ':' adds no empty entry because String.split drops trailing empty strings. Variants
     * with the same key share one list in insertion order, and that order later decides which one
     * toMatchSet selects.
     */
    void init() {
        String registryRaw = defaultConfig;

        String[] entriesRaw = registryRaw.split(":");
        for (String patternRaw : entriesRaw) {
            String[] details = patternRaw.split(",");
            RegistryEntry entry = new RegistryEntry();
            entry.pictUrl = new PictUrlPost(details[0]);
            entry.networkType = details[1].equals("mobile") ? NetStatusUtil.NetworkType.mobile : NetStatusUtil.NetworkType.wifi;

            List<RegistryEntry> list = entries.get(entry.pictUrl.getKey());
            if (list == null) {
                list = new ArrayList<RegistryEntry>();
                entries.put(entry.pictUrl.getKey(), list);
            }

            list.add(entry);
        }
        // 显示当前配置
        for (PictUrlPost.PictUrlPostKey key : entries.keySet()) {
            for (RegistryEntry item : entries.get(key)) {
                print(item.pictUrl.toString());
            }

        }
    }


    /**
     * Replaces the map outright and clears the resolved cache.
     */
    public void setEntries(Map<PictUrlPost.PictUrlPostKey, List<RegistryEntry>> entries) {
        this.entries = entries;
        resolved.clear();
    }

    public Map<PictUrlPost.PictUrlPostKey, List<RegistryEntry>> getEntries() {
        return entries;
    }


    /**
     * strict limits substitutes to widths within 20% of the request.
     */
    public MatchSet findBest(PictUrlPost.PictUrlPostKey key, boolean strict) {
        MatchSet ret = new MatchSet();
        MatchResult res = findMatch(key, strict);
        ret = toMatchSet(res);
        return ret;
    }

    public MatchSet toMatchSet(MatchResult res) {
        MatchSet ret = new MatchSet();
        if (res.status == MatchStatus.NOT_FOUND || res.status == MatchStatus.PARAM_ERROR) {
            ret.status = res.status;
            return ret;
        }

        // The key comes from findMatch, so a list removed or emptied since then still yields
        // NOT_FOUND.
        List<RegistryEntry> items = entries.get(res.key);
        if (items == null || items.size() == 0) {
            ret.status = MatchStatus.NOT_FOUND;
            return ret;
        }

        ret.candidates = items;
        ret.status = res.status;
        //try to find best NetworkType
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).networkType == networkType) {
                ret.selectedIndex = i;
                break;
            }
        }

        return ret;
    }

    /**
     * Checks run in this order: empty registry, non-positive size, resolved cache, full scan.
     * Every success is cached, exact or nearest, and is kept until setEntries replaces the map.
     */
    public MatchResult findMatch(PictUrlPost.PictUrlPostKey key, boolean strict) {
        MatchResult ret = new MatchResult();
        if (entries.size() == 0) {
            ret.status = MatchStatus.NOT_FOUND;
            return ret;
        }

        if (key.getHeight() <= 0 || key.getWidth() <= 0) {
            ret.status = MatchStatus.PARAM_ERROR;
            return ret;
        }

        //find in resolved
        PictUrlPost.PictUrlPostKey info = resolved.get(key);
        // In strict mode a cached substitute is dropped when its width is more than 20% off, e.g.
        // a cached 300 for a requested 240 is 25% off, and the lookup falls through to a fresh
        // scan.
        if (info != null && strict
                && Math.abs(info.width / (double) key.width - 1.0) > 0.2) {
            info = null;
        }
        if (info != null) {
            ret.key = info.copy();
            if (key.equals(ret.key)) {
                ret.status = MatchStatus.SUCCESS_Exactly;
            } else {
                ret.status = MatchStatus.SUCCESS_InExactly;
            }
            return ret;
        }

        //find in entries
        double diff = Integer.MAX_VALUE;
        PictUrlPost.PictUrlPostKey selectKey = null;
        // Only width takes part in the nearest search. On a tie the key met first in the map's
        // iteration order is kept.
        for (PictUrlPost.PictUrlPostKey item : entries.keySet()) {
            if (item.equals(key)) {
                ret.key = item.copy();
                resolved.put(key, item);
                System.out.println("find it exactly");
                ret.status = MatchStatus.SUCCESS_Exactly;
                return ret;
            } else {
                if (key.width > 0) {
                    // Relative gap: entries 300 and 480 against a request of 400 give 0.25 and
                    // 0.2, so 480 is chosen; strict mode also requires a gap of at most 0.2, so it
                    // would never accept 300.
                    double temp = Math.abs(item.width / (double) key.width - 1.0);
                    boolean accept;
                    if (strict) {
                        accept = temp <= 0.2 && temp < diff;
                    } else {
                        accept = temp < diff;
                    }
                    if (accept) {
                        diff = temp;
                        selectKey = item;
                    }
                }
            }
        }
        // An exact hit is cached and returned inside the loop, but a substitute is cached only
        // after the whole scan.
        if (selectKey != null) {
            ret.status = MatchStatus.SUCCESS_InExactly;
            ret.key = selectKey.copy();
            resolved.put(key, selectKey);
        } else {
            ret.status = MatchStatus.NOT_FOUND;
        }
        return ret;
    }

    public static void print(String str) {
        System.out.println(str);
    }


    /**
     * Instance field initializers run before the constructor body even though this one is declared
     * last, so the constructor's assignment of defaultConfig is the value that stays.
     */
    String defaultConfig = "";


}
