package com.brivazo.mwpsdk.security;

import java.util.Map;

/** Signs a call from its protocol headers, api, version and body. */
public interface ISign {
    String getSign(Map<String, String> params, String api, String version, String requestBody, String appKey);
}
