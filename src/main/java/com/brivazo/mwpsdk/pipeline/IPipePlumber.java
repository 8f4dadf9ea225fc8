package com.brivazo.mwpsdk.pipeline;

import com.brivazo.wtpipeline.Valve;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 管道插座
 *
 */
public interface IPipePlumber {

    /**
     * 创建valve管道
     *
     * @param iPipeDefaultValves
     * @return
     */
    @NotNull
    List<Valve> valves(IPipeDefaultValves iPipeDefaultValves);
}
