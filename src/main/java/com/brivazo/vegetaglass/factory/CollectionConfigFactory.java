/*
 * Supplies the service registered as collection_config, backed by the shared CrashLogConfig
 * instance.
 */
package com.brivazo.vegetaglass.factory;

import com.brivazo.commanager.service.MGService;
import com.brivazo.commanager.service.MGServiceFactory;
import com.brivazo.utils.CrashLogConfig;

public class CollectionConfigFactory extends MGServiceFactory {
	public CollectionConfigFactory() {
		this("collection_config");
	}

	public CollectionConfigFactory(String name) {
		super(name);
	}

	@Override
	public MGService obtainServiceImpl() {
		// The same CrashLogConfig singleton that SysInfo reads its upload URL from.
		return CrashLogConfig.getInstance();
	}
}
