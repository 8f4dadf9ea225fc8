/*
 * Turns a throwable or a message into a CrashReportData. The report holds the stack trace text,
 * the event type as a string, the current log tag, a token from the package name, the fixed
 * version "2.0" and an extra JSON string. The extra JSON comes from the map returned by
 * CrashReportUploader.getExtraParams, after device, app, memory and storage fields are written
 * into it. The custom params map is nested inside it as an object, and caller extras are laid on
 * top. Because fields are written into these maps on each build, a value stays there for later
 * reports until it is overwritten.
 */
package com.brivazo.mgacra.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgacra.sender.CrashReportUploader;
import com.brivazo.mgacra.device.DeviceInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds {@link CrashReportData} reports.
 */
public final class ReportBuilder {

    private Context mContext;

    public ReportBuilder(Context context) {
        if (Boolean.FALSE) {
            try {
                final Class cls = BreakPreverified.class;
            } catch (Throwable t) {}
        }
        mContext = context;
    }

    /**
     * Creates an report from the given Throwable.
     * 
     * @param th the @link Throwable to get the data from.
     * @return the {@link CrashReportData} representing the given {@link Throwable}
     */
    public CrashReportData buildReport(final Throwable th, final int type) {
        // This path never attaches extras.
        return buildReportFromTrace(getStackTrace(th), type);
    }
    
    public CrashReportData buildReportWithExtras(final Throwable th, final int type, final Map<String, String> extras) {
        return createReport(getStackTrace(th), type, extras);
    }
    
    public CrashReportData buildReportFromTrace(final String trace, final int type) {
        return createReport(trace, type, null);
    }
    
    public CrashReportData createReport(final String trace, final int eventType, final Map<String, String> extras) {
        final CrashReportData previousReport = new CrashReportData();
        // A null or empty tag becomes "".
        String log = TextUtils.isEmpty(CrashReportUploader.getReportTag())?"":CrashReportUploader.getReportTag();
        previousReport.setLog(log);
        DeviceInfo di = DeviceInfo.getInstance();
        previousReport.setToken(di.md5(mContext.getPackageName()));
        previousReport.setVersion("2.0");
        // The int becomes its decimal string, for example 1 gives "1".
        previousReport.setEventType(""+eventType);
        previousReport.setCrash(trace);
        previousReport.setExtra(buildExtraJson(extras));
        return previousReport;
    }
    
    private String buildExtraJson(final Map<String, String> extras) {
    	DeviceInfo di = DeviceInfo.getInstance();
		final String fullVerName = di.getVersionName(mContext);
		// Every entry of this map ends up as a key of the JSON below, including keys put there
		// earlier by other methods, such as uid.
		Map<String, Object> params = CrashReportUploader.getExtraParams();
		params.put("bundleId", mContext.getPackageName());
		params.put("did", di.getDeviceId(mContext));
		params.put("isRoot", di.isRoot() ? 1 : 0);
		params.put("inFocus", di.isAppInForeground(mContext) ? 1 : 0);
		params.put("version", di.getBaseVersionName(fullVerName));
		params.put("build", di.getBuildFromVersionName(fullVerName));
		params.put("platform", "android");
		params.put("deviceArchitecture", System.getProperty("os.arch"));
		params.put("deviceManufacturer", Build.MANUFACTURER);
		params.put("deviceModel", URLEncoder.encode(Build.MODEL));
		params.put("channel", di.getChannelName(mContext));
    	params.put("celluarProvider", di.getMccMnc(mContext));
    	params.put("osVersion", String.valueOf(Build.VERSION.RELEASE));
    	params.put("network", di.getNetworkType(mContext));
    	params.put("screenSize", String.valueOf(di.getScreenSize(mContext)));
    	// Used memory is total minus available. For example, total 4000 and available 1500 give
    	// 2500, in whatever unit DeviceInfo returns.
    	params.put("memoryUsed", di.getTotalMemory(mContext) - di.getAvailableMemory(mContext));
    	params.put("memoryFree", di.getAvailableMemory(mContext));
    	// Storage uses the same subtraction on the internal storage figures.
    	params.put("storageUsed", di.getTotalInternalMemorySize() - di.getAvailableInternalMemorySize());
    	params.put("storageFree", di.getAvailableInternalMemorySize());
    	// Milliseconds divided by 1000 with integer division, so 12345 ms becomes 12 seconds.
    	params.put("crashTime", System.currentTimeMillis()/1000);
    	params.put("customParameters", CrashReportUploader.getParams());
    	CrashReportUploader.getParams().put("processName", di.getCurrentProcessName(mContext));
    	
    	JSONObject jsonObj = new JSONObject();
    	Set<String> set = params.keySet();
    	for (String key : set) {
    		try {
				// A Map value becomes a nested JSONObject, one level deep. Other values are put as
				// they are. A JSONException on one key is printed, and that key is left out.
				if(params.get(key) instanceof Map) {
					Map<String, Object> map = (Map<String, Object>)params.get(key);
					JSONObject tmpJson = new JSONObject();
					Set<String> subKeys = map.keySet();
					for (String subKey : subKeys) {
						tmpJson.put(subKey, map.get(subKey));
					}
					jsonObj.put(key, tmpJson);
				} else {
					jsonObj.put(key, params.get(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	
    	// Without extras, the JSON holds only the collected fields.
    	if (extras == null) {
    		return jsonObj.toString();
    	}
    	
        // Extras overwrite collected keys of the same name, for example an extra "channel"
        // replaces the collected channel. An exception stops the merge but keeps the extras
        // already added.
        try {
            Set<String> keySet = extras.keySet();
            for (String key : keySet) {
                jsonObj.put(key, extras.get(key));
            }
        } catch (Exception e) {
        }

        return jsonObj.toString();		
	}
    
    /**
     * Appends the printStackTrace output of th and then of each cause in turn; each output already
     * lists its own causes. A null throwable gives an empty string.
     */
    private String getStackTrace(final Throwable th) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        Throwable cause = th;
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        final String stacktraceAsString = result.toString();
        printWriter.close();
        return stacktraceAsString;
    }
}
