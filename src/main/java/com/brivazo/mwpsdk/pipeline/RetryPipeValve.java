package com.brivazo.mwpsdk.pipeline;

import com.brivazo.wtpipeline.Valve;

/** A valve that can send a call back to an earlier valve to run again. */
public interface RetryPipeValve extends Valve, IRetryable {
}
