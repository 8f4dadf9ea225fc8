/*
 * Gives callers one fixed PathStatistics object that, on every call, fetches the current path
 * statistics service from PipeServiceProxy's pool and forwards the call to it unchanged. Nothing
 * is cached, so whichever service the pool returns at call time receives the call. When the lookup
 * yields null, void calls do nothing and value calls return neutral results: an empty string, an
 * empty list or zero. Three extra methods reuse interface calls with an empty page id.
 */
package com.brivazo.collectionpipe.dispatch;

import com.brivazo.collectionpipe.PathStatistics;

import java.util.ArrayList;
import java.util.Map;

/**
 * Forwards every call to the registered path statistics service, if there is one.
 */
public class PathStatisticsProxy implements PathStatistics {

	public PathStatisticsProxy() {
	}

	/**
	 * Lazy holder: the JVM initialises this nested class, and so builds INSTANCE, only when
	 * getInstance first touches it, and class initialisation runs once even when several threads
	 * race to it.
	 */
	static class InstanceHolder {
		final static PathStatisticsProxy INSTANCE = new PathStatisticsProxy();
	}

	/**
	 * Returns the holder's shared proxy; a proxy made with the public constructor behaves the
	 * same, since the proxy keeps no state of its own.
	 */
	public static PathStatisticsProxy getInstance() {
		return InstanceHolder.INSTANCE;
	}

	@Override
	public void submit(String eventId, String pageId) {
		// The service is looked up anew on every call rather than stored in a field, so a service
		// that enters or changes in the pool after this proxy was built is still reached.
		PathStatistics pathStatistics = PipeServiceProxy.getInstance().getPathStatistics();
		if (pathStatistics != null) {
			pathStatistics.submit(eventId, pageId);
		}
	}

	@Override
	public void addRefs(String eventId, String pageId, ArrayList<String> list) {
		PathStatistics pathStatistics = PipeServiceProxy.getInstance().getPathStatistics();
		if (pathStatistics != null) {
			pathStatistics.addRefs(eventId, pageId, list);
		}
	}

	@Override
	public String getTrackCode(String eventId) {
		PathStatistics pathStatistics = PipeServiceProxy.getInstance().getPathStatistics();
		// Without a service the track code is an empty string, never null, so callers can compare
		// or concatenate it without a null check.
		return pathStatistics == null ? "" : pathStatistics.getTrackCode(eventId);
	}

	@Override
	public String get(String key) {
		PathStatistics pathStatistics = PipeServiceProxy.getInstance().getPathStatistics();
		return pathStatistics == null ? "" : pathStatistics.get(key);
	}

	@Override
	public ArrayList<String> getRefs() {
		PathStatistics pathStatistics = PipeServiceProxy.getInstance().getPathStatistics();
		// A new zero-capacity list is built on each call, so a caller that adds to it changes
		// nothing that other callers see.
		return pathStatistics == null ? new ArrayList<String>(0) : pathStatistics.getRefs();
	}

	@Override
	public void recordRefer(String eventId, String pageId) {
		PathStatistics pathStatistics = PipeServiceProxy.getInstance().getPathStatistics();
		if (pathStatistics != null) {
			pathStatistics.recordRefer(eventId, pageId);
		}
	}

	@Override
	public void addQuery(String eventId, String pageId, String query) {
		PathStatistics pathStatistics = PipeServiceProxy.getInstance().getPathStatistics();
		if (pathStatistics != null) {
			pathStatistics.addQuery(eventId, pageId, query);
		}
	}

	@Override
	public void addPath(String eventId, String pageId, String path,
			boolean overrideKey) {
		PathStatistics pathStatistics = PipeServiceProxy.getInstance().getPathStatistics();
		if (pathStatistics != null) {
			pathStatistics.addPath(eventId, pageId, path, overrideKey);
		}
	}

	@Override
	public void addAcm(String eventId, String pageId, String acm) {
		PathStatistics pathStatistics = PipeServiceProxy.getInstance().getPathStatistics();
		if (pathStatistics != null) {
			pathStatistics.addAcm(eventId, pageId, acm);
		}
	}

	@Override
	public void addIid(String eventId, String pageId, String iid,
			boolean overrideKey) {
		PathStatistics pathStatistics = PipeServiceProxy.getInstance().getPathStatistics();
		if (pathStatistics != null) {
			pathStatistics.addIid(eventId, pageId, iid, overrideKey);
		}
	}

	@Override
	public void addStyleId(String eventId, String pageId, String styleId) {
		PathStatistics pathStatistics = PipeServiceProxy.getInstance().getPathStatistics();
		if (pathStatistics != null) {
			pathStatistics.addStyleId(eventId, pageId, styleId);
		}
	}

	@Override
	public void addCpc(String eventId, String pageId, String cpc,
			boolean overrideKey) {
		PathStatistics pathStatistics = PipeServiceProxy.getInstance().getPathStatistics();
		if (pathStatistics != null) {
			pathStatistics.addCpc(eventId, pageId, cpc, overrideKey);
		}
	}

	@Override
	public int countIids(String eventId, String pageId) {
		PathStatistics pathStatistics = PipeServiceProxy.getInstance().getPathStatistics();
		// Without a service the count is 0, which a caller cannot tell apart from a real count of
		// zero.
		return pathStatistics == null ? 0 : pathStatistics.countIids(eventId, pageId);
	}

	@Override
	public void recordTrace(String eventId, String pageId) {
		PathStatistics pathStatistics = PipeServiceProxy.getInstance().getPathStatistics();
		if (pathStatistics != null) {
			pathStatistics.recordTrace(eventId, pageId);
		}
	}

	/**
	 * Goes through recordTrace with an empty page id, so it reaches the service only via that call
	 * and does nothing when no service is found; for example remove("e1") becomes
	 * recordTrace("e1", "").
	 */
	public void remove(String eventId) {
		recordTrace(eventId, "");
	}

	@Override
	public int countTids(String eventId, String pageId) {
		PathStatistics pathStatistics = PipeServiceProxy.getInstance().getPathStatistics();
		return pathStatistics == null ? 0 : pathStatistics.countTids(eventId, pageId);
	}

	@Override
	public void recordTrackId(String eventId, String pageId) {
		PathStatistics pathStatistics = PipeServiceProxy.getInstance().getPathStatistics();
		if (pathStatistics != null) {
			pathStatistics.recordTrackId(eventId, pageId);
		}
	}

	@Override
	public void addCparams(String eventId, String pageId, Map<String, String> cParams) {
		PathStatistics pathStatistics = PipeServiceProxy.getInstance().getPathStatistics();
		if (pathStatistics != null) {
			pathStatistics.addCparams(eventId, pageId, cParams);
		}
	}

	/**
	 * Passes an empty page id and a null map through addCparams; what a null map means is decided
	 * by the service behind it.
	 */
	public void submitPath(String eventId) {
		addCparams(eventId, "", null);
	}

	/**
	 * Same route as submitPath, but forwards the caller's map as given instead of null.
	 */
	public void submitWithParams(String eventId, Map<String, String> cparams) {
		addCparams(eventId, "", cparams);
	}

	@Override
	public void setListener(SubmitListener listener) {
		// The listener goes straight to the current service; if none is found it is dropped, not
		// kept for a service that appears later.
		PathStatistics pathStatistics = PipeServiceProxy.getInstance().getPathStatistics();
		if (pathStatistics != null) {
			pathStatistics.setListener(listener);
		}
	}

	@Override
	public void clear() {
		PathStatistics pathStatistics = PipeServiceProxy.getInstance().getPathStatistics();
		if (pathStatistics != null) {
			pathStatistics.clear();
		}

	}

}
