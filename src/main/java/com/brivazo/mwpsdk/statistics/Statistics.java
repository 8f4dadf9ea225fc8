/*
 * Collects the timings and outcome of one call. The on* methods stamp wall-clock start and end
 * times or store results, the net times go into the StatEvent, and onSum logs toString at debug
 * level. Each duration is computed as end minus start when printed, so a pair with no end stamp
 * prints a negative number as large as its start time.
 */
package com.brivazo.mwpsdk.statistics;

import com.brivazo.mwpsdk.domain.StatEvent;
import com.brivazo.mwpsdk.network.NetStatistics;
import com.brivazo.mwpsdk.util.MWPLoggerFactory;

/** Times and outcome of one call, logged when it ends. */
public class Statistics {
    private final StatEvent statEvent;
    /**
     * Starts as its own empty NetStatistics until onNetStatEvent swaps in the network step's one.
     */
    private NetStatistics netStatistics = new NetStatistics();
    private long totalStart;
    private long totalEnd;
    private long buildParamStart;
    private long buildParamEnd;
    private boolean apiSuccess;
    private String bizCode;
    private String errorMsg;
    private String traceId;

    /**
     * The StatEvent passed in is kept as the same object, so its net times are shared with
     * anything else that holds it.
     */
    public Statistics(StatEvent statEvent) {
        this.statEvent = statEvent;
    }

    public void onTotalStart() { totalStart = System.currentTimeMillis(); }
    public void onTotalEnd() { totalEnd = System.currentTimeMillis(); }
    public void onBuildParamStartTime() { buildParamStart = System.currentTimeMillis(); }
    public void onBuildParamEndTime() { buildParamEnd = System.currentTimeMillis(); }
    /**
     * Writes into the public fields of StatEvent, not into this object.
     */
    public void onNetStartTime() { statEvent.netStartTime = System.currentTimeMillis(); }
    public void onNetEndTime() { statEvent.netEndTime = System.currentTimeMillis(); }
    public void onNetStatEvent(NetStatistics netStatistics) { this.netStatistics = netStatistics; }
    public NetStatistics getNetStatistics() { return netStatistics; }
    public void onApiSuccess(boolean apiSuccess) { this.apiSuccess = apiSuccess; }
    public void onBizCode(String bizCode) { this.bizCode = bizCode; }
    public void onErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }
    public void onTraceId(String traceId) { this.traceId = traceId; }

    public void onSum() {
        MWPLoggerFactory.getLogger(Statistics.class).debug(toString());
    }

    @Override
    public String toString() {
        // For example, totalStart 1000 and totalEnd 1350 print total=350ms; the nested
        // NetStatistics prints its own map.
        return "Statistics{total=" + (totalEnd - totalStart) + "ms, buildParam=" + (buildParamEnd - buildParamStart)
                + "ms, net=" + (statEvent.netEndTime - statEvent.netStartTime) + "ms, success=" + apiSuccess
                + ", bizCode=" + bizCode + ", errorMsg=" + errorMsg + ", traceId=" + traceId + ", " + netStatistics + '}';
    }
}
