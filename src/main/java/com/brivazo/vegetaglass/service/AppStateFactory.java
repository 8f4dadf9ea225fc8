/*
 * Service factory that supplies the application-state provider to the service framework through
 * obtainServiceImpl. The no-argument constructor fixes the registration name, while the
 * one-argument form lets a caller choose another.
 */
package com.brivazo.vegetaglass.service;

import com.brivazo.commanager.service.MGService;
import com.brivazo.commanager.service.MGServiceFactory;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vegetaglass.AppStateProvider;

/**
 * Builds the "app_state" service by returning AppStateProvider.getInstance().
 */
public class AppStateFactory extends MGServiceFactory
{
    /**
     * Passes the name straight to MGServiceFactory; the service returned is the same whatever name
     * is given.
     */
    public AppStateFactory(String aName)
    {
        super(aName);
    }

    public AppStateFactory()
    {
        this("app_state");
        
        //
        // References BreakPreverified; the value itself is unused.
        //
        try
        {
            Class<?> temp = BreakPreverified.class;
        }
        catch (Throwable e)
        {

        }
    }

    @Override
    public MGService obtainServiceImpl()
    {
        // Returns whatever AppStateProvider.getInstance() yields; the factory keeps no reference
        // to it.
        return AppStateProvider.getInstance();
    }
}
