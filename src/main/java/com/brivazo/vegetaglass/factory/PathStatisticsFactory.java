/*
 * Supplies the service registered as path_statistics, backed by the shared PageStatsService
 * instance.
 */
package com.brivazo.vegetaglass.factory;

import com.brivazo.commanager.service.MGService;
import com.brivazo.commanager.service.MGServiceFactory;

public class PathStatisticsFactory extends MGServiceFactory {
	public PathStatisticsFactory() {
		this("path_statistics");
	}

	public PathStatisticsFactory(String name) {
		super(name);
	}

	@Override
	public MGService obtainServiceImpl() {
		// Hands back the existing singleton on every call instead of building a new service.
		return com.brivazo.logupload.PageStatsService.getInstance();
	}
}
