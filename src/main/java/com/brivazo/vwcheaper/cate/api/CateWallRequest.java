/*
 * Waterfall loader whose mwp service name, method and version are set in the constructor, so one
 * class can serve several category endpoints. First and next pages make the same call, with only
 * the params telling them apart. Responses are cast to CateWallData and passed on to the
 * LoadCallback.
 */
package com.brivazo.vwcheaper.cate.api;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.v2.waterfall.base.WaterfallLoader;
import com.brivazo.vwcheaper.cate.data.CateWallData;

import java.util.Map;

public class CateWallRequest extends WaterfallLoader{

    /**
     * The fields are public and read on every request, so changing them after construction changes
     * later calls.
     */
    public String serviceName;
    public String methodName;
    public String version;

    public CateWallRequest(String serviceName,String methodName,String version){
        this.serviceName=serviceName;
        this.methodName=methodName;
        this.version=version;
    }

    @Override
    public void loadFirstPage(Map<String, String> params, LoadCallback callback) {
        request(params,callback);
    }

    @Override
    public void loadNextPage(Map<String, String> params, LoadCallback callback) {
        request(params,callback);
    }

    /**
     * On success the parsed data reaches callback.onSuccess; on failure the code and message reach
     * callback.onFailed. A null callback turns both into no-ops.
     */
    public void request(Map<String, String> params, final LoadCallback callback) {
        BaseApi.getInstance().getMWP(serviceName,
                methodName,
                version,
                false,
                params,
                CateWallData.class,
                new UICallback() {
                    @Override
                    public void onSuccess(Object o) {
                        CateWallData data=(CateWallData)o;
                        handleData(data);
                    }

                    public void handleData(CateWallData response){
                        if(callback!=null){
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        if(callback!=null){callback.onFailed(i,s);}
                    }
                });
    }
}
