package com.brivazo.commanager.service;

/**
 * Makes the implementation of the service registered under {@link #getName()}.
 */
public abstract class MGServiceFactory {
    private final String mName;

    public MGServiceFactory(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public abstract MGService obtainServiceImpl();
}
