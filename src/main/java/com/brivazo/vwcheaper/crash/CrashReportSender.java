/*
 * Report sender that forwards reports to the base uploader only while CrashHandler.sCrashing is
 * true, and otherwise drops them.
 */
package com.brivazo.vwcheaper.crash;

import android.content.Context;

import com.brivazo.mgacra.report.CrashReportData;
import com.brivazo.mgacra.sender.CrashReportUploader;
import com.brivazo.mgacra.sender.ReportSenderException;

public class CrashReportSender extends CrashReportUploader {
    private boolean enabled = true;

    public CrashReportSender(Context context) {
        super(context);
    }

    // Only uploads reports while the crash handler is handling a crash
    @Override
    public void send(CrashReportData report) throws ReportSenderException {
        // Reports sent before a crash reaches CrashHandler are discarded, not queued.
        if (CrashHandler.sCrashing) {
            super.send(report);
        }
    }
}
