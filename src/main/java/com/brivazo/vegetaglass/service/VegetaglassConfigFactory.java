/*
 * Service factory that supplies the crash-log configuration object to the service framework
 * through obtainServiceImpl. The no-argument constructor fixes the registration name; the
 * one-argument form lets a caller pick another.
 */
package com.brivazo.vegetaglass.service;

import com.brivazo.commanager.service.MGService;
import com.brivazo.commanager.service.MGServiceFactory;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.CrashLogConfig;

/**
 * Builds the "collection_config" service by returning CrashLogConfig.getInstance().
 */
public class VegetaglassConfigFactory extends MGServiceFactory
{
    /**
     * Passes the name straight to MGServiceFactory; the service returned is the same whatever name
     * is given.
     */
    public VegetaglassConfigFactory(String aName)
    {
        super(aName);
    }

    public VegetaglassConfigFactory()
    {
        this("collection_config");
        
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
        // Returns whatever CrashLogConfig.getInstance() yields; the factory keeps no reference to
        // it.
        return CrashLogConfig.getInstance();
    }
}
