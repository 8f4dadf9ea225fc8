/*
 * Holds the source, version name and device id for one install, set once by create and read
 * through null-safe getters. The device id is fetched again lazily by resolveDeviceId when it came
 * back empty or equal to defaultDeviceId. buildSignature joins the configured upload URL with
 * these fields into one pipe-delimited string.
 */
package com.brivazo.vegetaglass;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.ixronex.utils.MGInfo;
import com.brivazo.utils.CrashLogConfig;

public class SysInfo {

    /**
     * A device id equal to this value is treated as unresolved, just like an empty one, and so
     * triggers a retry in resolveDeviceId.
     */
    private static String defaultDeviceId = "mgj_2012";
    private static final String KEY_DEVICEID = "mg_sysinfo_deviceid";
    
    String deviceId;
	String source;
	String versionName;
	/*
	 * 加retryCount 防止多次尝试
	 */
	int retryCount;
	/**
	 * Seconds since the epoch, because create divides the millisecond clock by 1000.
	 */
	long createdAt;
	
	Context mCtx;
	
	
	
	public String getSource() {
        return source == null ? "" : source;
    }
    
	public String getVersionName() {
	    return versionName == null ? "" : versionName;
	}
    
    /**
     * Retries the lookup only while the id is empty or the default, fewer than two retries have
     * run, and a context exists. For example, if create got an empty id, the first and second
     * calls each fetch again and retryCount reaches 2; the third call returns the stored value
     * without fetching. Null is returned as an empty string.
     */
    public String resolveDeviceId() {
    	if ((TextUtils.isEmpty(deviceId) || defaultDeviceId.equals(deviceId))
    			&& retryCount < 2 && mCtx != null) {
    		deviceId = getDeviceId(mCtx);
    		retryCount++;
    	}
    	return deviceId == null ? "" : deviceId;
    }
    
    // uploadUrl + "|" + source + "|" + versionName + "|" + deviceId + "|"
    public String buildSignature() {
        // Reads the deviceId field directly, so building a signature never starts a retry the way
        // resolveDeviceId does.
        StringBuffer sb = new StringBuffer();
        
        sb.append(CrashLogConfig.getInstance().getUploadUrl())  // add upload url
        	.append("|").append(source)  //add source
        	.append("|").append(versionName) // add version
        	.append("|").append(deviceId) // add device id
        	.append("|");
        
        return sb.toString();
    }
    
    public static SysInfo create(Context ctx, String source, String versionName) {
        SysInfo sysInfo = new SysInfo();
        sysInfo.mCtx = ctx;
        sysInfo.source = source;
        sysInfo.versionName = versionName;
        
        // Initial lookup; it does not count toward retryCount, so two more attempts remain.
        sysInfo.deviceId = getDeviceId(ctx);
        
        sysInfo.createdAt = System.currentTimeMillis() / 1000L;
        return sysInfo;
    }
    
    private static String getDeviceId(Context ctx) {
        return  MGInfo.getLegacyDeviceId();
    }
    
    
    @SuppressWarnings("unused")
	private static String readMacAddress(Context ctx) {
        WifiManager wifiManager = (WifiManager) ctx
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (NullPointerException e) {
            return "";
        }
        if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
            return wifiInfo.getMacAddress().replaceAll(":", "");
        } else {
            return "";
        }
    }
    
    
}
