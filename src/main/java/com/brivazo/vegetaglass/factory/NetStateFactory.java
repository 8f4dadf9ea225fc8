/*
 * Supplies the service registered as net_state, backed by the shared SizeCounter instance.
 */
package com.brivazo.vegetaglass.factory;

import com.brivazo.commanager.service.MGService;
import com.brivazo.commanager.service.MGServiceFactory;
import com.brivazo.vegetaglass.SizeCounter;

public class NetStateFactory extends MGServiceFactory {
	public NetStateFactory() {
		this("net_state");
	}

	public NetStateFactory(String name) {
		super(name);
	}
	
	@Override
	public MGService obtainServiceImpl() {
		// Hands back the existing singleton on every call instead of building a new service.
		return SizeCounter.getInstance();	
	}
}
