/*
 * Forwards triple-buy calls through the shared MGJComManager singleton instead of calling an
 * implementation directly. Each method builds an MGJComRequest from category "triplebuy" plus a
 * method name, invokes it, and turns the MGJComResponse into a plain result. A missing response or
 * a status other than OK becomes a default value.
 */
package com.brivazo.base.comservice;

import android.app.Fragment;

import com.brivazo.base.comservice.api.ITripleBuyService;
import com.brivazo.commanager.MGJComManager;
import com.brivazo.commanager.MGJComRequest;
import com.brivazo.commanager.MGJComResponse;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.HashMap;
import java.util.Map;

class MGJTripleBuyService implements ITripleBuyService {
    private static final String CATEGORY = "triplebuy";

    MGJTripleBuyService() {
        // hotpatch: keeps the class from being pre-verified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> unused = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

    @Override
    public String getTripleBuyIndexFragment() {
        MGJComRequest request = MGJComRequest.Factory.getRequest(CATEGORY, "getTripleBuyIndexFragment", null);
        MGJComResponse comResponse = MGJComManager.instance().invoke(request);
        // A null response and a non-OK status both give the empty string; a null object under an
        // OK status passes the cast and comes back as null.
        if(comResponse == null) return "";
        if(comResponse.getStatus() != MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK) return "";
        return (String) comResponse.getObject();
    }

    @Override
    public boolean refresh(Fragment fragment) {
        Map<String, Object> params = new HashMap<String, Object>(1);
        params.put("fragment", fragment);
        MGJComRequest request = MGJComRequest.Factory.getRequest(CATEGORY, "refresh", params);
        MGJComResponse comResponse = MGJComManager.instance().invoke(request);
        // Yields true only for a non-null response with OK status; every other case is false.
        return comResponse != null && comResponse.getStatus() == MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK;
    }
}
