/*
 * Single, lazily created lookup object that fetches the collection pipeline's services from the
 * MGServiceProxy pool by fixed string keys and casts each result to its interface type.
 */
package com.brivazo.collectionpipe.dispatch;

import com.brivazo.collectionpipe.AppState;
import com.brivazo.collectionpipe.CollectionConfig;
import com.brivazo.collectionpipe.EventTracker;
import com.brivazo.collectionpipe.NetState;
import com.brivazo.collectionpipe.PathStatistics;
import com.brivazo.commanager.service.MGServiceProxy;

class PipeServiceProxy extends MGServiceProxy {

	private static PipeServiceProxy instance;

	static PipeServiceProxy getInstance() {
		if (instance == null) {
			synchronized (PipeServiceProxy.class) {
				// The second null check runs inside the class lock, so two threads that both saw
				// null outside it do not each build an instance.
				if (instance == null) {
					instance = new PipeServiceProxy();
				}
			}
		}
		return instance;
	}

	private PipeServiceProxy() {
		super();
	}

	EventTracker getEventCollection() {
		return (EventTracker) getServiceFromPool("event_collection");
	}

	/**
	 * Each getter casts the pooled object: one stored under the key with another type throws
	 * ClassCastException here, while a null result passes the cast as null.
	 */
	PathStatistics getPathStatistics() {
		return (PathStatistics) getServiceFromPool("path_statistics");
	}

	AppState getAppState() {
		return (AppState) getServiceFromPool("app_state");
	}

	CollectionConfig getCollectionConfig() {
		return (CollectionConfig) getServiceFromPool("collection_config");
	}

	NetState getNetState(){
		return (NetState) getServiceFromPool("net_state");
	}
}
