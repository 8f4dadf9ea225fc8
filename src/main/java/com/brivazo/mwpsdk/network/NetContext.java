package com.brivazo.mwpsdk.network;

import com.brivazo.mwpsdk.common.SdkConfig;

/** The context of the network pipeline: the request, its answer, and who is told of it. */
public class NetContext {
    private final SdkConfig sdkConfig;
    private final NetStatistics netStatistics = new NetStatistics();
    private NetRequest netRequest;
    private NetResponse netResponse;
    private NetCallback netCallback;

    public NetContext(SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    public SdkConfig getSdkConfig() { return sdkConfig; }
    public NetStatistics getNetStatistics() { return netStatistics; }
    public NetRequest getNetRequest() { return netRequest; }
    public void setNetRequest(NetRequest netRequest) { this.netRequest = netRequest; }
    public NetResponse getNetResponse() { return netResponse; }
    public void setNetResponse(NetResponse netResponse) { this.netResponse = netResponse; }
    public void setNetCallback(NetCallback netCallback) { this.netCallback = netCallback; }

    /** Hands the answer to the callback. */
    public void finish() {
        if (netCallback != null) {
            netCallback.onCompleted(netResponse);
        }
    }
}
