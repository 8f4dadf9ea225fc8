/*
 * Fetches the user's real-name information as an RxJava Observable. It builds a PFRequest for
 * REAL_NAME_METHOD and sends it either through the caching CommonConfig client or directly through
 * the ApiService; getRealName always uses the direct path.
 */
package com.brivazo.mgjpfbasesdk.realname;

import com.brivazo.mgjpfbasesdk.data.PFRealNameInfo;
import com.brivazo.mgjpfbasesdk.di.BaseComponentHolder;
import com.brivazo.mgjpfcommon.cache.CacheConfig;
import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.brivazo.mgjpfcommon.api.ApiInfo;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import rx.Observable;

public class RealNameService {

    public static final int DEFAULT_MODE = 0;
    public static final String REAL_NAME_METHOD = "mwp.payuser_portal.getRealName";
    private ApiService remoteClient;
    private CommonConfig cacheClient;

    public static RealNameService getInstance() {
        // The shared instance is taken from the dependency component held by BaseComponentHolder,
        // not built here with the constructor.
        return BaseComponentHolder.getComponent().getPayment();
    }

    public RealNameService(ApiService remoteClient, CommonConfig cacheClient) {
        this.remoteClient = remoteClient;
        this.cacheClient = cacheClient;
    }


    public Observable<PFRealNameInfo> fetchRealName(boolean hasCache) {
        PFRequest request = PFRequest.create(new ApiInfo(REAL_NAME_METHOD, 1), PFRealNameInfo.class)
                        .build();

        Observable<PFRealNameInfo> observable;
        // The hasCache flag only chooses which client runs the request; the request itself is the
        // same in both branches.
        if (hasCache) {
            CacheConfig cacheConfig = new CacheConfig(2, 20);
            observable = cacheClient.execute(cacheConfig, request);
        } else {
            observable = remoteClient.request(request);
        }

        return observable;
    }

    public Observable<PFRealNameInfo> getRealName() {
        return fetchRealName(false);
    }
}
