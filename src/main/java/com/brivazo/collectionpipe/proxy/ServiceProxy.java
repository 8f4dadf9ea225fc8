package com.brivazo.collectionpipe.proxy;

import com.brivazo.collectionpipe.IAppState;
import com.brivazo.collectionpipe.ICollection;
import com.brivazo.collectionpipe.ICollectionConfigOwn;
import com.brivazo.collectionpipe.INetState;
import com.brivazo.collectionpipe.IPathStatistics;
import com.brivazo.commanager.service.MGServiceProxy;

/**
 * Resolves collection-pipe services by pool name. Each getter gives what is registered under that
 * name when it is of the expected interface, else null: the services registered at the app's start
 * are the dispatch generation's, which these older interfaces don't name.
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
        Object service = getServiceFromPool("event_collection");
        return service instanceof ICollection ? (ICollection) service : null;
    }
    
    IPathStatistics getPathStatistics(){
        Object service = getServiceFromPool("path_statistics");
        return service instanceof IPathStatistics ? (IPathStatistics) service : null;
    }
    
    IAppState getAppState(){
        Object service = getServiceFromPool("app_state");
        return service instanceof IAppState ? (IAppState) service : null;
    }
    
    ICollectionConfigOwn getConfig(){
        Object service = getServiceFromPool("collection_config");
        return service instanceof ICollectionConfigOwn ? (ICollectionConfigOwn) service : null;
    }
    
    INetState getNetState(){
        Object service = getServiceFromPool("net_state");
        return service instanceof INetState ? (INetState) service : null;
    }
}
