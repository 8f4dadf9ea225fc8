/*
 * Serializable holder for the six string fields of one report, filled by ReportBuilder and passed
 * to the senders and CrashPrefStore.
 */
package com.brivazo.mgacra.report;

import com.brivazo.hotpatch.BreakPreverified;

import java.io.Serializable;

public final class CrashReportData implements Serializable {

	/**
	 * A fixed serialVersionUID lets saved reports deserialize as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 4112578634029874840L;
	
	/**
	 * ReportBuilder fills this with di.md5 of the package name.
	 */
	String token;		// derived from the package name
	String eventType;	// 0 未捕获的异常，1 代码捕捉的异常，2 自定义消息
	String crash; 		// 错误堆栈或消息
	/**
	 * ReportBuilder always sets this to "2.0".
	 */
	String version;
	/**
	 * Holds the report tag from CrashReportUploader, or "" when no tag is set.
	 */
	String log;
	/**
	 * A JSON object string built by ReportBuilder.
	 */
	String extra;		// 其它自动收集的崩溃信息
	
	public CrashReportData() {
		if (Boolean.FALSE) {
			try {
				final Class cls = BreakPreverified.class;
			} catch (Throwable t) {}
		}
	}
	
	public CrashReportData(String token, String eventType, String crash, String version, String log, String extra) {
		super();
		this.token = token;
		this.eventType = eventType;
		this.crash = crash;
		this.version = version;
		this.log = log;
		this.extra = extra;
	}
	
	public String getToken() {
		return token;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public String getEventType() {
		return eventType;
	}
	
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	
	public String getCrash() {
		return crash;
	}
	
	public void setCrash(String crash) {
		this.crash = crash;
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String ver) {
		this.version = ver;
	}
	
	public String getLog() {
		return log;
	}
	
	public void setLog(String log) {
		this.log = log;
	}
	
	public String getExtra() {
		return extra;
	}
	
	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * The output includes the full crash text and extra JSON, so it can be long.
	 */
	@Override
	public String toString() {
		return "CrashReportData [token=" + token + ", eventType=" + eventType
				+ ", crash=" + crash + ", ver=" + version + ", log=" + log
				+ ", extra=" + extra + "]";
	}
}
