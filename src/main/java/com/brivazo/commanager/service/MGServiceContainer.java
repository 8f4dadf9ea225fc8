package com.brivazo.commanager.service;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pool of services by name. A factory registered under a name opens that service: its
 * implementation is obtained once, on first look-up, and each status listener of the name hears
 * onOpen (or onError when the factory fails). A name with no factory is asked of the components
 * (their ComEntry's provideService) through the component manager.
 */
public final class MGServiceContainer {
    private static final String TAG = "MGServiceContainer";
    private static final Map<String, MGServiceFactory> sFactories = new ConcurrentHashMap<String, MGServiceFactory>();
    private static final Map<String, MGService> sServices = new ConcurrentHashMap<String, MGService>();
    private static final Map<String, List<StatusListener>> sListeners = new ConcurrentHashMap<String, List<StatusListener>>();
    /** Asks the components for a name that no factory was registered under. */
    public interface FactoryProvider {
        MGServiceFactory provide(String name);
    }

    private static volatile FactoryProvider sProvider;

    private MGServiceContainer() {
    }

    public static void setFactoryProvider(FactoryProvider provider) {
        sProvider = provider;
    }

    /**
     * Registers factory under its name. The implementation is made on first look-up, or now when
     * the name has listeners, which then hear that it is open.
     */
    public static void registerService(MGServiceFactory factory) {
        sFactories.put(factory.getName(), factory);
        sServices.remove(factory.getName());
        if (!listeners(factory.getName()).isEmpty() && getService(factory.getName()) != null) {
            for (StatusListener listener : listeners(factory.getName())) {
                listener.onOpen();
            }
        }
    }

    /** Closes the service under name. */
    public static void unregisterService(String name) {
        sFactories.remove(name);
        if (sServices.remove(name) != null) {
            for (StatusListener listener : listeners(name)) {
                listener.onClose();
            }
        }
    }

    /** The implementation open under name, or null when none is. */
    public static MGService getService(String name) {
        if (name == null) {
            return null;
        }
        MGService service = sServices.get(name);
        if (service != null) {
            return service;
        }
        MGServiceFactory factory = sFactories.get(name);
        if (factory == null && sProvider != null) {
            factory = sProvider.provide(name);
            if (factory != null) {
                sFactories.put(name, factory);
            }
        }
        if (factory == null) {
            return null;
        }
        try {
            service = factory.obtainServiceImpl();
        } catch (RuntimeException e) {
            Log.w(TAG, "service " + name + " failed to open", e);
            for (StatusListener listener : listeners(name)) {
                listener.onError();
            }
            return null;
        }
        if (service != null) {
            sServices.put(name, service);
        }
        return service;
    }

    /** Adds listener to name's; one added while the service is open hears onOpen at once. */
    public static void addStatusListener(StatusListener listener, String name) {
        listeners(name).add(listener);
        if (sFactories.containsKey(name) && getService(name) != null) {
            listener.onOpen();
        }
    }

    private static List<StatusListener> listeners(String name) {
        List<StatusListener> list = sListeners.get(name);
        if (list == null) {
            synchronized (sListeners) {
                list = sListeners.get(name);
                if (list == null) {
                    list = new CopyOnWriteArrayList<StatusListener>();
                    sListeners.put(name, list);
                }
            }
        }
        return list;
    }
}
