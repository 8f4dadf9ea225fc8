/*
 * Stores a successful network response in the cache when the cache manager allows writing, marks
 * writeCache in the cache stats, and then continues the pipeline in every case. The block is
 * stored under the same CacheEntity cache and block keys that RequestCacheValve reads with.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mwpsdk.MWPContext;
import com.brivazo.mwpsdk.cache.ICacheManager;
import com.brivazo.mwpsdk.domain.CacheEntity;
import com.brivazo.mwpsdk.domain.MWPResponse;
import com.brivazo.wtpipeline.PipelineContext;

import org.jetbrains.annotations.NotNull;

/**
 * 根据业务响应来写缓存
 */
public class ResponseCacheValve extends AbstractValve {

    public ResponseCacheValve() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void invoke(@NotNull PipelineContext pipeContext) {
        super.invoke(pipeContext);
        MWPContext context = (MWPContext) pipeContext.getContext();
        final MWPResponse response = context.getResponse();
        final ICacheManager cacheManager = context.getCacheManager();
        final CacheEntity cacheEntity = context.getCacheEntity();
        // 业务请求成功，且满足缓存条件，处理缓存的存储
        if (response.isApiSuccess() && cacheManager.isNeedWriteCache(context)) {
            context.getCacheEntity().cacheStat.writeCache = true;
            cacheManager.putCache(cacheEntity.getCacheKey(context), cacheEntity.getBlockKey(context), response);
        }
        pipeContext.invokeNext();
    }
}
