/*
 * Counts bytes moved per kind of traffic and per network class in one shared service, and hands
 * them out as a per-network report that also resets the counts. addSize adds to a running total
 * under a key built from the data type and the network class read at the time of the call. getSize
 * reads data types 2, 1 and 3 for network classes 4, 1, 2 and 3, then empties the map. Both
 * methods are synchronized on the single instance, so no addSize call can land between a report's
 * reads and its clear.
 */
package com.brivazo.vegetaglass;

import com.ixronex.utils.MGInfo;
import com.brivazo.collectionpipe.INetState;
import com.brivazo.commanager.service.MGService;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class VegetaglassNetStat extends MGService implements INetState
{
    /**
     * Built eagerly in the static block, so instance() never returns null and every caller shares
     * one map.
     */
    private static VegetaglassNetStat netStat;
    
    static
    {
        netStat = new VegetaglassNetStat();
    }

    public static VegetaglassNetStat instance()
    {
        return VegetaglassNetStat.netStat;
    }

    /**
     * Totals keyed by makeKey strings; a plain HashMap, guarded only by this class's synchronized
     * methods.
     */
    Map<String, Long> mNetStatData;

    private VegetaglassNetStat()
    {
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

        this.mNetStatData = new HashMap<String, Long>();
    }

    /**
     * Joins the two numbers with an underscore: data type 2 on network class 4 gives "2_4". The
     * separator keeps pairs such as (1, 12) and (11, 2) apart.
     */
    String makeKey(int dataType, int netType)
    {
        return dataType + "_" + netType;
    }

    @Override
    public synchronized  void addSize(int datatype, long size)
    {
        // Zero or negative sizes are dropped, so they create no key and cannot lower a total.
        if (size > 0)
        {
            // The network class is read on each call, so bytes are booked under whatever network
            // is current when they are reported.
            int netType = MGInfo.getNetworkClass();
            String key = this.makeKey(datatype, netType);
            Long data = this.mNetStatData.get(key);
            // A missing key starts from 0: adding 100 and then 50 for the same key stores 100,
            // then 150.
            data = (data == null ? 0 : data.longValue());
            data += size;
            this.mNetStatData.put(key, data);
        }
    }

    /**
     * Each label gets the total for its data type on this network, or null when nothing was
     * counted for that pair since the last report.
     */
    private HashMap<String, Object> makeNetTypeMap(int originNetType)
    {
        HashMap<String, Object> mapData = new HashMap<String, Object>();
        String key = this.makeKey(2, originNetType);
        mapData.put("net", this.mNetStatData.get(key));
        key = this.makeKey(1, originNetType);
        mapData.put("image", this.mNetStatData.get(key));
        key = this.makeKey(3, originNetType);
        mapData.put("socket", this.mNetStatData.get(key));
        return mapData;
    }

    @Override
    public synchronized TreeMap<String, Object> getSize()
    {
        // Class codes map to labels here: 4 wifi, 1 2G, 2 3G, 3 4G. Totals under any other code
        // are never reported and are dropped by the clear below.
        HashMap<String, Object> mapWifi = this.makeNetTypeMap(4);
        HashMap<String, Object> map2G = this.makeNetTypeMap(1);
        HashMap<String, Object> map3G = this.makeNetTypeMap(2);
        HashMap<String, Object> map4G = this.makeNetTypeMap(3);

        // A TreeMap orders the sections by key: "2G", "3G", "4G", "wifi".
        TreeMap<String, Object> result = new TreeMap<String, Object>();
        result.put("wifi", mapWifi);
        result.put("2G", map2G);
        result.put("3G", map3G);
        result.put("4G", map4G);

        // Clearing makes each report cover only the time since the previous getSize; a second call
        // with no traffic in between returns sections of nulls.
        this.mNetStatData.clear();
        return result;
    }
}
