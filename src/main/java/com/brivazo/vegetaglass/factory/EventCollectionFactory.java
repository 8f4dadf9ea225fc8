/*
 * Supplies the service registered as event_collection, backed by the shared EventTracker instance.
 */
package com.brivazo.vegetaglass.factory;

import com.brivazo.commanager.service.MGService;
import com.brivazo.commanager.service.MGServiceFactory;
import com.brivazo.utils.EventTracker;

public class EventCollectionFactory extends MGServiceFactory {
	public EventCollectionFactory() {
		this("event_collection");
	}

	public EventCollectionFactory(String name) {
		super(name);
	}

	@Override
	public MGService obtainServiceImpl() {
		// Hands back the existing singleton on every call instead of building a new service.
		return EventTracker.getInstance();
	}
}
