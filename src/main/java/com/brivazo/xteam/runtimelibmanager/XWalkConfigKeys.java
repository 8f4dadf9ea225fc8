/*
 * Holds the string keys under which xwalk, webview, cronet and xcore settings are read from and
 * written to the runtime library config store.
 */
package com.brivazo.xteam.runtimelibmanager;

public class XWalkConfigKeys {
	public final static String xwalkEnableKey = "xwalk.xwalkEnable";
	/**
	 * Paired with xwalkCurrentVersionLocalKey: a completed core download copies this value into
	 * that key, and a current value below this one marks the local core as outdated.
	 */
	public final static String xwalkNewVersionKey = "xwalk.xwalkNewVersion";
	public final static String xwalkDownloadUrlKey = "xwalk.xwalkDownloadUrl";
	public final static String xwalkDownloadLibMd5Key = "xwalk.xwalkDownloadLibMd5";
	/**
	 * The value is a comma-separated list of substrings that isInH5BlackList matches against URLs.
	 */
	public final static String xwalkH5BlackListKey = "xwalk.xwalkH5BlackList";
	public final static String xwalkEnableCrashHandlerKey = "xwalk.xwalkEnableXWalkCrashHandler";
	public static final String xwalkNewRuntimeLibUrlKey = "xwalk.xwalkNewRuntimeLibUrl";
	/**
	 * Paired in the same way with xwalkCurrentRuntimeLibVersionLocalKey, for the runtime library
	 * APK.
	 */
	public static final String xwalkNewRuntimeLibVersionKey = "xwalk.xwalkNewRuntimeLibVersion";
	public static final String xwalkNewRuntimeLibMd5Key = "xwalk.xwalkNewRuntimeLibMd5";
	public static final String updateLCKey = "xwalk.updateLC";
    /**
     * Read by isJobSchedulerUsable.
     */
    public static final String jobSchedulerUsableKey = "xwalk.jobSchedulerUsable";
    // 功能： xwalk是否需要下载的开关
    public static final String xwalkNeedDownloadKey = "xwalk.xwalkNeedDownload";

	public final static String xwalkCurrentVersionLocalKey = "xwalk.xwalkCurrentVersion.LOCAL";
	public final static String xwalkCurrentRuntimeLibVersionLocalKey = "xwalk.xwalkCurrentRuntimeLibVersion.LOCAL";
	/**
	 * isEnableXWalk and isDebugFlagChanged compare this flag with the enable state and report
	 * whether the two differ.
	 */
	public final static String xwalkDebugLocalKey = "xwalk.xwalkDebug.LOCAL";
    public final static String xwalkCrashTimesLocalKey = "xwalk.xwalkCrashTimes.LOCAL";

	//webview
	public final static String webViewProxyEnableKey="webContainer.ShouldWebViewProxyEnable";

    // cronet
    public final static String cronetUsableKey = "cronet.cronetUsable";

	// xcore 相关配置项
	public final static String xcoreBlacklistRuleOrderKey = "xcore_blacklist.rule_order";
	public final static String xcoreWhitelistRuleOrderKey = "xcore_whitelist.rule_order";
	public final static String xcoreNewVersionKey = "xcore.xcoreNewVersion";
	public final static String xcoreEnableKey = "xcore.xcoreEnable";
	public final static String xcoreDownloadUrlKey = "xcore.xcoreDownloadUrl";
	public final static String xcoreDownloadLibMd5Key = "xoce.xcoreDownloadLibMd5";
	public final static String xcoreCurrentVersionLocalKey = "xcore.xcoreCurrentVersion.LOCAL";
	public final static String xcoreDebugLocalKey = "xcore.xcoreDebug.LOCAL";
}
