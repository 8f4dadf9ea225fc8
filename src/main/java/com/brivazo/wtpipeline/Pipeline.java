package com.brivazo.wtpipeline;

import com.brivazo.wtpipeline.core.ImageFileUtil;

/** Valves run in order, then the basic valve. */
public interface Pipeline extends ImageFileUtil {
    @Override
    PipelineInvocationHandle newInvocation();
}
