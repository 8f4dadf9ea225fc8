package com.brivazo.base.comservice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where a module finds another module's service by its name ("mgj_com_service_trade",
 * "mgj_com_service_login", ...): each module registers the implementation of its interface when it
 * starts.
 */
public class MGJComServiceManager {

    private static final Map<String, Object> sServices = new ConcurrentHashMap<String, Object>();

    public static void registerComService(String name, Object service) {
        sServices.put(name, service);
    }

    /** The service registered under name, or null when its module is not in the app. */
    public static Object getComService(String name) {
        return sServices.get(name);
    }
}
