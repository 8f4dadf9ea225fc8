/*
 * Forwards each PathStatistics call to the PathStatisticsProxy singleton, fetched again on every
 * call, and keeps no state of its own. Most methods pass their arguments through under the same
 * name, while removeValue, removeRefs and submitMap map onto remove, submitPath and
 * submitWithParams. The PageListener overload of setListener adapts the older callback to
 * SubmitListener before handing it on. The shared instance lives in a lazily initialised holder
 * class.
 */
package com.brivazo.logupload;

import com.brivazo.collectionpipe.PathStatistics;
import com.brivazo.collectionpipe.dispatch.PathStatisticsProxy;

import java.util.ArrayList;
import java.util.Map;

/**
 * Deprecated wrapper that forwards every call to {@link com.brivazo.collectionpipe.dispatch.PathStatisticsProxy}.
 */
@Deprecated
public class CollectionPipeProxy implements com.brivazo.collectionpipe.PathStatistics {

    /**
     * Public, so callers may build their own instances; every instance still forwards to the same
     * proxy.
     */
    public CollectionPipeProxy() {
    }

    public static CollectionPipeProxy getInstance() {
        // Reading ProxyHolder.INSTANCE triggers the holder's class initialisation on first use,
        // which the JVM performs once and thread-safely.
        return ProxyHolder.INSTANCE;
    }

    @Override
    public void submit(String key, String trackCode) {
        PathStatisticsProxy.getInstance().submit(key, trackCode);
    }

    @Override
    public void addRefs(String executedKey, String parentKey, ArrayList<String> refs) {
        PathStatisticsProxy.getInstance().addRefs(executedKey, parentKey, refs);
    }

    @Override
    public String getTrackCode(String key) {
        return PathStatisticsProxy.getInstance().getTrackCode(key);
    }

    @Override
    public String get(String key) {
        // The result comes straight from the proxy; nothing is cached here.
        return PathStatisticsProxy.getInstance().get(key);
    }

    @Override
    public ArrayList<String> getRefs() {
        return PathStatisticsProxy.getInstance().getRefs();
    }


    @Override
    public void recordRefer(final String key, final String refer) {
        PathStatisticsProxy.getInstance().recordRefer(key, refer);
    }

    @Override
    public void addQuery(final String key, final String tid, final String uuid) {
        PathStatisticsProxy.getInstance().addQuery(key, tid, uuid);
    }

    @Override
    public void addPath(final String key, final String tid, final String uuid, boolean distinct) {
        PathStatisticsProxy.getInstance().addPath(key, tid, uuid, distinct);
    }

    @Override
    public void addAcm(final String key, final String iid, final String uuid) {
        PathStatisticsProxy.getInstance().addAcm(key, iid, uuid);
    }

    @Override
    public void addIid(final String key, final String iid, final String uuid, boolean distinct) {
        PathStatisticsProxy.getInstance().addIid(key, iid, uuid, distinct);
    }

    @Override
    public void addStyleId(final String key, final String cparam, final String uuid) {
        PathStatisticsProxy.getInstance().addStyleId(key, cparam, uuid);
    }

    @Override
    public void addCpc(final String key, final String cparam, final String uuid, boolean distinct) {
        PathStatisticsProxy.getInstance().addCpc(key, cparam, uuid, distinct);
    }

    @Override
    public int countIids(final String key, final String uuid) {
        return PathStatisticsProxy.getInstance().countIids(key, uuid);
    }

    @Override
    public void recordTrace(final String key, final String entry) {
        PathStatisticsProxy.getInstance().recordTrace(key, entry);
    }

    public void removeValue(final String key) {
        // Forwards to the proxy's remove, not to a method named removeValue.
        PathStatisticsProxy.getInstance().remove(key);
    }

    @Override
    public int countTids(final String key, final String uuid) {
        return PathStatisticsProxy.getInstance().countTids(key, uuid);
    }

    @Override
    public void recordTrackId(final String key, final String c_params) {
        PathStatisticsProxy.getInstance().recordTrackId(key, "");
    }

    @Override
    public void addCparams(final String key, final String uuid, final Map<String, String> params) {
        PathStatisticsProxy.getInstance().addCparams(key, uuid, params);
    }

    public void removeRefs(String key) {
        // Forwards only the key, to the proxy's submitPath.
        PathStatisticsProxy.getInstance().submitPath(key);
    }

    public void submitMap(String key, Map<String, String> map) {
        // Forwards the key and map to submitWithParams.
        PathStatisticsProxy.getInstance().submitWithParams(key, map);
    }

    /**
     * Deprecated page listener, adapted to {@link com.brivazo.collectionpipe.PathStatistics.SubmitListener}
     * by {@link #setListener(PageListener)}.
     */
    @Deprecated
    public interface PageListener {
        /**
         * Receives the same key and refer that SubmitListener.onSubmit gets.
         */
        void onPageChanged(String key, String refer);
    }

    /**
     * Wraps the listener in a SubmitListener; a null listener is ignored.
     *
     * @param listener A listener of page change
     */
    public void setListener(final PageListener listener) {
        if (listener != null) {
            // A new adapter is created on each call; it captures the listener and passes key and
            // refer through unchanged.
            PathStatisticsProxy.getInstance().setListener(new PathStatistics.SubmitListener() {
                @Override
                public void onSubmit(String key, String refer) {
                    listener.onPageChanged(key, refer);
                }
            });
        }
    }

    /**
     * Forwards the listener to the proxy.
     *
     * @param listener A listener
     */
    @Override
    public void setListener(PathStatistics.SubmitListener listener) {
        // Unlike the PageListener overload, this one forwards a null listener as is.
        PathStatisticsProxy.getInstance().setListener(listener);
    }

    @Override
    public void clear() {
        // Clearing is delegated entirely; this wrapper has nothing to reset.
        PathStatisticsProxy.getInstance().clear();
    }

    static class ProxyHolder {
        /**
         * An eager field in a nested class, so construction waits until getInstance first touches
         * the holder.
         */
        static final CollectionPipeProxy INSTANCE = new CollectionPipeProxy();
    }
}
