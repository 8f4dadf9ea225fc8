/*
 * A process-wide singleton that maps a requested image size key to a preconfigured list of URL
 * variants and picks the variant for the current network type. preConfig holds the size keys with
 * their variants, loaded by init or replaced by setPreConfig, and cacheConfig remembers which
 * configured key each requested key resolved to. getMatchPict first runs getMatchPictSize to
 * resolve the key, either exactly or by nearest width. sloveMatchPictSizeResult then looks up that
 * key's variants and chooses the first one whose type equals networkType.
 */
package com.ixronex.image.PictSelStra;

import com.squareup.picasso.NetStatusUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PictStrategy {

    static  PictStrategy pictStrategy = new PictStrategy();

    Map<PictUrlPost.PictUrlPostKey, List<PictConfigItem>> preConfig;
    /**
     * Maps a requested key to the configured key it resolved to. setPreConfig clears it so that
     * resolutions always come from the current configuration.
     */
    Map<PictUrlPost.PictUrlPostKey, PictUrlPost.PictUrlPostKey> cacheConfig;
    /**
     * Starts as mobile. Changing it alters which index later lookups choose, but not the cached
     * key resolutions.
     */
    private NetStatusUtil.NetworkType networkType = NetStatusUtil.NetworkType.mobile;

    public static PictStrategy instance() {
        return pictStrategy;
    }
    /**
     * Colon-separated entries, each a post string and a network word joined by a comma. The
     * trailing colon leaves an empty piece, which String.split drops.
     */
    String initStr = "" +
            "33x44.v1cDM.81.jpeg,wifi" +  ":" +
            "33x44.v1cDM.81.webp,mobile" +  ":" +
            "55x66.v1cDM.81.jpeg,wifi" + ":" +
            "55x66.v1cDM.81.webp,mobile" + ":" +
            "88x99.v1cDM.81.webp,mobile" + ":" +
            "88x99.v1cDM.81.jpeg,wifi" + ":" +
            "";

    public void setNetworkType(NetStatusUtil.NetworkType networkType) {
        this.networkType = networkType;
    }

    private PictStrategy() {
        preConfig = new ConcurrentHashMap<PictUrlPost.PictUrlPostKey, List<PictConfigItem>>();

        cacheConfig = new ConcurrentHashMap<PictUrlPost.PictUrlPostKey, PictUrlPost.PictUrlPostKey>();
    }

    /*
    *   将数据读入内存
     */
    void init() {
        String[] items = initStr.split(":");
        for(String tmp: items) {
            String[] tmp1  = tmp.split(",");
            PictConfigItem pictConfigItem = new PictConfigItem();
            pictConfigItem.pictUrlPost = new PictUrlPost(tmp1[0]);
            // Any word other than mobile is read as wifi.
            pictConfigItem.type = tmp1[1].equals("mobile") ? NetStatusUtil.NetworkType.mobile : NetStatusUtil.NetworkType.wifi;
            // Items whose post strings yield equal keys share one list, in the order they were
            // read.
            List<PictConfigItem> list = preConfig.get(pictConfigItem.pictUrlPost.getPictUrlPostKey());
            if (list == null) {
                list = new ArrayList<PictConfigItem>();
                preConfig.put(pictConfigItem.pictUrlPost.getPictUrlPostKey(), list);
            }
            list.add(pictConfigItem);
        }

        for (PictUrlPost.PictUrlPostKey key : preConfig.keySet()) {
            for (PictConfigItem conf: preConfig.get(key)) {
                print(conf.pictUrlPost.toString());
            }
        }

    }

    /**
     * Replaces the map outright and clears cacheConfig.
     */
    public void setPreConfig(Map<PictUrlPost.PictUrlPostKey, List<PictConfigItem>> preConfig) {
        this.preConfig = preConfig;
        cacheConfig.clear();
    }

    public Map<PictUrlPost.PictUrlPostKey, List<PictConfigItem>> getPreConfig() {
        return preConfig;
    }

    public MatchPictResult getMatchPict(PictUrlPost.PictUrlPostKey in, boolean isStrictMode) {
        MatchPictResult result = new MatchPictResult();
        MatchPictSizeResult matchPictSizeResult = getMatchPictSize(in, isStrictMode);
        return sloveMatchPictSizeResult(matchPictSizeResult);
    }
    public MatchPictResult sloveMatchPictSizeResult(MatchPictSizeResult matchPictSizeResult) {

        MatchPictResult matchPictResult = new MatchPictResult();

        // Failures pass through with resultIndex -1, so isValid reports false.
        if (matchPictSizeResult.resultEnum == MatchPictSizeEnum.NOT_FOUND || matchPictSizeResult.resultEnum == MatchPictSizeEnum.PARAM_ERROR) {
            matchPictResult.resultEnum = matchPictSizeResult.resultEnum;
            return matchPictResult;
        }

        //找到

        List<PictConfigItem> l = preConfig.get(matchPictSizeResult.out);
        // A resolved key with no variant list, or an empty one, is reported as NOT_FOUND even
        // though sizing succeeded.
        if (l == null || l.size() == 0) {
            matchPictResult.resultEnum = MatchPictSizeEnum.NOT_FOUND;
            return matchPictResult;
        }

        matchPictResult.pictConfigItems = l;
        matchPictResult.resultEnum = matchPictSizeResult.resultEnum;

        // Takes the first item that matches networkType. If none matches, the result keeps the
        // list but resultIndex stays -1, which isValid treats as invalid.
        for (int i=0; i<l.size(); i++) {
            if (l.get(i).type == networkType) {
                matchPictResult.resultIndex = i;
                return matchPictResult;
            }
        }

        return matchPictResult;
    }

    public MatchPictSizeResult getMatchPictSize(PictUrlPost.PictUrlPostKey in, boolean isStrictMode) {

        MatchPictSizeResult matchPictSizeResult = new MatchPictSizeResult();

        if (preConfig.size() == 0) {
            matchPictSizeResult.resultEnum = MatchPictSizeEnum.NOT_FOUND;
            return matchPictSizeResult;
        }

        // Rejecting non-positive sizes here also keeps the width ratios below from dividing by
        // zero.
        if (in.getCompHeight() <= 0 || in.getCompWidth() <= 0) {
            matchPictSizeResult.resultEnum = MatchPictSizeEnum.PARAM_ERROR;
            return matchPictSizeResult;
        }


        PictUrlPost.PictUrlPostKey tmp = cacheConfig.get(in);
        // A cached resolution is reused unless strict mode is on and its width differs from the
        // request by more than 20%. Example: a cached width of 100 for a requested 130 gives
        // |100/130-1| ≈ 0.23, so the cache entry is dropped and the search runs again.
        if (tmp != null && isStrictMode && Math.abs((double) tmp.compWidth / in.compWidth - 1) > 0.2) {
            tmp = null;
        }

        if (tmp == null) {
            //先逐个对比,大于20%的应该就是新的尺寸了
            double minRadio = Integer.MAX_VALUE;
            PictUrlPost.PictUrlPostKey minkey = null;
            // An equal key returns at once as an exact match. Otherwise the key with the smallest
            // |keyWidth/inWidth - 1| wins, limited to 0.2 in strict mode. Example: a request of
            // width 60 against keys of widths 55 and 88 gives 0.083 and 0.467, so 55 is chosen. On
            // a tie, the first key met in keySet order wins.
            for (PictUrlPost.PictUrlPostKey key: preConfig.keySet()) {
                if (key.equals(in)) {
                    matchPictSizeResult.out = key.clone();
                    cacheConfig.put(in, key);
                    System.out.println("find it exactly");
                    matchPictSizeResult.resultEnum = MatchPictSizeEnum.SUCCESS_Exactly;
                    return matchPictSizeResult;
                }
                if (in.compWidth > 0) {
                    double wRadio = Math.abs((double) key.compWidth / in.compWidth - 1);

                    if (isStrictMode) {
                        if (wRadio <= 0.2 && minRadio > wRadio) {
                            minRadio = wRadio;
                            minkey = key;
                        }
                    } else {
                        if (minRadio > wRadio) {
                            minRadio = wRadio;
                            minkey = key;
                        }
                    }
                }
            }
            // Outside strict mode, a non-empty configuration always yields some key, so NOT_FOUND
            // here arises only in strict mode.
            if (minkey != null) {
                matchPictSizeResult.resultEnum = MatchPictSizeEnum.SUCCESS_InExactly;
                matchPictSizeResult.out = minkey.clone();
                cacheConfig.put(in, minkey);
            } else {
                matchPictSizeResult.resultEnum = MatchPictSizeEnum.NOT_FOUND;
            }

            return matchPictSizeResult;

        } else {
            matchPictSizeResult.out = tmp.clone();
            // A cached hit is graded exact only when the requested key equals the cached one.
            if (in.equals(matchPictSizeResult.out)) {
                matchPictSizeResult.resultEnum = MatchPictSizeEnum.SUCCESS_Exactly;
            } else {
                matchPictSizeResult.resultEnum = MatchPictSizeEnum.SUCCESS_InExactly;
            }
            return matchPictSizeResult;
        }
    }

    public static void print(String tmp) {
        System.out.println(tmp);
    }


    public enum MatchPictSizeEnum {
        SUCCESS_Exactly,
        SUCCESS_InExactly,
        NOT_FOUND,
        PARAM_ERROR,
    }

    @SuppressWarnings("unused")
    public static class MatchPictSizeResult {
        public MatchPictSizeEnum resultEnum = MatchPictSizeEnum.NOT_FOUND;
        public PictUrlPost.PictUrlPostKey out = PictUrlPost.PictUrlPostKey.InvalidKey;
    }

    @SuppressWarnings("unused")
    public static class MatchPictResult {
        public MatchPictSizeEnum resultEnum = MatchPictSizeEnum.NOT_FOUND;
        public List<PictConfigItem> pictConfigItems = new ArrayList<PictConfigItem>();
        public int resultIndex = -1;

        /**
         * True only for a SUCCESS result whose resultIndex points inside a non-empty item list.
         */
        public boolean isValid() {
            return !(resultEnum == MatchPictSizeEnum.NOT_FOUND
                    || resultEnum == MatchPictSizeEnum.PARAM_ERROR)
                    && resultIndex >= 0
                    && pictConfigItems.size() != 0
                    && resultIndex < pictConfigItems.size();
        }
    }

    @SuppressWarnings("unused")
    public static class PictConfigItem {
        public PictUrlPost pictUrlPost;
        public NetStatusUtil.NetworkType type;
    }

}
