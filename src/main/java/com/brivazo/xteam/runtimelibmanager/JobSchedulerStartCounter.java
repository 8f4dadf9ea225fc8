/*
 * Keeps a count of job-scheduler starts as an int in the default SharedPreferences, reading 0 when
 * the value was never set. The downloader resets the count to 0 once the core library download
 * completes.
 */
package com.brivazo.xteam.runtimelibmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class JobSchedulerStartCounter {

    private final static String startTimesKey = "JobSchedulerStartTimes";
    public static int getJobSchedulerStartTimes(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(startTimesKey, 0);
    }

    private static void setJobSchedulerStartTimes(Context context, int times){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(startTimesKey, times);
        // apply updates the in-memory value at once and writes to disk later, so an immediate read
        // sees the new count.
        edit.apply();
    }

    public static void resetJobSchedulerStartTimes(Context context){
        setJobSchedulerStartTimes(context, 0);
    }

    public static void incrementJobSchedulerStartTimes(Context context){
        int times = getJobSchedulerStartTimes(context);
        setJobSchedulerStartTimes(context, times+1);
    }

}
