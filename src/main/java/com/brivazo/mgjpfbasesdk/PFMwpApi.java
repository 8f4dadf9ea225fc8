package com.brivazo.mgjpfbasesdk;

import com.brivazo.mwpsdk.api.CallbackList;
import com.brivazo.mwpsdk.api.EasyRemote;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.mwpsdk.api.MethodEnum;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Calls an mwp api of the pay platform through the remote-call SDK and hands the parsed data to a
 * ResponseHandler, whose type argument names the class of the data.
 */
public class PFMwpApi {
    public static <T> void request(String api, String version, Map<String, String> params, final ResponseHandler<T> handler) {
        EasyRemote.getRemote()
                .needSecurity(true)
                .method(MethodEnum.POST)
                .apiAndVersionIs(api, version)
                .parameterIs(params)
                .returnClassIs(handler.getDataType())
                .asyncCall(new CallbackList.IRemoteCompletedCallback<T>() {
                    @Override
                    public void onCompleted(IRemoteContext context, IRemoteResponse<T> response) {
                        handler.ret = response.getRet();
                        handler.handleResponse(response.isApiSuccess(), response.getMsg(), response.getData());
                    }
                });
    }

    public abstract static class ResponseHandler<T> {
        private String ret;

        /** The answer's return code, e.g. "FAIL_BIZ_672001", while handleResponse runs. */
        protected String getRet() {
            return ret;
        }

        protected abstract void handleResponse(boolean success, String errMsg, T data);

        Type getDataType() {
            Type type = getClass().getGenericSuperclass();
            return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
        }
    }
}
