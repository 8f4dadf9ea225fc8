package com.brivazo.mgjpfcommon.router;

import android.content.Context;
import android.net.Uri;

/**
 * URI处理器，能够处理特定URI的转化
 */
public interface UriHandler {

    /**
     * 处理
     *
     * @param context context
     * @param uri     原始的Uri
     * @return 处理后的Uri
     */
    public Uri handle(Context context, Uri uri);

    /**
     * 判断该uri是否需要处理
     *
     * @param uri 原始的Uri
     * @return 是否处理
     */
    public boolean accepts(Uri uri);

    interface ProgressCallback {

        void beginProgress(Context context);

        void endProgress(Context context);
    }
}
