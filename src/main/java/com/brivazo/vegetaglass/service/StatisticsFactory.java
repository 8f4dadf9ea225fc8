/*
 * Service factory that supplies the page statistics service to the service framework through
 * obtainServiceImpl. The no-argument constructor fixes the registration name; the one-argument
 * form lets a caller pick another.
 */
package com.brivazo.vegetaglass.service;

import com.brivazo.commanager.service.MGService;
import com.brivazo.commanager.service.MGServiceFactory;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.logupload.PageStatsService;

/**
 * Builds the "path_statistics" service by returning PageStatsService.getInstance().
 */
public class StatisticsFactory extends MGServiceFactory
{
    /**
     * Passes the name straight to MGServiceFactory; the service returned is the same whatever name
     * is given.
     */
    public StatisticsFactory(String aName)
    {
        super(aName);
    }

    public StatisticsFactory()
    {
        this("path_statistics");
        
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
        // Returns whatever PageStatsService.getInstance() yields; the factory keeps no reference
        // to it.
        return PageStatsService.getInstance();
    }
}
