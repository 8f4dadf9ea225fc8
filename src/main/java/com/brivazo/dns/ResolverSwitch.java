/*
 * Reads the resolverType value from the httpDNS config group to decide which resolver service is
 * selected, with BRIVAZO's code passed as the default.
 */
package com.brivazo.dns;

import com.brivazo.config.ConfigValue;
import com.brivazo.dns2.DnsLog;

/**
 * 用于获取各种解析服务的开关
 *
 */
public class ResolverSwitch {
    private final static String CONFIG_GROUP = "httpDNS";
    private ConfigValue<Integer> resolverTypeConfig;

    private static class ResolverSwitchHolder {
        public static ResolverSwitch instance = new ResolverSwitch();
    }

    public static ResolverSwitch getInstance() {
        return ResolverSwitchHolder.instance;
    }

    ResolverSwitch() {
        resolverTypeConfig = new ConfigValue<>(CONFIG_GROUP, "resolverType", Integer.class, ResolverType.BRIVAZO.getCode());
    }

    public boolean isTencentResolverSwitchOn() {
        // The stored Integer is unboxed and compared with TENCENT's code 1, so any other value,
        // including unknown codes, counts as off.
        boolean res = getInstance().resolverTypeConfig.getValue() == ResolverType.TENCENT.getCode();
        DnsLog.d(DnsResolver.TAG, "isTencentResolverSwitchOn=" + res + " " + resolverTypeConfig.toDebugString());
        return res;
    }


}
