package com.brivazo.mgacra.sender;

import com.brivazo.mgacra.report.CrashReportData;

/** Sends a crash report somewhere. */
public interface ReportSender {
    void send(CrashReportData report) throws ReportSenderException;
}
