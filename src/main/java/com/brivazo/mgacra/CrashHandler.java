/*
 * Installs itself as the process-wide default uncaught exception handler when constructed, and
 * keeps the handler that was there before. On an uncaught throwable it records the thread and
 * throwable, builds a type 0 report, and sends it on a ReportSendThread. A ReportWaiter thread
 * then joins that send and either passes the crash to the previous handler or kills the process.
 * setReportSender stores the sender used for crash sends and, two seconds later on the main
 * thread, uploads up to five reports that CrashPrefStore kept from earlier failures. brokenThread
 * and unhandledThrowable are written by uncaughtException and read later on the waiter thread.
 */
package com.brivazo.mgacra;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgacra.report.CrashReportData;
import com.brivazo.mgacra.report.ReportBuilder;
import com.brivazo.mgacra.sender.CrashReportUploader;
import com.brivazo.mgacra.sender.ReportSenderException;
import com.brivazo.mgacra.device.CrashPrefStore;
import com.brivazo.mgacra.device.DeviceInfo;

import java.util.List;
import java.util.Set;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Null when no default handler was set before this one was installed.
     */
    private final Thread.UncaughtExceptionHandler mDfltExceptionHandler;
	private final Context mContext;
    private final ReportBuilder reportBuilder;
    /**
     * Stays null until setReportSender runs; while it is null, crash reports are built but
     * ReportSendThread sends nothing.
     */
    private com.brivazo.mgacra.sender.ReportSender reportSender;
	
	/**
	 * Kept so ReportWaiter can forward the original thread and throwable once the send has
	 * finished.
	 */
	private Thread brokenThread;
	private Throwable unhandledThrowable;
	
    /**
     * Constructs the ErrorReporter
     *
     * @param context to use.
     */
    CrashHandler(final Context context) {
        if (Boolean.FALSE) {
            try {
                final Class cls = BreakPreverified.class;
            } catch (Throwable t) {}
        }
        // The previous handler must be read before this object replaces it. In the reverse order,
        // mDfltExceptionHandler would point back to this handler and delegation would loop.
        mContext = context;
        reportBuilder = new ReportBuilder(context);
        // Store the initial ErrorHandler.
        mDfltExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Set our ErrorHandler as the Primary/Default ErrorHandler.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // On success this returns without forwarding, because ReportWaiter forwards later. Only
        // when building or starting the send throws is the crash handed straight to the previous
        // handler, and it is dropped if there is none.
        try {
        	brokenThread = thread;
			unhandledThrowable = ex;
			handleException(ex);
        } catch (final Throwable fatality) {
            if (mDfltExceptionHandler != null) mDfltExceptionHandler.uncaughtException(thread, ex);
        }
    }
    
    /**
     * The thread is started before it is returned so the caller can join it. fileName becomes the
     * CrashPrefStore key if sending fails.
     */
    ReportSendThread startSendThread(String fileName, CrashReportData crashReport) {
    	final ReportSendThread startSend = new ReportSendThread(mContext, reportSender, fileName, crashReport);
    	startSend.start();
    	return startSend;
    }

    private void handleException(Throwable ex) {
    	// A null throwable is replaced by a placeholder exception so the report still carries a
    	// stack trace.
    	if (ex == null) {
    		ex = new Exception("Report requested by developer");
    	}
		// Type 0 marks an uncaught exception in the report's eventType field.
		CrashReportData report = reportBuilder.buildReport(ex, 0);
		ReportSendThread startSend = startSendThread(DeviceInfo.getInstance().getStackTraceFileName(), report);
		// wait send thread;
		new ReportWaiter(startSend).start();
	}
    
    /**
     * Runs on its own thread so that uncaughtException can return while the report is still being
     * sent.
     */
    class ReportWaiter extends Thread {
    	ReportSendThread report;
    	public ReportWaiter(ReportSendThread send) {
    		if (Boolean.FALSE) {
    			try {
    				final Class cls = BreakPreverified.class;
    			} catch (Throwable t) {}
    		}
    		report = send;
		}
    	@Override
    	public void run() {
    		try {
    			if (report != null) {
    				// Blocks until the send attempt, and any save to CrashPrefStore, has finished,
    				// so the kill below cannot cut the report off.
    				report.join();
    			}
    		} catch (InterruptedException e) {
    			// If interrupted, it goes on to the exit decision without waiting any longer.
    			e.printStackTrace();
    		}

    		// Debuggable builds always hand the crash to the previous handler. Release builds do
    		// so only when shouldInit is true; any other process is killed without it.
    		if (isDebuggable()) {
    			mDfltExceptionHandler.uncaughtException(brokenThread, unhandledThrowable);
    		} else {
    			if (shouldInit(mContext)) {
    				mDfltExceptionHandler.uncaughtException(brokenThread, unhandledThrowable);
    			} else {
    				android.os.Process.killProcess(android.os.Process.myPid());
    				System.exit(1);
    			}  
    		}
    	}
    }
    
    boolean isDebuggable() {
    	try {
    		// Tests the FLAG_DEBUGGABLE bit. Any exception while reading the flags counts as not
    		// debuggable.
    		return  (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    	} catch(Exception e) {
    		return false;
    	}
    }
    
    /**
     * True when the process matching this pid has the package name as its process name. Example:
     * process "com.example:push" under package "com.example" gives false. It is also true when the
     * process list is null or the pid is not listed.
     */
    boolean shouldInit(Context context) {
    	ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
    	if (runningProcesses != null) {
    		String pkgName = context.getPackageName();
    		int myPid = android.os.Process.myPid();
    		for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
    			if (processInfo.pid == myPid) {
    				return pkgName.equals(processInfo.processName);
    			}
    		}
    	}
    	return true;
    }
    
    /**
     * Every call schedules another check 2000 ms later on the main looper. Any Throwable from the
     * check is swallowed so it cannot crash the app.
     */
    public void setReportSender(com.brivazo.mgacra.sender.ReportSender reportSender) {
		this.reportSender = reportSender;
		
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			{
				if (Boolean.FALSE) {
					try {
						final Class cls = BreakPreverified.class;
					} catch (Throwable t) {}
				}
			}
			
			@Override
			public void run() {
				try {
					checkReportsOnApplicationStart();
				} catch (Throwable e) {
				}
			}
		}, 2000);
		
	}
    
    /**
     * Starts at most five upload threads, one for each stored key whose report is not null. Keys
     * with a null report do not count toward the five, and iteration stops once five threads have
     * started.
     */
    private void checkReportsOnApplicationStart() {
		Set<String> keys = CrashPrefStore.getInstance(mContext).getAllKeys();
		if (keys == null || keys.size() == 0) return;
		int x = 0;
		for (final String key : keys) {
			if (x < 5) {
				CrashReportData report = CrashPrefStore.getInstance(mContext).getReport(key);
				if (report != null) {
					x++;
					new Thread(new Runnable() {
						{
							if (Boolean.FALSE) {
								try {
									final Class cls = BreakPreverified.class;
								} catch (Throwable t) {}
							}
						}
						
						@Override
						public void run() {
							try {
								// The stored report is removed after a successful send or a
								// RuntimeException. A ReportSenderException leaves it stored for a
								// later check.
								CrashReportUploader sender= new CrashReportUploader(mContext);
								sender.sendWithRetry(report);
								CrashPrefStore.getInstance(mContext).removeReport(key);
							} catch (ReportSenderException e) {
							} catch (RuntimeException e) {
								CrashPrefStore.getInstance(mContext).removeReport(key);
							}
						}
					}).start();
				}
			} else {
				return;
			}
		}
	}
    
    public com.brivazo.mgacra.sender.ReportSender getReportSender() {
		return reportSender;
	}

}
