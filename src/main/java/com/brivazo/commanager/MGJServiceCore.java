/*
 * Finds a service's factory by trying, in the map's iteration order, each config whose services
 * list holds the name. It loads that config's category if needed and calls the entry's provider
 * with the name.
 */
package com.brivazo.commanager;

import com.brivazo.commanager.service.MGServiceFactory;

import java.util.List;

/**
 * Finds the component that provides a service: the one whose config lists the service's name;
 * its ComEntry's provideService(name) gives the factory.
 */
class MGJServiceCore {
    private final MGJComCore mCore;

    MGJServiceCore(MGJComCore core) {
        mCore = core;
    }

    MGServiceFactory getServiceFactory(String name) {
        for (MGJComConfig config : mCore.getAllConfig().values()) {
            List<String> services = config.getServices();
            if (services == null || !services.contains(name)) {
                continue;
            }
            // A failure, including a result that isn't a factory, is logged and the next listing
            // config is tried; null comes back when none yields one.
            try {
                if (!mCore.ifCateInited(config.getCatagory())) {
                    mCore.addRef(config.getCatagory());
                }
                MGJComCore.MGJEntryInfo entry = mCore.getEntryByCate(config.getCatagory());
                if (entry != null && entry.mServiceProvider != null) {
                    return (MGServiceFactory) entry.mServiceProvider.invoke(entry.mEntry, name);
                }
            } catch (Exception e) {
                MGJComLog.d(MGJComCore.tag, "service " + name + " of " + config.getCatagory() + ": " + e);
            }
        }
        return null;
    }
}
