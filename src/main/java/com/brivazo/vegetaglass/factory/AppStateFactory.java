/*
 * Supplies the service registered as app_state, backed by the shared AppStateProvider instance.
 */
package com.brivazo.vegetaglass.factory;

import com.brivazo.commanager.service.MGService;
import com.brivazo.commanager.service.MGServiceFactory;
import com.brivazo.vegetaglass.AppStateProvider;

public class AppStateFactory extends MGServiceFactory {
	public AppStateFactory() {
		this("app_state");
	}

	public AppStateFactory(String name) {
		super(name);
	}

	@Override
	public MGService obtainServiceImpl() {
	    // Hands back the existing singleton on every call instead of building a new service.
	    return AppStateProvider.getInstance();
	}
}
