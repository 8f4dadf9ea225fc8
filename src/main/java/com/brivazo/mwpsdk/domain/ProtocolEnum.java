package com.brivazo.mwpsdk.domain;

/** The scheme a call goes out on. */
public enum ProtocolEnum {
    HTTP("http://"), HTTPSECURE("https://");

    private final String protocol;

    ProtocolEnum(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol() {
        return protocol;
    }
}
