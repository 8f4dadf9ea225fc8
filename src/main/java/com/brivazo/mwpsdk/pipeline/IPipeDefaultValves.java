/*
 * Exposes a default valve list and lets custom valves be inserted at request or response points.
 */
package com.brivazo.mwpsdk.pipeline;

import com.brivazo.wtpipeline.Valve;

import java.util.List;

public interface IPipeDefaultValves {
    List<Valve> getDefaultValves();

    void addAsRequestValve(AbstractCustomValve customValve);

    void addAsResponseValve(AbstractCustomValve customValve);
}
