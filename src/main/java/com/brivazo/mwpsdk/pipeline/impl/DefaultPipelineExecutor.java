/*
 * Keeps one default pipeline, built on first use, and any number of named custom pipelines. Each
 * pipeline is made from the default valve list, can be reshaped by an IPipePlumber, and ends with
 * DefaultBasicValve. newInvocation picks a pipeline by name and falls back to the default. A
 * plumber sees the defaults through DefaultValves and returns the list to run, so it can add, drop
 * or reorder valves. A request interceptor object is also held and returned just as it was set.
 */
package com.brivazo.mwpsdk.pipeline.impl;

import com.brivazo.mwpsdk.api.RemoteException;
import com.brivazo.mwpsdk.pipeline.IPipeDefaultValves;
import com.brivazo.mwpsdk.pipeline.IPipePlumber;
import com.brivazo.mwpsdk.pipeline.PipelineExecutor;
import com.brivazo.mwpsdk.valve.DefaultBasicValve;
import com.brivazo.mwpsdk.valve.DispatchQueueValve;
import com.brivazo.mwpsdk.valve.NetworkValve;
import com.brivazo.mwpsdk.valve.RequestCacheValve;
import com.brivazo.mwpsdk.valve.RequestMarkerValve;
import com.brivazo.mwpsdk.valve.RequestProtocolBuildValve;
import com.brivazo.mwpsdk.valve.RequestSignValve;
import com.brivazo.mwpsdk.valve.RequestValidateValve;
import com.brivazo.mwpsdk.valve.ResponseCacheValve;
import com.brivazo.mwpsdk.valve.ResponseCorrectTimeValve;
import com.brivazo.mwpsdk.valve.ResponseHttpsValve;
import com.brivazo.mwpsdk.valve.ResponseMCommandValve;
import com.brivazo.mwpsdk.valve.ResponseParserValve;
import com.brivazo.mwpsdk.valve.ResponseSessionValve;
import com.brivazo.mwpsdk.valve.ResponseStatisticsValve;
import com.brivazo.mwpsdk.valve.ResponseTraceValve;
import com.brivazo.wtpipeline.PipelineInvocation;
import com.brivazo.wtpipeline.Valve;
import com.brivazo.wtpipeline.core.ImageFileUtil;
import com.brivazo.wtpipeline.impl.DefaultPipeline;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the call pipelines: the default one, built from the default valves (validate, protocol
 * headers, sign, cache, the request marker, network, then the response valves and the basic
 * valve that hands the answer to the callback), and custom ones by name.
 */
public class DefaultPipelineExecutor implements PipelineExecutor.IPipelineExecutor {
    /**
     * The shared instance; instance() returns this same object.
     */
    public static final DefaultPipelineExecutor PIPELINE_EXECUTOR = new DefaultPipelineExecutor();

    /**
     * A concurrent map, so pipelines can be added while calls look them up. Adding a name again
     * replaces that name's pipeline.
     */
    private final Map<String, DefaultPipeline> customPipelines = new ConcurrentHashMap<String, DefaultPipeline>();
    /**
     * volatile so a pipeline built on one thread is seen by the others; null until it is set or
     * first needed.
     */
    private volatile DefaultPipeline defaultPipeline;
    private volatile ImageFileUtil requestInterceptorPipeline;

    public static DefaultPipelineExecutor instance() {
        return PIPELINE_EXECUTOR;
    }

    /** The valves of the default pipeline, in order; retries go back to the protocol build. */
    public static List<Valve> defaultValves() {
        // The HTTPS and session valves get RequestProtocolBuildValve's simple class name as the
        // label to restart from.
        String retryStart = RequestProtocolBuildValve.class.getSimpleName();
        // Makes a new list and new valve objects on each call, so no two pipelines share a valve
        // instance.
        List<Valve> valves = new ArrayList<Valve>();
        // This list order is the order handed to DefaultPipeline: the request valves, then
        // NetworkValve, then the response valves.
        valves.add(new DispatchQueueValve());
        valves.add(new RequestValidateValve());
        valves.add(new RequestProtocolBuildValve());
        valves.add(new RequestSignValve());
        valves.add(new RequestCacheValve());
        valves.add(new RequestMarkerValve());
        valves.add(new NetworkValve());
        valves.add(new ResponseParserValve());
        valves.add(new ResponseCorrectTimeValve());
        // Only this valve and the session valve below are given the retry label.
        valves.add(new ResponseHttpsValve().retryStartLabelIs(retryStart));
        valves.add(new ResponseSessionValve().retryStartLabelIs(retryStart));
        valves.add(new ResponseMCommandValve());
        valves.add(new ResponseTraceValve());
        valves.add(new ResponseCacheValve());
        valves.add(new ResponseStatisticsValve());
        return valves;
    }

    /**
     * A null plumber takes the defaults unchanged. Any failure, whether from the plumber or from
     * DefaultPipeline, is wrapped in a RemoteException.
     */
    private static DefaultPipeline build(IPipePlumber plumber) throws RemoteException {
        IPipeDefaultValves defaults = new DefaultValves(defaultValves());
        try {
            return new DefaultPipeline(plumber == null ? defaults.getDefaultValves() : plumber.valves(defaults),
                    new DefaultBasicValve());
        } catch (Exception e) {
            throw new RemoteException("pipeline not built", e);
        }
    }

    @Override
    public void addCustomPipeline(String pipelineName, IPipePlumber plumber) throws RemoteException {
        // The pipeline is built before it is stored, so a failed build leaves any existing
        // pipeline of that name in place.
        customPipelines.put(pipelineName, build(plumber));
    }

    @Override
    public void setDefaultPipeline(IPipePlumber plumber) throws RemoteException {
        // A failed build throws before this assignment, so the previous default stays.
        defaultPipeline = build(plumber);
    }

    /** A run of the named pipeline, or of the default one for a null or unknown name. */
    @Override
    public PipelineInvocation newInvocation(String pipelineName) {
        // A null name skips the lookup, because ConcurrentHashMap.get throws on a null key.
        DefaultPipeline pipeline = pipelineName == null ? null : customPipelines.get(pipelineName);
        if (pipeline == null) {
            // The lazy build takes no lock, so racing threads may each build one and the last
            // assignment stays. Both are made from the same default valves.
            if (defaultPipeline == null) {
                try {
                    setDefaultPipeline(null);
                } catch (RemoteException e) {
                    // newInvocation declares no checked exceptions, so the RemoteException is
                    // wrapped in an unchecked one.
                    throw new IllegalStateException(e);
                }
            }
            pipeline = defaultPipeline;
        }
        // Each call starts a new run over the chosen pipeline's valves.
        return pipeline.newInvocation();
    }

    /**
     * The interceptor is only stored and returned here; nothing in this class runs it.
     */
    public ImageFileUtil getRequestInterceptorPipeline() {
        return requestInterceptorPipeline;
    }

    public void setRequestInterceptorPipeline(ImageFileUtil pipeline) {
        requestInterceptorPipeline = pipeline;
    }
}
