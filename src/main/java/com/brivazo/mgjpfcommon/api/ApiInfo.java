/*
 * Names one mwp api and its version; getApiVersion gives the version as a string, so 1 becomes
 * "1".
 */
package com.brivazo.mgjpfcommon.api;

/**
 * An mwp api: its name and version.
 */
public class ApiInfo {
    public final String apiName;
    public final int apiVersion;

    public ApiInfo(String apiName, int apiVersion) {
        this.apiName = apiName;
        this.apiVersion = apiVersion;
    }

    public String getApiVersion() {
        return String.valueOf(apiVersion);
    }
}
