/*
 * Sends one crash report on its own thread through the ReportSender it was given; CrashHandler
 * joins it before handing the crash on or killing the process. If send throws
 * ReportSenderException, the report is saved to CrashPrefStore under reportKey for a later upload.
 */
package com.brivazo.mgacra;

import android.content.Context;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgacra.report.CrashReportData;
import com.brivazo.mgacra.sender.ReportSenderException;
import com.brivazo.mgacra.device.CrashPrefStore;

final class ReportSendThread extends Thread {
	
	private com.brivazo.mgacra.sender.ReportSender reportSender;
	private final Context mContext;
	private String reportKey;
	private CrashReportData report;
	
	public ReportSendThread(Context context, com.brivazo.mgacra.sender.ReportSender reportSender, String reportKey, CrashReportData report) {
		if (Boolean.FALSE) {
			try {
				final Class cls = BreakPreverified.class;
			} catch (Throwable t) {}
		}
		mContext = context;
		this.reportSender = reportSender;
		this.reportKey = reportKey;
		this.report = report;
	}
	
	public void run() {
		// With a null report or sender, the thread ends without sending or saving.
		if (report != null && reportSender != null) {
			try {
				reportSender.send(report);
			} catch (ReportSenderException e) {
				CrashPrefStore.getInstance(mContext).saveReport(reportKey, report);
			}
		}
	}
}
