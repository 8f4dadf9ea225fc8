package com.brivazo.commanager.service;

/**
 * Base of the proxies that read services from the container's pool by name.
 */
public abstract class MGServiceProxy {
    /** The service open under name, or null while none is. */
    protected Object getServiceFromPool(String name) {
        return MGServiceContainer.getService(name);
    }
}
