/*
 * Reads the optional "mw-trace" response header, Base64-decodes it and parses the resulting JSON
 * into trace points, which are appended to the response's remote trace list. Any decoding or
 * parsing failure is logged and ignored, and the pipeline always continues.
 */
package com.brivazo.mwpsdk.valve;

import android.util.Base64;

import com.brivazo.mwpsdk.MWPContext;
import com.brivazo.mwpsdk.Platform;
import com.brivazo.mwpsdk.domain.MWPResponse;
import com.brivazo.mwpsdk.util.CommonUtil;
import com.brivazo.mwpsdk.util.JsonUtil;
import com.brivazo.mwpsdk.util.MWPLoggerFactory;
import com.brivazo.mwpsdk.util.StringUtils;
import com.brivazo.slf4j.android.logger.Logger;
import com.brivazo.wtpipeline.PipelineContext;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ResponseTraceValve extends AbstractValve {

    private static final Logger LOGGER = MWPLoggerFactory.getLogger(ResponseTraceValve.class);

    @Override
    public void invoke(@NotNull PipelineContext pipe) {
        super.invoke(pipe);

        MWPContext context = (MWPContext) pipe.getContext();
        MWPResponse response = context.getResponse();
        String traceString = CommonUtil.getHeaderValue(response.getHeaders(), "mw-trace");
        if (StringUtils.isNotBlank(traceString)) {
            try {
                byte[] decodeBuffer = Platform.instance().getPlatformCompat()
                        .decodeBase64(traceString.getBytes(), Base64.DEFAULT);

                // The decoded bytes become a String in the platform default charset; the JSON is
                // expected to carry a "points" array whose elements are read as maps.
                DefaultTrace traceData = JsonUtil.fromJson(new String(decodeBuffer), DefaultTrace.class);
                if (traceData != null && traceData.points != null) {
                    response.getRemoteTrace().addAll(traceData.points);
                }
            } catch (Exception e) {
                LOGGER.error("Get remote trace error.");
            }
        }

        pipe.invokeNext();
    }

    private static class DefaultTrace {
        /**
         * Starts as an empty list; the caller still checks for null before copying the points.
         */
        public List<Map> points = new LinkedList<Map>();
    }
}
