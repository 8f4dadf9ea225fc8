/*
 * Sends an ACRA crash report as a crash Event to MGVegetaGlass, carrying the stack trace and the
 * current_url statistic. Each instance sends only its first report, because mNeedSend turns false
 * afterward.
 */
package com.brivazo.vwcheaper.util.crash;

import com.brivazo.manager.MGStatisticsManager;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.vegetaglass.Event;

import java.util.HashMap;
import java.util.Map;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class CrashSender implements ReportSender {
	private boolean mNeedSend = true;
	@Override
	public void send(CrashReportData report) throws ReportSenderException {
		if( mNeedSend ){
			String stack_track = report.get(ReportField.STACK_TRACE);
			Map<String, Object> extra = new HashMap<String, Object>();
			extra.put("stack_track", stack_track);
			extra.put("currentURL", MGStatisticsManager.getInstance().get("current_url"));
			
			Event event = Event.createCrash(extra, true);
			// Marked finished, so that the pipe takes it at once: the process is about to die.
			event.markFinished();
			// An InternalError from the analytics pipe is swallowed, and mNeedSend is still
			// cleared, so a failed attempt is not retried.
			try{
				MGVegetaGlass.instance().onEvent(event);
			}catch(InternalError e){
			}
			
			mNeedSend = false;
		}
	}

}
