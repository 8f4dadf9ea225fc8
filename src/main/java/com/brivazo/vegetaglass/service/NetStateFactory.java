/*
 * Service factory, registered as "net_state" by default, that supplies the VegetaglassNetStat
 * traffic counter to the service framework through obtainServiceImpl.
 */
package com.brivazo.vegetaglass.service;

import com.brivazo.commanager.service.MGService;
import com.brivazo.commanager.service.MGServiceFactory;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vegetaglass.VegetaglassNetStat;

public class NetStateFactory extends MGServiceFactory
{
    /**
     * Passes the name straight to MGServiceFactory; the service returned does not depend on it.
     */
    public NetStateFactory(String aName)
    {
        super(aName);
    }

    public NetStateFactory()
    {
        this("net_state");
        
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
        // Each call returns the one eagerly built instance, so all users of this service add to
        // and read the same totals.
        return VegetaglassNetStat.instance();
    }
}
