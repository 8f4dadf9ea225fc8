/*
 * Records the offset between server time and the device clock, taken from the mw-st response
 * header, and marks the SDK config as time-corrected. The offset is stored in the client state as
 * t_offset. A missing or unparseable header leaves everything unchanged, and the pipeline always
 * continues.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mwpsdk.MWPContext;
import com.brivazo.mwpsdk.api.EasyRemote;
import com.brivazo.mwpsdk.domain.MWPResponse;
import com.brivazo.mwpsdk.domain.NetWorkProperty;
import com.brivazo.mwpsdk.util.CommonUtil;
import com.brivazo.mwpsdk.util.MWPLoggerFactory;
import com.brivazo.mwpsdk.util.StringUtils;
import com.brivazo.slf4j.android.logger.Logger;
import com.brivazo.wtpipeline.PipelineContext;

import org.jetbrains.annotations.NotNull;

public class ResponseCorrectTimeValve extends AbstractValve {

    private static final Logger LOGGER = MWPLoggerFactory.getLogger(ResponseCorrectTimeValve.class);

    public ResponseCorrectTimeValve() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void invoke(@NotNull PipelineContext pipeContext) {
        super.invoke(pipeContext);
        MWPContext context = getOuterContext(pipeContext);
        MWPResponse response = context.getResponse();
        NetWorkProperty netWorkProperty = context.getNetWorkProperty();
        EasyRemote.IRemote mwpClient = context.getMwpClient();

        try {
            // The isCorrectTime flag limits this work to responses received before one with a
            // valid mw-st has been seen for this network property.
            if (!netWorkProperty.isCorrectTime()) {
                // 计算时间差
                String serverTime = CommonUtil.getHeaderValue(response.getHeaders(), "mw-st");
                if (StringUtils.isNotBlank(serverTime)) {
                    // The offset is server time minus local time in milliseconds. Example: mw-st
                    // 1000500 read at local time 1000000 stores t_offset 500, a positive value
                    // meaning the device clock is behind.
                    long offTime = Long.parseLong(serverTime) - System.currentTimeMillis();
                    mwpClient.getMState().putString("t_offset", String.valueOf(offTime));
                    netWorkProperty.setCorrectTime(true);
                    if (!context.getSdkConfig().isTimeCorrected()) {
                        context.getSdkConfig().setTimeCorrected(true);
                    }
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("offTime = {} ,isTimeCorrected = {}", offTime, context.getSdkConfig().isTimeCorrected());
                    }
                }
            }
        } catch (NumberFormatException e) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("parse mw-st from response is error.");
            }
        }
        pipeContext.invokeNext();
    }

}
