/*
 * Watches each response for the "mw-cmd-v" header and, when it is present, hands its value to the
 * client's M-Command handler as an MCommandEvent on GLOBAL_QUEUE, so the handler runs off the
 * pipeline thread. The pipeline always continues to the next valve, whether or not the header was
 * found.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.mwpsdk.MWPContext;
import com.brivazo.mwpsdk.api.MCommandEvent;
import com.brivazo.mwpsdk.domain.MWPResponse;
import com.brivazo.wtpipeline.PipelineContext;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ResponseMCommandValve extends AbstractValve {

    @Override
    public void invoke(@NotNull PipelineContext pipe) {
        super.invoke(pipe);


        final MWPContext context = (MWPContext) pipe.getContext();
        MWPResponse response = context.getResponse();
        // A missing response or header map simply skips the notification.
        if (response != null) {
            Map<String, String> headers = response.getHeaders();
            if (headers != null && headers.containsKey("mw-cmd-v")) {
                // Held in a final local so the queued Runnable can read it after invoke has
                // returned; the event's outcome has no effect on this request.
                final String version = headers.get("mw-cmd-v");
                GLOBAL_QUEUE.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.warn("M-Command notify,mw-cmd-v={}", version);
                        }
                        context.getMwpClient().getMCommand().onEvent(new MCommandEvent(version));
                    }
                });
            }
        }

        pipe.invokeNext();
    }

}
