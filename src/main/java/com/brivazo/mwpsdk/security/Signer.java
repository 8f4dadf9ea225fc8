package com.brivazo.mwpsdk.security;

/** Signs the query of a call with the app's secret. */
public interface Signer {
    String generateSign(String appSecret, String query);
}
