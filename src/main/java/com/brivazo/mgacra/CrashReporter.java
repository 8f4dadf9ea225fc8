/*
 * Static entry point for crash reporting. setup stores the context, creates the CrashHandler that
 * installs itself as the default handler, and can initialise Bugly with channel, app version and
 * device id. The other methods either put values into CrashReportUploader's parameter maps and
 * Bugly, or report handled exceptions (type 1) and messages (type 2). Each report is uploaded on a
 * new thread and saved to CrashPrefStore under a fresh key if sending fails. init or setup must
 * run first, because the report methods use mContext.
 */
package com.brivazo.mgacra;

import android.content.Context;
import android.util.Log;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgacra.report.CrashReportData;
import com.brivazo.mgacra.report.ReportBuilder;
import com.brivazo.mgacra.sender.CrashReportUploader;
import com.brivazo.mgacra.sender.ReportSenderException;
import com.brivazo.mgacra.device.CrashPrefStore;
import com.brivazo.mgacra.device.DeviceInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public class CrashReporter {
	public static final String LOG_TAG = CrashReporter.class.getSimpleName();

	private static CrashHandler crashHandler;
	
	/**
	 * Non-null after the first setup, which makes it the already-initialised flag.
	 */
	private static Context mContext;
	
	/**
	 * Checked by the user-data methods. It is true until setup sets it.
	 */
	static boolean buglyEnabled = true;
	
	public CrashReporter() {
		if (Boolean.FALSE) {
			try {
				final Class cls = BreakPreverified.class;
			} catch (Throwable t) {}
		}
	}
	
	/**
	 * Initialises MGACRA with Bugly enabled.
	 */
	public static void init(Context context) {
		setup(context, true);
	}
	
	public static void setup(Context context, boolean enableBugly) {
		// Check if already initialised, if it is then don't do anything
		if (mContext != null) {
			Log.e(LOG_TAG, "init called more than once. Won't do anything more.");
			return;
		}

		// Create new MGACRA
		mContext = context;
		buglyEnabled = enableBugly;
		crashHandler = new CrashHandler(mContext);
		
		// init BUGLY
		if (enableBugly) {
			// If any step throws, for example a missing package, the error is printed and Bugly is
			// not initialised. The CrashHandler is already installed at that point.
			try {
				CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mContext);
				strategy.setAppChannel(DeviceInfo.getInstance().getChannelName(mContext));
				strategy.setAppVersion(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
				strategy.setDeviceID(DeviceInfo.getInstance().getDeviceId(context));

				CrashReport.initCrashReport(mContext, "YOUR_BUGLY_APP_ID", false, strategy);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gets the current running instance of the MGACRA ErrorReporter.
	 * 
	 * @return the ErrorReporter currently in use.
	 */
	public static CrashHandler getCrashHandler() {
		// Throws until setup has run.
		if (crashHandler == null) {
			throw new IllegalStateException("Cannot access ErrorReporter before MGACRA#init");
		} else {
			return crashHandler;
		}
	}
	
	/**
	 * 添加自定义的参数
	 */
	public static void putCustomParam(String key, String value) {
		// These pairs go under the "customParameters" object of each report's extra JSON.
		CrashReportUploader.getParams().put(key, value);
	}
	
	/**
	 * @param key 键
	 * @param value 值
	 */
	public static void putUserData(String key, String value) {
		if (buglyEnabled)
			CrashReport.putUserData(mContext, key, value);
	}
	
	public static void setUserId(String uid) {
		// Becomes a top-level "uid" key of the extra JSON.
		CrashReportUploader.getExtraParams().put("uid", uid);
		if (buglyEnabled)
			CrashReport.setUserId(uid);
	}
	
	public static void setHotfixVersion(String version) {
		// Goes both into the custom parameters and into Bugly user data under the same key.
		CrashReportUploader.getParams().put("hotfix", version);
		if (buglyEnabled) {
			CrashReport.putUserData(mContext, "hotfix", version);
		}
	}
	
	public static void setLog(String log) {
		// Stored as the report tag, which ReportBuilder copies into the log field of each report
		// built afterwards.
		CrashReportUploader.setReportTag(log);
	}
	
	public static void setUserName(String uname) {
		CrashReportUploader.getExtraParams().put("uname", uname);
	}
	
	public static void reportException(Throwable e) {
		reportExceptionWithExtras(e, null);
	}
	
	public static void reportExceptionWithExtras(Throwable e, Map<String, String> extras) {
		ReportBuilder reportBuilder = new ReportBuilder(mContext);
		// Extras are written last into the extra JSON, so an extra with the same name as a
		// collected field replaces it.
		sendReport(reportBuilder.buildReportWithExtras(e, 1, extras));
		if (buglyEnabled)
			CrashReport.postCatchedException(e);
	}
	
	public static void reportMessage(String msg) {
		ReportBuilder reportBuilder = new ReportBuilder(mContext);
		// The message itself becomes the crash text, with no stack trace.
		sendReport(reportBuilder.buildReportFromTrace(msg, 2));
	}
	
	static void sendReport(final CrashReportData report) {
		if (report == null) {
			return;
		}
		// The key is made before the thread starts, so every save path below uses the same key.
		final String reportKey = DeviceInfo.getInstance().getStackTraceFileName();
		try {
			Thread thread = new Thread(new Runnable() {
				{
					if (Boolean.FALSE) {
						try {
							final Class cls = BreakPreverified.class;
						} catch (Throwable t) {}
					}
				}

				@Override
				public void run() {
					// Only a ReportSenderException or a RuntimeException from sendWithRetry makes
					// the thread save the report. Nothing is saved after a successful send.
					try {
						CrashReportUploader sender= new CrashReportUploader(mContext);
						sender.sendWithRetry(report);
					} catch (ReportSenderException e) {
						CrashPrefStore.getInstance(mContext).saveReport(reportKey, report);
					} catch (RuntimeException e) {
						CrashPrefStore.getInstance(mContext).saveReport(reportKey, report);
					}
				}
			});
			thread.start();
		} catch (IllegalMonitorStateException e) {
			CrashPrefStore.getInstance(mContext).saveReport(reportKey, report);
		} catch (InternalError e) {
			CrashPrefStore.getInstance(mContext).saveReport(reportKey, report);
		}
	}

}
