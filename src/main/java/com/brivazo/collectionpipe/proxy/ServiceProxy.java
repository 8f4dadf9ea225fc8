package com.brivazo.collectionpipe.proxy;

import com.brivazo.collectionpipe.IAppState;
import com.brivazo.collectionpipe.ICollection;
import com.brivazo.collectionpipe.ICollectionConfigOwn;
import com.brivazo.collectionpipe.INetState;
import com.brivazo.collectionpipe.IPathStatistics;
import com.brivazo.commanager.service.MGServiceProxy;

/**
 * Resolves collection-pipe services by pool name. Each getter casts whatever is registered under
 * that name to the expected interface.
 */
class ServiceProxy extends MGServiceProxy {
    private static ServiceProxy sInstance;
    /**
     * Created lazily. The lock is taken only while sInstance is null, and the second check stops
     * two racing threads from both constructing it.
     */
    static ServiceProxy getInstance(){
        if(sInstance == null){
            synchronized (ServiceProxy.class) {
                if(sInstance == null){
                    sInstance = new ServiceProxy();
                }
            }
        }
        return sInstance;
    }
    
    private ServiceProxy(){
    }
    
    ICollection getCollectionPipe(){
        return (ICollection)getServiceFromPool("event_collection");
    }
    
    IPathStatistics getPathStatistics(){
        return (IPathStatistics)getServiceFromPool("path_statistics");
    }
    
    IAppState getAppState(){
        return (IAppState)getServiceFromPool("app_state");
    }
    
    ICollectionConfigOwn getConfig(){
        return (ICollectionConfigOwn)getServiceFromPool("collection_config");
    }
    
    INetState getNetState(){
        return (INetState)getServiceFromPool("net_state");
    }
}
