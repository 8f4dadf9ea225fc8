/*
 * Counts cache hits and misses and sums lookup times in static fields, so every instance and
 * MetricsLogger share the same counters.
 */
package com.daltarix;

public class CacheStats {

	// 打点 平均 总时间 次数
	public static double totalTimeMs = 0;
	public static double timedCount = 0;


	public static void clear(){
		totalTimeMs = 0;
		timedCount = 0;
		hitCount = 0;
		missCount = 0;
		ratioSum = 0;
		logCount = 0;
	}



    static int hitCount = 0;
    static int missCount = 0;
    static double ratioSum = 0;
    static int logCount = 0;

    /**
     * Each hit also lets MetricsLogger report, and that report may reset every counter, so counts
     * restart after it.
     */
    public void recordHit() {
        hitCount++;
        MetricsLogger.reportMemoryStats();
    }

    public void recordMiss() {
        missCount++;
    }

    public int getHitCount() {
        return hitCount;
    }

    public int getMissCount() {
        return missCount;
    }

    /**
     * With no hits and no misses this is 0/0, which gives NaN. With 3 hits and 1 miss it gives
     * 0.75.
     */
    public double getHitRatio() {
        return (double) hitCount / (hitCount + missCount);
    }

    public void logStats() {

        // The logged ratio is the mean of the ratios seen at each logStats call, not the current
        // ratio.
        ratioSum += getHitRatio();
        logCount++;

        MetricsLogger.logDebug("hit:"+hitCount+" miss:"+missCount+" ratio:"+(ratioSum/logCount) +" avgTime:"+(totalTimeMs /timedCount));
    }
}
