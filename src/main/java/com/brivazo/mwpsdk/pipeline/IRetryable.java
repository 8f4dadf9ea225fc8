/*
 * Maps a retry start label to the Valve it names.
 */
package com.brivazo.mwpsdk.pipeline;

import com.brivazo.wtpipeline.Valve;

public interface IRetryable {

    Valve retryStartLabelIs(String startLabel);
}
