/*
 * Turns a launch deep link into tracking requests. handleLaunchUri copies chosen query parameters
 * from the URI into the static queryString, then reportStart and later reportExit send events.
 * Each event is a stats URL made of device and app fields, an event fragment and that queryString,
 * requested on a background thread. State is shared through the static instance, queryString and
 * launchTime and the instance's sessionStart and context. reportExit clears the singleton so the
 * next getInstance builds a new one. Durations are whole seconds because SdkUtils.getTime divides
 * milliseconds by 1000.
 */
package com.baidu.appsearchlib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppSearchTracker {

	private static final String UTF8_CHARSET = "UTF-8";
	/**
	 * Lazily created singleton, volatile so the double-checked lock in getInstance publishes a
	 * fully built object; reportExit sets it back to null.
	 */
	private static volatile AppSearchTracker instance = null;
	private Context context;
	private static final long MILLIS_PER_SECOND = 1000; 
	/**
	 * Launch timestamp in seconds parsed from ts_appsearch; 0 means unknown, which makes
	 * reportStart send a duration of 0.
	 */
	private static long launchTime = 0;
	/**
	 * Session start in seconds set by reportStart; 0 means no session, and reportAlive only
	 * reports while it is at least 1.
	 */
	private long sessionStart = 0;
	private Thread watchThread;
	private ActivityManager activityManager;
	private String packageName;
	/**
	 * Parameters appended to every stats request, rebuilt from scratch on each handleLaunchUri
	 * call.
	 */
	private static String queryString;
	
	/**
	 * The Activity is kept only when the singleton is first created; later calls return the
	 * existing instance and ignore their argument.
	 */
	public static final AppSearchTracker getInstance(Activity context) {
		if (instance == null) {
			synchronized (AppSearchTracker.class) {
				if (instance == null) {
					instance = new AppSearchTracker(context);				
				}
			}
		}
		
		return instance;
	}
	   
    private AppSearchTracker(Activity context) {    	
    	this.context = context;    	
    }
    
    /**
     * Does nothing unless the Activity's launching intent carries a data URI.
     */
    public void handleIntent(Activity context){
    	if (context != null && context.getIntent() != null && context.getIntent().getData() != null) {
            handleLaunchUri(context.getIntent().getData(), context);
        }
    }
    
    public void handleLaunchUri(Uri uri, Activity context) {
    	if(context == null) return;
    	if(uri == null) return;
    	
    	// extractParams returns null if any REL_PARAMS name is absent, so joinParams yields null
    	// and the method stops below without reporting anything.
    	queryString = joinParams(extractParams(uri.toString(), Arrays.asList(SdkConstants.REL_PARAMS)));
  	
		// queryString没有REL_PARAMS参数
		if (queryString == null) {
			queryString = "";
			return;
		}
		
		try {
			// Example: ts_appsearch=1400000000123 has 13 digits, is read as milliseconds and cut
			// to 1400000000 seconds; a non-numeric value falls to 0 through the catch.
			String ts = getParamValue(uri.toString(), SdkConstants.PARAM_TS);

			// 有说服ts为13位毫秒
			if (ts != null && ts.length() == 13) {
				ts = ts.substring(0, 10);
			}

			launchTime = ts == null ? 0 : Long.valueOf(ts);
		} catch (NumberFormatException e) {
			launchTime = 0;
		}
		
		// Missing extra parameters get empty values, so every EXTRA_PARAMS name still appears,
		// e.g. sign_appsearch=, in HashMap order.
		String extra = joinParams(extractParamsOrEmpty(uri.toString(), Arrays.asList(SdkConstants.EXTRA_PARAMS)));
		Log.i("DemoLog", "sRelpurl : " + queryString.length() + " e: " + queryString.equals(""));
		
		queryString += (extra == null) ? "" : (queryString.equals("") ? "" : "&") + extra;
		
		// All other pairs of the query, minus REL_PARAMS and EXTRA_PARAMS, are decoded twice,
		// encoded once and appended as the single c_params value; an empty map joins to null and
		// c_params is then left out.
		String origin = joinParams(parseQueryParams(uri.toString(), concatArrays(SdkConstants.REL_PARAMS, SdkConstants.EXTRA_PARAMS)));
		if (origin != null) {
			try {
				String base64Encode = URLEncoder.encode(URLDecoder.decode(URLDecoder.decode(origin, UTF8_CHARSET), UTF8_CHARSET), UTF8_CHARSET);
				queryString += (queryString.equals("") ? "" : "&") + "c_params" + "=" + base64Encode;
				
				
				// 有说服ts为13位毫秒，update
				String ts = getParamValue(uri.toString(), SdkConstants.PARAM_TS);
				if (ts != null && ts.length() == 13) {
					String newTs = ts.substring(0, 10);
					queryString = replaceParamValue(queryString, SdkConstants.PARAM_TS, newTs);					
				}
			} catch (UnsupportedEncodingException e) {
				
			}
		}
		
		// Goes through getInstance, so if reportExit has cleared the singleton, a new one bound to
		// this Activity sends the start event.
		getInstance(context).reportStart();
    }
    
    /**
     * Sends seconds from the link timestamp to now, e.g. launchTime 1000 and now 1012 gives 12;
     * without a timestamp the duration is 0.
     */
    private void reportStart(){
    	sessionStart = SdkUtils.getTime();
    	long diff = SdkUtils.getTime() - launchTime;
    	
    	diff = launchTime != 0 ? diff : 0;
    	
    	logEvent(context, SdkConstants.FORMAT_APP_START, diff);
    }
    
    private void reportAlive(){
    	if (sessionStart >= 1){    		
    		logEvent(context, SdkConstants.FORMAT_ALIVE_ON_CALL, (SdkUtils.getTime() - sessionStart));
    	}
    }
    
    /**
     * Rewrites ts_appsearch in queryString to the session start, sends the session length in
     * seconds, then clears shared state; with context null, later logEvent calls on this object
     * send nothing.
     */
    public void reportExit(){
    	if (queryString != null) {
    		queryString = replaceParamValue(queryString, SdkConstants.PARAM_TS, sessionStart+"");
    	}
    	long diff = SdkUtils.getTime() - sessionStart;
    	logEvent(context,  SdkConstants.FORMAT_EXIT_ON_CALL, diff);
    	sessionStart = 0;
    	context = null;
    	instance = null;
    	watchThread = null;
    }
    
    // 每秒检查应用是否仍在前台，退到后台时上报退出
    private void startWatcher(){
    	activityManager = (ActivityManager)context.getSystemService(context.ACTIVITY_SERVICE);
    	packageName = context.getPackageName();
    	if (watchThread == null) {    		
    		watchThread = new Thread() {        				
    			@Override
    			public void run() {    				
    				try {
    					while (true) {
    						Thread.sleep(MILLIS_PER_SECOND);
    						if (!isAppInForeground()) {
    							reportExit();
    							break;
    						}
    					}
    					
    					// Both the normal exit and any exception clear the same three fields, so
    					// the next getInstance starts fresh.
    					context = null;
    					instance = null;
    					watchThread = null;
					} catch (Exception e) {
						context = null;
    					instance = null;
    					watchThread = null;
					}
    			}
    		};
    		watchThread.start();
    	}
    }
    
    
	/**
	 * True only when a process named exactly as the package has IMPORTANCE_FOREGROUND; a null
	 * process list counts as background.
	 */
	private boolean isAppInForeground() {
		List<RunningAppProcessInfo> process_infos = activityManager.getRunningAppProcesses();
		if (process_infos != null) {
			for (RunningAppProcessInfo info : process_infos) {
				if (info.processName.equals(packageName)
						&& info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		
		return false;
	}

    /**
     * Produces a fragment such as &c_actiontype=c_clientaction&action_name=appstart&duration=12,
     * which sendStats appends after the fixed fields.
     */
    private void logEvent(Context context, String format, Object... args) {
        // 记录事件
    	if (context != null ) {    		
    		formatEvent(context, "&%s=%s&%s", SdkConstants.PARAM_ACTION_TYPE, SdkConstants.PARAM_CLIENT_ACTION, String.format(format, args));
    	}
    }
    /**
     * 埋点统计方法
     * 
     * @param context
     * @param format
     * @param args
     */
    private void formatEvent(Context context, String format, Object... args) {
        String statString = String.format(format, args);
        sendStats(statString);
    }

    /**
     * The request URL is STATS_URL with the fixed key=value pairs, then the event fragment, then &
     * and queryString.
     */
    private void sendStats(String statString) {
    	String curTime = SdkUtils.getTime() + "";
		String device_id = encode(SdkUtils.getDeviceId(context));
		
		String baseString = String.format("%s?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s",
				SdkConstants.STATS_URL, 
				SdkConstants.PARAM_PID, SdkConstants.PID_VALUE, 
				SdkConstants.PARAM_PJ, SdkConstants.PJ_VALUE,
				SdkConstants.PARAM_C_VERSION, encode(SdkUtils.getAppVersion(context)), 
				SdkConstants.PARAM_T, curTime, 
				SdkConstants.PARAM_DEVICE_TYPE, encode(SdkUtils.getDeviceModel()), 
				SdkConstants.PARAM_OPENUDID, device_id,
				SdkConstants.PARAM_OS_VERSION, encode(SdkUtils.getSdkVersion()), 
				SdkConstants.PARAM_MODULE_NAME, SdkConstants.MODULE_APPSEARCH, 
				SdkConstants.PARAM_SDK_VERSION, SdkConstants.SDK_VERSION,
				SdkConstants.PARAM_OS_TYPE, SdkConstants.OS_ANDROID,
				SdkConstants.PARAM_PACKAGE, encode(SdkUtils.getPackageName(context)));
		
		baseString += statString;
		baseString += "&" + queryString;
		
		Log.i("DemoLog", "baseString : " + baseString);		
		
		sendRequest(baseString);
    }
    
    /**
     * Form-encodes in UTF-8, so a space becomes +; returns an empty string if the charset is
     * rejected.
     */
    private static String encode(String str){
		String result = "";
		try {
			result = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return result;
	}
    
	private void sendRequest(final String requestUrl) {
		// Each request runs on its own thread. The response body is not used, and
		// failures are only printed.
		new Thread() {
			@Override
			public void run() {
				try {
					URL url = new URL(requestUrl);
					URLConnection conn = url.openConnection();
					try {
						conn.connect();
						// Getting the input stream is what sends the request and waits for the
						// response; the body is closed unread.
						conn.getInputStream().close();
					} finally {
						if (conn instanceof HttpURLConnection) {
							((HttpURLConnection) conn).disconnect();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e){
				    e.printStackTrace();
				}
			 
			}
		}.start();
	}
	
	/**
	 * Builds k=v&k=v with keys and values UTF-8 encoded in map iteration order, e.g. {a=x y,
	 * b=null} gives a=x+y&b=; returns null for a null or empty map or any null key.
	 */
	private static String joinParams(Map<String,String> params) {
		if ( params == null || params.size() == 0 ) {
			return null;
		} else {
			
			try {
				Set<Entry<String,String>> s = params.entrySet();
				Iterator<Entry<String,String>> it = s.iterator();
				StringBuilder sb = new StringBuilder( params.size() * 8 );
				
				while ( it.hasNext() ) {
					
					Map.Entry<String,String> entry = it.next();
					String k = entry.getKey();
					if ( k == null ) return null;
					sb.append( URLEncoder.encode(k, UTF8_CHARSET) ).append('=');
					Object o = entry.getValue();
					String v;
					if ( o == null ) {
						v = "";
					} else {
						v = URLEncoder.encode(o.toString(), UTF8_CHARSET);
					}
					
					sb.append( v );
					if ( it.hasNext() ) sb.append('&');
				}
				
				return sb.toString();
			} catch ( UnsupportedEncodingException e ) {
				throw new UnsupportedOperationException(e);
			}
		}
    }
	
	/**
	 * All-or-nothing: returns null at the first missing name, otherwise maps every name to its
	 * raw, still-encoded value.
	 */
	private static final Map<String,String> extractParams(String url, List<String> names) {
		
		Map<String,String> params = new HashMap<String,String>();
		
		for ( String name : names ) {
			
			String v = getParamValue(url, name);			
			if ( v == null ) {
				return null;
			} else {
				params.put(name, v);
			}
		}
		return params;
	}
	
	private static final Map<String,String> extractParamsOrEmpty(String url,
			List<String> names) {

		Map<String, String> params = new HashMap<String, String>();
		
		for (String name : names) {
			String value = getParamValue(url, name);
			if(value == null){
				value = "";
			}
			params.put(name, value);
		}
		
		return params;
	}
	
	/**
	 * Keeps the query only when the URL has exactly one ?; pairs with no value and names in
	 * relParams are skipped, a value containing = is cut at that =, and a repeated key keeps its
	 * last value.
	 */
	private static Map<String, String> parseQueryParams(String url, List<String> relParams) {
		
		Map<String, String> params = new HashMap<String, String>();
		String qs[] = url.split("\\?");
		if(qs.length == 2){
			String[] paramArr = qs[1].split("&");
			for(String param : paramArr){
				String[] paramKV = param.split("=");
				if(paramKV.length < 2 || relParams.contains(paramKV[0]))
					continue;
				else
					params.put(paramKV[0], paramKV[1]);
			}
		}
		return params;
	}
	
	/**
	 * A missing name adds null, so the list has one entry per name in order.
	 */
	private static final List<String> extractValues(String url, List<String> names) {
		
		List<String> params = new ArrayList<String>();
		
		for ( String name : names ) {
			params.add(getParamValue(url, name));
		}
		return params;
	}
	
	/**
	 * Matches name=value at the start, after & or after ?, returning the first value up to the
	 * next &, e.g. 5 for ?a=1&ts_appsearch=5&b=2; null when absent, empty for name= with no value.
	 */
	private static final String getParamValue(String sUrl, String pName) {
		
        Pattern p = Pattern.compile("(^|&|\\?)" + pName + "=([^&]*)(&|$)");
        Matcher m = p.matcher(sUrl);
        if (m.find()) {
            return m.group(2);
        }
        
        return null;
    }
	
	/**
	 * Finds the first value as getParamValue does, then replaces every literal name=oldValue in
	 * the string; the string is returned unchanged when the name is absent.
	 */
	private static final String replaceParamValue(String sUrl, String pName, String newValue) {
		
        Pattern p = Pattern.compile("(^|&|\\?)" + pName + "=([^&]*)(&|$)");
        Matcher m = p.matcher(sUrl);
        if (m.find()) {
        	String oldParam = pName + "=" + m.group(2);
        	String newParam = pName + "=" + newValue;
        	return sUrl.replace(oldParam, newParam);
        }
        
        return sUrl;
    }
	
	/**
	 * Flattens the arrays into one list in argument order, keeping duplicates.
	 */
	private static List<String> concatArrays(String[]... arrays) {
		List<String> ret = new ArrayList<String>();
		for(String[] array : arrays)
			ret.addAll(Arrays.asList(array));
		
		return ret;
    }
}
