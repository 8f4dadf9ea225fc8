/*
 * When the response reports an invalid session and the retry limit is not yet reached, counts a
 * retry. If a remote-login listener is registered and reports a logged-in user, the valve parks
 * the pipeline in RequestPool, asks the listener on the main queue to refresh the sign, and
 * returns without invoking the next valve. In every other case the pipeline simply continues.
 * retryStartLabelIs records in RequestPool the label to restart from.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.mwpsdk.MWPContext;
import com.brivazo.mwpsdk.Platform;
import com.brivazo.mwpsdk.api.RemoteLogin;
import com.brivazo.mwpsdk.login.RequestPool;
import com.brivazo.mwpsdk.pipeline.RetryPipeValve;
import com.brivazo.wtpipeline.PipelineContext;

import org.jetbrains.annotations.NotNull;

public class ResponseSessionValve extends AbstractValve implements RetryPipeValve {

    @Override
    public void invoke(@NotNull final PipelineContext chain) {
        super.invoke(chain);
        MWPContext context = (MWPContext) chain.getContext();

        if (context.getResponse().isSessionInvalid()) {
            if (context.getRetryEntity().isLimitedRetryTime()) {
            } else {
                // The retry count rises before the login check, so a request that falls through to
                // the next valve still uses up one attempt.
                context.getRetryEntity().addRetryTime();
                if (RemoteLogin.get() == null || RemoteLogin.getRemoteLoginListener() == null) {
                    ;
                } else {
                    final RemoteLogin.IRemoteLoginListener listener = RemoteLogin.getRemoteLoginListener();
                    if (listener.isLogin()) {
                        // park the request until the session has been refreshed
                        RequestPool.addToRequestPool(chain);
                        Platform.instance().getDispatch().asyncMainQueue(new Runnable() {
                            @Override
                            public void run() {
                                listener.callSignRefresh();
                            }
                        });

                        return;
                    }
                }
            }
        }

        chain.invokeNext();
    }

    @Override
    public ResponseSessionValve retryStartLabelIs(String label) {
        RequestPool.setRetryStartLabel(label);
        return this;
    }
}
