/*
 * Keeps the single pipeline for a call's network step: NetworkHttpValve runs, and
 * NetworkFinishValve is given as the closing valve. Each newInvocation starts its own run over the
 * same valve objects.
 */
package com.brivazo.mwpsdk.pipeline;

import com.brivazo.mwpsdk.valve.NetworkFinishValve;
import com.brivazo.mwpsdk.valve.NetworkHttpValve;
import com.brivazo.wtpipeline.InvocationHandle;
import com.brivazo.wtpipeline.Valve;
import com.brivazo.wtpipeline.impl.DefaultPipeline;

import java.util.ArrayList;
import java.util.List;

/** The network step of a call: the HTTP valve, then the finish valve that hands on the answer. */
public class NetworkPipeline {
    private static final NetworkPipeline INSTANCE = new NetworkPipeline();
    private final DefaultPipeline pipeline;

    /**
     * Runs once when the class loads. A failure here becomes IllegalStateException and surfaces as
     * an error initializing this class.
     */
    private NetworkPipeline() {
        List<Valve> valves = new ArrayList<Valve>();
        valves.add(new NetworkHttpValve());
        try {
            pipeline = new DefaultPipeline(valves, new NetworkFinishValve());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static NetworkPipeline getInstance() {
        return INSTANCE;
    }

    public InvocationHandle newInvocation() {
        return pipeline.newInvocation();
    }
}
