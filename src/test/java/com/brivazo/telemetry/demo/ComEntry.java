/*
 * Gives the component manager a demo component: echo answers OK with the request's text after
 * echo:, broken always throws, and provideService wraps a new DemoService in a factory for the
 * name it is given.
 */
package com.brivazo.telemetry.demo;

import android.content.Context;

import com.brivazo.commanager.MGJComRequest;
import com.brivazo.commanager.MGJComResponse;
import com.brivazo.commanager.service.MGService;
import com.brivazo.commanager.service.MGServiceFactory;

/** A component the tests install through the component manager's debug list. */
public class ComEntry {
    public void init(Context context) {
    }

    public MGJComResponse echo(MGJComRequest request) {
        return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK,
                "echo:" + request.getMap().get("text"));
    }

    public MGJComResponse broken(MGJComRequest request) {
        // Throws on every call, so tests can see the run-error status the manager reports for an
        // action that fails.
        throw new IllegalStateException("broken action");
    }

    public MGServiceFactory provideService(String name) {
        return new MGServiceFactory(name) {
            @Override
            public MGService obtainServiceImpl() {
                return new DemoService();
            }
        };
    }

    public static class DemoService extends MGService {
    }
}
