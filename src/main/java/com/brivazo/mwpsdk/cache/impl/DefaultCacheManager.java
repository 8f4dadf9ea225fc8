/*
 * Decides when a request may read from or write to the local cache, builds cache keys, and
 * converts responses to and from CacheBlock entries kept in the shared DefaultMultiBlockCache. The
 * read and write checks both require the global cache switch and inspect Cache-Control; writing
 * also needs Last-Modified and an isCached header. putCache turns those headers into the block's
 * creation time, max-age and offline flag. getCache later combines those fields with the SDK
 * correction time to rate a stored block FRESH, EXPIRED or INVALID.
 */
package com.brivazo.mwpsdk.cache.impl;

import com.brivazo.mwpsdk.MWPContext;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.mwpsdk.api.IRemoteSwitch;
import com.brivazo.mwpsdk.cache.CacheBlock;
import com.brivazo.mwpsdk.cache.ICacheManager;
import com.brivazo.mwpsdk.cache.IRemoteBlockCache;
import com.brivazo.mwpsdk.common.SdkConfig;
import com.brivazo.mwpsdk.domain.MWPRequest;
import com.brivazo.mwpsdk.mstate.DefaultMState;
import com.brivazo.mwpsdk.util.CommonUtil;
import com.brivazo.mwpsdk.util.MWPLoggerFactory;
import com.brivazo.mwpsdk.util.NetworkUtils;
import com.brivazo.mwpsdk.util.StringUtils;
import com.brivazo.slf4j.android.logger.Logger;

import java.net.URL;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class DefaultCacheManager implements ICacheManager {
    private static final Logger LOGGER = MWPLoggerFactory.getLogger(DefaultCacheManager.class);
    @NotNull
    private final IRemoteSwitch switchConfig;
    @NotNull
    private final SdkConfig sdkConfig;

    public DefaultCacheManager(@NotNull IRemoteSwitch switchConfig, @NotNull SdkConfig sdkConfig) {
        this.switchConfig = switchConfig;
        this.sdkConfig = sdkConfig;
    }


    /**
     * Every call goes through the process-wide singleton, so all managers share the same blocks.
     */
    private IRemoteBlockCache<CacheBlock> getRemoteCache() {
        return DefaultMultiBlockCache.instance();
    }

    /**
     * Judge whether need to read cache or not. <br/>
     * When enable cache equals true, and Cache-Control not contains no-cache, we
     * will read cache.
     *
     * @return True if need to read cache, otherwise return false.
     */
    @Override
    public boolean isNeedReadCache(IRemoteContext remote_context) {
        boolean value = false;
        if (!switchConfig.isGlobalCacheSwitchOpen()) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("isGlobalCacheSwitchOpen = false,don't [read] local cache.");
            }
        } else {
            // The context must be an MWPContext; any other IRemoteContext fails here with a
            // ClassCastException.
            MWPRequest request = ((MWPContext) remote_context).getRequest();
            String cacheControl = CommonUtil.getHeaderValue(request.getHeaders(), "Cache-Control");
            // A missing Cache-Control header allows reading; contains is a substring check, so any
            // value with "no-cache" anywhere in it blocks reading.
            value = cacheControl == null || !cacheControl.contains("no-cache");
        }
        return value;
    }

    /**
     * Judge whether cache result or not. <br/>
     * If server responses include a Cache-Control header without no-cache, a Last-Modified header
     * and an isCached header containing true, we will cache result.
     *
     * @return True if cache needed, otherwise return false.
     */
    @Override
    public boolean isNeedWriteCache(IRemoteContext remote_context) {
        boolean value = false;
        if (!switchConfig.isGlobalCacheSwitchOpen()) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("isGlobalCacheSwitchOpen = false,don't [write] local cache.");
            }
        } else {
            IRemoteResponse response = ((MWPContext) remote_context).getResponse();
            Map<String, String> headers = response.getHeaders();
            String cacheControl = CommonUtil.getHeaderValue(headers, "Cache-Control");
            // Unlike reading, a missing Cache-Control header forbids writing. Example:
            // "max-age=60" with Last-Modified set and isCached "true" gives true; the same headers
            // without Last-Modified give false.
            if (cacheControl != null
                    && !cacheControl.contains("no-cache")) {
                //检测服务端返回的数据头,确认lastModified
                String lastModified = CommonUtil.getHeaderValue(headers, "Last-Modified");
                if (lastModified != null) {
                    String isCached = CommonUtil.getHeaderValue(headers, "isCached");
                    value = isCached != null && isCached.contains("true");
                }
            }
        }
        return value;
    }

    @Override
    public CacheBlock getCache(String key, String blockKey) {
        IRemoteBlockCache<CacheBlock> remoteCache = getRemoteCache();
        CacheBlock cacheBlock = remoteCache.get(blockKey, key);
        // A miss returns null, and statuses are stored as enum ordinals. The rules are checked in
        // order: no raw bytes gives INVALID; no Last-Modified gives EXPIRED when offline,
        // otherwise INVALID; a blank but non-null Last-Modified leaves the stored status
        // untouched.
        if (cacheBlock == null) {
            cacheBlock = null;
        } else if (cacheBlock.rawBytes == null) {
            cacheBlock.cacheStatus = CacheBlock.CacheStatus.INVALID.ordinal();
        } else if (cacheBlock.lastModified == null) {
            if (cacheBlock.offline) {
                cacheBlock.cacheStatus = CacheBlock.CacheStatus.EXPIRED.ordinal();
            } else {
                cacheBlock.cacheStatus = CacheBlock.CacheStatus.INVALID.ordinal();
            }
        } else if (StringUtils.isNotBlank(cacheBlock.lastModified)) {

            long cacheCreateTime = cacheBlock.cacheCreateTime;
            long maxAge = cacheBlock.maxAge;
            // The correction time is divided by 1000 before the comparison, so cacheCreateTime and
            // maxAge must be in that same scaled unit.
            long correctionTime = sdkConfig.getCorrectionTime() / 1000;

            // A block is fresh only inside the closed window from its creation to creation plus
            // maxAge. Example: with created 1000 and maxAge 60, a time of 1030 gives FRESH, while
            // 1061 or 990 gives EXPIRED if offline, otherwise INVALID.
            if(correctionTime >= cacheCreateTime && correctionTime <= cacheCreateTime + maxAge) {
                cacheBlock.cacheStatus = CacheBlock.CacheStatus.FRESH.ordinal();
            }else {
                if (cacheBlock.offline) {
                    cacheBlock.cacheStatus = CacheBlock.CacheStatus.EXPIRED.ordinal();
                } else {
                    cacheBlock.cacheStatus = CacheBlock.CacheStatus.INVALID.ordinal();
                }
            }

        }
        return cacheBlock;
    }

    @Override
    public boolean putCache(String key, String blockKey, IRemoteResponse response) {
        boolean ret = false;
        CacheBlock data = new CacheBlock();

        data.headers = response.getHeaders();
        data.rawBytes = response.getRawBytes();

        String lastModified = CommonUtil.getHeaderValue(data.headers, "Last-Modified");
        String cacheControl = CommonUtil.getHeaderValue(data.headers, "Cache-Control");

        // A response with neither header is not stored and false is returned. With only
        // Cache-Control, the block is stored without a lastModified, creation time or max-age, and
        // offline is only set in the branch below.
        if (lastModified != null || cacheControl != null) {
            if (StringUtils.isNotBlank(lastModified)) {
                data.lastModified = lastModified;
                // The creation time comes from the GMT date in Last-Modified, and maxAge comes
                // from Cache-Control; together they bound the freshness window in getCache.
                data.cacheCreateTime = CommonUtil.convertTimeFormatGMT2Long(lastModified);

                String[] strings = StringUtils.splitString(cacheControl, ",");
                if(strings != null) {
                    for (String e : strings) {
                        try {
                            e = e.trim();
                            // The number is read from character 8 of the trimmed token, so
                            // "max-age=300" gives 300. A token with text before "max-age=" cannot
                            // parse and is skipped by the catch, as is any other bad token, while
                            // the remaining tokens are still read.
                            if (e.contains("max-age=")) {
                                data.maxAge = Long.parseLong(e.substring("max-age=".length()));
                            } else if ("of=on".equalsIgnoreCase(e)) {
                                data.offline = true;
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
            // The block is stored whenever either header exists; the result is that of the
            // overload, which always returns true.
            ret = putCache(key, blockKey, data);
        }
        return ret;
    }

    public boolean putCache(String key, String blockKey, CacheBlock cacheData) {
        // The argument order flips here: the block cache takes the block key first, then the entry
        // key.
        getRemoteCache().put(blockKey, key, cacheData);
        return true;
    }

    /**
     * @return Cache key built from the request URL file, the uid, the ttid and the env host.
     */
    @Override
    public String getCacheKey(MWPContext request) {
        MWPRequest mwpRequest = request.getRequest();
        String apiUrl = request.getBaseUrlWithApi();
        String data = mwpRequest.getData();
        URL url = NetworkUtils.createURL(apiUrl, data);
        String ttid = DefaultMState.getMStateDefault().getTtid();
        return getCacheKey(url.getFile(), ttid, true);
    }


    @Override
    public String getCacheKey(String url, String ttid, boolean appendUid) {
        String result;
        // A null URL yields a null key, which DefaultMultiBlockCache ignores on put and treats as
        // a miss on get.
        if (url == null) {
            result = null;
        } else {
            StringBuilder sb = new StringBuilder(url);
            String mwUid = DefaultMState.getMStateDefault().getString("mw-uid");
            if (appendUid && StringUtils.isNotBlank(mwUid)) {
                sb.append(mwUid);
            }
            if (StringUtils.isNotBlank(ttid)) {
                sb.append(ttid);
            }
            // The parts are joined with no separator. Example: file "/gw?d=1", uid "u1", a blank
            // ttid and host "H" give "/gw?d=1u1H".
            result = sb.append(sdkConfig.getEnv().getHost()).toString();
        }
        return result;
    }

    @Override
    public String getBlockKey(IRemoteContext request) {
        // Every request maps to the same block, so all entries share one DefaultCache store.
        return "default_block";
    }

}
