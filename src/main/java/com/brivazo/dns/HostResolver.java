package com.brivazo.dns;

/**
 * 解析HostName返回对应的IP地址
 *
 */
public interface HostResolver {
    /**
     * 只是实现域名的解析功能
     * @param hostname
     * @return ip
     */
    String resolveHost(String hostname);
}
