package com.brivazo.mgjpfcommon.utils.route;

import android.content.Context;

/**
 * Shows the page's progress around a filter's asynchronous work.
 */
public interface AsyncUIHandler {
    void prePerform(Context context);

    void afterCompletion(Context context);
}
