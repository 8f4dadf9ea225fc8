/*
 * Forwards each path-statistics call to whatever IPathStatistics object ServiceProxy finds in the
 * service pool under "path_statistics", so callers can hold one stable object while the real
 * implementation sits behind the pool. Each call looks the service up again instead of caching it,
 * so a service registered later is used from the next call on. When the lookup gives null, void
 * methods do nothing and value methods return a neutral default instead of throwing.
 */
package com.brivazo.collectionpipe.proxy;

import com.brivazo.collectionpipe.IPathStatistics;

import java.util.ArrayList;
import java.util.Map;

public class MGPathStatistics implements IPathStatistics {
    public MGPathStatistics() {
    }

    /**
     * Holder idiom: the JVM runs this nested class's static initializer only on first use, so the
     * shared instance is built lazily and once without explicit locking. The public constructor
     * still lets other code create separate instances.
     */
    static class SingletonHolder {
       static final MGPathStatistics manager = new MGPathStatistics();
    }
    
    /**
     * 获取唯一实例
     */
    public static MGPathStatistics getInstance() {
        return SingletonHolder.manager;
    }

    @Override
    public void submit(String cParams, String url){
        // Null when nothing is registered under that pool name or when the registered object is
        // not an IPathStatistics.
        IPathStatistics service = ServiceProxy.getInstance().getPathStatistics();
        if(service != null){
            service.submit(cParams, url);
        }
    }

    @Override
    public void submitPage(String pageUrl, String curUrl,
            ArrayList<String> refs) {
        IPathStatistics service = ServiceProxy.getInstance().getPathStatistics();
        if(service != null){
            service.submitPage(pageUrl, curUrl, refs);
        }
    }

    @Override
    public String erase(String url) {
        IPathStatistics service = ServiceProxy.getInstance().getPathStatistics();
        if(service != null){
            return service.erase(url);
        }
        // With no service, erase and get return an empty string rather than null, so callers can
        // use the result without a null check.
        return "";
    }

    @Override
    public String get(String url) {
        IPathStatistics service = ServiceProxy.getInstance().getPathStatistics();
        if(service != null){
            return service.get(url);
        }
        return "";
    }

    @Override
    public ArrayList<String> getRefs() {
        
        IPathStatistics service = ServiceProxy.getInstance().getPathStatistics();
        if(service != null){
            return service.getRefs();
        }
        // A new zero-capacity list on each call, so a caller that adds to one fallback result
        // cannot affect later ones.
        return new ArrayList<String>(0);
    }

    @Override
    public void onItemShow(String url, String cParams, String action) {
        IPathStatistics service = ServiceProxy.getInstance().getPathStatistics();
        if(service != null){
            service.onItemShow(url, cParams, action);
        }
    }

    @Override
    public void onItemShow(String url, String cParams, String action,
            boolean duplicateRemoval) {
        IPathStatistics service = ServiceProxy.getInstance().getPathStatistics();
        if(service != null){
            service.onItemShow(url, cParams, action, duplicateRemoval);
        }
    }

    @Override
    public void onCparamsShow(String url, String cParams, String action) {
        IPathStatistics service = ServiceProxy.getInstance().getPathStatistics();
        if(service != null){
            service.onCparamsShow(url, cParams, action);
        }
    }

    @Override
    public void onCparamsShow(String url, String cParams, String action,
            boolean duplicateRemoval) {
        IPathStatistics service = ServiceProxy.getInstance().getPathStatistics();
        if(service != null){
            service.onCparamsShow(url, cParams, action, duplicateRemoval);
        }
    }

    @Override
    public int getOpenUpMapSize(String url, String action) {
        IPathStatistics service = ServiceProxy.getInstance().getPathStatistics();
        if(service != null){
            return service.getOpenUpMapSize(url, action);
        }
        // Reports a size of zero when no service is available.
        return 0;
    }

    @Override
    public void sendOpenUpItems(String url) {
        // Passes a null map to the two-argument overload, so the lookup and the null fallback
        // happen only there.
        sendOpenUpItems(url, null);
    }

    @Override
    public void sendOpenUpItems(String url, Map<String, String> key) {
        IPathStatistics service = ServiceProxy.getInstance().getPathStatistics();
        if(service != null){
            service.sendOpenUpItems(url, key);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        IPathStatistics service = ServiceProxy.getInstance().getPathStatistics();
        if(service != null){
            service.setOnPageChangeListener(listener);
        }
    }

    @Override
    public void clear() {
        IPathStatistics service = ServiceProxy.getInstance().getPathStatistics();
        if(service != null){
            service.clear();
        }
    }
    
    
}
