/*
 * Service factory that supplies the event tracker to the service framework through
 * obtainServiceImpl. The no-argument constructor fixes the registration name; the one-argument
 * form lets a caller pick another.
 */
package com.brivazo.vegetaglass.service;

import com.brivazo.commanager.service.MGService;
import com.brivazo.commanager.service.MGServiceFactory;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.EventTracker;

/**
 * Builds the "event_collection" service by returning EventTracker.getInstance().
 */
public class VegetaglassPipeFactory extends MGServiceFactory
{
    /**
     * Passes the name straight to MGServiceFactory; the service returned is the same whatever name
     * is given.
     */
    public VegetaglassPipeFactory(String aName)
    {
        super(aName);
    }

    public VegetaglassPipeFactory()
    {
        this("event_collection");
        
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
        // Returns whatever EventTracker.getInstance() yields; the factory keeps no reference to
        // it.
        return EventTracker.getInstance();
    }
}
