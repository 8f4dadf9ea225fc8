/*
 * Wraps a caller-supplied valve list and inserts custom valves in front of marker valves found in
 * it. A request-side custom valve goes just before the first valve whose simple class name is
 * RequestMarkerValve. A response-side one goes before the first ResponseMarkerValve. The list is
 * changed in place, so getDefaultValves returns the very list passed to the constructor, now with
 * the insertions.
 */
package com.brivazo.mwpsdk.pipeline.impl;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mwpsdk.pipeline.AbstractCustomValve;
import com.brivazo.mwpsdk.pipeline.IPipeDefaultValves;
import com.brivazo.mwpsdk.valve.RequestMarkerValve;
import com.brivazo.mwpsdk.valve.ResponseMarkerValve;
import com.brivazo.wtpipeline.Valve;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DefaultValves implements IPipeDefaultValves {
    /**
     * Markers are matched by simple class name, not by type, so any class with that simple name in
     * any package counts as the marker.
     */
    private static final String POINT_REQUEST = RequestMarkerValve.class.getSimpleName();
    private static final String POINT_RESPONSE = ResponseMarkerValve.class.getSimpleName();

    /**
     * Marker valves are cached once found, so the list is searched only until the first successful
     * lookup.
     */
    private Valve markerRequestValve;
    private Valve markerResponseValve;

    @NotNull
    private List<Valve> defaultValves;

    public DefaultValves(@NotNull List<Valve> defaultValves) {
        try {
            // Keeps the class from being preverified so it can be hot patched.
            Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
        } catch (Throwable ignored) {
        }
        this.defaultValves = defaultValves;
    }


    @NotNull
    @Override
    public List<Valve> getDefaultValves() {
        return defaultValves;
    }

    @Override
    public void addAsRequestValve(AbstractCustomValve customValve) {
        if (customValve == null) {
            return;
        }
        // Example: the list [A, RequestMarkerValve, B] becomes [A, C, RequestMarkerValve, B] after
        // adding C. Adding D next gives [A, C, D, RequestMarkerValve, B], so later custom valves
        // land after earlier ones.
        if (markerRequestValve == null) {
            for (Valve valve : defaultValves) {
                if (POINT_REQUEST.equals(valve.getClass().getSimpleName())) {
                    markerRequestValve = valve;
                    break;
                }
            }
        }
        // With no marker in the list the custom valve is dropped without notice. The list must
        // accept add, or this call throws.
        if (markerRequestValve != null) {
            defaultValves.add(defaultValves.indexOf(markerRequestValve), customValve);
        }
    }

    @Override
    public void addAsResponseValve(AbstractCustomValve customValve) {
        if (customValve == null) {
            return;
        }
        if (markerResponseValve == null) {
            for (Valve valve : defaultValves) {
                if (POINT_RESPONSE.equals(valve.getClass().getSimpleName())) {
                    markerResponseValve = valve;
                    break;
                }
            }
        }
        // Same rule as the request side: insert just before the response marker, or drop the valve
        // if there is no marker.
        if (markerResponseValve != null) {
            defaultValves.add(defaultValves.indexOf(markerResponseValve), customValve);
        }
    }
}
