package com.brivazo.wtpipeline.core;

import com.brivazo.wtpipeline.PipelineInvocation;

/** Something that starts runs: the request interceptor pipeline. */
public interface ImageFileUtil {
    PipelineInvocation newInvocation();
}
