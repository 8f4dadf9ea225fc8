/*
 * Deprecated facade that implements IPathStatistics by forwarding each call to one of two
 * singletons, PathStatisticsProxy or MGPathStatistics, and holds no state of its own. Because of
 * that, the holder-class instance behaves the same as any instance made with the public
 * constructor. It also keeps a deprecated OnPageChangeListener type and adapts it to the
 * IPathStatistics listener.
 */
package com.brivazo.manager;

import com.brivazo.collectionpipe.IPathStatistics;
import com.brivazo.collectionpipe.dispatch.PathStatisticsProxy;
import com.brivazo.collectionpipe.proxy.MGPathStatistics;

import java.util.ArrayList;
import java.util.Map;

/**
 * 该类为包装类，将数据统计逻辑转发到 {@link IPathStatistics}
 * */
@Deprecated
public class MGStatisticsManager implements IPathStatistics {
    
    public MGStatisticsManager() {
    }

    static class SingletonHolder {
        /**
         * Created when SingletonHolder is first initialized, that is on the first getInstance
         * call; JVM class initialization runs this only once.
         */
        static final MGStatisticsManager manager = new MGStatisticsManager();
    }
    
    public static MGStatisticsManager getInstance() {
        return SingletonHolder.manager;
    }
    
    /**
     * The page path (submit, submitPage, get, getRefs, clear) is the one that the screens keep,
     * through PathStatisticsProxy; the item shows go to MGPathStatistics. Arguments and results
     * pass unchanged.
     */
    @Override
    public void submit(String uri, String referUrl) {
        PathStatisticsProxy.getInstance().submit(uri, referUrl);
    }

    @Override
    public void submitPage(String uri, String locUri, ArrayList<String> cmtRefs) {
        // submitPage maps to the proxy's addRefs, passing the three arguments in the same order.
        PathStatisticsProxy.getInstance().addRefs(uri, locUri, cmtRefs);
    }

    @Override
    public String erase(String uri) {
        // erase, unlike get, goes to MGPathStatistics rather than to the proxy.
        return MGPathStatistics.getInstance().erase(uri);
    }

    @Override
    public String get(String uri) {
        return PathStatisticsProxy.getInstance().get(uri);
    }


    @Override
    public ArrayList<String> getRefs() {
        return PathStatisticsProxy.getInstance().getRefs();
    }

    @Override
    public void onItemShow(String curPath, String id, String parent) {
        MGPathStatistics.getInstance().onItemShow(curPath, id, parent);
    }

    @Override
    public void onItemShow(String curPath, String id, String parent, boolean pointOut) {
        MGPathStatistics.getInstance().onItemShow(curPath, id, parent, pointOut);
    }

    @Override
    public void onCparamsShow(String curPath, String cparams, String parent) {
        MGPathStatistics.getInstance().onCparamsShow(curPath, cparams, parent);
    }

    @Override
    public void onCparamsShow(String curPath, String cparams, String parent, boolean pointOut) {
        MGPathStatistics.getInstance().onCparamsShow(curPath, cparams, parent, pointOut);
    }

    @Override
    public int getOpenUpMapSize(String curPath, String parent) {
        return MGPathStatistics.getInstance().getOpenUpMapSize(curPath, parent);
    }

    @Override
    public void sendOpenUpItems(String curPath) {
        MGPathStatistics.getInstance().sendOpenUpItems(curPath);
    }

    @Override
    public void sendOpenUpItems(String curPath, Map<String, String> bucIds) {
        MGPathStatistics.getInstance().sendOpenUpItems(curPath, bucIds);
    }

    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        if (listener != null) {
            // Wraps the deprecated listener so it can be registered as an IPathStatistics
            // listener; a null listener is ignored here, which leaves any earlier registration in
            // place.
            MGPathStatistics.getInstance().setOnPageChangeListener(new IPathStatistics.OnPageChangeListener() {
                @Override
                public void onChange(String curUri, String locUri) {
                    listener.onChange(curUri, locUri);
                }
            });
        }
    }

    @Override
    public void setOnPageChangeListener(IPathStatistics.OnPageChangeListener listener) {
        // This overload passes the listener straight through, null included.
        MGPathStatistics.getInstance().setOnPageChangeListener(listener);
    }

    @Override
    public void clear() {
        PathStatisticsProxy.getInstance().clear();
    }

    @Deprecated
    public interface OnPageChangeListener {
        /**
         * Same callback shape as IPathStatistics.OnPageChangeListener, so the adapter above only
         * forwards the two URIs.
         */
        void onChange(String curUri, String locUri);
    }
}
