/*
 * Codes stored in the resolverType config to choose the resolver service; BRIVAZO is 0 and TENCENT
 * is 1.
 */
package com.brivazo.dns;

/**
 * 控制解析服务是使用自有服务器返回的ip，还是腾讯云上返回的ip
 *
 */
public enum ResolverType {
    BRIVAZO(0),
    TENCENT(1);

    private int code;

    public int getCode() {
        return code;
    }

    private ResolverType(int code) {
        this.code = code;
    }
}
