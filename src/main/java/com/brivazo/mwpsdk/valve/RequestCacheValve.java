/*
 * Reads a cached response for the current request, hands it to the caller's callback and decides
 * whether the pipeline must still go on to the network. invoke asks the context's cache manager
 * whether to read, looks up a block by the cache entity's cache key and block key, and passes any
 * block found to handleCacheStatus. handleCacheStatus turns the block into an MWPResponse and
 * fires onCompleted or onCached. The shared CacheEntity carries the outcome: cacheResponse holds
 * the converted response, isRequireConnection tells invoke whether to stop, and cacheStat records
 * the read and hit flags. convertCacheToResponse is public and static and needs only the context
 * and the block.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mwpsdk.MWPContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.mwpsdk.cache.CacheBlock;
import com.brivazo.mwpsdk.cache.CacheStat;
import com.brivazo.mwpsdk.cache.ICacheManager;
import com.brivazo.mwpsdk.common.BaseCallbackProxy;
import com.brivazo.mwpsdk.domain.CacheEntity;
import com.brivazo.mwpsdk.domain.MWPRequest;
import com.brivazo.mwpsdk.domain.MWPResponse;
import com.brivazo.mwpsdk.domain.Payload;
import com.brivazo.mwpsdk.util.MWPLoggerFactory;
import com.brivazo.slf4j.android.logger.Logger;
import com.brivazo.wtpipeline.PipelineContext;

import java.net.HttpURLConnection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RequestCacheValve extends AbstractValve {

    private static final Logger LOGGER = MWPLoggerFactory.getLogger(RequestCacheValve.class);

    public RequestCacheValve() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void invoke(@NotNull PipelineContext pipeContext) {
        final MWPContext context = (MWPContext) pipeContext.getContext();
        final ICacheManager cacheManager = context.getCacheManager();
        final CacheEntity cacheEntity = context.getCacheEntity();

        // When no cache read is wanted, control goes straight to invokeNext and
        // isRequireConnection is left untouched.
        if (cacheManager.isNeedReadCache(context)) {

            // readCache is set before the lookup, so it is true even when no block is found.
            statTrackStart(context);

            CacheBlock cacheBlock = cacheManager.getCache(cacheEntity.getCacheKey(context), cacheEntity.getBlockKey(context));

            if (cacheBlock != null) {
                IRemoteResponse cacheResponse = handleCacheStatus(context, cacheBlock);
                if (cacheResponse != null) {
                    // A null result, meaning the cached data did not form a successful API
                    // response, leaves any earlier cacheResponse in place.
                    context.getCacheEntity().cacheResponse = cacheResponse;
                }
                // statTrack runs after handleCacheStatus so that it copies the isRequireConnection
                // value that handling has just decided.
                statTrack(context, cacheBlock);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.warn("isNeedReadCache state={}", cacheBlock.getCacheStatus().name());
                }
            }

            // In this file isRequireConnection is cleared only for a fresh block without forced
            // refresh. A miss or an expired block keeps the prior value, so the pipeline
            // continues.
            if (!context.getCacheEntity().isRequireConnection) {
                // The chain ends here because the callback has already received onCompleted with
                // the cached response.
                pipeContext.breakPipeline();
                return;
            }
        }
        pipeContext.invokeNext();
    }


    /**
     * Cache状态处理
     */
    private IRemoteResponse handleCacheStatus(MWPContext context, @NotNull CacheBlock cacheBlock) {
        // Returns null without firing any callback when the cached bytes do not make a successful
        // API response, so the caller treats it like a miss.
        MWPResponse cacheResponse = convertCacheToResponse(context, cacheBlock);
        if (cacheResponse == null) {// 非法数据
            return null;
        }
        // fromLocal is true for fresh or expired blocks. A block in any other state still yields a
        // response, but no callback fires and isRequireConnection keeps its value.
        cacheResponse.getCacheInfo().setFromLocal(cacheBlock.isExpired() || cacheBlock.isFresh());
        // 缓存处于fresh，直接回调完成
        if (cacheBlock.isFresh()) {
            context.getCacheEntity().isRequireConnection = false;

            boolean isForceRefreshCache = context.getNetWorkProperty().isForceRefreshCache();
            if (isForceRefreshCache) {//开启主动刷新时，仍需发起网络请求
                context.getCacheEntity().isRequireConnection = true;
            }

            // requireRemote tells the callback whether a network answer will follow: false for a
            // plain fresh hit, true under forced refresh.
            cacheResponse.getCacheInfo().setRequireRemote(context.getCacheEntity().isRequireConnection);

            if (context.isAsyncCall()) {

                BaseCallbackProxy callbackProxy = context.getCallback();
                // For async calls under forced refresh, onCached is used when the callback accepts
                // cached data, which leaves onCompleted for the network reply. Example: with a
                // fresh block, forced refresh on and isCanBeCached false, onCompleted fires now
                // and a network call still follows.
                if (isForceRefreshCache
                        && callbackProxy.isCanBeCached()) {
                    callbackProxy.onCached(context, cacheResponse);
                } else {//fresh的cache直接分发onCompleted回调
                    callbackProxy.onCompleted(context, cacheResponse);
                }

            } else {
                // Synchronous calls get onCompleted here even under forced refresh.
                context.getCallback().onCompleted(context, cacheResponse);
            }
        } else if (cacheBlock.isExpired()) {// 缓存处于expired状态，只回调onCached，后续继续走网络请求。
            context.getCallback().onCached(context, cacheResponse);
        }

        return cacheResponse;
    }

    /*
    cache统计数据采集
     */
    private void statTrackStart(MWPContext context) {
        context.getCacheEntity().cacheStat.readCache = true;
    }

    /**
     * Fresh and expired blocks both count as a hit. isRequireConnection is copied so the stat
     * shows whether the network was still used.
     */
    private void statTrack(MWPContext context, @NotNull CacheBlock cacheBlock) {
        CacheStat cacheStat = context.getCacheEntity().cacheStat;
        cacheStat.isRequireConnection = context.getCacheEntity().isRequireConnection;
        if (cacheBlock.isFresh()) {
            cacheStat.hitCache = true;
        } else if (cacheBlock.isExpired()) {
            cacheStat.hitCache = true;
        }
    }


    @Nullable
    public static MWPResponse convertCacheToResponse(MWPContext context, CacheBlock cacheBlock) {
        MWPRequest request = context.getRequest();
        // The response is dressed as an HTTP 200 reply so that NetworkValve's header parsing and
        // ResponseParserValve's payload conversion apply to it as to a network reply.
        MWPResponse response = MWPResponse.apiAndVersion(request.getApiName(), request.getVersion());
        response.setRawBytes(cacheBlock.rawBytes);
        response.setHeaders(cacheBlock.headers);
        response.setStateCode(HttpURLConnection.HTTP_OK);
        NetworkValve.parseRetFromHeader(response);
        // Bytes are decoded with the platform default charset. Null bytes skip payload parsing,
        // and a null payload keeps the response's default one.
        if (cacheBlock.rawBytes != null) {
            Payload payload = ResponseParserValve.convertPayload(context, new String(cacheBlock.rawBytes));
            if (payload != null) {
                response.setPayload(payload);
            }
        }

        // Only an API-success response is returned; any other result yields null, so a bad cache
        // entry is never delivered.
        if (response.isApiSuccess()) {
            return response;
        } else {
            return null;
        }
    }

}
